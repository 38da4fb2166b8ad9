/*
 * Shows a list of sub-agents across five date-range tabs: today, yesterday, the last seven days,
 * this month and last month. They are indexed 0 to 4 in the order of choiceBtnAry. A tab change,
 * by click or by horizontal swipe, goes through choiceCardLogic, which highlights the tab, sets
 * startTime/endTime and moves currentRL_Num. The list is then filled from that tab's cached
 * JSONArray, or by sendRequest if the cache has no entries. Replies come back through onResult
 * tagged with the tab that asked, so each tab keeps its own cache, scroll row and record count.
 * Pulling from the end asks for 30 more records, and tapping a row opens SubAgentDetailActivity
 * for that agency and range.
 */
package com.beldemex.general.terminal.activity;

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
import com.beldemex.general.terminal.adpter.AgentListAdapter;
import com.beldemex.general.terminal.adpter.CapitalOthersAdapter;
import com.beldemex.general.terminal.contant.Cmd;
import com.beldemex.general.terminal.custom.Log;
import com.beldemex.general.terminal.net.RequestCallback;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * The activity is its own click, item-click and request callback; all per-tab state below is
 * indexed by currentRL_Num.
 */
@SuppressWarnings("deprecation")
public class SubAgentListActivity extends BaseActivity implements
        RequestCallback, View.OnClickListener, AdapterView.OnItemClickListener {
    private PullToRefreshListView pullList;
    private LinearLayout noDateLayout;
    private PullToRefreshScrollView scrollView ;
    /**
     * Rebuilt on every tab change or reply with the tab index it was built for; onItemClick
     * compares that index with currentRL_Num.
     */
    private AgentListAdapter allAdapter;
    private CapitalOthersAdapter othersAdapter;
    private TextView todayTv, yesterdayTv, thisMonthTv, lastMonthTv,
            nearly7DayTv;
    private View todayV, thisMonthV, yesterdayV, nearly7DayV, lastMonthV;
    /**
     * Reused for every detail launch; its three keys are overwritten each time.
     */
    private Bundle bundle = new Bundle();
    /**
     * startTime and endTime are the range sent with every request and passed to the detail screen,
     * written by ensureTime as yyyy-MM-dd for the tab chosen last.
     */
    private String startTime = "", lastRecordsIdIndex = "", endTime = "";
    private String agencyCode = "";
    private RelativeLayout currentRL, today, yesterday, nearly7Day, thisMonth,
            lastMonth;
    private View listBottomLine;
    /**
     * Per-tab state in choiceBtnAry order: the first visible row to restore, and how many records
     * to request, starting at 30.
     */
    private int[] scrollPosition = {0, 0, 0, 0, 0}, recordCount = {30, 30, 30, 30, 30};
    private int type = 0, currentRL_Num = 0, mode = 0;
    int chosenColor = R.color.theme_color;
    /**
     * This initializer runs while the five RelativeLayout fields are still null, so every slot
     * starts null; initView fills them, and the identity lookup in baseCurrentRLChangeData depends
     * on that.
     */
    private RelativeLayout[] choiceBtnAry = {today, yesterday, nearly7Day, thisMonth, lastMonth};
    private JSONArray todayJsnAry = new JSONArray();
    private JSONArray yesterdayJsnAry = new JSONArray();
    private JSONArray nearly7DayJsnAry = new JSONArray();
    private JSONArray thisMonthJsnAry = new JSONArray();
    private JSONArray lastMonthJsnAry = new JSONArray();
    /**
     * Reference for "no cache yet": a tab is fetched when its cached array equals this one, that
     * is, when it holds no entries.
     */
    private JSONArray empty = new JSONArray();
    /**
     * Per-tab cache in the same order; onResult replaces slots with reply arrays, so a slot may
     * later differ from the named field it started as.
     */
    private JSONArray[] cacheListJsnAryValue = {todayJsnAry, yesterdayJsnAry, nearly7DayJsnAry, thisMonthJsnAry, lastMonthJsnAry};
    /**
     * Change types for baseCurrentRLChangeData; only their distinctness matters. SWITCH_TO_LEFT
     * and SWITCH_TO_RIGHT are a separate pair for switchBaseCurrent.
     */
    private static int ALL = 12;
    private static int CHANGE_NUM_AND_SAVE_POSITION = 11, SWITCH_TO_LEFT = 0;
    private static int ONLY_CHANGE_RL_NUM = 10;
    private static int CHANGE_NUM_AND_SET_POS_ZERO = 14, SWITCH_TO_RIGHT = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run first: choiceCardLogic needs the views and the filled choiceBtnAry,
        // and the first request needs the today range that choiceCardLogic sets.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_agent);
        setTitleText(getResources().getString(R.string.subAgent_title));
        initView();
        choiceCardLogic(today);
        sendRequest(true, recordCount[currentRL_Num]);
    }

    /**
     * changes CurrentRL logic and value (only or with others )
     *
     * @param changeType , choose which way to use
     */
    private void baseCurrentRLChangeData(int changeType) {
        // Recomputes currentRL_Num from currentRL by identity; if currentRL matches none of the
        // five, the old index is kept.
        for (int i = 0; i < choiceBtnAry.length; i++) {
            if (currentRL == choiceBtnAry[i]) {
                currentRL_Num = i;
                break;
            }
        }
        if (changeType == ONLY_CHANGE_RL_NUM) {
            // only the current index is updated
        } else if (changeType == CHANGE_NUM_AND_SET_POS_ZERO) {
            // After a pull from the top, the tab reopens at row 0 next time it is shown.
            scrollPosition[currentRL_Num] = 0;
        } else if (changeType == CHANGE_NUM_AND_SAVE_POSITION) {
            scrollPosition[currentRL_Num] = pullList.getRefreshableView().getFirstVisiblePosition();
        } else if (changeType == ALL) {
            scrollPosition[currentRL_Num] = pullList.getRefreshableView().getFirstVisiblePosition();
            recordCount[currentRL_Num] += 30;
            if (recordCount[currentRL_Num] > 500) {
                recordCount[currentRL_Num] = 500;
            }
        }
    }

    /**
     * change current card(一览)
     * current card and current scroll amount
     */
    private void changeListBaseCache() {
        // Shows a cached tab without a request. Callers use it only when the cache has entries, so
        // both pull directions are enabled; the adapter is rebuilt for the new index and the saved
        // row restored.
        pullList.setMode(PullToRefreshBase.Mode.BOTH);
        pullList.setVisibility(View.VISIBLE);
        noDateLayout.setVisibility(View.GONE);
        listBottomLine.setVisibility(View.VISIBLE);
        allAdapter = new AgentListAdapter(SubAgentListActivity.this,
                cacheListJsnAryValue[currentRL_Num], currentRL_Num);
        pullList.setAdapter(allAdapter);
        setListScrollPosition(scrollPosition[currentRL_Num]);
    }

    /**
     * make sure Time in request(0:today 1:yesterday 2:nearly7days 3:thisMonth other:lastMonth)
     **/
    public void ensureTime(int mode) {
        // Each branch writes both startTime and endTime as yyyy-MM-dd strings.
        Date date = new Date();
        GregorianCalendar gc = new GregorianCalendar();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        // 今天
        if (mode == 0) {
            // Today: start and end are the same current day.
            endTime = format.format(gc.getTime());
            startTime = format.format(gc.getTime());
        }
        // 昨天
        else if (mode == 1) {
            gc.setTime(date);
            // Calendar field 5 is DATE, 1 is YEAR and 2 is MONTH. add(DATE, -1) rolls across month
            // and year ends, so the 1st goes back to the last day of the previous month.
            gc.add(5, -1);
            // Setting year, month and day to their own values leaves the date unchanged.
            gc.set(gc.get(1), gc.get(2), gc.get(5));
            startTime = format.format(gc.getTime());
            endTime = format.format(gc.getTime());
        }
        // 最近7天
        else if (mode == 2) {
            gc.setTime(date);
            endTime = format.format(gc.getTime());
            // End is today and start is seven days earlier: on the 10th, start is the 3rd.
            gc.add(5, -7);
            gc.set(gc.get(1), gc.get(2), gc.get(5));
            startTime = format.format(gc.getTime());
        }
        // 本月
        else if (mode == 3) {
            Calendar c = Calendar.getInstance();
            // Calendar months are zero-based, hence +1. Month and day are padded by hand, so month
            // index 2 on day 5 gives an end of …-03-05 and a start of …-03-01.
            int month = c.get(2) + 1;
            int year = c.get(1);
            int day = c.get(5);
            String toMonth = month + "";
            if (month < 10) {
                toMonth = "0" + month;
            }
            String toDay = day + "";
            if (day < 10) {
                toDay = "0" + day;
            }
            endTime = year + "-" + toMonth + "-" + toDay;
            startTime = year + "-" + toMonth + "-" + "01";
        }
        // 上月
        else {
            // Every mode other than 0–3 lands here; choiceCardLogic passes 4 for last month.
            emsureLastMonth();
        }
    }

    /**
     * @see [ make sure last month's time for request ]
     **/
    public void emsureLastMonth() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        // Going back one month clamps the day if needed, as from the 31st into a 30-day month. The
        // day is then set to that month's real maximum, so a February end is 28 or 29 as the year
        // requires.
        Calendar caledarois = Calendar.getInstance();
        // 上月最后一天
        caledarois.add(2, -1);
        int aMaximum = caledarois.getActualMaximum(5);
        caledarois.set(5, aMaximum);
        endTime = format.format(caledarois.getTime());
        // 得到上月第一个号，设置月
        SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd");
        // A second, independent calendar gives the first day of the same previous month; in
        // January this rolls back to December of the prior year.
        Calendar caledarois2 = Calendar.getInstance();
        // 将日期设置到上月第一天
        caledarois2.add(2, -1);
        caledarois2.set(5, 1);
        startTime = format2.format(caledarois2.getTime());
    }

    /**
     * @see [ 初始化 ]
     **/
    private void initView() {
        // Looks up all views, wires the click listeners, fills choiceBtnAry in tab-index order and
        // installs the two refresh handlers.
        listBottomLine = findViewById(R.id.listBottomLine);
        noDateLayout = (LinearLayout) findViewById(R.id.noDateLayout);
        scrollView = (PullToRefreshScrollView) findViewById(R.id.scrollView);
        todayTv = (TextView) findViewById(R.id.todayTv);
        yesterdayTv = (TextView) findViewById(R.id.yesterdayTv);
        nearly7DayTv = (TextView) findViewById(R.id.near7dayTv);
        thisMonthTv = (TextView) findViewById(R.id.thisMonthTv);
        lastMonthTv = (TextView) findViewById(R.id.lastMonthTv);
        todayV = findViewById(R.id.todayV);
        yesterdayV = findViewById(R.id.yesterdayV);
        nearly7DayV = findViewById(R.id.near7dayV);
        thisMonthV = findViewById(R.id.thisMonthV);
        lastMonthV = findViewById(R.id.lastMonthV);
        today = (RelativeLayout) findViewById(R.id.today);
        yesterday = (RelativeLayout) findViewById(R.id.yesterday);
        nearly7Day = (RelativeLayout) findViewById(R.id.near7day);
        thisMonth = (RelativeLayout) findViewById(R.id.thisMonth);
        lastMonth = (RelativeLayout) findViewById(R.id.lastMonth);
        pullList = (PullToRefreshListView) findViewById(R.id.list);
        yesterday.setOnClickListener(this);
        today.setOnClickListener(this);
        pullList.setOnItemClickListener(this);
        nearly7Day.setOnClickListener(this);
        thisMonth.setOnClickListener(this);
        lastMonth.setOnClickListener(this);
        choiceBtnAry[0] = today;
        choiceBtnAry[1] = yesterday;
        choiceBtnAry[2] = nearly7Day;
        choiceBtnAry[3] = thisMonth;
        choiceBtnAry[4] = lastMonth;
        // Custom release label for the bottom (load-more) indicator only.
        pullList.getLoadingLayoutProxy(false, true).setReleaseLabel(
                getString(R.string.custom_releaseToLoad));
        // The scroll view holds the no-data layout; pulling it re-requests the current tab with
        // its current count and resets that tab's saved row to 0.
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
                // Mode BOTH lets either end trigger. From the start it reloads the same count;
                // from the end it first grows the count through ALL, so the request asks for the
                // larger number.
                if (pullList.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
                    sendRequest(false, recordCount[currentRL_Num]);
                    baseCurrentRLChangeData(CHANGE_NUM_AND_SET_POS_ZERO);
                } else if (pullList.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
                    baseCurrentRLChangeData(ALL);
                    sendRequest(false, recordCount[currentRL_Num]);
                }
            }
        });
    }

    /** set current ScrollPosition **/
    private void setListScrollPosition(int position) {
        // Positions are saved from getFirstVisiblePosition on the same inner ListView, so saved
        // and restored values use the same indexing.
        pullList.getRefreshableView().setSelection(position);
    }

    /**
     * Touch start and end coordinates in view pixels, kept between the events of one gesture.
     */
    int x1 = 0, y1 = 0, x2 = 0, y2 = 0;
    /**
     * Read by onItemClick: true lets a row tap through. DOWN and MOVE set it false until the
     * release decides, and a release that switched tabs leaves it false.
     */
    boolean isEnd1 = true;

    /**
     * onTouch (to change TabView)
     *
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // super runs first so the list and the tabs get every event; the tracking below only
        // decides tab swipes and isEnd1.
        super.dispatchTouchEvent(event);
        // Reset on each event, so any event other than DOWN, MOVE or a switching release leaves it
        // true.
        isEnd1 = true;
        switch(event.getAction()){
            case MotionEvent.ACTION_DOWN:
                x1 = (int) event.getX();
                y1 = (int) event.getY();
                isEnd1 = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // MOVE records the latest point and keeps isEnd1 false.
                x2 = (int) event.getX();
                y2 = (int) event.getY();
                int disX1 = x2 - x1;
                int disY1 = y2 - y1;
                double degrees = disX1 != 0 ? Math.toDegrees(Math.atan((float)(Math.abs(disY1) / Math.abs(disX1))))
                        : 90;
                if (degrees < 40) {
                    isEnd1 = false;
                } else {
                    isEnd1 = false;
                }
                break;
            case MotionEvent.ACTION_UP:
                x2 = (int) event.getX();
                y2 = (int) event.getY();
                int disX12 = x2 - x1;
                int disY12 = y2 - y1;
                Log.e("lxd2", disX12 + "disX");
                Log.e("lxd2", disY12 + "disY");
                // A release counts as horizontal when vertical travel stays within 149 px either
                // way and horizontal travel exceeds vertical travel; these are raw pixels, not
                // density-scaled.
                boolean type = (disY12 >= 0 && disY12 < 150 || disY12 < 0 && disY12 > -150) && Math.abs(disX12) > Math.abs(disY12) ? true : false;
                if(type){
                    Log.e("lxd2", "up");
                    // A finger moving right by more than 5 px goes one tab back toward today;
                    // moving left goes forward toward last month. For example, dx = 80 and dy = 20
                    // is horizontal and switches back.
                    if (disX12 > 5) {
                        switchBaseCurrent(SWITCH_TO_LEFT);
                        isEnd1 = false;
                    } else if (disX12 < -5) {
                        switchBaseCurrent(SWITCH_TO_RIGHT);
                        isEnd1 = false;
                    } else {
                        // A horizontal move of 5 px or less counts as a tap, so isEnd1 stays true
                        // and the row click still fires.
                        isEnd1 = true;
                        return true;
                    }
                }else{
                    Log.e("lxd2", "wai");
                    // Vertical releases keep isEnd1 true from the reset, leaving row clicks
                    // enabled.
                    if(isEnd1){
                        return true;
                    }
                }
                break;
            default:
                Log.e("lxd2", "wai");
                if(isEnd1){
                    return true;
                }
                break;
        }
        return false;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The tap is ignored after a swipe release, or when the adapter was built for a tab other
        // than the one shown. With no adapter, the previous agencyCode is sent.
        if (allAdapter != null) {
            if(!isEnd1){
                return;
            }
            if(allAdapter.getCurrNum()!= currentRL_Num){
                return;
            }
            // Positions count the pull-to-refresh header row before the first agent.
            agencyCode = allAdapter.getAgencyCode(position - ((ListView) parent).getHeaderViewsCount());
        }
        // The detail screen gets the shown tab's range.
        bundle.putString("agencyCode", agencyCode);
        bundle.putString("beginDate", startTime);
        bundle.putString("endDate", endTime);
        goActivity(SubAgentDetailActivity.class, bundle);
    }

    /**
     * Moves one step through the order today, yesterday, last seven days, this month, last month;
     * LEFT at today and RIGHT at last month do nothing. After choiceCardLogic updates
     * currentRL_Num, the new tab loads from cache or, if that has no entries, by a foreground
     * request with its own count.
     */
    private void switchBaseCurrent(int num) {
        if (num == SWITCH_TO_LEFT) {
            if (currentRL != today) {
                if (currentRL == yesterday) {
                    // 切换到今天
                    choiceCardLogic(today);
                    // currentRL_Num is already the new tab's index here, matching the literal
                    // recordCount index.
                    if (cacheListJsnAryValue[currentRL_Num].equals(empty)) {
                        sendRequest(true, recordCount[0]);
                    } else {
                        changeListBaseCache();
                    }
                } else if (currentRL == (nearly7Day)) {
                    // 切换到昨天
                    choiceCardLogic(yesterday);
                    if (cacheListJsnAryValue[currentRL_Num].equals(empty)) {
                        sendRequest(true, recordCount[1]);
                    } else {
                        changeListBaseCache();
                    }

                } else if (currentRL == thisMonth) {
                    // 切换到最近7天
                    choiceCardLogic(nearly7Day);
                    if (cacheListJsnAryValue[currentRL_Num].equals(empty)) {
                        sendRequest(true, recordCount[2]);
                    } else {
                        changeListBaseCache();
                    }

                } else {
                    // 切换到本月
                    choiceCardLogic(thisMonth);
                    if (cacheListJsnAryValue[currentRL_Num].equals(empty)) {
                        sendRequest(true, recordCount[3]);
                    } else {
                        changeListBaseCache();
                    }

                }
            }
        } else {
            if (currentRL == today) {
                // 切换到昨天
                choiceCardLogic(yesterday);
                if (cacheListJsnAryValue[currentRL_Num].equals(empty)) {
                    sendRequest(true, recordCount[1]);
                } else {
                    changeListBaseCache();
                }

            } else if (currentRL == (yesterday)) {
                // 切换到最近7天
                choiceCardLogic(nearly7Day);
                if (cacheListJsnAryValue[currentRL_Num].equals(empty)) {
                    sendRequest(true, recordCount[2]);
                } else {
                    changeListBaseCache();
                }

            } else if (currentRL == nearly7Day) {
                choiceCardLogic(thisMonth);
                if (cacheListJsnAryValue[currentRL_Num].equals(empty)) {
                    sendRequest(true, recordCount[3]);
                } else {
                    changeListBaseCache();
                }

            } else if (currentRL == thisMonth) {
                choiceCardLogic(lastMonth);
                if (cacheListJsnAryValue[currentRL_Num].equals(empty)) {
                    sendRequest(true, recordCount[4]);
                } else {
                    changeListBaseCache();
                }

            }
        }
    }

    /**
     * Builds the SUB_AGENT request from the stored agency code, the current range and the given
     * count. flag true uses request (first load and tab switches); false uses requestBackground
     * (pull refreshes).
     */
    private void sendRequest(boolean flag, int size) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("agencyCode", getStringData("agencyCode", ""));
        jsonObject.put("beginDate", startTime);
        jsonObject.put("endDate", endTime);
        jsonObject.put("recordCount", size);
        Log.e("lxd", jsonObject + "");
        // The tab is captured now, so if the user switches before the reply arrives, the reply is
        // still filed under the tab that asked.
        final int requestRL_Num = currentRL_Num;
        RequestCallback callback = new RequestCallback() {
            @Override
            public void onResult(JSONObject response) {
                SubAgentListActivity.this.onResult(response, requestRL_Num);
            }
        };
        if (flag) {
            request(Cmd.SUB_AGENT, jsonObject, callback);
        } else {
            requestBackground(Cmd.SUB_AGENT, jsonObject, callback);
        }
    }

    /**
     * @param v title cardLogic(text changecolor,RL and T changecolor)
     */
    private void choiceCardLogic(RelativeLayout v) {
        // Does nothing when v is already current, so a repeated selection neither recomputes the
        // range nor saves the row.
        if (v != currentRL) {
            // change TxtView color
            if (v == today) {
                // mode follows tab order and feeds ensureTime; any v not matched above is treated
                // as last month.
                mode = 0;
                todayTv.setTextColor(getResources().getColor(chosenColor));
                todayV.setBackgroundColor(getResources().getColor(chosenColor));
            } else if (v == yesterday) {
                mode = 1;
                yesterdayTv.setTextColor(getResources().getColor(chosenColor));
                yesterdayV.setBackgroundColor(getResources().getColor(
                        chosenColor));
            } else if (v == nearly7Day) {
                mode = 2;
                nearly7DayTv
                        .setTextColor(getResources().getColor(chosenColor));
                nearly7DayV.setBackgroundColor(getResources().getColor(
                        chosenColor));
            } else if (v == thisMonth) {
                mode = 3;
                thisMonthTv.setTextColor(getResources().getColor(chosenColor));
                thisMonthV.setBackgroundColor(getResources().getColor(
                        chosenColor));
            } else {
                mode = 4;
                lastMonthTv.setTextColor(getResources().getColor(chosenColor));
                lastMonthV.setBackgroundColor(getResources().getColor(
                        chosenColor));
            }
            // currentRL is null only on the first call from onCreate, when no tab is highlighted
            // yet.
            if (currentRL != null) {
                if (currentRL == today) {
                    todayTv.setTextColor(getResources().getColor(
                            R.color.bd_qc_font));
                    todayV.setBackgroundColor(getResources().getColor(
                            R.color.bd_bg));
                } else if (currentRL == yesterday) {
                    yesterdayTv.setTextColor(getResources().getColor(
                            R.color.bd_qc_font));
                    yesterdayV.setBackgroundColor(getResources().getColor(
                            R.color.bd_bg));
                } else if (currentRL == nearly7Day) {
                    nearly7DayTv.setTextColor(getResources().getColor(
                            R.color.bd_qc_font));
                    nearly7DayV.setBackgroundColor(getResources().getColor(
                            R.color.bd_bg));
                } else if (currentRL == thisMonth) {
                    thisMonthTv.setTextColor(getResources().getColor(
                            R.color.bd_qc_font));
                    thisMonthV.setBackgroundColor(getResources().getColor(
                            R.color.bd_bg));
                } else {
                    lastMonthTv.setTextColor(getResources().getColor(
                            R.color.bd_qc_font));
                    lastMonthV.setBackgroundColor(getResources().getColor(
                            R.color.bd_bg));
                }
            }
            // Order matters: the range is set for the new tab, then the row is saved while
            // currentRL_Num still names the old tab, and only then does the index move to v.
            ensureTime(mode);
            scrollPosition[currentRL_Num] = pullList.getRefreshableView().getFirstVisiblePosition();
            currentRL = v;
            baseCurrentRLChangeData(ONLY_CHANGE_RL_NUM);
        }
    }

    @Override
    public void onResult(JSONObject response) {
        // Without a tab index, the reply is filed under the tab shown now.
        onResult(response, currentRL_Num);
    }

    /**
     * resultRL_Num is the tab that sent the request. A reply for a tab no longer shown only fills
     * that tab's cache.
     */
    private void onResult(JSONObject response, final int resultRL_Num) {
        Log.e("lxd", response + "");
        // A code of 0 is success. The list is read from agencyList and the views are updated on
        // the main thread, since the callback thread is not assumed.
        if (response.getIntValue("responseCode") == 0) {
            final JSONArray jsonList = response.getJSONArray("agencyList");
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // For a reply to another tab, non-empty data fills that tab's cache for its
                    // next visit; both spinners still stop, since a pull may be pending.
                    if (resultRL_Num != currentRL_Num) {
                        if (jsonList != null && jsonList.size() != 0) {
                            cacheListJsnAryValue[resultRL_Num] = jsonList;
                        }
                        pullList.onRefreshComplete();
                        scrollView.onRefreshComplete();
                        return;
                    }
                    // An empty reply for the shown tab swaps in the scroll view with the no-data
                    // layout, keeping only pull-from-start. Empty lists are never stored, so a tab
                    // that never got data is fetched again on each visit.
                    if (jsonList == null || jsonList.size() == 0) {
                        pullList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        pullList.setVisibility(View.GONE);
                        scrollView.setVisibility(View.VISIBLE);
                        noDateLayout.setVisibility(View.VISIBLE);
                        listBottomLine.setVisibility(View.GONE);
                    } else {
                        cacheListJsnAryValue[resultRL_Num] = jsonList;
                        pullList.setMode(PullToRefreshBase.Mode.BOTH);
                        pullList.setVisibility(View.VISIBLE);
                        noDateLayout.setVisibility(View.GONE);
                        scrollView.setVisibility(View.GONE);
                        listBottomLine.setVisibility(View.VISIBLE);
                        // Built for currentRL_Num, which equals resultRL_Num here, so onItemClick
                        // accepts taps on it.
                        allAdapter = new AgentListAdapter(
                                SubAgentListActivity.this, jsonList,
                                currentRL_Num);
                        pullList.setAdapter(allAdapter);
                        setListScrollPosition(scrollPosition[currentRL_Num]);
                    }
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
            // For a non-zero code, only a non-empty message is shown; the cache and list stay as
            // they were.
            String responseMsg = response.getString("responseMsg");
            if (responseMsg != null && responseMsg.length() != 0) {
                toast(responseMsg);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each case follows the same steps: a click on the shown tab is ignored; otherwise the tab
        // switches and either requests with its count or shows its cache. The literal recordCount
        // index matches the tab's slot in choiceBtnAry.
        switch (v.getId()) {
            case R.id.today:
                if (currentRL != today) {
                    choiceCardLogic(today);
                    if (cacheListJsnAryValue[currentRL_Num].equals(empty)) {
                        sendRequest(true, recordCount[0]);
                    } else {
                        changeListBaseCache();
                    }
                }
                break;
            case R.id.yesterday:
                if (currentRL != yesterday) {
                    choiceCardLogic(yesterday);
                    if (cacheListJsnAryValue[currentRL_Num].equals(empty)) {
                        sendRequest(true, recordCount[1]);
                    } else {
                        changeListBaseCache();
                    }
                }
                break;
            case R.id.near7day:
                if (currentRL != nearly7Day) {
                    choiceCardLogic(nearly7Day);
                    if (cacheListJsnAryValue[currentRL_Num].equals(empty)) {
                        sendRequest(true, recordCount[2]);
                    } else {
                        changeListBaseCache();
                    }

                }
                break;
            case R.id.thisMonth:
                if (currentRL != thisMonth) {
                    choiceCardLogic(thisMonth);
                    if (cacheListJsnAryValue[currentRL_Num].equals(empty)) {
                        sendRequest(true, recordCount[3]);
                    } else {
                        changeListBaseCache();
                    }

                }
                break;
            case R.id.lastMonth:
                if (currentRL != lastMonth) {
                    choiceCardLogic(lastMonth);
                    if (cacheListJsnAryValue[currentRL_Num].equals(empty)) {
                        sendRequest(true, recordCount[4]);
                    } else {
                        changeListBaseCache();
                    }
                }
                break;
        }
    }
}
