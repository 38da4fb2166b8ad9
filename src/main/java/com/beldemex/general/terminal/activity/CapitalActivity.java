/*
 * Shows capital trade records in three tabs (all, top-up, withdraw), switched by tapping a tab or
 * by a horizontal swipe caught in dispatchTouchEvent. Every tab change goes through
 * choiceCardLogic, which recolours the tabs, saves the old tab's scroll position and updates
 * currentRL_Num. The caller then either redraws from that tab's cached rows or calls sendRequest.
 * sendRequest sends the tab's type and record count with Cmd.CAPITAL and remembers which tab
 * asked, so onResult stores the rows under that tab and draws them only if that tab is still
 * shown. Pull-down reloads the tab; pull-up asks for 30 more rows and reloads. The per-tab arrays
 * scrollPosition, recordCount and cacheListJsnAryValue share one index order: 0 all, 1 top-up, 2
 * withdraw.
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
import com.beldemex.general.terminal.adpter.CapitalAllAdapter;
import com.beldemex.general.terminal.adpter.CapitalOthersAdapter;
import com.beldemex.general.terminal.contant.Cmd;
import com.beldemex.general.terminal.custom.Log;
import com.beldemex.general.terminal.net.RequestCallback;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

public class CapitalActivity extends BaseActivity implements RequestCallback, View.OnClickListener {

    private TextView allTv, topUpTv, withdrawTv;
    private View allV, topUpV, withdrawV, listBottomLine;
    /**
     * currentRL is the selected tab and starts null, so the first choiceCardLogic call has no old
     * tab to reset.
     */
    private RelativeLayout all, topUp, withdraw, choiceBtnAry[] = new RelativeLayout[]{all, topUp, withdraw}, currentRL;
    private PullToRefreshListView pullList;

    /**
     * Tab code sent as tradeType in each request. choiceCardLogic sets it to 0 for all, 1 for
     * top-up and 2 for withdraw.
     */
    private int type = 0;
    private CapitalAllAdapter allAdapter;
    private CapitalOthersAdapter othersAdapter;
    private String lastRecordsIdIndex = "";
    /**
     * First visible list row saved for each tab, so returning to a tab puts the list back where it
     * was.
     */
    private int[] scrollPosition = new int[]{0, 0, 0};
    /**
     * Rows to ask for, per tab. It starts at 30 and grows by 30 on each pull-up, up to 500.
     */
    private int[] recordCount = new int[]{30, 30, 30};

    /**
     * Index of currentRL in choiceBtnAry. It selects the slot in every per-tab array.
     */
    private int currentRL_Num = 0;
    private JSONArray capitalAllJsnAry = new JSONArray(), capitalTopUpJsnAry = new JSONArray(), capitalWithdrawJsnAry = new JSONArray();
    /**
     * Per-tab row cache. onResult replaces slots with reply arrays, and a tab counts as never
     * loaded while its slot still holds no rows.
     */
    private JSONArray cacheListJsnAryValue[] = new JSONArray[]{capitalAllJsnAry, capitalTopUpJsnAry, capitalWithdrawJsnAry};
    private JSONArray empty = new JSONArray();
    private PullToRefreshScrollView scrollView;

    private LinearLayout noDateLayout;
    String testAry = "[{\"amount\":30000,\"flowNumber\":\"ZD0000000000000002384640\",\"tradeTime\":\"01-16 17:43:13\",\"tradeType\":13,\"tradeTypeText\":\"PIL Return Comm\"},{\"amount\":600000,\"flowNumber\":\"ZD0000000000000002384639\",\"tradeTime\":\"01-16 17:43:13\",\"tradeType\":11,\"tradeTypeText\":\"PIL Outlet Return\"},{\"amount\":250000,\"flowNumber\":\"ZD0000000000000002384638\",\"tradeTime\":\"01-16 17:40:49\",\"tradeType\":5,\"tradeTypeText\":\"PIL Sales Comm\"},{\"amount\":5000000,\"flowNumber\":\"ZD0000000000000002384637\",\"tradeTime\":\"01-16 17:40:49\",\"tradeType\":7,\"tradeTypeText\":\"PIL Sales\"},{\"amount\":500000,\"flowNumber\":\"ZD0000000000000002384636\",\"tradeTime\":\"01-16 14:35:00\",\"tradeType\":5,\"tradeTypeText\":\"PIL Sales Comm\"},{\"amount\":10000000,\"flowNumber\":\"ZD0000000000000002384635\",\"tradeTime\":\"01-16 14:35:00\",\"tradeType\":7,\"tradeTypeText\":\"PIL Sales\"},{\"amount\":1400049,\"flowNumber\":\"ZD0000000000000002384634\",\"tradeTime\":\"01-16 10:36:15\",\"tradeType\":43,\"tradeTypeText\":\"CTG Sales Comm\"},{\"amount\":20000700,\"flowNumber\":\"ZD0000000000000002384633\",\"tradeTime\":\"01-16 10:36:15\",\"tradeType\":45,\"tradeTypeText\":\"CTG Sales\"},{\"amount\":9999999999,\"flowNumber\":\"ZD0000000000000002384628\",\"tradeTime\":\"01-12 14:21:04\",\"tradeType\":16,\"tradeTypeText\":\"Digital Top-up\"},{\"amount\":784,\"flowNumber\":\"ZD0000000000000002384627\",\"tradeTime\":\"01-12 14:15:49\",\"tradeType\":43,\"tradeTypeText\":\"CTG Sales Comm\"},{\"amount\":11200,\"flowNumber\":\"ZD0000000000000002384626\",\"tradeTime\":\"01-12 14:15:49\",\"tradeType\":45,\"tradeTypeText\":\"CTG Sales\"},{\"amount\":9660,\"flowNumber\":\"ZD0000000000000002384625\",\"tradeTime\":\"01-12 14:04:18\",\"tradeType\":43,\"tradeTypeText\":\"CTG Sales Comm\"},{\"amount\":138000,\"flowNumber\":\"ZD0000000000000002384624\",\"tradeTime\":\"01-12 14:04:18\",\"tradeType\":45,\"tradeTypeText\":\"CTG Sales\"},{\"amount\":301,\"flowNumber\":\"ZD0000000000000002384623\",\"tradeTime\":\"01-12 14:00:06\",\"tradeType\":43,\"tradeTypeText\":\"CTG Sales Comm\"},{\"amount\":4300,\"flowNumber\":\"ZD0000000000000002384622\",\"tradeTime\":\"01-12 14:00:06\",\"tradeType\":45,\"tradeTypeText\":\"CTG Sales\"},{\"amount\":397824,\"flowNumber\":\"ZD0000000000000002384621\",\"tradeTime\":\"01-12 13:51:25\",\"tradeType\":43,\"tradeTypeText\":\"CTG Sales Comm\"},{\"amount\":5683200,\"flowNumber\":\"ZD0000000000000002384620\",\"tradeTime\":\"01-12 13:51:25\",\"tradeType\":45,\"tradeTypeText\":\"CTG Sales\"},{\"amount\":397824,\"flowNumber\":\"ZD0000000000000002384619\",\"tradeTime\":\"01-12 13:50:24\",\"tradeType\":43,\"tradeTypeText\":\"CTG Sales Comm\"},{\"amount\":5683200,\"flowNumber\":\"ZD0000000000000002384618\",\"tradeTime\":\"01-12 13:50:24\",\"tradeType\":45,\"tradeTypeText\":\"CTG Sales\"},{\"amount\":472192,\"flowNumber\":\"ZD0000000000000002384615\",\"tradeTime\":\"01-11 10:25:33\",\"tradeType\":43,\"tradeTypeText\":\"CTG Sales Comm\"},{\"amount\":6745600,\"flowNumber\":\"ZD0000000000000002384614\",\"tradeTime\":\"01-11 10:25:32\",\"tradeType\":45,\"tradeTypeText\":\"CTG Sales\"},{\"amount\":10000,\"flowNumber\":\"ZD0000000000000002384613\",\"tradeTime\":\"01-10 17:52:51\",\"tradeType\":13,\"tradeTypeText\":\"PIL Return Comm\"},{\"amount\":200000,\"flowNumber\":\"ZD0000000000000002384612\",\"tradeTime\":\"01-10 17:52:51\",\"tradeType\":11,\"tradeTypeText\":\"PIL Outlet Return\"},{\"amount\":120,\"flowNumber\":\"ZD0000000000000002384611\",\"tradeTime\":\"01-10 17:46:18\",\"tradeType\":6,\"tradeTypeText\":\"PIL Payout Comm\"},{\"amount\":4000,\"flowNumber\":\"ZD0000000000000002384610\",\"tradeTime\":\"01-10 17:46:18\",\"tradeType\":8,\"tradeTypeText\":\"PIL Payout\"},{\"amount\":60000,\"flowNumber\":\"ZD0000000000000002384609\",\"tradeTime\":\"01-10 17:44:48\",\"tradeType\":6,\"tradeTypeText\":\"PIL Payout Comm\"},{\"amount\":2000000,\"flowNumber\":\"ZD0000000000000002384608\",\"tradeTime\":\"01-10 17:44:48\",\"tradeType\":8,\"tradeTypeText\":\"PIL Payout\"},{\"amount\":510000,\"flowNumber\":\"ZD0000000000000002384607\",\"tradeTime\":\"01-10 17:42:34\",\"tradeType\":5,\"tradeTypeText\":\"PIL Sales Comm\"}]";
    JSONArray testAryJ = JSONArray.parseArray(testAry);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capital);
        setTitleText(getResources().getString(R.string.menuCapital).replace("\n", " "));
        initView();
        choiceCardLogic(all);
        // The first load uses the foreground request, with the count for slot 0, which
        // choiceCardLogic(all) has just selected.
        sendRequest(true, recordCount[currentRL_Num]);
    }

    /**
     * The two SWITCH values give a swipe direction for switchBaseCurrent. The other four are modes
     * for baseCurrentRLChangeData.
     */
    private static int SWITCH_TO_LEFT = 0, SWITCH_TO_RIGHT = 1, ONLY_CHANGE_RL_NUM = 10, CHANGE_NUM_AND_SAVE_POSITION = 11, ALL = 12, CHANGE_NUM_AND_SET_POS_ZERO = 14;

    /**
     * Finds currentRL in choiceBtnAry to set currentRL_Num, then updates that tab's saved state
     * according to the mode. ONLY_CHANGE_RL_NUM stops after the lookup.
     * CHANGE_NUM_AND_SET_POS_ZERO resets the saved scroll to the top. CHANGE_NUM_AND_SAVE_POSITION
     * saves the current first visible row. ALL also saves the row and adds 30 to the tab's record
     * count.
     */
    private void baseCurrentRLChangeData(int clickChangeType) {
        // The lookup compares by reference, so choiceBtnAry must hold the views found in initView.
        for (int i = 0; i < choiceBtnAry.length; i++) {
            if (currentRL == choiceBtnAry[i]) {
                currentRL_Num = i;
                break;
            }
        }
        if (clickChangeType == ONLY_CHANGE_RL_NUM) {
            return;
        }
        if (clickChangeType == CHANGE_NUM_AND_SET_POS_ZERO) {
            scrollPosition[currentRL_Num] = 0;
        } else if (clickChangeType == CHANGE_NUM_AND_SAVE_POSITION) {
            scrollPosition[currentRL_Num] = pullList.getRefreshableView().getFirstVisiblePosition();
        } else if (clickChangeType == ALL) {
            scrollPosition[currentRL_Num] = pullList.getRefreshableView().getFirstVisiblePosition();
            // Paging works by asking for a larger count and redrawing the whole list. For example,
            // 30 becomes 60, and 480 would become 510, which the check below caps at 500.
            recordCount[currentRL_Num] += 30;
            if (recordCount[currentRL_Num] > 500) {
                recordCount[currentRL_Num] = 500;
            }
        }
    }

    /**
     * Redraws the current tab from its cached rows with no network call. It shows the list, hides
     * the no-data panel and restores the tab's saved scroll row. Pull-up is turned back on here
     * whatever the last isEnd said.
     */
    private void changeListBaseCache() {
        pullList.setVisibility(View.VISIBLE);
        pullList.setMode(PullToRefreshBase.Mode.BOTH);
        noDateLayout.setVisibility(View.GONE);
        scrollView.setVisibility(View.GONE);
        listBottomLine.setVisibility(View.VISIBLE);

        if (type == 0) {
            allAdapter = new CapitalAllAdapter(this, cacheListJsnAryValue[currentRL_Num]);
            pullList.setAdapter(allAdapter);
        } else {
            allAdapter = new CapitalAllAdapter(this, cacheListJsnAryValue[currentRL_Num]);
            pullList.setAdapter(allAdapter);
        }
        // Runs after setAdapter, because the new adapter is what the selection is applied to.
        setListScrollPosition(scrollPosition[currentRL_Num]);
    }

    private void initView() {
        listBottomLine = findViewById(R.id.listBottomLine);
        noDateLayout = (LinearLayout) findViewById(R.id.noDateLayout);
        scrollView = (PullToRefreshScrollView) findViewById(R.id.scrollView);

        allTv = (TextView) findViewById(R.id.allTv);
        withdrawTv = (TextView) findViewById(R.id.withdrawTv);
        topUpTv = (TextView) findViewById(R.id.topUpTv);

        allV = findViewById(R.id.allV);
        topUpV = findViewById(R.id.topUpV);
        withdrawV = findViewById(R.id.withdrawV);

        all = (RelativeLayout) findViewById(R.id.all);
        topUp = (RelativeLayout) findViewById(R.id.topUp);
        withdraw = (RelativeLayout) findViewById(R.id.withdraw);
        pullList = (PullToRefreshListView) findViewById(R.id.list);

        all.setOnClickListener(this);
        topUp.setOnClickListener(this);
        withdraw.setOnClickListener(this);
        // Rebuilt from the views just found, so the reference lookup in baseCurrentRLChangeData
        // can match currentRL.
        choiceBtnAry = new RelativeLayout[]{all, topUp, withdraw};
        pullList.setMode(PullToRefreshBase.Mode.BOTH);

        // The scroll view is shown only when the current tab's last reply had no rows. Pulling it
        // reloads the tab with a background request and resets its scroll slot to the top.
        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                sendRequest(false, recordCount[currentRL_Num]);
                baseCurrentRLChangeData(CHANGE_NUM_AND_SET_POS_ZERO);
            }
        });

        pullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull from the top reloads the same count from the first row. Pull from the
                // bottom first raises the count by 30 (mode ALL), so the request below already
                // uses the new value.
                if (pullList.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
                    baseCurrentRLChangeData(CHANGE_NUM_AND_SET_POS_ZERO);
                    sendRequest(false, recordCount[currentRL_Num]);
                } else if (pullList.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
                    baseCurrentRLChangeData(ALL);
                    sendRequest(false, recordCount[currentRL_Num]);
                }
            }
        });
    }

    /**
     * Takes an adapter position and makes that row the first one shown.
     */
    private void setListScrollPosition(int scrollPosition) {
        pullList.getRefreshableView().setSelection(scrollPosition);
    }

    /**
     * Touch start point (x1, y1) and latest point (x2, y2), kept across calls so later events can
     * measure travel from ACTION_DOWN.
     */
    int x1 = 0, y1 = 0, x2 = 0, y2 = 0;
    int chosenColor = R.color.theme_color;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The event always goes to the views first, so taps and list scrolling still work. The
        // code below only decides the returned value and whether a swipe switches tabs.
        super.dispatchTouchEvent(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                x1 = (int) ev.getX();
                y1 = (int) ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                x2 = (int) ev.getX();
                y2 = (int) ev.getY();
                int x = x2 - x1;
                int y = y2 - y1;
                // ratio of the vertical to the horizontal move
                double angle = x != 0 ? Math.toDegrees(Math.atan((float) Math.abs(y) / Math.abs(x))) : 90;
                // Under 40 degrees counts as a mostly sideways move. For example, x=100 and y=50
                // give atan(0.5), about 26.6 degrees, so false is returned. A purely vertical move
                // has x=0 and is taken as 90.
                if (angle < 40) {
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
                x2 = (int) ev.getX();
                y2 = (int) ev.getY();
                int xx = x2 - x1;
                int yy = y2 - y1;
                // A release counts as a swipe only when the vertical travel is under 150 px
                // either way.
                if (yy > -150 && yy < 150) {
                    // The finger moving right by more than 40 px goes to the tab on the left, and
                    // moving left goes to the tab on the right. For example, xx=120 and yy=30
                    // switch from top-up to all.
                    if (xx > 40) {
                        switchBaseCurrent(SWITCH_TO_LEFT);
                    } else if (xx < -40) {
                        switchBaseCurrent(SWITCH_TO_RIGHT);
                    }
                    return false;
                }
                break;
        }
        return true;
    }

    /**
     * Moves one tab left or right. The outer tabs return without change at their own edge. After
     * choiceCardLogic the new tab's cache is shown if it has rows, otherwise it is fetched with a
     * foreground request. The recordCount index written in each branch matches the tab chosen just
     * before it.
     */
    private void switchBaseCurrent(int type) {
        if (type == SWITCH_TO_LEFT) {
            if (currentRL == all) {
                return;
            } else if (currentRL == topUp) {
                choiceCardLogic(all);
                if (cacheListJsnAryValue[currentRL_Num].equals(empty)) {
                    sendRequest(true, recordCount[0]);
                } else {
                    changeListBaseCache();
                }
            } else {
                choiceCardLogic(topUp);
                if (cacheListJsnAryValue[currentRL_Num].equals(empty)) {
                    sendRequest(true, recordCount[1]);
                } else {
                    changeListBaseCache();
                }
            }
        } else {
            if (currentRL == all) {
                choiceCardLogic(topUp);
                if (cacheListJsnAryValue[currentRL_Num].equals(empty)) {
                    sendRequest(true, recordCount[1]);
                } else {
                    changeListBaseCache();
                }
            } else if (currentRL == topUp) {
                choiceCardLogic(withdraw);
                if (cacheListJsnAryValue[currentRL_Num].equals(empty)) {
                    sendRequest(true, recordCount[2]);
                } else {
                    changeListBaseCache();
                }
            } else {
                return;
            }
        }
    }

    /**
     * Builds the request body from the current type, lastRecordsIdIndex and the given count.
     * isForeground picks request over requestBackground: tab switches and the first load use the
     * foreground call, while pull refreshes use the background one.
     */
    private void sendRequest(boolean isForeground, int recordCount) {
        JSONObject json = new JSONObject();
        json.put("tradeType", type);
        json.put("lastRecordsIdIndex", lastRecordsIdIndex);
        json.put("recordCount", recordCount);
        Log.e("dev", "" + json);
        // Captured now because the user may switch tabs before the reply arrives. The reply is
        // then cached under this index, not under whatever tab is current at that time.
        final int requestRL_Num = currentRL_Num;
        RequestCallback callback = new RequestCallback() {
            @Override
            public void onResult(JSONObject response) {
                CapitalActivity.this.onResult(response, requestRL_Num);
            }
        };
        if (isForeground) {
            request(Cmd.CAPITAL, json, callback);
        } else {
            requestBackground(Cmd.CAPITAL, json, callback);
        }
    }

    /**
     * Selects a tab: sets type, highlights the new tab and resets the old one's colours. It does
     * nothing when the tab is already selected.
     */
    private void choiceCardLogic(RelativeLayout which) {
        if (which == currentRL) {
            return;
        }
        if (which == all) {
            type = 0;
            allTv.setTextColor(getResources().getColor(chosenColor));
            allV.setBackgroundColor(getResources().getColor(chosenColor));
        } else if (which == topUp) {
            type = 1;
            topUpTv.setTextColor(getResources().getColor(chosenColor));
            topUpV.setBackgroundColor(getResources().getColor(chosenColor));
        } else {
            type = 2;
            withdrawTv.setTextColor(getResources().getColor(chosenColor));
            withdrawV.setBackgroundColor(getResources().getColor(chosenColor));
        }

        if (currentRL != null) {
            if (currentRL == all) {
                allTv.setTextColor(getResources().getColor(R.color.bd_qc_font));
                allV.setBackgroundColor(getResources().getColor(R.color.bd_bg));
            } else if (currentRL == topUp) {
                topUpTv.setTextColor(getResources().getColor(R.color.bd_qc_font));
                topUpV.setBackgroundColor(getResources().getColor(R.color.bd_bg));
            } else {
                withdrawTv.setTextColor(getResources().getColor(R.color.bd_qc_font));
                withdrawV.setBackgroundColor(getResources().getColor(R.color.bd_bg));
            }
        }

        // Must run before currentRL changes. currentRL_Num still points at the old tab here, so
        // the old tab's scroll row is what gets saved.
        scrollPosition[currentRL_Num] = pullList.getRefreshableView().getFirstVisiblePosition();
        currentRL = which;
        // Recomputes currentRL_Num for the new tab. Callers rely on it right after this call to
        // index the cache and record counts.
        baseCurrentRLChangeData(ONLY_CHANGE_RL_NUM);
    }

    @Override
    public void onResult(final JSONObject response) {
        onResult(response, currentRL_Num);
    }

    /**
     * resultRL_Num is the tab that sent the request. A reply for a tab no longer shown only fills
     * that tab's cache.
     */
    private void onResult(final JSONObject response, final int resultRL_Num) {
        // A responseCode of 0 means the tradeList rows are used. Any other code only stops the
        // refresh spinners and shows the message.
        if (response.getIntValue("responseCode") == 0) {
            final JSONArray jsonList = response.getJSONArray("tradeList");

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A reply for a tab that is no longer shown only fills that tab's cache when
                    // it has rows, and still ends both refresh spinners.
                    if (resultRL_Num != currentRL_Num) {
                        if (jsonList != null && jsonList.size() != 0) {
                            cacheListJsnAryValue[resultRL_Num] = jsonList;
                        }
                        pullList.onRefreshComplete();
                        scrollView.onRefreshComplete();
                        return;
                    }
                    // An empty reply for the shown tab swaps the list for the no-data panel inside
                    // the scroll view, so pull-to-refresh stays available. The cached rows for the
                    // tab are left as they were.
                    if (jsonList == null || jsonList.size() == 0) {
                        pullList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        pullList.setVisibility(View.GONE);
                        scrollView.setVisibility(View.VISIBLE);
                        noDateLayout.setVisibility(View.VISIBLE);
                        listBottomLine.setVisibility(View.GONE);
                    } else {
                        int isEnd = response.getInteger("isEnd");
                        // An isEnd of 1 means no more rows, so pull-up is turned off. An isEnd of
                        // 0 allows both directions.
                        if (isEnd == 1) {
                            pullList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        } else if (isEnd == 0) {
                            pullList.setMode(PullToRefreshBase.Mode.BOTH);
                        }

                        // The rows are stored under the tab that sent the request.
                        cacheListJsnAryValue[resultRL_Num] = jsonList;
                        pullList.setVisibility(View.VISIBLE);
                        noDateLayout.setVisibility(View.GONE);
                        scrollView.setVisibility(View.GONE);
                        listBottomLine.setVisibility(View.VISIBLE);

                        if (type == 0) {
                            allAdapter = new CapitalAllAdapter(CapitalActivity.this, jsonList);
                            pullList.setAdapter(allAdapter);
                        } else {
                            allAdapter = new CapitalAllAdapter(CapitalActivity.this, jsonList);
                            pullList.setAdapter(allAdapter);
                        }
                        // The adapter is rebuilt from the full reply, so the saved scroll row
                        // keeps the user's place after a pull-up load.
                        setListScrollPosition(scrollPosition[currentRL_Num]);
                    }
                    // Both refresh views are completed whichever one started the load, because
                    // only one of them is visible.
                    pullList.onRefreshComplete();
                    scrollView.onRefreshComplete();
                }
            });
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    pullList.onRefreshComplete();
                    scrollView.onRefreshComplete();
                }
            });
            // A toast is shown only when the message is not empty.
            if (response.getString("responseMsg").length() != 0) {
                toast(response.getString("responseMsg"));
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Each tab tap is ignored when that tab is already selected. Otherwise it switches tabs,
        // then shows cached rows or sends a foreground request with that tab's count when nothing
        // is cached yet.
        switch (view.getId()) {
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
            case R.id.topUp:
                if (currentRL != topUp) {
                    choiceCardLogic(topUp);
                    if (cacheListJsnAryValue[currentRL_Num].equals(empty)) {
                        sendRequest(true, recordCount[1]);
                    } else {
                        changeListBaseCache();
                    }
                }
                break;
            case R.id.withdraw:
                if (currentRL != withdraw) {
                    choiceCardLogic(withdraw);
                    if (cacheListJsnAryValue[currentRL_Num].equals(empty)) {
                        sendRequest(true, recordCount[2]);
                    } else {
                        changeListBaseCache();
                    }
                }
                break;
            default:
                break;
        }
    }
}
