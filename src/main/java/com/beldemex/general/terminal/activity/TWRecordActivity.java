/*
 * Shows one list of top-up and withdrawal records with three tabs: all, top-up and withdraw. Taps
 * on a tab, or horizontal swipes caught in dispatchTouchEvent, go through choiceCardLogic, which
 * updates the highlight, type and currentRL_Num. Then the tab's cached JSONArray is shown, or a
 * request is sent if that cache is still empty. Each request remembers the tab that sent it, and
 * onResult stores the reply in that tab's cache slot. Per-tab arrays keep the scroll position, the
 * requested record count and the cached list, all indexed by currentRL_Num (0 all, 1 top-up, 2
 * withdraw).
 */
package com.beldemex.general.terminal.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.beldemex.general.terminal.R;
import com.beldemex.general.terminal.adpter.TWRecordAdapter;
import com.beldemex.general.terminal.contant.Cmd;
import com.beldemex.general.terminal.net.RequestCallback;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

/**
 * 充值、提现记录
 */
public class TWRecordActivity extends BaseActivity implements RequestCallback, View.OnClickListener {
    /**
     * Named for the tab the selection moves to: SWITCH_TO_LEFT picks the tab left of the current
     * one, and SWITCH_TO_RIGHT the tab to its right.
     */
    private final static int SWITCH_TO_LEFT = 0;
    private final static int SWITCH_TO_RIGHT = 1;
    /**
     * Passed to TWRecordAdapter: THEME_ALL while type is 0, and THEME_OTHERS for the top-up and
     * withdraw tabs.
     */
    public static int THEME_OTHERS = 1;
    public static int THEME_ALL = 0;

    private LinearLayout noDateLayout;
    /** 列表下方的线 */
    private View listBottomLine;
    private PullToRefreshScrollView scrollView;
    private PullToRefreshListView pullList;
    TWRecordAdapter adapter;

    private RelativeLayout all;
    private RelativeLayout topUp;
    private RelativeLayout withdraw;

    TextView allTv;
    TextView withdrawTv;
    TextView topUpTv;
    View allV;
    View topUpV;
    View withdrawV;

    /** 当前选中谁（全部，充值，提现） */
    private RelativeLayout currentRL;
    /** 当前选中谁（全部，充值，提现）的下标 */
    private int currentRL_Num=0;
    /** 谁改变需要两边改变，且更改当前选中*/
    RelativeLayout[] choiceBtnAry = new RelativeLayout[]{all,topUp,withdraw};
    /** 一次获取的条数 */
    private int count = 30;
    /**
     * Sent as tradeType; choiceCardLogic sets it to 0, 1 or 2, matching the selected tab's index.
     */
    private int type = 0;
    private String lastRecordsIdIndex = "";
    /**
     * Modes for baseCurrentRLChangeData. Every mode first recomputes currentRL_Num, then handles
     * the scroll position and record count differently.
     */
    private final static int ONLY_CHANGE_RL_NUM = 10;
    private final static int CHANGE_NUM_AND_SAVE_POSITION = 11;
    private final static int ALL = 12;
    private final static int CHANGE_NUM_AND_SET_POS_ZERO = 14;
    /**listViewScrollPosition*/
    private int[] scrollPosition = {0,0,0};
    /**recordCount*/
    private int[] recordCount = {30,30,30};
    /**一个存三个JSONArray的cache*/
    private JSONArray[] cacheListJsnAryValue = new JSONArray[3];
    /**
     * The three slots of cacheListJsnAryValue start as these empty arrays, and a slot is replaced
     * only by a non-empty reply.
     */
    private JSONArray capitalAllJsnAry = new JSONArray();
    private JSONArray capitalTopUpJsnAry = new JSONArray();
    private JSONArray capitalWithdrawJsnAry = new JSONArray();
    /**
     * Compared with equals to detect a tab whose cache has never been filled.
     */
    private JSONArray empty = new JSONArray();

