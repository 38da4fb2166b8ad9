/*
 * Shows a merchant's transaction records in four tabs (all, sales, payout, return), each backed by
 * an in-memory cache of JSON record arrays. A tab change, from a tab click or a horizontal swipe
 * caught in dispatchTouchEvent, goes through choiceCardLogic, which highlights the tab, saves the
 * old tab's scroll position and moves currentRL_Num. The caller then either draws the cached array
 * through changeListBaseCache or calls sendRequest. sendRequest tags each request with the tab
 * index at send time, and onResult stores the reply's tradeList under that tab and redraws only if
 * that tab is still shown. Tab order 0 to 3 (all, sales, payout, return) is shared by
 * choiceBtnAry, scrollPosition, recordCount, cacheListJsnAryValue and type.
 */
package com.beldemex.general.terminal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.beldemex.general.terminal.R;
import com.beldemex.general.terminal.Tools;
import com.beldemex.general.terminal.adpter.BusinessRecordAdapter;
import com.beldemex.general.terminal.adpter.CapitalOthersAdapter;
import com.beldemex.general.terminal.contant.Cmd;
import com.beldemex.general.terminal.custom.Log;
import com.beldemex.general.terminal.net.RequestCallback;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

/**
 * @packageName：com.beldemex.general.terminal.activity
 * @describe: 商户交易记录
 */
