/*
 * Shows the draw-result history of one game in a pull-to-refresh list and prints part of that
 * history on a receipt printer. The game code comes from the launching intent, or is fixed when
 * isOneGame is set. sendRequest posts Cmd.SINGLE_GAME_WIN_NUMBER with the current count, and
 * onResult either fills the list, keeping the reply in winNumAry, or shows the empty view. Pulling
 * from the end raises count and re-requests the whole list. The title-bar print button opens a
 * dialog that sets mode to an issue count. connectPrinter then takes that many issues from
 * winNumAry and picks the printerControl method by gameCode.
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

import cls.taishan.gamebet.common.Game;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.beldemex.general.terminal.R;
import com.beldemex.general.terminal.adpter.WinNumberAdapter1;
import com.beldemex.general.terminal.contant.Cmd;
import com.beldemex.general.terminal.net.RequestCallback;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Passes itself as the RequestCallback of every request, so each reply for this screen comes back
 * through onResult.
 */
public class SingleGameWinNumActivity extends BaseActivity implements RequestCallback {

    /**
     * game keeps the "game" extra. gameCode is the value sent in requests, given to the adapter
     * and matched in the print dispatch and dialog titles.
     */
    private String game;
    private String gameCode;
    private WinNumberAdapter1 adapter;
    private PullToRefreshListView pullList;
    private LinearLayout noDateLayout;
    private View listBottomLine;
    private PullToRefreshScrollView scrollView;
    /**
     * Sent with every request as it stands; it starts null.
     */
    private String lastRecordsIdIndex = null;
    /**
     * Number of records asked for. It starts at 30, and each pull from the end adds 30 up to a cap
     * of 500, so loading more re-fetches the whole longer list rather than a next page.
     */
    private int count = 30;
    /**
     * First visible row saved before a refresh and restored by onResult after the adapter is
     * replaced, so the user stays near the same row.
     */
    private int listScrollPosition = 0;
    /**
     * Last issue list received; an empty reply clears it. connectPrinter prints from it. It starts
     * empty, so printing before any data loads only shows the no-data toast.
     */
    private JSONArray winNumAry = new JSONArray();
    private String minDate = "";
    /**
     * Filled by ensureGameName just before a digital-game print. A code that is not listed keeps
     * the earlier value, which starts as "".
     */
    private String gameName = "";
    /**
     * When true, onCreate ignores the intent and fixes the screen to game "5D", code "18".
     */
    private boolean isOneGame = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_win_number);
        // When isOneGame is false, the activity must be started with extras; getExtras returns
        // null otherwise, and the getString calls would then fail.
        if (isOneGame) {
            game = "5D";
            gameCode = "18";
        } else {
            Bundle bundle = getIntent().getExtras();
            game = bundle.getString("game");
            gameCode = bundle.getString("gameCode");
        }
        setAddOutletButton();
        setTitleText(getStringFromResources(R.string.menuDrawResult));
        // initView must run before sendRequest, because onResult works on pullList, scrollView and
        // the empty-state views that initView looks up.
        initView();
        // The first load passes true, so it goes through request; later pulls use
        // requestBackground.
        sendRequest(true);
    }

    private void saveListScrollPosition() {
        // Stores the adapter index of the top visible row, not a pixel offset, so
        // setListScrollPosition restores the row but not its partial offset.
        listScrollPosition = pullList.getRefreshableView().getFirstVisiblePosition(); //save current scroll position
    }

    private void setListScrollPosition() {
        pullList.getRefreshableView().setSelection(listScrollPosition);
    }

    private void initView() {
        listBottomLine = findViewById(R.id.listBottomLine);
        noDateLayout = (LinearLayout) findViewById(R.id.noDateLayout);
        pullList = (PullToRefreshListView) findViewById(R.id.list);
        scrollView = (PullToRefreshScrollView) findViewById(R.id.scrollView);
        // Sets the labels only for the pull-from-end loading layout, which is the load-more
        // gesture.
        pullList.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.custom_pullToLoad));
        pullList.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.custom_loading));
        pullList.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.custom_releaseToLoad));
        // The scroll view is visible only while there is no data. Pulling it re-requests with the
        // current count and resets the saved position, so the first row is selected when data
        // comes back.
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
                // Pull-from-start reloads with the same count. Pull-from-end is allowed only when
                // the last reply had isEnd 0, and asks for 30 more records.
                if (pullList.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
                    saveListScrollPosition();
                    sendRequest(false);
                } else if (pullList.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
                    saveListScrollPosition();
                    // Example: after 16 load-more pulls, count goes 30, 60, … 480, then 510, which
                    // is clamped to 500. Further pulls keep asking for 500.
                    count = count + 30;
                    if (count > 500)
                        count = 500;
                    sendRequest(false);
                }
            }
        });
    }

    /**
     * Builds the request body from the shared count, gameCode and lastRecordsIdIndex. clickRef
     * chooses between request and requestBackground; both report to onResult.
     */
    private void sendRequest(boolean clickRef) {
        JSONObject request = new JSONObject();
        request.put("recordCount", count);
        request.put("game", gameCode);
        request.put("lastRecordsIdIndex", lastRecordsIdIndex);
        if (clickRef) {
            request(Cmd.SINGLE_GAME_WIN_NUMBER, request, this);
        } else {
            requestBackground(Cmd.SINGLE_GAME_WIN_NUMBER, request, this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Keeps the entries whose drawTime month-day equals today or one of the drawDays-1 days before
     * it. drawDays must be at least 1, because slot 0 is always written. Each drawTime must begin
     * with an "MM-dd" text of at least five characters.
     */
    private JSONArray printAryFilter(JSONArray drawResultAry, int drawDays) {
        JSONArray printDrawResultAry = new JSONArray();
        Date newDate = new Date();
        GregorianCalendar gcDate = new GregorianCalendar();
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");

        // Slot 0 holds today. Slot i+1 is today minus i+1 days, rebuilt from newDate on each pass.
        // For drawDays 3 the slots are today, yesterday and the day before.
        String[] dateFilter = new String[drawDays];
        dateFilter[0] = sdf.format(gcDate.getTime());
        if (drawDays > 1)
            for (int i = 0; i < drawDays - 1; i++) {
                gcDate.setTime(newDate);
                gcDate.add(GregorianCalendar.DATE, -(i + 1));
                gcDate.set(gcDate.get(GregorianCalendar.YEAR), gcDate.get(GregorianCalendar.MONTH), gcDate.get(GregorianCalendar.DATE));
                dateFilter[i + 1] = sdf.format(gcDate.getTime());
            }

        for (int i = 0; i < drawResultAry.size(); i++) {
            // Only the first five characters, month and day, are compared. The year and time of
            // drawTime play no part in the match.
            String drawDate = drawResultAry.getJSONObject(i).getString("drawTime").substring(0, 5);
            // The break stops after the first matching day, so an entry is added at most once even
            // if it matched more than one slot.
            for (int j = 0; j < drawDays; j++) {
                if (drawDate.equals(dateFilter[j])) {
                    printDrawResultAry.add(drawResultAry.getJSONObject(i));
                    break;
                }
            }
        }
        return printDrawResultAry;
    }

    /**
     * Takes the first min(drawNum, size) issues in list order and drops those whose drawCode is
     * missing or empty. Dropped ones are not replaced from further down the list.
     */
    private JSONArray printAryIssuesFilter(JSONArray drawResultAry, int drawNum) {
        JSONArray printDrawResultAry = new JSONArray();

        // Example: 4 issues and drawNum 5 give maxNum 4. 40 issues and drawNum 3 give maxNum 3,
        // and the result has 3 or fewer entries.
        int maxNum = drawNum;
        if (drawResultAry.size() < drawNum)
            maxNum = drawResultAry.size();

        for (int i = 0; i < maxNum; i++) {
            if (drawResultAry.getJSONObject(i).containsKey("drawCode")) {
                if (!drawResultAry.getJSONObject(i).getString("drawCode").isEmpty())
                    printDrawResultAry.add(drawResultAry.getJSONObject(i));
            }
        }
        return printDrawResultAry;
    }

    /**
     * Maps the option value to a row limit: 1 gives 10, 3 gives 20 and 7 gives 30. Any other value
     * returns an empty array.
     */
    private JSONArray happy3PrintAryFilter(JSONArray drawResultAry, int drawNum) {
        JSONArray printDrawResultAry = new JSONArray();
        int drawNumTemp;
        if (drawNum == 1) {
            drawNumTemp = 10;
            if (drawResultAry.size() <= drawNumTemp) {
                // A list no longer than the limit is returned as the same array instance, not a
                // copy, so changes to the result also change the input.
                printDrawResultAry = drawResultAry;
            } else {
                // Longer lists are cut to their first drawNumTemp entries, added in order from
                // index 0.
                for (int i = 0; i < drawNumTemp; i++) {
                    printDrawResultAry.add(i, drawResultAry.getJSONObject(i));
                }
            }
        } else if (drawNum == 3) {
            drawNumTemp = 20;
            if (drawResultAry.size() <= drawNumTemp) {
                printDrawResultAry = drawResultAry;
            } else {
                for (int i = 0; i < drawNumTemp; i++) {
                    printDrawResultAry.add(i, drawResultAry.getJSONObject(i));
                }
            }
        } else if (drawNum == 7) {
            drawNumTemp = 30;
            if (drawResultAry.size() <= drawNumTemp) {
                printDrawResultAry = drawResultAry;
            } else {
                for (int i = 0; i < drawNumTemp; i++) {
                    printDrawResultAry.add(i, drawResultAry.getJSONObject(i));
                }
            }
        }
        return printDrawResultAry;
    }

    /**
     * Builds the print icon for the right side of the title bar. A tap opens showSetConf.
     */
    private void setAddOutletButton() {
        ImageButton outletListButton = new ImageButton(this);
        outletListButton.setImageResource(R.drawable.icon_print1);
        // "#00ffffff" has alpha 00, so the button background is fully transparent and only the
        // icon shows.
        outletListButton.setBackgroundColor(Color.parseColor("#00ffffff"));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        outletListButton.setPadding(0, 0, 0, 0);
        outletListButton.setLayoutParams(params);
        outletListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                showSetConf();
            }
        });
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        outletListButton.setLayoutParams(params2);
        setTitleRight(outletListButton);
    }

    /**
     * Another print dialog, built on the base showDialog with the print_win_number layout. Its
     * three options set mode to 1, 3 or 7, and it starts at 1. Confirm runs connectPrinter, which
     * reads mode as an issue count.
     */
    private void showTimeDialog() {
        mode = 1;
        View editLayout = LayoutInflater.from(
                this).inflate(R.layout.print_win_number, null);
        final ImageView cb1, cb2, cb3;
        LinearLayout cbClick1, cbClick2, cbClick3;
        cb1 = (ImageView)editLayout.findViewById(R.id.ck1);
        cb2 = (ImageView)editLayout.findViewById(R.id.ck2);
        cb3 = (ImageView)editLayout.findViewById(R.id.ck3);
        cbClick1 = (LinearLayout)editLayout.findViewById(R.id.day1);
        cbClick2 = (LinearLayout)editLayout.findViewById(R.id.day3);
        cbClick3 = (LinearLayout)editLayout.findViewById(R.id.day7);
        TextView cb1name, cb2name, cb3name;
        cb1name = (TextView)editLayout.findViewById(R.id.name1);
        cb2name = (TextView)editLayout.findViewById(R.id.name2);
        cb3name = (TextView)editLayout.findViewById(R.id.name3);
        String title;
        // For game code "11" the title and labels ask for a number of issues; for other games the
        // title asks for days.
        if(gameCode.equals("11")){
            title = getStringFromResources(R.string.print_win_number_chooseIssues);
            cb1name.setText(getStringFromResources(R.string.happy3_printDialogName1));
            cb2name.setText(getStringFromResources(R.string.happy3_printDialogName2));
            cb3name.setText(getStringFromResources(R.string.happy3_printDialogName3));
        }else{
            title = getStringFromResources(R.string.print_win_number_chooseDays);
        }
        cbClick1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cb1.setBackgroundResource(R.drawable.radio_active);
                cb2.setBackgroundResource(R.drawable.radio_normal);
                cb3.setBackgroundResource(R.drawable.radio_normal);
                mode = 1;
            }
        });
        cbClick2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cb2.setBackgroundResource(R.drawable.radio_active);
                cb1.setBackgroundResource(R.drawable.radio_normal);
                cb3.setBackgroundResource(R.drawable.radio_normal);
                mode = 3;
            }
        });
        cbClick3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cb3.setBackgroundResource(R.drawable.radio_active);
                cb2.setBackgroundResource(R.drawable.radio_normal);
                cb1.setBackgroundResource(R.drawable.radio_normal);
                mode = 7;
            }
        });

        // Cancel adds no action of its own; any closing of the dialog is left to showDialog.
        View.OnClickListener cancel_listener = new View.OnClickListener() {//注册监听按钮点击事件
            public void onClick(View v) {

            }
        };
        View.OnClickListener confirm_listener = new View.OnClickListener() {//注册监听按钮点击事件
            public void onClick(View v) {
                connectPrinter();
            }
        };
        showDialog(title, editLayout, getResources().getString(R.string.print_win_number_cancel), cancel_listener, getResources().getString(R.string.print_win_number_confirm), confirm_listener);
    }

    /**
     * Option chosen in the print dialog. connectPrinter passes it to printAryIssuesFilter as the
     * number of newest issues to print. showSetConf resets it to 3 each time it opens.
     */
    int mode = 1;
    /**
     * Views of the showSetConf dialog, replaced each time it opens. The String title local in
     * showTimeDialog hides this title field inside that method.
     */
    Button cancel,confirm;
    TextView title;
    RelativeLayout editLayout,editLayout1;
    /**
     * Opens the print dialog with options for 3, 5 or 7 issues. Each option colours its label
     * orange, marks its radio image and stores its count in mode. OK prints and then closes;
     * Cancel only closes.
     */
    public void showSetConf() {
        editLayout1 = (RelativeLayout)LayoutInflater.from(
                this).inflate(R.layout.print_dialog, null);
        // A second copy of the same layout is given to setView. After show, the window content is
        // replaced by editLayout1, which holds all the looked-up views and listeners.
        editLayout = (RelativeLayout)getLayoutInflater().inflate(R.layout.print_dialog, null);
        title = (TextView)editLayout1.findViewById(R.id.dialog_title);
        confirm = (Button)editLayout1.findViewById(R.id.dialog_ok);
        cancel = (Button)editLayout1.findViewById(R.id.dialog_cancel);
        // Reset on every open, so a choice from an earlier dialog is not carried over. The value
        // matches the first option.
        mode = 3;
        final ImageView cb1, cb2, cb3;
        final TextView tv1,tv2,tv3;
        LinearLayout cbClick1, cbClick2, cbClick3;
        cb1 = (ImageView)editLayout1.findViewById(R.id.ck1);
        cb2 = (ImageView)editLayout1.findViewById(R.id.ck2);
        cb3 = (ImageView)editLayout1.findViewById(R.id.ck3);
        tv1= (TextView) editLayout1.findViewById(R.id.name1);
        tv2= (TextView) editLayout1.findViewById(R.id.name2);
        tv3= (TextView) editLayout1.findViewById(R.id.name3);
        cbClick1 = (LinearLayout)editLayout1.findViewById(R.id.day1);
        cbClick2 = (LinearLayout)editLayout1.findViewById(R.id.day3);
        cbClick3 = (LinearLayout)editLayout1.findViewById(R.id.day7);
        String stringFromResources = getStringFromResources(R.string.print_win_number_chooseIssues);
        title.setText(stringFromResources);
        cbClick1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv1.setTextColor(getResources().getColor(R.color.theme_colorOrange));
                tv2.setTextColor(getResources().getColor(R.color.theme_lightBlack));
                tv3.setTextColor(getResources().getColor(R.color.theme_lightBlack));
                cb1.setBackgroundResource(R.drawable.radio_active);
                cb2.setBackgroundResource(R.drawable.radio_normal);
                cb3.setBackgroundResource(R.drawable.radio_normal);
                mode = 3;
            }
        });
        cbClick2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv2.setTextColor(getResources().getColor(R.color.theme_colorOrange));
                tv1.setTextColor(getResources().getColor(R.color.theme_lightBlack));
                tv3.setTextColor(getResources().getColor(R.color.theme_lightBlack));
                cb2.setBackgroundResource(R.drawable.radio_active);
                cb1.setBackgroundResource(R.drawable.radio_normal);
                cb3.setBackgroundResource(R.drawable.radio_normal);
                mode = 5;
            }
        });
        cbClick3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv3.setTextColor(getResources().getColor(R.color.theme_colorOrange));
                tv2.setTextColor(getResources().getColor(R.color.theme_lightBlack));
                tv1.setTextColor(getResources().getColor(R.color.theme_lightBlack));
                cb3.setBackgroundResource(R.drawable.radio_active);
                cb2.setBackgroundResource(R.drawable.radio_normal);
                cb1.setBackgroundResource(R.drawable.radio_normal);
                mode = 7;
            }
        });
        if (editLayout1.getParent() != null) {
            ((ViewGroup) editLayout1.getParent()).removeView(editLayout1);
            // <-- important,
            // otherwise the exception will throw
            // when add twice
        }
        // Not cancelable, so back and outside taps do not close it; only the OK and Cancel
        // handlers dismiss it.
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setCancelable(false);
        dialog.setView(editLayout);
        dialog.show();
        // setContentView has to come after show, because the dialog window content is replaced
        // only once it exists. Calling it earlier would leave the setView copy on screen.
        dialog.getWindow().setContentView(editLayout1);

        confirm.setOnClickListener(new View.OnClickListener() {
            //監聽dialog的按鍵
            @Override
            public void onClick(View view) {
                // Printing starts before the dismiss. If the printer is not connected,
                // connectPrinter shows a toast and the dialog still closes.
                connectPrinter();
                dialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Maps the digital codes 25, 26, 27 and 18, and a few other codes, to the name printed on the
     * receipt. Codes not listed keep the earlier gameName.
     */
    private void ensureGameName() {
        if (gameCode.equals("25")) {
            gameName = "4D";
        } else if (gameCode.equals("26")) {
            gameName = "3D";
        } else if (gameCode.equals("27")) {
            gameName = "2D";
        } else if (gameCode.equals("18")) {
            gameName = "5D";
        } else if (gameCode.equals("13")) {
            gameName = "Extra Win";
        } else if (gameCode.equals("7")) {
            gameName = "Win6+";
        } else if (gameCode.equals("12")) {
            gameName = "Lucky5";
        } else if (gameCode.equals("11")) {
            gameName = "Happy3";
        } else if (gameCode.equals("24")) {
            gameName = "45x5";
        }
    }

    /**
     * Uses today's month-day (MM-dd) as the print date and the stored agencyCode, with "" as
     * default. The first matching gameCode branch chooses the printerControl method. Each branch
     * checks the printer connection and returns with a toast before any wait dialog if it is not
     * ready.
     */
    private void connectPrinter(){
        Date newDate = new Date();
        GregorianCalendar gcDate = new GregorianCalendar();
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
        JSONArray happy3DrawResultAry = new JSONArray();
        JSONArray happy3PrintDrawResultAry = new JSONArray();
        // With mode set by the dialogs, at most 3, 5 or 7 of the newest issues from winNumAry are
        // printed. Issues without a drawCode are skipped.
        JSONArray printDrawResultAry = printAryIssuesFilter(winNumAry, mode);
        // Nothing is sent to the printer and no wait dialog is shown when the filter leaves no
        // issues, for example before any data has loaded.
        if (printDrawResultAry.size() == 0) {
            toast(getStringFromResources(R.string.print_win_number_noNum));
        } else {
            int printTime = 0;
            // Codes 25, 26, 27 and 18 share one digital layout and differ only in the name that
            // ensureGameName fills in first.
            if ((gameCode.equals("25")) || (gameCode.equals("26")) || (gameCode.equals("27")) || (gameCode.equals("18"))) {
                if (!printerControl.isConnectedPrinter()) {
                    toast(getStringFromResources(R.string.print_not_ready));
                    return;
                } else {
                    ensureGameName();
                    printerControl.printDrawResult_Digital(printDrawResultAry, sdf.format(gcDate.getTime()), getStringData("agencyCode", ""), "piao_logo.png", gameName);
                }
            } else if ((gameCode.equals("13"))) {
                if (!printerControl.isConnectedPrinter()) {
                    toast(getStringFromResources(R.string.print_not_ready));
                    return;
                } else {
                    printerControl.printDrawResult_Tema(printDrawResultAry, sdf.format(gcDate.getTime()), getStringData("agencyCode", ""), "piao_logo.png");
                }
            } else if (gameCode.equals("11")) {
                if (!printerControl.isConnectedPrinter()) {
                    toast(getStringFromResources(R.string.print_not_ready));
                    return;
                } else {
                    // Game code 11 uses the same printDrawResult_Lucky5 call as code 12 below.
                    printerControl.printDrawResult_Lucky5(printDrawResultAry, sdf.format(gcDate.getTime()), getStringData("agencyCode", ""), "piao_logo.png");
                }
            } else if (gameCode.equals("12")) {
                if (!printerControl.isConnectedPrinter()) {
                    toast(getStringFromResources(R.string.print_not_ready));
                    return;
                } else {
                    printerControl.printDrawResult_Lucky5(printDrawResultAry, sdf.format(gcDate.getTime()), getStringData("agencyCode", ""), "piao_logo.png");
                }
            } else if (gameCode.equals("23")) {
                if (!printerControl.isConnectedPrinter()) {
                    toast(getStringFromResources(R.string.print_not_ready));
                    return;
                } else {
                    printerControl.printDrawResult_30x6(printDrawResultAry, sdf.format(gcDate.getTime()), getStringData("agencyCode", ""), "piao_logo.png");
                }
            } else if (gameCode.equals("24")) {
                if (!printerControl.isConnectedPrinter()) {
                    toast(getStringFromResources(R.string.print_not_ready));
                    return;
                } else {
                    printerControl.printDrawResult_45x5(printDrawResultAry, sdf.format(gcDate.getTime()), getStringData("agencyCode", ""), "piao_logo.png");
                }
            } else if (gameCode.equals("6")) {
                if (!printerControl.isConnectedPrinter()) {
                    toast(getStringFromResources(R.string.print_not_ready));
                    return;
                } else {
                    printerControl.printDrawResult_TTY(printDrawResultAry, sdf.format(gcDate.getTime()), getStringData("agencyCode", ""), "piao_logo.png");
                }
            } else if (gameCode.equals("31") || MainActivity.getCode_OR_NCF_WEEK(gameCode+"")) {
                if (!printerControl.isConnectedPrinter()) {
                    toast(getStringFromResources(R.string.print_not_ready));
                    return;
                } else {
                    printerControl.printDrawResult_90x5(printDrawResultAry, sdf.format(gcDate.getTime()), getStringData("agencyCode", ""), "piao_logo.png");
                }
            } else if (MainActivity.getCode_OR_NCF_NOON_WEEK(gameCode+"")) {
                if (!printerControl.isConnectedPrinter()) {
                    toast(getStringFromResources(R.string.print_not_ready));
                    return;
                } else {
                    printerControl.printDrawResult_noon_90x5(printDrawResultAry, sdf.format(gcDate.getTime()), getStringData("agencyCode", ""), "piao_logo.png");
                }
            } else if (MainActivity.getCode_OR_BLUE_STAR(gameCode+"")) {
                if (!printerControl.isConnectedPrinter()) {
                    toast(getStringFromResources(R.string.print_not_ready));
                    return;
                } else {
                    String name = "";
                    if (gameCode.equals(String.valueOf(Game.BS90X5_A.getCode()))) {
                        name = Game.BS90X5_A.getnName();
                    } else if (gameCode.equals(String.valueOf(Game.BS90X5_B.getCode()))) {
                        name = Game.BS90X5_B.getnName();
                    } else if (gameCode.equals(String.valueOf(Game.BSX_A_MON.getCode()))) {
                        name = Game.BSX_A_MON.getnName();
                    } else if (gameCode.equals(String.valueOf(Game.BSX_A_TUE.getCode()))) {
                        name = Game.BSX_A_TUE.getnName();
                    } else if (gameCode.equals(String.valueOf(Game.BSX_A_WED.getCode()))) {
                        name = Game.BSX_A_WED.getnName();
                    } else if (gameCode.equals(String.valueOf(Game.BSX_A_THU.getCode()))) {
                        name = Game.BSX_A_THU.getnName();
                    } else if (gameCode.equals(String.valueOf(Game.BSX_A_FRI.getCode()))) {
                        name = Game.BSX_A_FRI.getnName();
                    } else if (gameCode.equals(String.valueOf(Game.BSX_A_SAT.getCode()))) {
                        name = Game.BSX_A_SAT.getnName();
                    } else if (gameCode.equals(String.valueOf(Game.BSX_A_SUN.getCode()))) {
                        name = Game.BSX_A_SUN.getnName();
                    } else if (gameCode.equals(String.valueOf(Game.BSX_B_MON.getCode()))) {
                        name = Game.BSX_B_MON.getnName();
                    } else if (gameCode.equals(String.valueOf(Game.BSX_B_TUE.getCode()))) {
                        name = Game.BSX_B_TUE.getnName();
                    } else if (gameCode.equals(String.valueOf(Game.BSX_B_WED.getCode()))) {
                        name = Game.BSX_B_WED.getnName();
                    } else if (gameCode.equals(String.valueOf(Game.BSX_B_THU.getCode()))) {
                        name = Game.BSX_B_THU.getnName();
                    } else if (gameCode.equals(String.valueOf(Game.BSX_B_FRI.getCode()))) {
                        name = Game.BSX_B_FRI.getnName();
                    } else if (gameCode.equals(String.valueOf(Game.BSX_B_SAT.getCode()))) {
                        name = Game.BSX_B_SAT.getnName();
                    } else if (gameCode.equals(String.valueOf(Game.BSX_B_SUN.getCode()))) {
                        name = Game.BSX_B_SUN.getnName();
                    }
                    printerControl.printDrawResul_blue_star_90x5(printDrawResultAry, sdf.format(gcDate.getTime()), getStringData("agencyCode", ""), "piao_logo.png", name);
                }
            } else if ((gameCode.equals(String.valueOf(Game.NNCF.getCode()))) || (MainActivity.getCode_OR_NNCF_WEEK(gameCode+""))) {
                if (!printerControl.isConnectedPrinter()) {
                    toast(getStringFromResources(R.string.print_not_ready));
                    return;
                } else {
                    String name = "";
                    // The chain is checked in order and stops at the first equal code. A code that
                    // matches none leaves name as "".
                    if (gameCode.equals(Game.NNCF_MON.getCode() + "")) {
                        name = Game.NNCF_MON.getnName();
                    } else if (gameCode.equals(Game.NNCF_TUE.getCode() + "")) {
                        name = Game.NNCF_TUE.getnName();
                    } else if (gameCode.equals(Game.NNCF_WED.getCode() + "")) {
                        name = Game.NNCF_WED.getnName();
                    } else if (gameCode.equals(Game.NNCF_THU.getCode() + "")) {
                        name = Game.NNCF_THU.getnName();
                    } else if (gameCode.equals(Game.NNCF_FRI.getCode() + "")) {
                        name = Game.NNCF_FRI.getnName();
                    } else if (gameCode.equals(Game.NNCF_SAT.getCode() + "")) {
                        name = Game.NNCF_SAT.getnName();
                    } else if (gameCode.equals(Game.NNCF_SUN.getCode() + "")) {
                        name = Game.NNCF_SUN.getnName();
                    } else if (gameCode.equals(Game.NCF_MON.getCode() + "")) {
                        name = Game.NCF_MON.getnName();
                    } else if (gameCode.equals(Game.NCF_TUE.getCode() + "")) {
                        name = Game.NCF_TUE.getnName();
                    } else if (gameCode.equals(Game.NCF_WED.getCode() + "")) {
                        name = Game.NCF_WED.getnName();
                    } else if (gameCode.equals(Game.NCF_THU.getCode() + "")) {
                        name = Game.NCF_THU.getnName();
                    } else if (gameCode.equals(Game.NCF_FRI.getCode() + "")) {
                        name = Game.NCF_FRI.getnName();
                    } else if (gameCode.equals(Game.NCF_SAT.getCode() + "")) {
                        name = Game.NCF_SAT.getnName();
                    }
                    printerControl.printDrawResult_nla_90x5(printDrawResultAry, sdf.format(gcDate.getTime()), getStringData("agencyCode", ""), "piao_logo.png", name);
                }
            } else if (gameCode.equals("34")) {
                if (!printerControl.isConnectedPrinter()) {
                    toast(getStringFromResources(R.string.print_not_ready));
                    return;
                } else {
                    printerControl.printDrawResult_55x6( printDrawResultAry, sdf.format(gcDate.getTime()), getStringData("agencyCode", ""), "piao_logo.png");
                }
            } else if (gameCode.equals("42")) {
                if (!printerControl.isConnectedPrinter()) {
                    toast(getStringFromResources(R.string.print_not_ready));
                    return;
                } else {
                    printerControl.printDrawResult_25x4(printDrawResultAry, sdf.format(gcDate.getTime()), getStringData("agencyCode", ""), "piao_logo.png");
                }
            } else if (gameCode.equals("43")) {
                if (!printerControl.isConnectedPrinter()) {
                    toast(getStringFromResources(R.string.print_not_ready));
                    return;
                } else {
                    printerControl.printDrawResult_nla3d(printDrawResultAry, sdf.format(gcDate.getTime()), getStringData("agencyCode", ""), "piao_logo.png");
                }
            } else if (gameCode.equals("44")) {
                if (!printerControl.isConnectedPrinter()) {
                    toast(getStringFromResources(R.string.print_not_ready));
                    return;
                } else {
                    printerControl.printDrawResult_39x5(printDrawResultAry, sdf.format(gcDate.getTime()), getStringData("agencyCode", ""), "piao_logo.png");
                }
            }  else {
                // Codes not matched above use the generic printDrawResult layout.
                if (!printerControl.isConnectedPrinter()) {
                    toast(getStringFromResources(R.string.print_not_ready));
                    return;
                } else {
                    printerControl.printDrawResult(printDrawResultAry, sdf.format(gcDate.getTime()), getStringData("agencyCode", ""), "piao_logo.png");
                }
            }

            // Chooses how long the wait dialog stays up, in milliseconds. Because mode is at most
            // 7 from either dialog, the filtered list has at most 7 entries and the 3000 ms branch
            // is taken.
            if (printDrawResultAry.size() <= 10)
                printTime = 3000;
            else if ((printDrawResultAry.size() <= 11) && (printDrawResultAry.size() >= 15))
                printTime = 9000;
            else
                printTime = 6000;
            // Reached only after a print call was issued; the early returns above skip it.
            showDialog(getStringFromResources(R.string.print), getStringFromResources(R.string.wait_moment));
            // Gives hideDialog to timeing together with printTime to take down the wait dialog.
            timeing(new Runnable() {
                @Override
                public void run() {
                    hideDialog();
                }
            }, printTime);
        }
    }


    /**
     * View changes are posted with runOnUiThread because this callback may not arrive on the UI
     * thread. Only responseCode 0 updates the list; any other code completes the refresh
     * indicators and toasts a non-empty responseMsg.
     */
    @Override
    public void onResult(final JSONObject jo) {
        // responseCode 0 is the only success value. The same jo is read later inside the UI
        // runnable for isEnd.
        int responseCode = jo.getIntValue("responseCode");
        if (responseCode == 0) {
            // Read on the callback thread; the runnable below keeps the list and uses it on the UI
            // thread.
            final JSONArray jsonList = jo.getJSONArray("issueList");
            runOnUiThread(new Runnable() {
                public void run() {
                    // A null or empty issueList counts as no data and goes to the else branch.
                    if (jsonList != null && jsonList.size() != 0) {
                        // isEnd 1 means no older records, so only pull-from-start stays enabled. 0
                        // also enables pull-from-end for load-more. Any other value leaves the
                        // mode unchanged.
                        int isEnd = jo.getInteger("isEnd");
                        if (isEnd == 1) {
                            pullList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        } else if (isEnd == 0) {
                            pullList.setMode(PullToRefreshBase.Mode.BOTH);
                        }
                        pullList.setVisibility(View.VISIBLE);
                        noDateLayout.setVisibility(View.GONE);
                        scrollView.setVisibility(View.GONE);
                        listBottomLine.setVisibility(View.VISIBLE);
                        // The adapter is rebuilt with the whole reply each time, because load-more
                        // re-fetches all count records instead of adding a page.
                        adapter = new WinNumberAdapter1(SingleGameWinNumActivity.this, jsonList,gameCode);
                        pullList.setAdapter(adapter);
                        // The print functions read this list, so they always print from the most
                        // recent successful reply.
                        winNumAry = jsonList;
                        // Must come after setAdapter, so the saved row index applies to the new
                        // data.
                        setListScrollPosition();
                    } else {
                        // With no data, the list is hidden and the pullable scroll view is shown
                        // so the user can still refresh. Nothing is left to print.
                        winNumAry = new JSONArray();
                        pullList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        pullList.setVisibility(View.GONE);
                        noDateLayout.setVisibility(View.VISIBLE);
                        scrollView.setVisibility(View.VISIBLE);
                        listBottomLine.setVisibility(View.GONE);
                    }
                    // Both indicators are completed whichever view triggered the refresh, so
                    // neither stays in its refreshing state.
                    pullList.onRefreshComplete();
                    scrollView.onRefreshComplete();
                }
            });
        } else {
            // On an error reply the list, winNumAry and the view visibility stay as they were;
            // only the refresh indicators are released.
            runOnUiThread(new Runnable() {
                public void run() {
                    pullList.onRefreshComplete();
                    scrollView.onRefreshComplete();
                }
            });
            // A missing or empty responseMsg shows no toast, so the failure is silent apart from
            // the refresh ending.
            String responseMsg = jo.getString("responseMsg");
            if (responseMsg != null && responseMsg.length() != 0) {
                toast(responseMsg);
            }
        }
    }

}
