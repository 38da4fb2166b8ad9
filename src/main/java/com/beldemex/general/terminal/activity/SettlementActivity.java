/*
 * Lists settlement trade records fetched with Cmd.SETTLEMENT and prints a chosen number of them on
 * the connected printer. onCreate builds the views, adds a print button to the title bar and makes
 * the first request. Pulls on the list, or on the empty-state scroll view, send further requests.
 * onResult switches between the list and the empty view, sets which pull directions stay enabled
 * and keeps the records in winNumAry. The print button opens a dialog whose options set mode, and
 * its OK button calls connectPrinter, which prints the first mode records of whatever the latest
 * successful response stored.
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
import com.beldemex.general.terminal.adpter.SettlementAdapter;
import com.beldemex.general.terminal.contant.Cmd;
import com.beldemex.general.terminal.net.RequestCallback;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

public class SettlementActivity extends BaseActivity implements RequestCallback, View.OnClickListener {
    private PullToRefreshListView pullList;
    private PullToRefreshScrollView scrollView;
    private LinearLayout noDateLayout;
    private View listBottomLine;
    /**
     * Rebuilt on every non-empty result, so it always wraps the latest tradeList.
     */
    private com.beldemex.general.terminal.adpter.SettlementAdapter adapter;

    /**
     * Sent with every request, and no code in this class assigns it, so each request carries the
     * same value and only recordCount changes between loads.
     */
    private String lastRecordsIdIndex = "";
    /**
     * Number of records requested: starts at 30, grows by 30 on each pull-up and is capped at 500.
     * After 15 pull-ups it is 480, and the 16th makes 510, which is cut to 500. A pull-down leaves
     * it unchanged, so a refresh reloads as many rows as were already requested.
     */
    private int count = 30;
    /**
     * First visible row, saved before a load-more and reapplied after the new adapter is set, so
     * the list does not jump back to the top; a pull-down refresh sets it to 0.
     */
    private int listScrollPosition = 0;
    /**
     * Latest records from a successful response, replaced as a whole each time and emptied when
     * the response has none; connectPrinter reads it.
     */
    public JSONArray winNumAry = new JSONArray();

    private void saveListScrollPositon() {
        // Stores the index of the first visible row of the inner ListView.
        listScrollPosition = pullList.getRefreshableView().getFirstVisiblePosition();
    }

    private void setListScrollPosition() {
        // Scrolls the list so the saved row is first visible; it is called right after setAdapter,
        // which would otherwise show row 0.
        pullList.getRefreshableView().setSelection(listScrollPosition);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settlement);
        // Newlines in the menu label are turned into spaces so the title reads on one line.
        setTitleText(getResources().getString(R.string.menuSettlement).replace("\n", " "));
        initView();
        setAddOutletButton();
        // Only this first request passes true; every pull-triggered request passes false.
        sendRequest(true);
    }

    // 初始化视图
    private void initView() {
        listBottomLine = findViewById(R.id.listBottomLine);
        noDateLayout = (LinearLayout) findViewById(R.id.noDateLayout);
        pullList = (PullToRefreshListView) findViewById(R.id.list);
        scrollView = (PullToRefreshScrollView) findViewById(R.id.scrollView);
        // BOTH enables pull-down refresh and pull-up loading until onResult narrows it.
        pullList.setMode(PullToRefreshBase.Mode.BOTH);
        // 下拉刷新
        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                sendRequest(false);
                listScrollPosition = 0;
            }
        });
        pullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // getCurrentMode tells which end was pulled: the start refreshes, the end asks for
                // 30 more records.
                if (pullList.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {//刷新和加载
                    sendRequest(false);
                    listScrollPosition = 0;
                } else if (pullList.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
                    // Saved before the request so onResult can restore the same row after
                    // rebuilding the adapter.
                    saveListScrollPositon();
                    count += 30;
                    if (count > 500)
                        count = 500;
                    sendRequest(false);
                }
            }
        });
    }

    /**
     * isShowLoading picks request over requestBackground; both send the same params and pass this
     * activity as the callback, so the reply arrives in onResult.
     */
    private void sendRequest(boolean isShowLoading) {
        JSONObject params = new JSONObject();
        params.put("lastRecordsIdIndex", lastRecordsIdIndex);
        params.put("recordCount", count);
        if (isShowLoading)
            request(Cmd.SETTLEMENT, params, this);
        else
            requestBackground(Cmd.SETTLEMENT, params, this);
    }

    @Override
    public void onResult(final JSONObject response) {
        // Zero marks success; any other code only stops the pull indicators and may show the
        // server message.
        int rcode = response.getIntValue("responseCode");
        if (rcode == 0) {
            final JSONArray jsonList = response.getJSONArray("tradeList");
            // View changes go through runOnUiThread so they run on the UI thread whichever thread
            // calls onResult.
            runOnUiThread(new Runnable() {
                public void run() {
                    // 如果为空
                    if (jsonList == null || jsonList.size() == 0) {
                        // A missing or empty tradeList clears winNumAry, hides the list and shows
                        // the empty layout inside the pull-to-refresh scroll view, so the user can
                        // still pull to retry; pull-up is turned off since there is nothing to
                        // extend.
                        winNumAry = new JSONArray();
                        pullList.setVisibility(View.GONE);
                        pullList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        noDateLayout.setVisibility(View.VISIBLE);
                        scrollView.setVisibility(View.VISIBLE);
                        listBottomLine.setVisibility(View.GONE);
                    } else {
                        // isEnd 1 leaves only pull-down enabled, 0 re-enables pull-up, and any
                        // other value keeps the current mode.
                        int isEnd = response.getInteger("isEnd");
                        if (isEnd == 1) {
                            pullList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        } else if (isEnd == 0) {
                            pullList.setMode(PullToRefreshBase.Mode.BOTH);
                        }
                        winNumAry = jsonList;
                        pullList.setVisibility(View.VISIBLE);
                        noDateLayout.setVisibility(View.GONE);
                        scrollView.setVisibility(View.GONE);
                        listBottomLine.setVisibility(View.VISIBLE);
                        // A new adapter is made each time, so the saved position has to be
                        // reapplied right after setAdapter.
                        adapter = new com.beldemex.general.terminal.adpter.SettlementAdapter(SettlementActivity.this, jsonList);
                        pullList.setAdapter(adapter);
                        setListScrollPosition();
                    }
                    // 设置下拉刷新完成
                    pullList.onRefreshComplete();
                    // Both views are told to stop refreshing, since either one may have started
                    // the request; this runs for empty and non-empty results alike.
                    scrollView.onRefreshComplete();
                }
            });
        } else {
            runOnUiThread(new Runnable() {
                public void run() {
                    // Failure also ends both refresh indicators, so a pull does not keep spinning.
                    pullList.onRefreshComplete();
                    scrollView.onRefreshComplete();
                }
            });
            String msg = response.getString("responseMsg");
            // A toast appears only when responseMsg is non-empty.
            if (msg.length() != 0)
                toast(msg);
        }
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    private void setAddOutletButton() {
        // Builds a transparent, padding-free image button for the right side of the title bar;
        // tapping it opens the day-selection dialog.
        ImageButton imageButton = new ImageButton(this);
        imageButton.setImageResource(R.drawable.icon_print1);
        imageButton.setBackgroundColor(Color.parseColor("#00ffffff"));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        imageButton.setPadding(0, 0, 0, 0);
        imageButton.setLayoutParams(params);
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSetConf();
            }
        });
        imageButton.setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setTitleRight(imageButton);
    }

    private void connectPrinter() {
        Date date = new Date();
        GregorianCalendar gc = new GregorianCalendar();
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd");

        // Keeps at most mode records from the front of winNumAry, where mode is the value last
        // chosen in the dialog.
        JSONArray printAry = printAryIssuesFilter(winNumAry, mode);
        // Report header: agency code, title, and the stored balance and credit, each falling back
        // to an empty string or 0 when nothing was saved.
        JSONObject AgentInfo = new JSONObject();
        AgentInfo.put("code", getStringData("agencyCode", ""));
        AgentInfo.put("title", getStringFromResources(R.string.menuSettlement));
        AgentInfo.put("balance", getLongData("accountBalance", 0L));
        AgentInfo.put("credit", getLongData("marginalCreditLimit", 0L));

        //判断中奖数组的长度
        if (printAry.size() == 0) {
            // An empty selection stops here with a toast, before the printer is checked.
            toast(getStringFromResources(R.string.print_win_number_noNum));
            return;
        }
        // Printing is skipped with a toast when no printer is connected.
        if (!printerControl.isConnectedPrinter()) {
            toast(getStringFromResources(R.string.print_not_ready));
            return;
        }

        printerControl.printSettlementReport(printAry, AgentInfo);

        // 默认的延迟时间
        int printTime = 9000;

        //按行数来推算中奖和最高奖金的延迟
        if (printAry.size() <= 10) {
            // The wait dialog below stays up for a time that depends on the row count: ten or
            // fewer records give 3000 ms.
            printTime = 3000;
        } else if (printAry.size() <= 11 && printAry.size() >= 15) {
            printTime = 9000;
        } else {
            // Larger reports, for example 12 records, wait 6000 ms.
            printTime = 6000;
        }
        // The runnable passed to timeing hides this dialog after printTime milliseconds.
        showDialog(getStringFromResources(R.string.print), getStringFromResources(R.string.wait_moment));
        timeing(new Runnable() {
            @Override
            public void run() {
                hideDialog();
            }
        }, printTime);
    }

    /**
     * Returns the first modeDays records of jsonAry. For 45 records and modeDays 7 it copies items
     * 0 to 6 into a new array; for 3 records and modeDays 7 it returns jsonAry itself rather than
     * a copy.
     */
    private JSONArray printAryIssuesFilter(JSONArray jsonAry, int modeDays) {
        JSONArray printAry = new JSONArray();

        //判断中奖数组的长度
        if (jsonAry.size() <= modeDays) {
            return jsonAry;
        }

        for (int i = 0; i < modeDays; i++) {
            printAry.add(i, jsonAry.getJSONObject(i));
        }

        return printAry;
    }

    /**
     * Number of records to print: set back to 1 whenever the dialog opens, then to 1, 2, 3 or 7 by
     * its options.
     */
    private int mode = 1;

    /**
     * Shows a non-cancelable dialog with four options and OK/Cancel buttons; OK prints using the
     * chosen mode, while Cancel only closes the dialog.
     */
    public void showSetConf() {
        LayoutInflater factory = LayoutInflater.from(SettlementActivity.this);// 提示框
        final RelativeLayout settingLayout = (RelativeLayout) factory.inflate(R.layout.dialog_settlement_check_days, null);

        // A second copy of the same layout is given to setView. After show(), the window content
        // is replaced with settingLayout, which is the copy whose widgets get the listeners below.
        RelativeLayout diaReLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.dialog_settlement_check_days, null);

        final Button bt1 = (Button) settingLayout.findViewById(R.id.dialog_ok);
        final Button bt3 = (Button) settingLayout.findViewById(R.id.dialog_cancel);

        // 默认为1天
        mode = 1;
        final android.widget.ImageView cb1 = (ImageView) settingLayout.findViewById(R.id.ck1);
        final ImageView cb2 = (ImageView) settingLayout.findViewById(R.id.ck2);
        final ImageView cb3 = (ImageView) settingLayout.findViewById(R.id.ck3);
        final ImageView cb4 = (ImageView) settingLayout.findViewById(R.id.ck4);
        final TextView tv1 = (TextView) settingLayout.findViewById(R.id.name1);
        final TextView tv2 = (TextView) settingLayout.findViewById(R.id.name2);
        final TextView tv3 = (TextView) settingLayout.findViewById(R.id.name3);
        final TextView tv4 = (TextView) settingLayout.findViewById(R.id.name4);


        // Labels for the four choices; the fourth is the seven-day option, matching mode 7.
        tv1.setText(getStringFromResources(R.string.print1day));
        tv2.setText(getStringFromResources(R.string.print2day));
        tv3.setText(getStringFromResources(R.string.print3day));
        tv4.setText(getStringFromResources(R.string.print7day));

        // The rows are found by ids day1, day3, day7 and day8 and are bound in that order to the
        // choices that set mode to 1, 2, 3 and 7.
        LinearLayout day1 = (LinearLayout) settingLayout.findViewById(R.id.day1);
        LinearLayout day2 = (LinearLayout) settingLayout.findViewById(R.id.day3);
        LinearLayout day3 = (LinearLayout) settingLayout.findViewById(R.id.day7);
        LinearLayout day4 = (LinearLayout) settingLayout.findViewById(R.id.day8);

        // Each row listener highlights its own label and radio image, resets the other three and
        // sets mode, so the last tap before OK decides.
        day1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
            public void onClick(View view) {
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
            public void onClick(View view) {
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
            public void onClick(View view) {
                tv4.setTextColor(getResources().getColor(R.color.theme_colorOrange));
                tv2.setTextColor(getResources().getColor(R.color.theme_lightBlack));
                tv1.setTextColor(getResources().getColor(R.color.theme_lightBlack));
                tv3.setTextColor(getResources().getColor(R.color.theme_lightBlack));
                cb4.setBackgroundResource(R.drawable.radio_active);
                cb2.setBackgroundResource(R.drawable.radio_normal);
                cb1.setBackgroundResource(R.drawable.radio_normal);
                cb3.setBackgroundResource(R.drawable.radio_normal);
                mode = 7;
            }
        });

        // 如果已有父视图,先移除
        ViewGroup p = (ViewGroup) settingLayout.getParent();
        if (p != null)
            p.removeView(settingLayout);

        // Not cancelable, so only the OK and Cancel buttons close it.
        final AlertDialog dialog = new AlertDialog.Builder(SettlementActivity.this).create();
        dialog.setCancelable(false);
        dialog.setView(diaReLayout);
        dialog.show();
        dialog.getWindow().setContentView(settingLayout);

        // connectPrinter runs before dismiss, so its toast or wait dialog is raised while this
        // dialog is still closing.
        bt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 打印
                connectPrinter();
                dialog.dismiss();
            }
        });

        bt3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

    }


    /**
     * Keeps the records whose tradeDate string equals today or one of the previous modeDays-1
     * days, all in yyyy-MM-dd form. With modeDays 3 on day D, the accepted dates are D, D-1 and
     * D-2. modeDays must be at least 1, because timeAry[0] is always written.
     */
    private JSONArray printAryFilter(JSONArray jsonAry, int modeDays) {
        JSONArray printAry = new JSONArray();

        //获取当前日期
        Date date = new Date();
        GregorianCalendar gc = new GregorianCalendar();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

        //获取目标日期数组
        String[] timeAry = new String[modeDays];
        timeAry[0] = dateFormat.format(gc.getTime());
        if (modeDays > 1) {
            for (int i = 0; i < modeDays - 1; i++) {
                gc.setTime(date);
                // Field 5 is Calendar.DATE, so each pass steps back i+1 days from date; gc is
                // reset from date every time, so the steps do not compound.
                gc.add(5, -1 * (i + 1));
                gc.set(gc.get(gc.YEAR), gc.get(gc.MONTH), gc.get(gc.DATE));
                timeAry[i + 1] = dateFormat.format(gc.getTime());
            }
        }

        //筛选交易日期在目标日期内的记录
        for (int i = 0; i < jsonAry.size(); i++) {
            String tradeDateStr = jsonAry.getJSONObject(i).getString("tradeDate");
            for (int j = 0; j < modeDays; j++) {
                if (tradeDateStr.equals(timeAry[j])) {
                    printAry.add(jsonAry.getJSONObject(i));
                    // The break keeps a record from being added twice.
                    break;
                }
            }
        }

        return printAry;
    }

}
