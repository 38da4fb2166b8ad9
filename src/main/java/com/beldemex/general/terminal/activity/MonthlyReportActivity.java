/*
 * Shows the server's monthly trade report as a pull-to-refresh list and prints a chosen slice of
 * it. onCreate builds the views, adds a print button to the title bar and sends the first request.
 * Pulling down on the list or on the empty-state scroll view resends the request, and pulling up
 * on the list first raises the record count. onResult swaps between the list and the empty view
 * and keeps the received trades in winNumAry. The print button opens a period dialog that sets
 * mode, and its OK button calls connectPrinter, which filters winNumAry by mode and sends the
 * result with a header to the printer.
 */
package com.beldemex.general.terminal.activity;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.beldemex.general.terminal.R;
import com.beldemex.general.terminal.adpter.MonthlyReportAdapter;
import com.beldemex.general.terminal.contant.Cmd;
import com.beldemex.general.terminal.net.RequestCallback;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

public class MonthlyReportActivity extends BaseActivity implements RequestCallback, View.OnClickListener {

    /**
     * The list pulls both ways while it shows data, and only from the start when the reply was
     * empty.
     */
    private PullToRefreshListView pullList;
    private MonthlyReportAdapter adapter;
    /**
     * Empty-state container, shown with noDateLayout when a reply has no trades; pulling it down
     * also refreshes.
     */
    private PullToRefreshScrollView scrollView;
    private LinearLayout noDateLayout;
    private String lastRecordsIdIndex = "";
    /**
     * Records asked for in each request. It starts at 12 and grows by 30 on each pull from the
     * end, capped at 500, so it runs 12, 42, 72 … 492, then 500 for good.
     */
    private int count = 12;
    /**
     * First visible row, saved before a load-more request and restored after the new adapter is
     * set, so the list does not jump back to the top; pull-down resets it to 0.
     */
    private int listScrollPosition = 0;
    private View listBottomLine;
    /**
     * Last trade list received, emptied by an empty reply; the print filter reads its leading
     * entries.
     */
    public JSONArray winNumAry = new JSONArray();
    /**
     * Period picked in the print dialog: 1, 2, 3 or 6. The dialog sets it back to 1 each time it
     * opens, and printAryIssuesFilter reads it as the number of leading entries.
     */
    private int mode = 1;


    /**
     * ListView滚动条init
     */
    private void saveListScrollPositon() {
        listScrollPosition = pullList.getRefreshableView().getFirstVisiblePosition();
    }