public class BusinessRecordActivity extends BaseActivity
        implements RequestCallback, View.OnClickListener, AdapterView.OnItemClickListener {

    private TextView allTv;//全部
    private TextView salesTv;
    private TextView payoutTv;
    private TextView returnTv;

    private View allV;
    private View salesV;
    private View payoutV;
    private View returnV;

    private RelativeLayout all;
    private RelativeLayout sales;//销售
    private RelativeLayout payout;//兑奖
    private RelativeLayout return1;//退票


    private BusinessRecordAdapter allAdapter;
    private CapitalOthersAdapter othersAdapter;

    private PullToRefreshListView pullList;
    private ListView lv;
    /**
     * Array currently drawn in the list; onItemClick reads records from it by position, so it is
     * reassigned whenever the list adapter is rebuilt.
     */
    private JSONArray list;
    private LinearLayout noDateLayout;

    private TextView remainder;
    private TextView limitOfCredit;
    /**
     * Shown in place of the list when the current tab has no records, so the empty page can still
     * be pulled to refresh.
     */
    private PullToRefreshScrollView scrollView;
    private View listBottomLine;


    private String[] testStrAry1 = {"1982-2-3", "1982-2-3", "1982-2-3"};
    private String[] testStrAry2 = {"销售", "兑奖", "退票"};
    private String[] testStrAry3 = {"1000", "1000", "1000"};
    private String[] testStrAry4 = {"10da12", "103130", "1022300"};
    private String[] testStrAry5 = {"001", "002", "003"};
    private String[] testStrAry6 = {"1", "2", "3"};

    //切换按钮封装为数组
    private RelativeLayout[] choiceBtnAry = {all, sales, payout, return1};
    /**
     * Null until onCreate selects the all tab; compared by reference against the four tab layouts.
     */
    private RelativeLayout currentRL; //当前被选中的按钮的布局

    private int type = 0;//0为查询全部，1为查询销售，2为查询兑奖，3为查询退票

    /**
     * Sent as lastRecordsIdIndex in every request; this class never reassigns it.
     */
    private String lastRecordsIdIndex = "";

    //内存数据缓存module
    private int[] scrollPosition = new int[]{0, 0, 0, 0}; //滚动缓存
    private int[] recordCount = new int[]{30, 30, 30, 30};//记录量缓存
    private int currentRL_Num = 0;//与上面两个的数组的数据相对应,指针,表示与当前的RL相符的数组内存中的对应的数据

    /**
     * Direction codes for switchBaseCurrent, compared with ==; a swipe toward the right edge maps
     * to SWITCH_TO_LEFT.
     */
    private static int SWITCH_TO_LEFT = 0;
    private static int SWITCH_TO_RIGHT = 1;

    //baseCurrentRLChangeData的参数变量,标识当前数据应该如何处理/
    private static int ONLY_CHANGE_RL_NUM = 10; //只改变currentRL_Num
    private static int CHANGE_NUM_AND_SAVE_POSITION = 11; //改变currentRL_Num,并且保存position
    private static int CHANGE_NUM_AND_SET_POS_ZERO = 14; //改变currentRL_Num,并设置position为0
    /**
     * Saves the scroll position and adds 30 to the tab's record count, capped at 500; used when
     * the list is pulled up to load more.
     */
    private static int ALL = 12; //ALL

    private JSONArray capitalAllJsnAry = new JSONArray();
    private JSONArray capitalSalesJsnAry = new JSONArray();
    private JSONArray capitalPayoutJsnAry = new JSONArray();
    private JSONArray capitalReturnJsnAry = new JSONArray();

    /**
     * Indexed by tab number 0 to 3. onResult replaces a slot with the reply array, after which
     * that slot no longer refers to the named field it started with, so the cache must be read
     * through this array.
     */
    private JSONArray[] cacheListJsnAryValue = {
            capitalAllJsnAry,
            capitalSalesJsnAry,
            capitalPayoutJsnAry,
            capitalReturnJsnAry
    };
    /**
     * Comparison target: a tab whose cached array equals this one has nothing loaded, so switching
     * to it sends a request instead of drawing from the cache.
     */
    private JSONArray empty = new JSONArray();


    /**
     * 内存数据缓存module  end
     * ----------------------------------------------------------------------------------------------
     */


    /**
     * 用于控制UI方面的滑动事件，与缓存无关
     */
    int x1 = 0;
    /**
     * x1 and y1 hold the ACTION_DOWN point, x2 and y2 the latest move or up point, all in pixels.
     */
    int y1 = 0;
    int x2 = 0;
    int y2 = 0;

    //选中按钮的颜色/
    int chosenColor = R.color.theme_color;

    /**
     * 测试数据
     */
    private String str = "{\"responseCode\":0,\"transType\":\"3003\",\"isEnd\":1,\"lastRecordsIdIndex\":\"2017-11-20 18:22:01.0\",\"tradeList\":[{\"amount\":\"17000\",\"time\":\"2017-11-27 14:21:58.0\",\"dealNo\":\"DX0000000000000002504606\",\"dealtype\":2},{\"amount\":\"100000\",\"time\":\"2017-11-27 13:56:33.0\",\"dealNo\":\"CK00012338\",\"dealtype\":3},{\"amount\":\"500000\",\"time\":\"2017-11-27 13:53:55.0\",\"dealNo\":\"RK00012337\",\"dealtype\":1},{\"amount\":\"0\",\"time\":\"2017-11-21 17:55:32.0\",\"dealNo\":\"DX0000000000000002504582\",\"dealtype\":2},{\"amount\":\"15000\",\"time\":\"2017-11-21 17:55:11.0\",\"dealNo\":\"DX0000000000000002504573\",\"dealtype\":2},{\"amount\":\"100000\",\"time\":\"2017-11-21 17:46:57.0\",\"dealNo\":\"CK00012326\",\"dealtype\":3},{\"amount\":\"400000\",\"time\":\"2017-11-21 17:45:48.0\",\"dealNo\":\"RK00012325\",\"dealtype\":1},{\"amount\":\"4000\",\"time\":\"2017-11-20 19:03:59.0\",\"dealNo\":\"DX0000000000000002504566\",\"dealtype\":2},{\"amount\":\"200000\",\"time\":\"2017-11-20 18:22:01.0\",\"dealNo\":\"RK00012321\",\"dealtype\":1}],\"responseMsg\":\"SUCCESS\"}";

    /**
     * Builds the views, selects the all tab (type 0, index 0) and sends a foreground request for
     * its first 30 records. choiceCardLogic must run before sendRequest so that type and
     * currentRL_Num are set when the request body is built.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_record);
        setTitleText(getResources().getString(R.string.transRecord_Title));
        initView();
        initData();

        choiceCardLogic(all);
        sendRequest(true, recordCount[currentRL_Num]);
    }

    /**
     * 在切换基准位置的时候进行的一系列数据工作，实现简单的继续上次数据的完美。
     * ---------------------------------------------------------------------------------------------
     * 这个方法需要在 currentRL 发生改变的时候进行调用。
     *
     * @param state
     */
    private void baseCurrentRLChangeData(int state) {
        //引用当前option改变基准
        for (int i = 0; i < 4; i++) {
            // Finds the index of currentRL in choiceBtnAry, which initView fills; if currentRL
            // matches no entry, currentRL_Num keeps its old value.
            if (currentRL == choiceBtnAry[i]) {
                currentRL_Num = i;
                break;
            }
        }
        // The state codes are handled one at a time; an unknown code only updates the index.
        if (state == ONLY_CHANGE_RL_NUM) {
            return;
        }
        if (state == CHANGE_NUM_AND_SET_POS_ZERO) {
            //直接设置为0
            scrollPosition[currentRL_Num] = 0;
            return;
        }
        if (state == CHANGE_NUM_AND_SAVE_POSITION) {
            //那么执行保存动作：先拿到原先的基准current的位置，然后设置进position
            scrollPosition[currentRL_Num] = pullList.getRefreshableView().getFirstVisiblePosition();
            return;
        }
        // Example: with recordCount 30, a pull-up makes it 60 and the next request asks for 60
        // records; at 490 it becomes 520 and is clamped to 500, so further pull-ups repeat a
        // request of the same size.
        if (state == ALL) {
            //那么执行保存动作：先拿到原先的基准current的位置，然后设置进position
            scrollPosition[currentRL_Num] = pullList.getRefreshableView().getFirstVisiblePosition();
            //同时改变原基准的需要数据的量, recordCount, 限制最大500
            recordCount[currentRL_Num] = recordCount[currentRL_Num] + 30;
            if (recordCount[currentRL_Num] > 500) {
                recordCount[currentRL_Num] = 500;
            }
            return;
        }
        return;
    }

    /**
     * 改变list的显示，这个不需要向服务器请求数据，并且，这个所有相关的改变message的逻辑
     * ---------------------------------------------------------------------------------------------
     * 这个方法也需要承担列表的setAdpter的作用，也就是说，这个方法也需要向列表新赋值，列表不仅仅只有数据的显示，可能也会发生交互方式的不同
     */
    private void changeListBaseCache() {

        //第一件事情：设置交互模式
        pullList.setVisibility(View.VISIBLE);
        // Mode is reset to BOTH even if the last reply for this tab had isEnd 1, so pulling up is
        // offered again until a new reply arrives.
        pullList.setMode(PullToRefreshBase.Mode.BOTH);
        //第二件事情：隐藏一些销毁别的地方
        noDateLayout.setVisibility(View.GONE);
        scrollView.setVisibility(View.GONE);
        listBottomLine.setVisibility(View.VISIBLE);

        //第三件事，改变adpter或者list里面的填充内容
        if (type == 0) {
            // The all tab uses THEME_ALL and every other tab THEME_OTHERS; the adapter is rebuilt
            // from the tab's cache on each switch.
            allAdapter = new BusinessRecordAdapter(this, cacheListJsnAryValue[currentRL_Num], TransactionRecordActivity.THEME_ALL);
            pullList.setAdapter(allAdapter);

        } else {
            allAdapter = new BusinessRecordAdapter(this, cacheListJsnAryValue[currentRL_Num], TransactionRecordActivity.THEME_OTHERS);
            pullList.setAdapter(allAdapter);
        }
        //同步当前列表的数据
        list = cacheListJsnAryValue[currentRL_Num];

        //第四件事，设置滚动机制
        setListScrollPosition(scrollPosition[currentRL_Num]);
    }

    /**
     * Looks up the views, wires the tab click handlers and fills choiceBtnAry in tab order, which
     * baseCurrentRLChangeData and the per-tab caches depend on. The pull-up labels are set only on
     * the end loading layout.
     */
    private void initView() {
        listBottomLine = findViewById(R.id.listBottomLine);
        noDateLayout = (LinearLayout) findViewById(R.id.noDateLayout);
        scrollView = (PullToRefreshScrollView) findViewById(R.id.scrollView);

        allTv = (TextView) findViewById(R.id.allTv);//全部
        payoutTv = (TextView) findViewById(R.id.payoutTv);//兑奖
        salesTv = (TextView) findViewById(R.id.salesTv);//销售
        returnTv = (TextView) findViewById(R.id.return1Tv);//退票

        allV = findViewById(R.id.allV);//全部
        salesV = findViewById(R.id.salesV);//销售
        payoutV = findViewById(R.id.payoutV);//兑奖
        returnV = findViewById(R.id.return1V);//退票

        all = (RelativeLayout) findViewById(R.id.all);//全部
        sales = (RelativeLayout) findViewById(R.id.sales);//销售
        payout = (RelativeLayout) findViewById(R.id.payout);//兑奖
        return1 = (RelativeLayout) findViewById(R.id.return1);//退票
        pullList = (PullToRefreshListView) findViewById(R.id.list);
        pullList.setOnItemClickListener(this);
        all.setOnClickListener(this);
        sales.setOnClickListener(this);
        payout.setOnClickListener(this);
        return1.setOnClickListener(this);
        choiceBtnAry[0] = all;
        choiceBtnAry[1] = sales;
        choiceBtnAry[2] = payout;
        choiceBtnAry[3] = return1;

        pullList.setMode(PullToRefreshBase.Mode.BOTH);
        pullList.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.custom_pullToLoad));
        pullList.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.custom_loading));
        pullList.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.custom_releaseToLoad));

        //添加刷新listener
        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Refreshing the empty-page scroll view reloads the current tab at its present
                // record count and resets its saved scroll position to the top.
                sendRequest(false, recordCount[currentRL_Num]);
                baseCurrentRLChangeData(CHANGE_NUM_AND_SET_POS_ZERO);
            }
        });
        pullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {

                // The current mode tells which end was pulled: from the start it reloads the same
                // count and scrolls to the top, from the end it first grows the count by 30, then
                // reloads the whole, larger list.
                if (pullList.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
                    //那么执行下拉刷新的相关操作
                    baseCurrentRLChangeData(CHANGE_NUM_AND_SET_POS_ZERO);
                    sendRequest(false, recordCount[currentRL_Num]);
                } else if (pullList.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
                    //那么执行上拉加载更多的相关操作
                    baseCurrentRLChangeData(ALL);
                    sendRequest(false, recordCount[currentRL_Num]);
                }

            }
        });
    }

    /**
     * 设置列表的滚动位置
     * ---------------------------------------------------------------------------------------------
     * 这个私有方法只是确定了列表的滚动，不做任何的其他的赘余的处理。
     *
     * @param position
     */
    private void setListScrollPosition(int position) {
        // The restored value comes from getFirstVisiblePosition on the same ListView, so saving
        // and restoring use the same position numbering.
        pullList.getRefreshableView().setSelection(position);
    }


    /*
    * 根据手指在手机屏幕上移动的方向及距离，切换到对应的选项
    * */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The event reaches the views first, so taps and list scrolls still work; the code below
        // only watches the gesture to switch tabs, and its return value cannot undo that dispatch.
        super.dispatchTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                x1 = (int) event.getX();
                y1 = (int) event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                x2 = (int) event.getX();
                y2 = (int) event.getY();
                int a = x2 - x1;
                int b = y2 - y1;

                // A swipe counts only when the vertical drift is under 150 px either way, and the
                // horizontal travel is more than 40 px. Example: down at (100,200), up at
                // (160,230) gives a=60, b=30, which switches one tab to the left.
                if (b > -150 && b < 150) {
                    if (a > 40) {   //此处是x2-x1, 手指向屏幕右边移动时 x2>x1
                        //那么切换到左边的选项
                        switchBaseCurrent(SWITCH_TO_LEFT);
                    } else if (a < -40) {
                        //那么切换到右边的选项
                        switchBaseCurrent(SWITCH_TO_RIGHT);
                    }
                    return false;
                } else {
                    return true;
                }
            // During a move the angle from the down point is measured: a=100, b=30 gives about 17
            // degrees, under 40, so false is returned; a purely vertical move (a=0) counts as 90
            // degrees.
            case MotionEvent.ACTION_MOVE:
                x2 = (int) event.getX();
                y2 = (int) event.getY();
                a = x2 - x1;
                b = y2 - y1;
                double degree;
                if (a != 0) {
                    degree = Math.toDegrees(Math.atan((float) Math.abs(b) / Math.abs(a)));
                } else {
                    degree = 90.0;
                }
                if (degree < 40) {
                    return false;
                } else {
                    return true;
                }
        }
        return true;
    }

    /**
     * 切换基准位置
     *
     * @param toLeft
     */
    private void switchBaseCurrent(int toLeft) {
        //判断，如果是isLeft，那么向左滑一位,右边一位
        if (toLeft == SWITCH_TO_LEFT) {
            //那么执行切换到左循环位置
            if (currentRL != all) {
                // Moving left steps one tab toward all without wrapping: sales to all, payout to
                // sales, return to payout; on all nothing happens. After choiceCardLogic,
                // currentRL_Num already names the new tab, so the cache check reads the target
                // tab.
                if (currentRL == sales) {//then to change all
                    choiceCardLogic(all);
                    if (cacheListJsnAryValue[currentRL_Num].equals(empty)) {
                        sendRequest(true, recordCount[0]);
                    } else {
                        changeListBaseCache();
                    }

                } else if (currentRL == payout) {//then to change sales
                    choiceCardLogic(sales);
                    if (cacheListJsnAryValue[currentRL_Num].equals(empty)) {
                        sendRequest(true, recordCount[1]);
                    } else {
                        changeListBaseCache();
                    }

                } else {//then to change payout
                    choiceCardLogic(payout);
                    if (cacheListJsnAryValue[currentRL_Num].equals(empty)) {
                        sendRequest(true, recordCount[2]);
                    } else {
                        changeListBaseCache();
                    }
                }
            } else {
                return;
            }
        } else {
            //切换到右循环的位置
            if (currentRL == all) {
                // Moving right steps one tab toward return without wrapping; on return nothing
                // happens.
                choiceCardLogic(sales);
                if (cacheListJsnAryValue[currentRL_Num].equals(empty)) {
                    sendRequest(true, recordCount[1]);
                } else {
                    changeListBaseCache();
                }

            } else if (currentRL == sales) {
                choiceCardLogic(payout);
                if (cacheListJsnAryValue[currentRL_Num].equals(empty)) {
                    sendRequest(true, recordCount[2]);
                } else {
                    changeListBaseCache();
                }

            } else if (currentRL == payout) {
                choiceCardLogic(return1);
                if (cacheListJsnAryValue[currentRL_Num].equals(empty)) {
                    sendRequest(true, recordCount[3]);
                } else {
                    changeListBaseCache();
                }

            } else {
                return;
            }
        }
        return;
    }


    //点击标题的触发
    private void choiceCardLogic(RelativeLayout currentRL) {
        // Selecting the tab already shown does nothing, leaving type and the scroll cache
        // untouched.
        if (currentRL == this.currentRL) {
            return;
        }
        if (currentRL == all) {
            //全部按钮被点，切换到文字选中状态
            type = 0;
            allTv.setTextColor(getResources().getColor(chosenColor));
            allV.setBackgroundColor(getResources().getColor(chosenColor));
        } else if (currentRL == sales) {
            type = 1;
            salesTv.setTextColor(getResources().getColor(chosenColor));
            salesV.setBackgroundColor(getResources().getColor(chosenColor));
        } else if (currentRL == payout) {
            type = 2;
            payoutTv.setTextColor(getResources().getColor(chosenColor));
            payoutV.setBackgroundColor(getResources().getColor(chosenColor));
        } else {
            type = 3;
            returnTv.setTextColor(getResources().getColor(chosenColor));
            returnV.setBackgroundColor(getResources().getColor(chosenColor));
        }

        //恢复先前选中按钮的颜色
        if (this.currentRL != null) {
            // Unhighlights the previous tab; skipped on the first call from onCreate, when no tab
            // has been selected yet.
            if (this.currentRL == all) {
                allTv.setTextColor(getResources().getColor(R.color.bd_qc_font));
                allV.setBackgroundColor(getResources().getColor(R.color.bd_bg));
            } else if (this.currentRL == sales) {
                salesTv.setTextColor(getResources().getColor(R.color.bd_qc_font));
                salesV.setBackgroundColor(getResources().getColor(R.color.bd_bg));
            } else if (this.currentRL == payout) {
                payoutTv.setTextColor(getResources().getColor(R.color.bd_qc_font));
                payoutV.setBackgroundColor(getResources().getColor(R.color.bd_bg));
            } else {
                returnTv.setTextColor(getResources().getColor(R.color.bd_qc_font));
                returnV.setBackgroundColor(getResources().getColor(R.color.bd_bg));
            }
        }
        //保存一下，先前的滚动数据
        scrollPosition[currentRL_Num] = pullList.getRefreshableView().getFirstVisiblePosition();

        //切换前一定要保存上一个基准的位置信息
        this.currentRL = currentRL;
        baseCurrentRLChangeData(ONLY_CHANGE_RL_NUM);

        return;

    }

    @Override
    public void onResult(final JSONObject response) {
        // Treats the reply as belonging to the tab shown when it arrives; sendRequest passes its
        // own callback, which carries the sending tab instead.
        onResult(response, currentRL_Num);
    }

    /**
     * resultRL_Num is the tab that sent the request. A reply for a tab no longer shown only fills
     * that tab's cache.
     */
    private void onResult(final JSONObject response, final int resultRL_Num) {
        Log.e("lxd", response + "");
        // Only responseCode 0 counts as success; any other code shows responseMsg when it is
        // non-empty and just stops the refresh animations.
        if (response.getIntValue("responseCode") == 0) {
            final JSONArray jsonList = response.getJSONArray("tradeList");

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A reply for a tab no longer shown is cached only if it has records, so an
                    // empty reply leaves that tab empty and visiting it later sends a fresh
                    // request.
                    if (resultRL_Num != currentRL_Num) {
                        if (jsonList != null && jsonList.size() != 0) {
                            cacheListJsnAryValue[resultRL_Num] = jsonList;
                        }
                        pullList.onRefreshComplete();
                        scrollView.onRefreshComplete();
                        return;
                    }
                    // An empty reply for the shown tab swaps in the no-data scroll view and leaves
                    // the tab's cached array as it was.
                    if (jsonList == null || jsonList.size() == 0) {
                        pullList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        pullList.setVisibility(View.GONE);
                        scrollView.setVisibility(View.VISIBLE);
                        noDateLayout.setVisibility(View.VISIBLE);
                        listBottomLine.setVisibility(View.GONE);
                    } else {
                        // isEnd 1 means no more records, so only pull-down stays enabled; 0
                        // enables pull-up as well; any other value leaves the mode unchanged.
                        int isEnd = response.getInteger("isEnd");
                        if (isEnd == 1) {
                            pullList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        } else if (isEnd == 0) {
                            pullList.setMode(PullToRefreshBase.Mode.BOTH);
                        }
                        list = jsonList;
                        // The result is stored under the tab that sent the request. It replaces
                        // that tab's cached array instead of appending to it.
                        cacheListJsnAryValue[resultRL_Num] = jsonList;

                        pullList.setVisibility(View.VISIBLE);
                        noDateLayout.setVisibility(View.GONE);
                        scrollView.setVisibility(View.GONE);
                        listBottomLine.setVisibility(View.VISIBLE);
                        if (type == 0) {
                            allAdapter = new BusinessRecordAdapter(BusinessRecordActivity.this, cacheListJsnAryValue[currentRL_Num], TransactionRecordActivity.THEME_ALL);
                            pullList.setAdapter(allAdapter);

                        } else {
                            allAdapter = new BusinessRecordAdapter(BusinessRecordActivity.this, cacheListJsnAryValue[currentRL_Num], TransactionRecordActivity.THEME_OTHERS);
                            pullList.setAdapter(allAdapter);
                        }

                        // Restores the tab's saved position: zero after a pull-down, or the
                        // position before a pull-up, so the user keeps their place in the longer
                        // list.
                        setListScrollPosition(scrollPosition[currentRL_Num]);
                    }
                    // Both refresh views are finished, whichever one started the request.
                    pullList.onRefreshComplete();
                    scrollView.onRefreshComplete();
                }
            });
        } else {
            if (response.getString("responseMsg").length() != 0) {
                toast(response.getString("responseMsg"));
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    pullList.onRefreshComplete();
                    scrollView.onRefreshComplete();
                }
            });
        }
    }

    /**
     * Builds the request from the current type, lastRecordsIdIndex and the given count, and
     * captures currentRL_Num now so the reply reaches the tab that asked, even if the user
     * switches tabs before it arrives. foreGround picks request over requestBackground: tab
     * switches and the first load pass true, pull refreshes pass false.
     */
    private void sendRequest(boolean foreGround, int recordCount) {
        JSONObject object = new JSONObject();
        object.put("tradeType", type);
        object.put("lastRecordsIdIndex", lastRecordsIdIndex);
        object.put("recordCount", recordCount);
        Log.e("lxd",object+"");
        final int requestRL_Num = currentRL_Num;
        RequestCallback callback = new RequestCallback() {
            @Override
            public void onResult(JSONObject response) {
                BusinessRecordActivity.this.onResult(response, requestRL_Num);
            }
        };
        if (foreGround) {
            request(Cmd.PIL_TRANSACTION, object, callback);
        } else {
            requestBackground(Cmd.PIL_TRANSACTION, object, callback);
        }
    }

    /**
     * A tab click does nothing if that tab is shown; otherwise it selects the tab and draws from
     * its cache, or requests recordCount for that tab when the cache is empty. The hardcoded
     * indexes 0 to 3 follow choiceBtnAry order.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.all:
                if (currentRL != all) {
                    choiceCardLogic(all);
                    if (cacheListJsnAryValue[currentRL_Num].equals(empty)) {
                        sendRequest(true, recordCount[0]);
                    } else {
                        changeListBaseCache();
                    }
                }
                break;
            case R.id.sales:
                if (currentRL != sales) {
                    choiceCardLogic(sales);
                    if (cacheListJsnAryValue[currentRL_Num].equals(empty)) {
                        sendRequest(true, recordCount[1]);
                    } else {
                        changeListBaseCache();
                    }
                }
                break;
            case R.id.payout:
                if (currentRL != payout) {
                    choiceCardLogic(payout);
                    if (cacheListJsnAryValue[currentRL_Num].equals(empty)) {
                        sendRequest(true, recordCount[2]);
                    } else {
                        changeListBaseCache();
                    }
                }
                break;
            case R.id.return1:
                if (currentRL != return1) {
                    choiceCardLogic(return1);
                    if (cacheListJsnAryValue[currentRL_Num].equals(empty)) {
                        sendRequest(true, recordCount[3]);
                    } else {
                        changeListBaseCache();
                    }

                }
                break;
            default:
                break;
        }
    }

    /**
     * Called from onCreate after initView; it has no body.
     */
    public void initData() {
    }

    /**
     * Opens the detail screen for a tapped record with its dealNo and dealtype; records whose
     * amount string is exactly "0" are ignored, and the tap is handled only when Tools.isFastClick
     * returns true.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions count the pull-to-refresh header row before the first record.
        position -= ((ListView) parent).getHeaderViewsCount();
        if (Tools.isFastClick()) {
            // With one header row, tapping the first record gives position 0 here; records are
            // read from list, the array last drawn, which must match the adapter's data for the
            // index to be right.
            if (list.getJSONObject(position).getString("amount").equals("0")) {

            } else {
                Intent i = new Intent(BusinessRecordActivity.this, BusinessRecordChildActivity.class);
                i.putExtra("dealNo", list.getJSONObject(position).getString("dealNo"));
                i.putExtra("type", list.getJSONObject(position).getInteger("dealtype"));
                startActivity(i);
            }
        }
    }
}