    /**
     * initView must run first, because it fills choiceBtnAry. choiceCardLogic(all) then finds
     * currentRL null and selects tab 0, and the first request asks for 30 rows with the dialog
     * shown.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capital);
        setTitleText(getResources().getString(R.string.menuTWR));
        initView();
        cacheListJsnAryValue[0] = capitalAllJsnAry;
        cacheListJsnAryValue[1] = capitalTopUpJsnAry;
        cacheListJsnAryValue[2] = capitalWithdrawJsnAry;
        choiceCardLogic(all);
        sendRequest(true, recordCount[currentRL_Num]);
    }
    
    //根据当前选中项，改变currentRLNum等等
    private void baseCurrentRLChangeData(int chosenType){
        // Finds the index of currentRL in choiceBtnAry; if no slot matches, currentRL_Num keeps
        // its old value.
        for (int i = 0; i < 3; i++) {
            if (currentRL==choiceBtnAry[i]) {
                currentRL_Num = i;
                break;
            }
        }
        if (chosenType == ONLY_CHANGE_RL_NUM) {
            return;
        }
        if (chosenType == CHANGE_NUM_AND_SET_POS_ZERO) {
            scrollPosition[currentRL_Num] = 0;
            return;
        }
        if (chosenType == CHANGE_NUM_AND_SAVE_POSITION) {
            scrollPosition[currentRL_Num] = pullList.getRefreshableView().getFirstVisiblePosition();
            return;
        }
        // Load-more: saves the position and grows this tab's count by 30, capped at 500. For
        // example, 30 becomes 60, and 480 would become 510 and is clamped to 500.
        if (chosenType == ALL) {
            scrollPosition[currentRL_Num] = pullList.getRefreshableView().getFirstVisiblePosition();
            recordCount[currentRL_Num] += 30;
            if (recordCount[currentRL_Num] > 500) {
                recordCount[currentRL_Num] = 500;
            }
        }
    }
    
    //切换当前界面
    private void changeListBaseCache(){
        // Shows the cached list again without a request. The mode is reset to BOTH whatever isEnd
        // was in the reply that filled the cache.
        pullList.setVisibility(View.VISIBLE);
        pullList.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.BOTH);// 可以向下拉更新，也可以向上拉加载更多
        noDateLayout.setVisibility(View.GONE);
        listBottomLine.setVisibility(View.VISIBLE);
        // The theme is chosen from type, which choiceCardLogic has already set for the new tab.
        if (type == 0) {
            adapter = new TWRecordAdapter(TWRecordActivity.this,
                    cacheListJsnAryValue[currentRL_Num], THEME_ALL);
        } else {
            adapter = new TWRecordAdapter(TWRecordActivity.this,
                    cacheListJsnAryValue[currentRL_Num], THEME_OTHERS);
        }
        pullList.setAdapter(adapter);
        // Restores the first visible row saved for this tab when the user last left it or loaded
        // more.
        setListScrollPosition(scrollPosition[currentRL_Num]);
    }

    /**
     * Looks up the views, fills choiceBtnAry, and wires tab clicks and both pull-to-refresh
     * listeners.
     */
    private void initView() {
        listBottomLine = findViewById(R.id.listBottomLine);
        noDateLayout = (LinearLayout) findViewById(R.id.noDateLayout);
        allTv = (TextView) findViewById(R.id.allTv);
        withdrawTv = (TextView) findViewById(R.id.withdrawTv);
        topUpTv = (TextView) findViewById(R.id.topUpTv);
        allV = findViewById(R.id.allV);
        topUpV = findViewById(R.id.topUpV);
        withdrawV = findViewById(R.id.withdrawV);

        all = (RelativeLayout) findViewById(R.id.all);
        topUp = (RelativeLayout) findViewById(R.id.topUp);
        withdraw = (RelativeLayout) findViewById(R.id.withdraw);

        scrollView = (PullToRefreshScrollView) findViewById(R.id.scrollView);
        pullList = (PullToRefreshListView) findViewById(R.id.list);

        all.setOnClickListener(this);
        topUp.setOnClickListener(this);
        withdraw.setOnClickListener(this);
        // choiceBtnAry was built while these fields were still null, so its slots are set here,
        // after the lookups.
        choiceBtnAry[0] = all;
        choiceBtnAry[1] = topUp;
        choiceBtnAry[2] = withdraw;
        // 列表
        pullList.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.BOTH);
        pullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pulling down resets this tab's position to 0 and re-requests its current record
                // count, so an enlarged count stays in effect.
                if (pullList.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
                    baseCurrentRLChangeData(CHANGE_NUM_AND_SET_POS_ZERO);
                    sendRequest(false, recordCount[currentRL_Num]);
                } else if (pullList.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
                    // Pulling up does not page by offset: it asks for 30 more rows in total, and
                    // onResult replaces the cached list with the larger reply.
                    baseCurrentRLChangeData(ALL);
                    sendRequest(false, recordCount[currentRL_Num]);
                }
            }
        });
        // 无数据时的下拉刷新
        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The scroll view shown with the no-data layout can only reload from the top.
                baseCurrentRLChangeData(CHANGE_NUM_AND_SET_POS_ZERO);
                sendRequest(false, recordCount[currentRL_Num]);
            }
        });
    }

    /**
     * The touch coordinates at ACTION_DOWN, and the latest ones from MOVE or UP, used to judge
     * swipe direction.
     */
    int x1 = 0;
    int y1 = 0;
    int x2 = 0;
    int y2 = 0;

    /**
     * 触摸事件
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Children always receive the event here first, so the booleans returned below only report
        // back to the caller.
        super.dispatchTouchEvent(ev);
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            x1 = (int) ev.getX();
            y1 = (int) ev.getY();
            break;
        case MotionEvent.ACTION_UP:
            x2 = (int) ev.getX();
            y2 = (int) ev.getY();
            // A release counts as a swipe only if the vertical travel is within ±150 px and the
            // horizontal travel is over 40 px. For example, a press at (100,300) and release at
            // (200,350) gives dy 50 and dx 100, so SWITCH_TO_LEFT is chosen.
            if (y2 - y1 < 150 && y2 - y1 > -150) {//当滑动幅度小于150时，才可以左右滑动
                if (x2 - x1 > 40) {
                    // 从左往右滑动
                    switchBaseCurrent(SWITCH_TO_LEFT);
                } else if (x2 - x1 < -40) {
                    // 从右往左滑动
                    switchBaseCurrent(SWITCH_TO_RIGHT);
                }
                return false;
            }
            break;
        case MotionEvent.ACTION_MOVE:
            x2 = (int) ev.getX();
            y2 = (int) ev.getY();
            // Angle from horizontal is atan(|dy|/|dx|) in degrees, with a vertical move (dx 0)
            // taken as 90. For example, dx 100 and dy 50 gives about 26.6°, which is under 40, so
            // false is returned.
            int width = x2 - x1;
            int height = y2 - y1;
            Double fenzi;
            Double fenmu;
            double lessAngle;
            if (width != 0) {
                fenzi = new Double(Math.abs(height));
                fenmu = new Double(Math.abs(width));
                lessAngle = Math.atan((float) (fenzi / fenmu));
                lessAngle = Math.toDegrees(lessAngle);
            } else {
                lessAngle = 90;
            }
            if (lessAngle < 40) {
                //屏幕不滑动事件处理
                return false;
            }
            break;
        }
        // Any other event, or a steep move, returns true.
        return true;
    }

    /**
     * Moves the selection one tab toward the given side; at the edge tab (all for left, withdraw
     * for right) nothing happens. The cache check reads currentRL_Num after choiceCardLogic has
     * updated it.
     */
    private void switchBaseCurrent(int tichType) {
        if (tichType == SWITCH_TO_LEFT) {// 向左滑动
            if (currentRL == this.all) {//当前选择项全部
                //什么都不做
            } else if (currentRL == this.topUp) {//当前项 充值
                // From top-up, going left selects all; from withdraw, it selects top-up.
                choiceCardLogic(this.all);
                //如果缓存没有数据则发送网络请求，否则，从缓存中取数据
                if (cacheListJsnAryValue[currentRL_Num].equals(empty)) {
                    sendRequest(true, recordCount[0]);
                } else {
                    changeListBaseCache();
                }
            } else {//当前项  提现
                choiceCardLogic(topUp);
                //如果缓存没有数据则发送网络请求，否则，从缓存中取数据
                if (cacheListJsnAryValue[currentRL_Num].equals(empty)) {
                    sendRequest(true, recordCount[1]);
                } else {
                    changeListBaseCache();
                }
            }
        } else {//向右滑动
            if (currentRL == this.all) {//当前选择项全部
                choiceCardLogic(topUp);
                //如果缓存没有数据则发送网络请求，否则，从缓存中取数据
                if (cacheListJsnAryValue[currentRL_Num].equals(empty)) {
                    sendRequest(true, recordCount[1]);
                } else {
                    changeListBaseCache();
                }
            } else if (currentRL == this.topUp) {//当前项 充值
                choiceCardLogic(withdraw);
                baseCurrentRLChangeData(ONLY_CHANGE_RL_NUM);
                //如果缓存没有数据则发送网络请求，否则，从缓存中取数据
                if (cacheListJsnAryValue[currentRL_Num].equals(empty)) {
                    sendRequest(true, recordCount[2]);
                } else {
                    changeListBaseCache();
                }
            } else {//当前项  提现
                //什么都不做
            }
        }
    }

    /**
     * 请求网络数据
     * 
     * @param isShowDialog
     *            是否显示dialog
     * @param recordCount
     *            条数
     */
    private void sendRequest(boolean isShowDialog, int recordCount) {
        // Builds the request body from the current type, the paging index and the given count.
        JSONObject jsonobject = new JSONObject();
        /** 0 全部 ；1 充值 ；2提现 */
        jsonobject.put("tradeType", type);
        jsonobject.put("lastRecordsIdIndex", lastRecordsIdIndex);
        /** 查询条数 */
        jsonobject.put("recordCount", recordCount);

        // Captured at send time so the reply is filed under this tab, even if the user switches
        // tabs before it arrives.
        final int requestRL_Num = currentRL_Num;
        RequestCallback callback = new RequestCallback() {
            @Override
            public void onResult(JSONObject response) {
                TWRecordActivity.this.onResult(response, requestRL_Num);
            }
        };
        // The flag decides whether request or requestBackground is used; tab switches pass true,
        // and pull-to-refresh passes false.
        if (isShowDialog) {
            request(Cmd.TOPUP_WIHDRAW_RECORD, jsonobject, callback);
        } else {
            requestBackground(Cmd.TOPUP_WIHDRAW_RECORD, jsonobject, callback);
        }

    }

    /** 点击事件后需要做的三件事情 */
    private void choiceCardLogic(RelativeLayout withMeChangeLayout) {
        // Choosing the tab that is already current changes nothing, including type and the saved
        // position.
        if (withMeChangeLayout != currentRL) {//点击当前项不操作
            if (withMeChangeLayout == this.all) {
                type = 0;
                allTv.setTextColor(getResources().getColor(R.color.theme_color));
                allV.setBackgroundColor(getResources().getColor(R.color.theme_color));
            } else if (withMeChangeLayout == this.topUp) {
                type = 1;
                topUpTv.setTextColor(getResources().getColor(R.color.theme_color));
                topUpV.setBackgroundColor(getResources().getColor(R.color.theme_color));
            } else {
                type = 2;
                withdrawTv.setTextColor(getResources().getColor(R.color.theme_color));
                withdrawV.setBackgroundColor(getResources().getColor(R.color.theme_color));
            }
            if (currentRL != null) {
                if (currentRL == this.all) {
                    allTv.setTextColor(getResources().getColor(R.color.bd_qc_font));
                    allV.setBackgroundColor(getResources().getColor(R.color.bd_bg));
                } else if (currentRL == this.topUp) {
                    topUpTv.setTextColor(getResources().getColor(R.color.bd_qc_font));
                    topUpV.setBackgroundColor(getResources().getColor(R.color.bd_bg));
                } else {
                    withdrawTv.setTextColor(getResources().getColor(R.color.bd_qc_font));
                    withdrawV.setBackgroundColor(getResources().getColor(R.color.bd_bg));
                }
            }
            // Runs while currentRL_Num still points at the old tab, so the position is saved for
            // the tab being left. Swapping this with the next two lines would store it under the
            // new tab.
            scrollPosition[currentRL_Num] = pullList.getRefreshableView().getFirstVisiblePosition();
            currentRL = withMeChangeLayout;//更换当前项
            baseCurrentRLChangeData(ONLY_CHANGE_RL_NUM);//改变index
        }
    }

    /** 回调数据 */
    @Override
    public void onResult(final JSONObject jsonObject) {
        // Replies that come through this interface entry are filed under whichever tab is current
        // at that moment.
        onResult(jsonObject, currentRL_Num);
    }

    /**
     * resultRL_Num is the tab that sent the request. A reply for a tab no longer shown only fills
     * that tab's cache.
     */
    private void onResult(final JSONObject jsonObject, final int resultRL_Num) {
        // A responseCode of 0 is success; any other value only ends the refresh spinners and may
        // show a toast.
        if (jsonObject.getIntValue("responseCode") == 0) {
            final JSONArray tradeListJsnAry = jsonObject.getJSONArray("tradeList");

            // runOnUiThread runs the view updates on the UI thread, directly if already there,
            // otherwise posted to it.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Compared when the runnable runs, not when the reply arrived. A reply for
                    // another tab updates only that tab's cache, and only if it has rows.
                    if (resultRL_Num != currentRL_Num) {
                        if (tradeListJsnAry != null && tradeListJsnAry.size() != 0) {
                            cacheListJsnAryValue[resultRL_Num] = tradeListJsnAry;
                        }
                        pullList.onRefreshComplete();
                        scrollView.onRefreshComplete();
                        return;
                    }
                    // An empty reply for the current tab shows the no-data layout with pull-down
                    // only, and leaves this tab's earlier cache in place.
                    if (tradeListJsnAry == null || tradeListJsnAry.size() == 0) {
                        pullList.setVisibility(View.GONE);
                        pullList.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_FROM_START);
                        noDateLayout.setVisibility(View.VISIBLE);
                        scrollView.setVisibility(View.VISIBLE);
                        listBottomLine.setVisibility(View.GONE);
                        
                    } else {
                        // isEnd 1 allows only pull-down, 0 allows both directions, and any other
                        // value keeps the current mode.
                        int isEnd = jsonObject.getInteger("isEnd");
                        if (isEnd == 1) {
                            pullList.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_FROM_START);
                        } else if (isEnd == 0) {
                            pullList.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.BOTH);
                        }
                        // The reply is stored under the tab that sent the request.
                        cacheListJsnAryValue[resultRL_Num] = tradeListJsnAry;
                        // Shows the list and hides the no-data scroll view; changeListBaseCache
                        // leaves the scroll view's visibility unchanged.
                        pullList.setVisibility(View.VISIBLE);
                        noDateLayout.setVisibility(View.GONE);
                        scrollView.setVisibility(View.GONE);
                        listBottomLine.setVisibility(View.VISIBLE);
                        if (type == 0) {
                            adapter = new TWRecordAdapter(TWRecordActivity.this,
                                    tradeListJsnAry, THEME_ALL);

                        } else {
                            adapter = new TWRecordAdapter(TWRecordActivity.this,
                                    tradeListJsnAry, THEME_OTHERS);
                        }
                        pullList.setAdapter(adapter);
                        // After pull-down the position is 0; after load-more it is the row that
                        // was first visible, so the user stays in place in the longer list.
                        setListScrollPosition(scrollPosition[currentRL_Num]);
                    }
                    pullList.onRefreshComplete();
                    scrollView.onRefreshComplete();
                }
            });

        } else {
            // A failed response ends both refresh views and shows a toast when the message is non-empty.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    pullList.onRefreshComplete();
                    scrollView.onRefreshComplete();
                }
            });
            String responseMsg = jsonObject.getString("responseMsg");
            if (responseMsg != null && responseMsg.length() != 0) {
                toast(responseMsg);
            }
        }

    }
    
    /**
     * 设置ListView到指定位置
     * 
     * @param SPosition
     *            位置
     */
    private void setListScrollPosition(int SPosition) {
        // setSelection on the inner ListView scrolls so that row becomes the first visible one.
        pullList.getRefreshableView().setSelection(SPosition);
    }

    @Override
    public void onClick(View view) {
        // Each tab, when it is not already current, is selected and then shown from cache or
        // fetched. The literal index passed matches the currentRL_Num set by choiceCardLogic.
        switch (view.getId()) {
        case R.id.all:
            if (this.currentRL != all) {
                choiceCardLogic(all);// 设置选中项
                //判断缓存中选中的类型否为空，如果为空则直接发送网络请求，如果不为空则从缓存中获取数据
                if (cacheListJsnAryValue[currentRL_Num].equals(empty)) {
                    // A tab whose cache still equals the empty array is fetched with its own
                    // stored record count and the dialog shown.
                    sendRequest(true, recordCount[0]);
                } else {
                    changeListBaseCache();
                }
            }
            break;
        case R.id.topUp:
            if (this.currentRL != topUp) {
                choiceCardLogic(topUp);// 设置选中项
              //判断缓存中选中的类型否为空，如果为空则直接发送网络请求，如果不为空则从缓存中获取数据
                if (cacheListJsnAryValue[currentRL_Num].equals(empty)) {
                    sendRequest(true, recordCount[1]);
                } else {
                    changeListBaseCache();
                }
            }
            break;
        case R.id.withdraw:
            if (this.currentRL != withdraw) {
                choiceCardLogic(withdraw);// 设置选中项
              //判断缓存中选中的类型否为空，如果为空则直接发送网络请求，如果不为空则从缓存中获取数据
                if (cacheListJsnAryValue[currentRL_Num].equals(empty)) {
                    sendRequest(true, recordCount[2]);
                } else {
                    changeListBaseCache();
                }
            }
            break;
        }
    }
}