    private void setListScrollPosition() {
        // Needed after each new adapter, which would otherwise show the list from row 0.
        pullList.getRefreshableView().setSelection(listScrollPosition);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settlement);
        // The menu label may hold line breaks; they become spaces for the one-line title.
        setTitleText(getResources().getString(R.string.menuMonthly).replace("\n", " "));
        initView();
        setAddOutletButton();
        // Only the first load uses the blocking request with a dialog; later refreshes go through
        // requestBackground.
        sendRequest(true);

    }

    private void initView() {


        listBottomLine = findViewById(R.id.listBottomLine);
        noDateLayout = (LinearLayout) findViewById(R.id.noDateLayout);
        pullList = (PullToRefreshListView) findViewById(R.id.list);
        scrollView = (PullToRefreshScrollView) findViewById(R.id.scrollView);


        // BOTH lets the same list take pull-down (reload) and pull-up (load more), told apart by
        // getCurrentMode in the listener below.
        pullList.setMode(PullToRefreshBase.Mode.BOTH);

        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                //下拉
                sendRequest(false);
                // Zeroing the saved position makes the reloaded list show from the top.
                listScrollPosition = 0;
            }
        });


        pullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                if (pullList.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
                    //下拉
                    sendRequest(false);
                    listScrollPosition = 0;
                } else if (pullList.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
                    //上拉
                    saveListScrollPositon();
                    count += 30;
                    if (count > 500) {
                        count = 500;
                    }

                    sendRequest(false);

                }
            }
        });

    }

    /**
     * Sends an empty month and the current count, so every reply carries the whole list up to
     * count and replaces what is shown rather than appending to it.
     */
    private void sendRequest(boolean showDialog) {
        JSONObject data = new JSONObject();
        data.put("month", "");
        data.put("recordCount", count);
        if (showDialog) {
            request(Cmd.MONTHLY_REPORT, data, this);
        } else {
            requestBackground(Cmd.MONTHLY_REPORT, data, this);
        }

    }

    @Override
    public void onResult(final JSONObject response) {
        // View changes below are posted with runOnUiThread; only a zero response code counts as
        // success.
        int respCode = response.getIntValue("responseCode");
        if (respCode == 0) {
            final JSONArray jsonList = response.getJSONArray("tradeList");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (jsonList != null && jsonList.size() != 0) {
                        int isEnd = response.getInteger("isEnd");
                        // winNumAry holds the same array the adapter shows, so printing works on
                        // the trades on screen.
                        winNumAry = jsonList;
                        pullList.setVisibility(View.VISIBLE);
                        noDateLayout.setVisibility(View.GONE);
                        scrollView.setVisibility(View.GONE);
                        listBottomLine.setVisibility(View.VISIBLE);
                        pullList.setMode(PullToRefreshBase.Mode.BOTH);


                        // A new adapter per reply drops the previous rows entirely.
                        adapter = new MonthlyReportAdapter(MonthlyReportActivity.this, jsonList);
                        pullList.setAdapter(adapter);
                        setListScrollPosition();
                    } else {
                        // An empty reply also empties winNumAry, so a later print finds nothing
                        // and shows the no-result toast.
                        winNumAry = new JSONArray();
                        pullList.setVisibility(View.GONE);
                        // With no data only pull-down is allowed, since there is nothing more to
                        // load.
                        pullList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        noDateLayout.setVisibility(View.VISIBLE);
                        scrollView.setVisibility(View.VISIBLE);
                        listBottomLine.setVisibility(View.GONE);
                    }
                    // Both widgets are completed, since either one may have started the refresh.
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
            // A failed request stops both refresh spinners, and only a non-empty server message is
            // toasted.
            if (response.getString("responseMsg").length() != 0) {
                toast(response.getString("responseMsg"));
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    /**
     * Puts a print icon with a fully transparent background (alpha 00) at the right of the title
     * bar; tapping it opens the period dialog.
     */
    private void setAddOutletButton() {

        ImageButton rightBtn;
        rightBtn = new ImageButton(this);
        rightBtn.setImageResource(R.drawable.icon_print1);
        rightBtn.setBackgroundColor(Color.parseColor("#00ffffff"));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        rightBtn.setPadding(0, 0, 0, 0);
        rightBtn.setLayoutParams(params);
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSetConf();
            }
        });

        rightBtn.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams
                .WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

        setTitleRight(rightBtn);
    }




    /**
     * Prints the report for the period in mode. The header carries the agency code, the report
     * title, the account balance and the credit limit, read from stored data with 0 as the
     * default. It stops with a toast if the filter yields nothing or the printer is not connected;
     * otherwise it prints and shows a wait dialog that a timer hides later.
     */
    private void connectPrinter(){
        long targetTimt;
        SimpleDateFormat dateFormat;
        Date date;
        GregorianCalendar gc;
        date = new Date();
        gc = new GregorianCalendar();
        dateFormat = new SimpleDateFormat("MM-dd");

        JSONArray result = printAryIssuesFilter(winNumAry, mode);
        JSONObject head = new JSONObject();
        head.put("code", getStringData("agencyCode", ""));
        head.put("title", getStringFromResources(R.string.monthlyReportTitle));

        head.put("balance", getLongData("accountBalance", 0));
        head.put("credit", getLongData("marginalCreditLimit", 0));

        // The empty check comes before the printer check, so with no entries the user sees the
        // no-result toast even when no printer is connected.
        if (result.size() == 0) {
            toast(getStringFromResources(R.string.noResult));
            return;
        }
        if (!printerControl.isConnectedPrinter()) {
            toast(getStringFromResources(R.string.print_not_ready));
            return;
        }
        printerControl.printSettlementReport(result,head);

        // The wait time depends on the entry count: up to 10 entries waits 3000 ms and any larger
        // count waits 6000 ms, e.g. 6 entries give 3000 and 12 give 6000.
        if (result.size() <= 10) {
            targetTimt=3000;
        }else if(result.size() <= 11 && result.size() >= 15) {
            targetTimt = 9000;
        }else{
            targetTimt = 6000;
        }

        showDialog(getStringFromResources(R.string.print),getStringFromResources(R.string.wait_moment));
        timeing(new Runnable() {
            @Override
            public void run() {
                hideDialog();
            }
        }, (int) targetTimt);
    }


    /**
     * Picks leading entries of the trade list for the chosen period. For mode 2 only the entry at
     * index 1 is returned, or an empty array when there are fewer than 2 entries. For any other
     * mode the first mode entries are copied, or the input array itself is returned when it is
     * shorter. Examples: 5 entries with mode 3 give entries 0 to 2; 5 entries with mode 6 give all
     * 5; 1 entry with mode 2 gives none.
     */
    private JSONArray printAryIssuesFilter(JSONArray array,int mode) {
        JSONArray resultArray = new JSONArray();
        //没多少期
        if(array.size() < mode){
            if(mode == 2){//只有当前月
                return new JSONArray();
            }else{
                return array;
            }
        }else{//历史多期
            for (int i = 0; i < mode; i++) {
                if(mode == 2){
                    if(i ==1){
                        resultArray.add(0, array.getJSONObject(i));
                        return resultArray;
                    }
                }else{
                    resultArray.add(i, array.getJSONObject(i));
                }

            }
            return resultArray;
        }
    }


    /**
     * 选择日期对话框
     */
    public void showSetConf() {
        // Builds the four-row period dialog. The rows are this month, last month, last 3 months
        // and half year, mapped to mode 1, 2, 3 and 6. Each row click highlights its own label and
        // radio image, greys the other three and sets mode.
        final RelativeLayout queryView = (RelativeLayout) LayoutInflater.from(MonthlyReportActivity.this).inflate(
                R.layout.dialog_settlement_check_days, null);
        RelativeLayout inflate = (RelativeLayout) getLayoutInflater().inflate(R.layout.dialog_settlement_check_days, null);

        TextView dialogTitle = (TextView) queryView.findViewById(R.id.dialog_title);

        final Button dialogOK = (Button) queryView.findViewById(R.id.dialog_ok);
        Button dialogCancel = (Button) queryView.findViewById(R.id.dialog_cancel);
        final AlertDialog dialog;

        dialogTitle.setText(getStringFromResources(R.string.selectPeriod));

        // The dialog always starts at mode 1, whatever period was picked the last time it was
        // open.
        mode = 1;

        final ImageView cb1 = (ImageView) queryView.findViewById(R.id.ck1);
        final ImageView cb2 = (ImageView) queryView.findViewById(R.id.ck2);
        final ImageView cb3 = (ImageView) queryView.findViewById(R.id.ck3);
        final ImageView cb4 = (ImageView) queryView.findViewById(R.id.ck4);
        final TextView tv1 = (TextView) queryView.findViewById(R.id.name1);
        final TextView tv2 = (TextView) queryView.findViewById(R.id.name2);
        final TextView tv3 = (TextView) queryView.findViewById(R.id.name3);
        final TextView tv4 = (TextView) queryView.findViewById(R.id.name4);
        tv1.setText(getStringFromResources(R.string.thisMonth));
        tv2.setText(getStringFromResources(R.string.lastMonth));
        tv3.setText(getStringFromResources(R.string.last3Month));
        tv4.setText(getStringFromResources(R.string.halfYear));
        LinearLayout day1 = (LinearLayout) queryView.findViewById(R.id.day1);
        // The second to fourth rows are found under the ids day3, day7 and day8.
        LinearLayout day2 = (LinearLayout) queryView.findViewById(R.id.day3);
        LinearLayout day3 = (LinearLayout) queryView.findViewById(R.id.day7);
        LinearLayout day4 = (LinearLayout) queryView.findViewById(R.id.day8);
        day1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tv1.setTextColor(getResources().getColor(R.color.theme_colorOrange));
                tv2.setTextColor(getResources().getColor(R.color.theme_lightBlack));
                tv3.setTextColor(getResources().getColor(R.color.theme_lightBlack));
                tv4.setTextColor(getResources().getColor(R.color.theme_lightBlack));
                cb1.setBackgroundResource(R.drawable.radio_active);
                cb2.setBackgroundResource(R.drawable.radio_normal);
                cb3.setBackgroundResource(R.drawable.radio_normal);
                cb4.setBackgroundResource(R.drawable.radio_normal);

                mode = 1;

            }
        });

        day2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tv2.setTextColor(getResources().getColor(R.color.theme_colorOrange));
                tv1.setTextColor(getResources().getColor(R.color.theme_lightBlack));
                tv3.setTextColor(getResources().getColor(R.color.theme_lightBlack));
                tv4.setTextColor(getResources().getColor(R.color.theme_lightBlack));
                cb2.setBackgroundResource(R.drawable.radio_active);
                cb1.setBackgroundResource(R.drawable.radio_normal);
                cb3.setBackgroundResource(R.drawable.radio_normal);
                cb4.setBackgroundResource(R.drawable.radio_normal);

                mode = 2;

            }
        });

        day3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tv3.setTextColor(getResources().getColor(R.color.theme_colorOrange));
                tv2.setTextColor(getResources().getColor(R.color.theme_lightBlack));
                tv1.setTextColor(getResources().getColor(R.color.theme_lightBlack));
                tv4.setTextColor(getResources().getColor(R.color.theme_lightBlack));
                cb3.setBackgroundResource(R.drawable.radio_active);
                cb2.setBackgroundResource(R.drawable.radio_normal);
                cb1.setBackgroundResource(R.drawable.radio_normal);
                cb4.setBackgroundResource(R.drawable.radio_normal);

                mode = 3;


            }
        });

        day4.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tv4.setTextColor(getResources().getColor(R.color.theme_colorOrange));
                tv2.setTextColor(getResources().getColor(R.color.theme_lightBlack));
                tv1.setTextColor(getResources().getColor(R.color.theme_lightBlack));
                tv3.setTextColor(getResources().getColor(R.color.theme_lightBlack));
                cb4.setBackgroundResource(R.drawable.radio_active);
                cb2.setBackgroundResource(R.drawable.radio_normal);
                cb1.setBackgroundResource(R.drawable.radio_normal);
                cb3.setBackgroundResource(R.drawable.radio_normal);

                mode = 6;

            }
        });


        // A view can have only one parent, so queryView is detached first before it becomes the
        // window content.
        ViewGroup vp = (ViewGroup) queryView.getParent();
        if (vp != null) {
            vp.removeView(queryView);
        }
        dialog = new AlertDialog.Builder(this).create();
        // Not cancelable, so only OK or Cancel closes it.
        dialog.setCancelable(false);
        dialog.setView(inflate);
        dialog.show();

        // After show(), the window's content is replaced with queryView, so the rows and buttons
        // wired above are the ones on screen; the separate inflate copy only serves as the
        // builder's view.
        dialog.getWindow().setContentView(queryView);


        dialogOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Prints before dismissing, using the mode last set by a row click.
                connectPrinter();
                dialog.dismiss();


            }
        });

        dialogCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


    }

    /**
     * Keeps entries whose tradeDate equals one of the last day calendar dates, today included,
     * written as yyyy-MM-dd, and keeps their order. For example, day = 3 builds today, yesterday
     * and the day before, and entries with any other date are dropped. day must be at least 1,
     * since slot 0 is always filled with today, and each entry needs a tradeDate string.
     */
    private JSONArray printAryFilter(JSONArray array, int day) {
        JSONArray resultArray = new JSONArray();
        Date date;
        GregorianCalendar gc;
        date = new Date();
        gc = new GregorianCalendar();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String[] schOpenTimes = new String[day];
        schOpenTimes[0] = dateFormat.format(gc.getTime());
        if (day > 1) {
            for (int i = 0; i < day - 1; i++) {
                // Resetting to now on each pass makes the offset -(i + 1) count back from today
                // rather than from the previous result.
                gc.setTime(date);
                gc.add(GregorianCalendar.DATE, -(i + 1));
                gc.set(gc.get(GregorianCalendar.YEAR), gc.get(GregorianCalendar.MONTH),
                        gc.get(GregorianCalendar.DATE));
                schOpenTimes[i + 1] = dateFormat.format(gc.getTime());
            }
        }

        for (int i = 0; i < array.size(); i++) {
            JSONObject object = array.getJSONObject(i);
            String tradeDate = object.getString("tradeDate");
            for (int j = 0; j < day; j++) {
                if (tradeDate.equals(schOpenTimes[j])) {
                    resultArray.add(array.getJSONObject(i));
                    // Once a date matches, the entry has been added a single time and the
                    // remaining dates are skipped.
                    break;
                }
            }
        }
        return resultArray;
    }
}
