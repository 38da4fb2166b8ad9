/*
 * Android screen that builds and sells tickets for one lottery game, which the intent passes as
 * "game". initView wires the play-type buttons of every game layout. Each button opens
 * SelectLotsActivity, whose result lands in the shared BetList singleton; football fills the
 * static MainBetLineAdapter.ary array instead. A sale runs the betting() checks, an optional
 * password prompt and a confirmation dialog, then bettingSend or footballSend. Every server answer
 * arrives in onResult, which prints the ticket, stores balances and refreshes the issue countdown
 * and jackpot bar. Limits and settings come from the base class's stored data (gameList,
 * issueList, printMode and others), and the cached issue list is read and replaced under the
 * application-context lock.
 */
package com.beldemex.general.terminal.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cls.taishan.gamebet.common.BetType;
import cls.taishan.gamebet.common.Game;
import cls.taishan.gamebet.common.PlayType;
import cls.taishan.gamebet.entity.BetLine;
import cls.taishan.gamebet.entity.LineInputParam;
import cls.taishan.gamebet.logic.BetLineFactory;
import cls.taishan.gamebet.logic.IBetLine;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.beldemex.general.terminal.BussinessLog.LogManager;
import com.beldemex.general.terminal.R;
import com.beldemex.general.terminal.Tools;
import com.beldemex.general.terminal.activity.SelectLotsActivity.SelectLotArg;
import com.beldemex.general.terminal.adpter.BetListAdapter;
import com.beldemex.general.terminal.common.CommonTools;
import com.beldemex.general.terminal.common.CurrencyUnitTextView;
import com.beldemex.general.terminal.common.NewOnClickListener;
import com.beldemex.general.terminal.common.OptTicketUtil;
import com.beldemex.general.terminal.common.OptTicketUtilListener;
import com.beldemex.general.terminal.common.TicketEntity;
import com.beldemex.general.terminal.contant.Cmd;
import com.beldemex.general.terminal.custom.IssueKeyBoard;
import com.beldemex.general.terminal.custom.Log;
import com.beldemex.general.terminal.footballLot.BetLineAdapter;
import com.beldemex.general.terminal.footballLot.ClearanceWayPop;
import com.beldemex.general.terminal.footballLot.FootballEntity;
import com.beldemex.general.terminal.footballLot.FootballTools;
import com.beldemex.general.terminal.footballLot.MainBetLineAdapter;
import com.beldemex.general.terminal.footballLot.ManuallyActivity;
import com.beldemex.general.terminal.footballLot.ManuallyExpandableListAdapter;
import com.beldemex.general.terminal.footballLot.MultiplePop;
import com.beldemex.general.terminal.footballLot.QuickCathecticActivity;
import com.beldemex.general.terminal.lots.BetList;
import com.beldemex.general.terminal.net.NetRequest;
import com.beldemex.general.terminal.net.RequestCallback;
import com.beldemex.general.terminal.net.SessionMgr;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

public class MainActivity extends BaseActivity implements RequestCallback, View.OnClickListener {
    /**
     * Static, so the record outlives this screen. The REPRINT handler fills it from the per-user
     * stored record, and getPrintTicketEntity reads its plist when printing a reprint.
     */
    private static RecentTicket mRecentTicket; // 记录上一次投注成功的订单
    private final int mIssueInterval = 1000;
    /**
     * Game this screen sells, read from the "game" extra in onCreate. Most methods dereference it.
     * The 90x5 button handlers read it when clicked, which is after onCreate has set it.
     */
    public Game mGameData;
    public LineInputParam lineInputParam;

    /**
     * Counts wrong protection-password entries in betting(); the fifth one resets the network
     * session and returns to the login screen.
     */
    public int mPWDErrCount = 0;

    /**
     * Play type of the last pressed play-type button; each button handler overwrites it before
     * building its SelectLotArg.
     */
    public PlayType playType;
    /**
     * price and times get their defaults (1000 and 1) in initData.
     */
    public long price;
    public long tamt;
    public int times;
    public int qty;
    public long tq;
    /**
     * Last total passed to setTotalAmount; betting() keeps its own local total under the same
     * name.
     */
    public long amt;
    /**
     * Label holding the number of consecutive issues; bettingSend and refreshBetList parse its
     * text with Integer.valueOf, so it must stay plain digits.
     */
    public TextView issueCount;
    TextView mTextBalance;
    TextView mTextSales;
    CurrencyUnitTextView tvJackPot;
    /**
     * Pass-type popup, replaced by a new instance on every clearanceLayout tap; footballSend reads
     * the selected tags from the current one. It stays null until the first tap, and then the
     * football bet carries no pass types.
     */
    ClearanceWayPop cwp;
    /**
     * Multiple keyboard, created by the first popMulti call and reused after that.
     */
    MultiplePop mp;
    LinearLayout mainPlayType;
    /**
     * Football cart adapter. It is assigned only when a football entry screen returns with request
     * code 1002, and the FOOTBALL_BETS success handler notifies it.
     */
    private MainBetLineAdapter MBLAdapter;
    private ImageView lucky5;
    private LinearLayout otherGame;
    private TextView manual;
    private TextView mark6manual;
    private ImageButton menu;
    private int footballMultiPara;
    private LinearLayout footballPara;
    private RelativeLayout quickFootball;
    private RelativeLayout manFootball;
    /**
     * Football multiple. It starts at "1", popMulti writes only non-empty values back, and
     * footballSend parses it with Integer.parseInt.
     */
    private EditText footballMulti;
    private RelativeLayout multiple;
    private LinearLayout line1;
    private View transView;
    private RelativeLayout clearanceLayout;
    /**
     * Number of consecutive issues one ticket covers. setIssueNum keeps it in step with BetList,
     * and it goes back to 1 after a sale, payout, copy or clear.
     */
    private int issueNum = 1;
    /**
     * Function menu (payout, copy, reprint, close), built once by initPopMenu; its NewPopup type
     * restores the window alpha when dismissed.
     */
    private NewPopup popFnWindow = null;
    View v;

    /**
     * Set false when a confirmation dialog sends the bet, and true again when any BETTING response
     * arrives; while false, toLotWithPos ignores taps on cart lines.
     */
    private boolean isCanClickItem = true;//防止重复点击下注

    /**
     * Removes only the first entry whose gameCode is 30, in place, and returns the same array;
     * later entries with that code stay. Example: codes [10, 30, 30] become [10, 30].
     */
    private JSONArray removeUnnecessary(JSONArray ja) {
        int xaPos = -1;
        for (int i = 0; i < ja.size(); i++) {
            JSONObject jo = ja.getJSONObject(i);
            int gameCode = jo.getIntValue("gameCode");
            if (gameCode == 30) {
                xaPos = i;
                break;
            }
        }
        if (xaPos >= 0) {
            ja.remove(xaPos);
        }
        return ja;
    }

    private void enabledBetting(boolean free) {

    }

    /**
     * Binds the football controls and routes their clicks to onClick. The multiple field starts at
     * "1" because footballSend parses it as an int. The method ends by building the function menu,
     * so it has to run before any menu tap.
     */
    private void initGameControlBtn() {//点击事件的设置
        footballPara = (LinearLayout) findViewById(R.id.footBallParam);
        quickFootball = (RelativeLayout) findViewById(R.id.quickFootball);
        manFootball = (RelativeLayout) findViewById(R.id.manFootball);
        footballMulti = (EditText) findViewById(R.id.muEdit);
        multiple = (RelativeLayout) findViewById(R.id.multiple);
        transView = findViewById(R.id.transView);
        line1 = (LinearLayout) findViewById(R.id.line1);
        quickFootball.setOnClickListener(this);
        manFootball.setOnClickListener(this);
        multiple.setOnClickListener(this);
        transView.setOnClickListener(this);
        footballMulti.setText("1");
        initPopMenu();
    }

    /**
     * Inflates the function menu once as a full-width popup. It is focusable and
     * outside-touchable, so a tap outside closes it, and all four of its buttons go to onClick.
     */
    private void initPopMenu() {
        v = getLayoutInflater().inflate(R.layout.item_fn_menu, null, false);
        popFnWindow = new NewPopup(v, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        popFnWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#f4f4f4")));
        popFnWindow.setOutsideTouchable(true);
        popFnWindow.setFocusable(true);

        TextView payout = (TextView) v.findViewById(R.id.fn_bet_payout);
        TextView copy = (TextView) v.findViewById(R.id.fn_bet_copy);
        ImageButton close = (ImageButton) v.findViewById(R.id.fn_bet_close);
        View reprint = v.findViewById(R.id.fn_bet_reprint);
        reprint.setOnClickListener(this);
        payout.setOnClickListener(this);
        copy.setOnClickListener(this);
        close.setOnClickListener(this);

    }

    /**
     * Also asks for the current issue. game and gameLayoutID are parallel arrays of equal length
     * (50). Every index whose game equals the argument shows the layout at the same index:
     * NNCF_WED at index 14 shows R.id.nlal90x5, and NCF_TUE at 23 shows R.id.l90x5. A new game
     * needs an entry at the same position in both arrays.
     */
    private void changeGameControlCor(Game game) {//显示相应游戏的控制页面
        setTitleText(game.getnName());
        getNewIssue();
        for (int i = 0; i < gameLayoutID.length; i++) {
            if (game.equals(this.game[i])) {
                // Football swaps the normal line list for the football cart list and shows its
                // parameter bar; every other game shows the BetList line list and hides the
                // football one.
                if (this.game[i].equals(Game.FOOTBALL)) {
                    footballPara.setVisibility(View.VISIBLE);
                    findViewById(R.id.betList).setVisibility(View.GONE);
                    findViewById(R.id.otherList).setVisibility(View.VISIBLE);
                } else {
                    footballPara.setVisibility(View.GONE);
                    findViewById(R.id.betList).setVisibility(View.VISIBLE);
                    findViewById(R.id.otherList).setVisibility(View.GONE);

                }
                findViewById(gameLayoutID[i]).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Clears the shared BetList singleton when the screen is destroyed, so the next game screen
     * starts with an empty cart.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        BetList.getInstance().clearData();
    }

    /**
     * Order matters. initView binds issueCount, the issue area and the menu before
     * changeGameControlCor and setIssueEnable use them. mGameData must be set before updateTitle,
     * initBetiingList and the issue request. The jackpot bar starts hidden, and the CUR_ISSUE
     * response decides whether it shows.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);

        initData();
        initView();

        Game g = null;
        lineInputParam = null;
        Bundle arg = getIntent().getExtras();
        // The caller passes the game as a Serializable under "game"; without that key g stays
        // null.
        if (arg.containsKey("game")) {
            g = (Game) arg.getSerializable("game");
        }
        mGameData = g;
        updateTitle();

        initBetiingList();
        changeGameControlCor(g);
        setTotalAmount(BetList.getInstance().GetMoney());
        setIssueEnable();
        View jp = findViewById(R.id.jackpot_all);
        jp.setVisibility(View.GONE);

        // 封盘刷新
        findViewById(R.id.main_time).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the countdown refetches only when it shows the closed-issue text, while
                // the refresh icon below refetches on every tap; both start the refresh animation
                // first.
                TextView t = (TextView) v;
                if (t.getText().equals(getStringFromResources(R.string.betting_issue_end))) {
                    startIssueAni();
                    getNewIssue();
                }
            }
        });
        ((ImageView) findViewById(R.id.issue_refresh_ani)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startIssueAni();
                getNewIssue();
            }
        });
    }

    /**
     * Each return to the screen refetches the issue, redraws the stored balance, and reconnects
     * the printer when a controller exists but is not connected.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mGameData != null) {
            getNewIssue();
        }
        setBanlance(getLongData("accountBalance", 0L));

        if (printerControl != null && !printerControl.isConnectedPrinter()) {
            printerControl.connectDevice();
        }
    }

    /**
     * Request codes: 1001 is a new line from SelectLotsActivity, after which the list is scrolled
     * toward its end. 1003 is a line edited through toLotWithPos. 1002 is football quick or manual
     * entry, which binds a new cart adapter. 1314 is the top-up screen, which re-queries the
     * balance. resultCode is not checked, so a cancelled child triggers the same refresh, and the
     * function menu is closed in every case.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001) {
            getNewIssue();
            refreshBetList();
            ListView betList = (ListView) getWindow().getDecorView().findViewById(R.id.betList);
            betList.setSelection(betList.getBottom());
        } else if (requestCode == 1003) {
            getNewIssue();
            refreshBetList();
        } else if (requestCode == 1002) {
            getNewIssue();
            MBLAdapter = new MainBetLineAdapter(this);
            ListView listV = (ListView) findViewById(R.id.otherList);
            listV.setAdapter(MBLAdapter);
        } else if (requestCode == 1314) {
            requestBackground(Cmd.QUERY_AMT, new JSONObject(), this);
        }
        closeFnMenu();
    }

    /**
     * Play types for the first four "other" buttons of the LUCKY5 layout, matched index for index.
     */
    static PlayType[] luckyName = new PlayType[]{PlayType.RX2, PlayType.RX3,
            PlayType.RX4, PlayType.RX5};

    /**
     * Button ids matched by index to the happy3 play types. Each id array in this class must be at
     * least as long as its play-type array, because the init loops run over the play-type length
     * and index the id array with it.
     */
    private int[] happy3BtnID = new int[]{R.id.happy1, R.id.happy2,
            R.id.happy3, R.id.happy4, R.id.happy5, R.id.happy6};

    private int[] new3DBtnID = new int[]{R.id.new3D0, R.id.new3D1, R.id.new3D2,
            R.id.new3D3, R.id.new3D4, R.id.new3D5, R.id.new3D6};

    private int[] jn3DBtnID = new int[]{R.id.jn3DSingle, R.id.jn3DBox3,
            R.id.jn3DBox6, R.id.jn3D2D, R.id.jn3DBox2};

    /**
     * The button arrays start empty and are filled by the init methods that initView calls.
     */
    private TextView[] ddwPtBtn = new TextView[0];

    private TextView[] new3DBtn = new TextView[0];

    private TextView[] jn3DBtn = new TextView[0];

    private TextView[] ptBtn = new TextView[0];

    /**
     * Parallel to gameLayoutID: index i in both arrays describes one game and the layout
     * changeGameControlCor shows for it.
     */
    private Game[] game = new Game[]{Game.CHOOSE5, Game.KOC30X6,//0,1
            Game.NEW3D, Game.LUCKY5,//2,3
            Game.FOOTBALL, Game.KOC5D,//4,5
            Game.Win6, Game.DDW,//6,7
            Game.Happy3, Game.NCF,//8,9
            Game.FFS, Game.NNCF,//10,11
            Game.NNCF_MON, Game.NNCF_TUE,//12,13
            Game.NNCF_WED, Game.NNCF_THU,//14,15
            Game.NNCF_FRI, Game.NNCF_SAT,//16,17
            Game.NNCF_SUN, Game.NLA3D, //18,19
            Game.T25X4, Game.DAYWA39X5,//20,21
            Game.NCF_MON, Game.NCF_TUE,//22,23
            Game.NCF_WED,  Game.NCF_THU,//24,25
            Game.NCF_FRI,Game.NCF_SAT,   //26,27
            Game.NCF_NOON_MON, Game.NCF_NOON_TUE,
            Game.NCF_NOON_WED, Game.NCF_NOON_THU,
            Game.NCF_NOON_FRI, Game.NCF_NOON_SAT,
            Game.BS90X5_A, Game.BS90X5_B,
            Game.BSX_A_MON, Game.BSX_A_TUE,
            Game.BSX_A_WED, Game.BSX_A_THU,
            Game.BSX_A_FRI, Game.BSX_A_SAT, Game.BSX_A_SUN,
            Game.BSX_B_MON, Game.BSX_B_TUE,
            Game.BSX_B_WED, Game.BSX_B_THU,
            Game.BSX_B_FRI, Game.BSX_B_SAT, Game.BSX_B_SUN
    };

    /**
     * Several games share a layout. NNCF's seven weekday variants (11-18) use nlal90x5. NCF and
     * its weekday and noon variants (9, 22-33) use l90x5. The sixteen blue-star games (34-49) use
     * bluel90x5.
     */
    private int[] gameLayoutID = new int[]{
            R.id.chooseLayout,//0
            R.id.mark6Layout,
            R.id.new3DLayout,//2
            R.id.otherGame,
            R.id.footBall,//4
            R.id.mainPlayType,
            R.id.win6Layout, //6
            R.id.ddwLayout,
            R.id.happy3Layout, //8
            R.id.l90x5,
            R.id.t55x6, //10
            R.id.nlal90x5,
            R.id.nlal90x5,
            R.id.nlal90x5,
            R.id.nlal90x5,
            R.id.nlal90x5,
            R.id.nlal90x5,
            R.id.nlal90x5,
            R.id.nlal90x5,
            R.id.jn3DLayout, //19
            R.id.t25x4,R.id.t39x5, //20,21
            R.id.l90x5, R.id.l90x5, //22 23
            R.id.l90x5, R.id.l90x5,//24 25
            R.id.l90x5, R.id.l90x5,//26 27
            R.id.l90x5, R.id.l90x5,  //28 29
            R.id.l90x5, R.id.l90x5, //30,31
            R.id.l90x5, R.id.l90x5,//32,33
            R.id.bluel90x5, R.id.bluel90x5,//34,35
            R.id.bluel90x5, R.id.bluel90x5,//36,37
            R.id.bluel90x5, R.id.bluel90x5,//38,39
            R.id.bluel90x5, R.id.bluel90x5,//40,41
            R.id.bluel90x5, R.id.bluel90x5,//42,43
            R.id.bluel90x5, R.id.bluel90x5,//44,45
            R.id.bluel90x5, R.id.bluel90x5,//46,47
            R.id.bluel90x5, R.id.bluel90x5,//48,49
    };


    private int clickedBtn = 1;

    /**
     * Twelve ids, but initAboutNewGameView wires only the first luckyName.length (4) of them.
     */
    private int[] ptBtnId = new int[]{R.id.other0, R.id.other1, R.id.other2,
            R.id.other3, R.id.other4, R.id.other5, R.id.other6, R.id.other7,
            R.id.other8, R.id.other9, R.id.other10, R.id.other11};

    private int[] ddwBtnID = new int[]{R.id.ddw0, R.id.ddw1, R.id.ddw2,
            R.id.ddw3, R.id.ddw4, R.id.ddw5, R.id.ddw6};

    private PlayType[] DDW = new PlayType[]{PlayType.DDW_4D, PlayType.Q3,
            PlayType.QH3, PlayType.H3, PlayType.Q2, PlayType.QH2, PlayType.H2};

    /**
     * Matched index for index with new3DBtnID; both hold seven entries.
     */
    private PlayType[] new3D = new PlayType[]{PlayType.SINGLE, PlayType.BOX3,
            PlayType.COMPLEX3, PlayType.BOX6, PlayType.GUESS_1D, PlayType.SUM,
            PlayType.BIG_SMALL};

    static PlayType[] jn3D = new PlayType[]{PlayType.NLA3D_ZX3D, PlayType.NLA3D_Z33D,
            PlayType.NLA3D_Z63D, PlayType.NLA3D_ZX2D, PlayType.NLA3D_ZUX2D};

    private PlayType[] choose5 = new PlayType[]{PlayType.T45X5_1,
            PlayType.T45X5_2, PlayType.T45X5_3, PlayType.T45X5_4,
            PlayType.T45X5_5};

    /**
     * Shared by the three 90x5 layouts (l90x5, bluel90x5 and nlal90x5): the same eleven play
     * types, with each layout supplying its own id array.
     */
    private PlayType[] l90x5 = new PlayType[]{PlayType.l90x5P2,
            PlayType.l90x5P3, PlayType.l90x5P4, PlayType.l90x5P5,
            PlayType.l90x5B1, PlayType.l90x5BA, PlayType.l90x5D1,
            PlayType.l90x5D2, PlayType.l90x5D3, PlayType.l90x5D4,
            PlayType.l90x5D5};

    private PlayType[] l55x6 = new PlayType[]{PlayType.T55X6_1,
            PlayType.T55X6_2, PlayType.T55X6_3, PlayType.T55X6_4,
            PlayType.T55X6_5, PlayType.T55X6_6};

    /**
     * Each holds one play type, for the single button of the 25x4 and 39x5 layouts.
     */
    static PlayType[] l25x4 = new PlayType[]{PlayType.T25X4ZX_4};
    static PlayType[] l39x5 = new PlayType[]{PlayType.DAYWA39X5ZX_5
    };
    private PlayType[] happy3 = new PlayType[]{PlayType.K3_ZX, PlayType.TRIPLE,
            PlayType.TypeABC, PlayType.PairS, PlayType.PairX, PlayType.TypeAB};

    private int[] choose5ID = new int[]{R.id.choose5_1, R.id.choose5_2,
            R.id.choose5_3, R.id.choose5_4, R.id.choose5_5};

    private int[] l90x5ID = new int[]{R.id.l90x5OP2, R.id.l90x5OP3,
            R.id.l90x5OP4, R.id.l90x5OP5, R.id.l90x5OB1, R.id.l90x5OBA,
            R.id.l90x5OD1, R.id.l90x5OD2, R.id.l90x5OD3, R.id.l90x5OD4,
            R.id.l90x5OD5};
    private int[] blue90x5ID = new int[]{R.id.bluel90x5OP2, R.id.bluel90x5OP3,
            R.id.bluel90x5OP4, R.id.bluel90x5OP5, R.id.bluel90x5OB1, R.id.bluel90x5OBA,
            R.id.bluel90x5OD1, R.id.bluel90x5OD2, R.id.bluel90x5OD3, R.id.bluel90x5OD4,
            R.id.bluel90x5OD5
    };

    private int[] nlal90x5ID = new int[]{R.id.nlal90x5OP2, R.id.nlal90x5OP3,
            R.id.nlal90x5OP4, R.id.nlal90x5OP5, R.id.nlal90x5OB1, R.id.nlal90x5OBA,
            R.id.nlal90x5OD1, R.id.nlal90x5OD2, R.id.nlal90x5OD3, R.id.nlal90x5OD4,
            R.id.nlal90x5OD5
    };

    private int[] l55x6ID = new int[]{R.id.l55x6P1, R.id.l55x6P2,
            R.id.l55x6P3, R.id.l55x6P4, R.id.l55x6P5, R.id.l55x6P6};
    private int[] l25x4ID = new int[]{R.id.l25x4P4};
    private int[] l39x5ID = new int[]{R.id.l39x5P5};

    private TextView[] choose5Btn = new TextView[0];
    private TextView[] happy3Btn = new TextView[0];
    private TextView[] l90x5Btn = new TextView[0];
    private TextView[] blue90x5Btn = new TextView[0];
    private TextView[] nlal90x5Btn = new TextView[0];
    private TextView[] l55x6Btn = new TextView[0];
    private TextView[] l25x4Btn = new TextView[0];
    private TextView[] l39x5Btn = new TextView[0];

    /**
     * Wires each Happy3 button. While maxLine allows another line, a tap stores the play type and
     * opens SelectLotsActivity with a SelectLotArg under "arg" and request code 1001; its return
     * refreshes the cart. The init methods below follow the same pattern and differ only in game
     * and arrays.
     */
    private void initHappy3() {
        final int v = happy3.length;
        happy3Btn = new TextView[v];
        for (int i = 0; i < v; i++) {
            happy3Btn[i] = (TextView) findViewById(happy3BtnID[i]);
            // Each listener is built with its button's index i, and the handler picks the play
            // type by id.
            happy3Btn[i].setOnClickListener(new NewOnClickListener(i) {
                public void onClick(View v) {
                    if (!maxLine()) {
                        toast(getStringFromResources(R.string.maxLine));
                        return;
                    }
                    playType = happy3[id];
                    SelectLotArg arg = new SelectLotArg();
                    arg.mGame = Game.Happy3;
                    arg.playType = playType;

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("arg", arg);
                    removeCallbacks();
                    goActivityForResult(SelectLotsActivity.class, bundle, 1001);

                }
            });

        }
    }

    /**
     * Same pattern for the NLA3D layout, with the game fixed to NLA3D.
     */
    private void initJN3D() {
        final int v = jn3D.length;
        jn3DBtn = new TextView[v];
        for (int i = 0; i < v; i++) {
            jn3DBtn[i] = (TextView) findViewById(jn3DBtnID[i]);
            jn3DBtn[i].setOnClickListener(new NewOnClickListener(i) {
                public void onClick(View v) {
                    if (!maxLine()) {
                        toast(getStringFromResources(R.string.maxLine));
                        return;
                    }
                    playType = jn3D[id];
                    SelectLotArg arg = new SelectLotArg();
                    arg.mGame = Game.NLA3D;
                    arg.playType = playType;

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("arg", arg);
                    removeCallbacks();
                    goActivityForResult(SelectLotsActivity.class, bundle, 1001);

                }
            });

        }
    }

    /**
     * Same pattern for the NEW3D layout's seven play types.
     */
    private void initNew3D() {
        final int v = new3D.length;
        new3DBtn = new TextView[v];
        for (int i = 0; i < v; i++) {
            new3DBtn[i] = (TextView) findViewById(new3DBtnID[i]);
            new3DBtn[i].setOnClickListener(new NewOnClickListener(i) {
                public void onClick(View v) {
                    if (!maxLine()) {
                        toast(getStringFromResources(R.string.maxLine));
                        return;
                    }
                    playType = new3D[id];
                    SelectLotArg arg = new SelectLotArg();
                    arg.mGame = Game.NEW3D;
                    arg.playType = playType;

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("arg", arg);
                    removeCallbacks();
                    goActivityForResult(SelectLotsActivity.class, bundle, 1001);

                }
            });

        }
    }

    /**
     * arg.mGame is mGameData rather than a fixed game, because NCF and all its weekday and noon
     * variants share this layout. The field is read when the button is clicked, after onCreate has
     * set it.
     */
    private void init90x5() {
        final int v = l90x5.length;
        l90x5Btn = new TextView[v];
        for (int i = 0; i < v; i++) {
            l90x5Btn[i] = (TextView) findViewById(l90x5ID[i]);
            l90x5Btn[i].setOnClickListener(new NewOnClickListener(i) {
                public void onClick(View v) {
                    if (!maxLine()) {
                        toast(getStringFromResources(R.string.maxLine));
                        return;
                    }
                    playType = l90x5[id];
                    SelectLotArg arg = new SelectLotArg();
                    arg.mGame = mGameData;
                    arg.playType = playType;

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("arg", arg);
                    removeCallbacks();
                    goActivityForResult(SelectLotsActivity.class, bundle, 1001);
                }
            });

        }
    }

    /**
     * Same as init90x5 for the sixteen blue-star games. The tag stores the index only so the click
     * log can name the pressed button.
     */
    private void initBlueStar90x5() {
        final int v = l90x5.length;
        blue90x5Btn = new TextView[v];
        for (int i = 0; i < v; i++) {
            blue90x5Btn[i] = (TextView) findViewById(blue90x5ID[i]);
            blue90x5Btn[i].setTag(i);
            blue90x5Btn[i].setOnClickListener(new NewOnClickListener(i) {
                public void onClick(View v) {
                    if (!maxLine()) {
                        toast(getStringFromResources(R.string.maxLine));
                        return;
                    }

                    playType = l90x5[id];
                    SelectLotArg arg = new SelectLotArg();
                    Log.e("hh", "点击 " + blue90x5Btn[(int) v.getTag()].getText());
                    arg.mGame = mGameData;
                    arg.playType = playType;
                    Bundle bundle = new Bundle();

                    bundle.putSerializable("arg", arg);
                    removeCallbacks();
                    goActivityForResult(SelectLotsActivity.class, bundle, 1001);
                }
            });

        }
    }

    /**
     * Serves NNCF's seven weekday variants through one layout, again taking the game from
     * mGameData.
     */
    private void initNla90x5() {
        final int v = l90x5.length;
        nlal90x5Btn = new TextView[v];
        for (int i = 0; i < v; i++) {
            nlal90x5Btn[i] = (TextView) findViewById(nlal90x5ID[i]);
            nlal90x5Btn[i].setTag(i);
            nlal90x5Btn[i].setOnClickListener(new NewOnClickListener(i) {
                public void onClick(View v) {
                    if (!maxLine()) {
                        toast(getStringFromResources(R.string.maxLine));
                        return;
                    }
                    playType = l90x5[id];
                    SelectLotArg arg = new SelectLotArg();
                    Log.e("hh", "点击 " + nlal90x5Btn[(int) v.getTag()].getText());
                    arg.mGame = mGameData;
                    arg.playType = playType;
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("arg", arg);
                    removeCallbacks();
                    goActivityForResult(SelectLotsActivity.class, bundle, 1001);
                }
            });

        }
    }

    /**
     * The synchronized block takes the application-context lock, the same one getIssue,
     * getNewIssue and the CUR_ISSUE handler take.
     */
    private void init55x6() {
        final int v = l55x6.length;
        l55x6Btn = new TextView[v];
        for (int i = 0; i < v; i++) {
            l55x6Btn[i] = (TextView) findViewById(l55x6ID[i]);
            l55x6Btn[i].setOnClickListener(new NewOnClickListener(i) {
                public void onClick(View v) {
                    if (!maxLine()) {
                        toast(getStringFromResources(R.string.maxLine));
                        return;
                    }
                    synchronized (getApplicationContext()) {
                        playType = l55x6[id];
                        SelectLotArg arg = new SelectLotArg();
                        arg.mGame = Game.FFS;
                        arg.playType = playType;

                        Bundle bundle = new Bundle();
                        bundle.putSerializable("arg", arg);
                        removeCallbacks();
                        goActivityForResult(SelectLotsActivity.class, bundle, 1001);
                    }
                }
            });
        }
        // init55x6, init25x4 and init39x5 each bind the same jackpot view, so it is bound
        // whichever of them runs.
        tvJackPot = (CurrencyUnitTextView) findViewById(R.id.tvJackPot);
    }

    private void init25x4() {
        final int v = l25x4.length;
        l25x4Btn = new TextView[v];
        for (int i = 0; i < v; i++) {
            l25x4Btn[i] = (TextView) findViewById(l25x4ID[i]);
            l25x4Btn[i].setOnClickListener(new NewOnClickListener(i) {
                public void onClick(View v) {
                    if (!maxLine()) {
                        toast(getStringFromResources(R.string.maxLine));
                        return;
                    }
                    synchronized (getApplicationContext()) {
                        playType = l25x4[id];
                        SelectLotArg arg = new SelectLotArg();
                        arg.mGame = Game.T25X4;
                        arg.playType = playType;

                        Bundle bundle = new Bundle();
                        bundle.putSerializable("arg", arg);
                        removeCallbacks();
                        goActivityForResult(SelectLotsActivity.class, bundle, 1001);
                    }
                }
            });
        }
        tvJackPot = (CurrencyUnitTextView) findViewById(R.id.tvJackPot);
    }

    private void init39x5() {
        final int v = l39x5.length;
        l39x5Btn = new TextView[v];
        for (int i = 0; i < v; i++) {
            l39x5Btn[i] = (TextView) findViewById(l39x5ID[i]);
            l39x5Btn[i].setOnClickListener(new NewOnClickListener(i) {
                public void onClick(View v) {
                    if (!maxLine()) {
                        toast(getStringFromResources(R.string.maxLine));
                        return;
                    }
                    synchronized (getApplicationContext()) {
                        playType = l39x5[id];
                        SelectLotArg arg = new SelectLotArg();
                        arg.mGame = Game.DAYWA39X5;
                        arg.playType = playType;

                        Bundle bundle = new Bundle();
                        bundle.putSerializable("arg", arg);
                        removeCallbacks();
                        goActivityForResult(SelectLotsActivity.class, bundle, 1001);
                    }
                }
            });
        }
        tvJackPot = (CurrencyUnitTextView) findViewById(R.id.tvJackPot);
    }

    /**
     * Same pattern for the CHOOSE5 layout's five play types.
     */
    private void init45x5() {
        final int v = choose5.length;
        choose5Btn = new TextView[v];
        for (int i = 0; i < v; i++) {
            choose5Btn[i] = (TextView) findViewById(choose5ID[i]);
            choose5Btn[i].setOnClickListener(new NewOnClickListener(i) {
                public void onClick(View v) {
                    if (!maxLine()) {
                        toast(getStringFromResources(R.string.maxLine));
                        return;
                    }
                    synchronized (getApplicationContext()) {
                        playType = choose5[id];
                        SelectLotArg arg = new SelectLotArg();
                        arg.mGame = Game.CHOOSE5;
                        arg.playType = playType;

                        Bundle bundle = new Bundle();
                        bundle.putSerializable("arg", arg);
                        removeCallbacks();
                        goActivityForResult(SelectLotsActivity.class, bundle, 1001);
                    }
                }
            });
        }
    }

    /**
     * Same pattern for the DDW layout's seven play types.
     */
    private void initDdwView() {
        final int v = DDW.length;
        ddwPtBtn = new TextView[v];
        for (int i = 0; i < v; i++) {
            ddwPtBtn[i] = (TextView) findViewById(ddwBtnID[i]);
            ddwPtBtn[i].setOnClickListener(new NewOnClickListener(i) {
                public void onClick(View v) {
                    if (!maxLine()) {
                        toast(getStringFromResources(R.string.maxLine));
                        return;
                    }
                    synchronized (getApplicationContext()) {
                        playType = DDW[id];
                        SelectLotArg arg = new SelectLotArg();
                        arg.mGame = Game.DDW;
                        arg.playType = playType;

                        Bundle bundle = new Bundle();
                        bundle.putSerializable("arg", arg);
                        removeCallbacks();
                        goActivityForResult(SelectLotsActivity.class, bundle, 1001);
                    }
                }
            });
        }
    }

    /**
     * Wires the manual-entry buttons of the Win6 and mark6 layouts, then the football controls and
     * function menu through initGameControlBtn, then the LUCKY5 buttons.
     */
    private void initAboutNewGameView() {
        manual = (TextView) findViewById(R.id.manual);
        manual.setOnClickListener(this);
        mark6manual = (TextView) findViewById(R.id.mark6manual);
        mark6manual.setOnClickListener(this);
        initGameControlBtn();
        final int v = luckyName.length;
        // The array has twelve slots, but only the first four get views and listeners; the other
        // eight stay null.
        ptBtn = new TextView[12];
        for (int i = 0; i < v; i++) {
            ptBtn[i] = (TextView) findViewById(ptBtnId[i]);
            ptBtn[i].setOnClickListener(new NewOnClickListener(i) {
                public void onClick(View v) {
                    if (!maxLine()) {
                        toast(getStringFromResources(R.string.maxLine));
                        return;
                    }
                    playType = luckyName[id];
                    SelectLotArg arg = new SelectLotArg();
                    arg.mGame = Game.LUCKY5;
                    arg.playType = playType;

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("arg", arg);
                    removeCallbacks();
                    goActivityForResult(SelectLotsActivity.class, bundle, 1001);

                }
            });
        }
    }

    private void updateManaul() {
    }

    /**
     * Scans the stored gameList and keeps the value from the last entry whose "game" equals the
     * current game's name, because the loop has no break. It returns -1 when the list is missing
     * or empty or has no match. Example: two entries for the current game with 5 and 8 give 8.
     */
    public int getMaxIssueCount() {//根据游戏名取出这个游戏允许最大的玩的期数
        JSONObject response = new JSONObject();
        JSONArray gameList = getJSONArrayData("gameList");
        int maxIssueCount = -1;
        if (gameList == null || gameList.size() == 0) {
            return -1;
        } else {
            for (int i = 0; i < gameList.size(); i++) {
                JSONObject jsonObject = gameList.getJSONObject(i);
                String gameName = jsonObject.getString("game");
                if (gameName.equals(mGameData.getName())) {
                    maxIssueCount = jsonObject.getIntValue("maxIssueCount");
                }
            }
        }
        return maxIssueCount;
    }

    private void showIssuesPop() {//点击控制得到的期数的键盘
        // maxIssue is read once, when the keyboard opens. A typed value above it is refused with a
        // toast and the keyboard stays open.
        final int maxIssue = getMaxIssueCount();
        IssueKeyBoard board = new IssueKeyBoard(this);
        board.setText(issueCount.getText().toString());
        board.setMaxIssue(maxIssue + "");
        board.setOnKeyListener(new IssueKeyBoard.OnKeyListener() {
            @Override
            public void onKey(IssueKeyBoard dlg, String issuesStr, String key) {
                // Only "ok" with a non-empty string commits. The count goes to both this class and
                // BetList, and the total is redrawn when the cart holds money.
                if (key.equals("ok")) {
                    if (issuesStr.length() > 0) {
                        int issues = Integer.parseInt(issuesStr);
                        if (issues > maxIssue) {
                            toast(getStringFromResources(R.string.maxIssueIs)
                                    + " " + getMaxIssueCount() + ".");
                        } else {
                            setIssueNum(issues);
                            issueCount.setText("" + issues);
                            if (BetList.getInstance().GetMoney() != 0) {
                                setTotalAmount(BetList.getInstance().GetMoney());
                            }
                            dlg.hide();
                        }
                    }
                }
            }
        });
        board.show();
    }

    public int getIssueNum() {
        return issueNum;
    }

    /**
     * Keeps BetList's issue count and issueNum equal; bettingSend reads issueNum through
     * getIssueNum for every order's issueCount and amount.
     */
    public void setIssueNum(int issueNum) {
        BetList.getInstance().setIssueNum(issueNum);
        this.issueNum = issueNum;
    }

    /**
     * The issue area stays tappable when the game allows at least one issue. NCF, NNCF and their
     * weekday or noon variants also keep it tappable without a limit. Any other case disables it.
     * Example: maxIssueCount -1 disables it for CHOOSE5 but leaves it enabled for NCF_MON.
     */
    private void setIssueEnable() {
        if (getMaxIssueCount() < 1 && !mGameData.equals(Game.NCF) && !mGameData.equals(Game.NNCF) && !getBOOLEAN_OR_NNCF_WEEK(mGameData) &&
                !getBOOLEAN_OR_NCF_WEEK(mGameData) && !getBOOLEAN_OR_NCF_NOON_WEEK(mGameData)
                ) {
            setIssuesEnable(false);
        } else {
            setIssuesEnable(true);
        }
    }

    /**
     * Binds the buttons of every game layout whichever game is shown, then the issue area, the
     * title-bar countdown layout, the pass-type button and the bet button. issueCount is bound
     * here, before onCreate and the other handlers read it.
     */
    private void initView() {
        menu = (ImageButton) findViewById(R.id.menu);
        menu.setOnClickListener(this);
        initAboutNewGameView();
        initDdwView();
        initNew3D();
        init45x5();
        init90x5();
        initBlueStar90x5();
        initNla90x5();
        initHappy3();
        init55x6();
        initJN3D();
        init25x4();
        init39x5();
        issueCount = (TextView) findViewById(R.id.issueCount);
        findViewById(R.id.issueArea).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showIssuesPop();
            }
        });
        issueCount.setText("" + issueNum);

        LinearLayout issueTimeLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.issue_time_layout, null);

        setTitleRight(issueTimeLayout);
        clearanceLayout = (RelativeLayout) findViewById(R.id.clearanceLayout);
        clearanceLayout.setOnClickListener(this);
        TextView betTx = (TextView) findViewById(R.id.main_betting);
        betTx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                betting();
            }
        });

    }

    /**
     * Only KOC5D uses the mainPlayType row. Each child is mapped by its visible text to a play
     * type, and a tap opens SelectLotsActivity like the other play buttons. For any other game the
     * row is hidden.
     */
    private void initPlayType() {
        mainPlayType = (LinearLayout) findViewById(R.id.mainPlayType);
        if (mGameData == Game.KOC5D) {
            if (mainPlayType.getVisibility() == View.GONE) {
                mainPlayType.setVisibility(View.VISIBLE);
            }
            for (int i = 0; i < mainPlayType.getChildCount(); i++) {
                mainPlayType.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!maxLine()) {
                            toast(getStringFromResources(R.string.maxLine));
                            return;
                        }
                        TextView t = (TextView) v;
                        // Besides maxLine, KOC5D taps also pass checkBetLineMax(1), which refuses
                        // when the stored maxLines is 0 or missing.
                        if (!checkBetLineMax(1)) return;
                        // Text matching none of the four labels leaves playType at its previous
                        // value.
                        if (t.getText().equals("5D")) {
                            playType = PlayType.P5D;
                        } else if (t.getText().equals("3D")) {
                            playType = PlayType.P3D;
                        } else if (t.getText().equals("2D")) {
                            playType = PlayType.P2D;
                        } else if (t.getText().equals("1D")) {
                            playType = PlayType.P1DZX;
                        }
                        SelectLotArg arg = new SelectLotArg();
                        arg.mGame = mGameData;
                        arg.playType = playType;

                        Bundle bundle = new Bundle();
                        bundle.putSerializable("arg", arg);
                        removeCallbacks();
                        goActivityForResult(SelectLotsActivity.class, bundle, 1001);
                    }
                });
            }
        } else {
            if (mainPlayType.getVisibility() == View.VISIBLE) {
                mainPlayType.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The adapter gets BetList's list and the shared Klock lock; refreshBetList later calls
     * notifyDataSetChanged on it after each change.
     */
    private void initBetiingList() {

        ListView lvBetting = (ListView) getWindow().getDecorView().findViewById(R.id.betList);

        BetListAdapter betListAdapter = new BetListAdapter(this, BetList.getInstance().getList(), Klock);

        lvBetting.setAdapter(betListAdapter);
        lvBetting.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });

        if (mGameData == Game.KOC5D) {
            initPlayType();
        }
    }

    /**
     * Stores the total in amt and shows it formatted by getRealValue. On devices whose model name
     * contains "V1", totals of 1000 or more use text size 18 instead of 21.
     */
    public void setTotalAmount(long amount) {
        amt = amount;
        TextView v = (TextView) findViewById(R.id.totalAmount);
        String n = Build.MODEL;
        if (n.contains("V1")) {
            if (amt >= 1000) {
                v.setTextSize(18);
            } else {
                v.setTextSize(21);
            }

        }
        v.setText(getRealValue(amt + ""));
    }


    /**
     * Reopens a cart line for editing. The line's game and play type go in the arg, its index goes
     * under "listIndex", and the request code is 1003. Taps are ignored while a bet is in flight
     * (isCanClickItem false).
     */
    public void toLotWithPos(int posintion) {
        if (!isCanClickItem) {
            return;
        }
        SelectLotArg arg = new SelectLotArg();
        arg.mGame = BetList.getInstance().getItemData(posintion).getGame();
        arg.playType = BetList.getInstance().getItemData(posintion).getPlayType();
        Bundle bundle = new Bundle();
        bundle.putSerializable("arg", arg);
        bundle.putInt("listIndex", posintion);
        removeCallbacks();
        goActivityForResult(SelectLotsActivity.class, bundle, 1003);
    }

    /**
     * Builds the BETTING request from the whole BetList cart, with one order per line and one
     * betline per order. confirm holds the digits typed in the confirmation dialog and is sent as
     * loyaltyCode only when it is not empty. The top-level amount is BetList.GetMoney(), while
     * each order's amount is its line amount times the issue count, for example 2000 × 3 issues =
     * 6000.
     */
    private void bettingSend(String confirm) {
        JSONObject request = new JSONObject();
        int issueNum = Integer.valueOf(issueCount.getText().toString());
        request.put("amount", BetList.getInstance().GetMoney());
        request.put("printMode", getIntData("printMode", 0));
        if (!StringUtils.isEmpty(confirm)) {
            request.put("loyaltyCode", confirm);
        }
        int index = 0;
        JSONArray orders = new JSONArray();
        for (LineInputParam line : BetList.getInstance().getList()) {
            JSONObject order = new JSONObject();
            IBetLine adapter = null;
            try {
                // Failures in the factory or in getBetInfo are written to the business log under
                // code 2013.
                adapter = BetLineFactory.createInstance(line);
            } catch (Exception e) {
                e.printStackTrace();
                LogManager.getInstance().getLog(
                        2013,
                        "BetLineFactoryError: " + e.toString());
            }
            BetLine betInfo = null;
            try {
                betInfo = adapter.getBetInfo();
            } catch (Exception e) {
                e.printStackTrace();
                LogManager.getInstance().getLog(2013,
                        "BetInfoError: " + e.toString());
            }
            // gameName is the name from getName, the form the family helpers below and the cached
            // issueList use.
            String gameName = line.getGame().getName();

            order.put("index", index++);
            order.put("game", gameName);
            Log.v("Ghana", "GameName " + gameName);
            // issueNumber comes from the issueList cached by the last CUR_ISSUE response, and is 0
            // when the game is not in it.
            order.put("issueNumber", getIssue(gameName));
            order.put("issueCount", getIssueNum());
            order.put("amount", betInfo.getAmount() * getIssueNum());
            order.put("betlinesCount", 1);
            order.put("betNumber", betInfo.getBetNum());

            JSONObject betline = new JSONObject();
            // These families (NCF, NNCF and their variants, blue star, T25X4, DAYWA39X5 and NLA3D)
            // send the play type's long name instead of the raw subtype. The subtype must
            // therefore be a PlayType constant name, or valueOf throws.
            if (gameName.equals(Game.NCF.getName()) || gameName.equals(Game.NNCF.getName())
                    || getBOOLEAN_OR_NNCF_WEEK(gameName) || getBOOLEAN_OR_NCF_NOON_WEEK(gameName) || getBOOLEAN_OR_BLUE_STAR_90X5(gameName) || getBOOLEAN_OR_NCF_WEEK(gameName) || gameName.equals(Game.T25X4.getName()) || gameName.equals(Game.DAYWA39X5.getName())||  gameName.equals(Game.NLA3D.getName())) {
                betline.put("subType", PlayType.valueOf(betInfo.getSubType()).getlName());
            } else {
                betline.put("subType", betInfo.getSubType());
            }
            betline.put("betType", betInfo.getBetType());
            // A LUCKY5 "*" code is sent as the full list of numbers 1 to 11 joined by "+".
            if (betInfo.getCodeStr().equals("*") && gameName.equals(Game.LUCKY5.getName())) {
                betline.put("codeStr", "1+2+3+4+5+6+7+8+9+10+11");
            } else {
                betline.put("codeStr", betInfo.getCodeStr());
            }
            betline.put("betTimes", betInfo.getBetTimes());
            betline.put("betNumber", betInfo.getBetNum());
            betline.put("flag", betInfo.getFlag());
            betline.put("lineAmount", betInfo.getAmount());
            // prtTimes and prtPrice carry the line's own times and price for the printed ticket.
            betline.put("prtTimes", line.getBetTimes());
            betline.put("prtPrice", line.getBetPrice());
            JSONArray betlines = new JSONArray();
            betlines.add(betline);
            order.put("betlines", betlines);
            orders.add(order);
        }
        request.put("orders", orders);
        // The answer arrives in onResult under BETTING, which prints or shows the ticket and
        // clears the cart.
        request(Cmd.BETTING, request, this);
    }

    /**
     * Sends the football cart as request 30004: each match's picks by subtype (options counted from
     * 1), the pass types chosen in ClearanceWayPop and the multiple. A pass type "Nx1" makes a bet
     * of every N matches with one pick from each, so bets[N] sums the products of picks over them.
     */
    private void footballSend() {
        String[] subtypes = {"WIN", "OU", "OE", "YN", "TG", "HFT"};
        // cart is the static football cart shared with the entry screens; each element carries a
        // matchCode and a betRecord of option groups.
        JSONArray cart = MainBetLineAdapter.ary, matches = new JSONArray(), bettype = new JSONArray();
        // bets[k] counts the ways to take one pick from each of k distinct matches among those
        // seen so far; bets[0] = 1 seeds the recurrence.
        long[] bets = new long[cart.size() + 1];
        bets[0] = 1;
        for (int i = 0; i < cart.size(); i++) {
            JSONArray record = cart.getJSONObject(i).getJSONArray("betRecord"), opts = new JSONArray();
            int picks = 0;
            for (int g = 0; g < record.size(); g++) {
                JSONArray opt = new JSONArray();
                // Group g of betRecord stands for subtypes[g], so a record may hold at most six
                // groups. opt keeps the 1-based positions of entries equal to 1; a group [0,1,1]
                // gives opt [2,3].
                for (int j = 0; j < record.getJSONArray(g).size(); j++) {
                    if (record.getJSONArray(g).getIntValue(j) == 1) opt.add(j + 1);
                }
                // A group with no pick is left out of the match's opt list and adds 0 to picks.
                if (!opt.isEmpty()) opts.add(new JSONObject().fluentPut("st", subtypes[g]).fluentPut("opt", opt));
                picks += opt.size();
            }
            // Walking k downward reads bets[k-1] before this match updates it, so no match is
            // counted twice. Example with picks 2, 1, 3: bets goes [1,2,0,0], then [1,3,2,0], then
            // [1,6,11,6]. A 2x1 pass is then 11 bets (2·1 + 2·3 + 1·3) and 3x1 is 6.
            for (int k = i + 1; k > 0; k--) bets[k] += bets[k - 1] * picks;
            matches.add(new JSONObject().fluentPut("mcode", cart.getJSONObject(i).getIntValue("matchCode")).fluentPut("opt", opts));
        }
        long betCount = 0;
        for (int t = 0; cwp != null && t < 6; t++) {
            // Pass-type tags run from "0-0" to "1-2": t / 3 is the row and t % 3 the column, so t
            // = 0..5 stand for 2x1..7x1. A pass type longer than the cart is still sent in bettype
            // but adds no bets.
            if (!cwp.findViewWithTag(t / 3 + "-" + t % 3).isSelected()) continue;
            bettype.add((t + 2) + "x1");
            if (t + 2 <= cart.size()) betCount += bets[t + 2];
        }
        // amount is betCount × the multiple × the game's singleAmount from gameList, which is -1
        // when the game is not listed. Example: 11 bets × 2 × 500 = 11000.
        int betTimes = Integer.parseInt(footballMulti.getText().toString());
        JSONObject jo = new JSONObject();
        jo.put("game", "FODDS");
        jo.put("bettype", bettype);
        jo.put("amount", betCount * betTimes * getSingleBetPrice(mGameData.getName()));
        jo.put("betTimes", betTimes);
        jo.put("betCount", betCount);
        jo.put("isTrain", 0);
        jo.put("matchCount", cart.size());
        jo.put("matches", matches);
        // The answer arrives in onResult under FOOTBALL_BETS.
        request(Cmd.FOOTBALL_BETS, jo, this);
    }

    /**
     * Matches a display name (getnName) against the seven NNCF weekday games, Sunday included.
     */
    public static boolean getBOOLEAN_OR_NNCF_WEEK_NNAME(String s) {
        return s.equals(Game.NNCF_MON.getnName()) || s.equals(Game.NNCF_TUE.getnName())
                || s.equals(Game.NNCF_WED.getnName()) || s.equals(Game.NNCF_THU.getnName())
                || s.equals(Game.NNCF_FRI.getnName()) || s.equals(Game.NNCF_SAT.getnName())
                || s.equals(Game.NNCF_SUN.getnName());
    }

    /**
     * Same test on the name from getName, the form orders and the issue list use.
     */
    public static boolean getBOOLEAN_OR_NNCF_WEEK(String s) {
        return s.equals(Game.NNCF_MON.getName()) || s.equals(Game.NNCF_TUE.getName())
                || s.equals(Game.NNCF_WED.getName()) || s.equals(Game.NNCF_THU.getName())
                || s.equals(Game.NNCF_FRI.getName()) || s.equals(Game.NNCF_SAT.getName())
                || s.equals(Game.NNCF_SUN.getName());
    }

    /**
     * Same NNCF weekday test on the enum value itself.
     */
    public static boolean getBOOLEAN_OR_NNCF_WEEK(Game game) {
        return game.equals(Game.NNCF_MON) || game.equals(Game.NNCF_TUE) || game.equals(Game.NNCF_WED)
                || game.equals(Game.NNCF_THU) || game.equals(Game.NNCF_FRI) || game.equals(Game.NNCF_SAT)
                || game.equals(Game.NNCF_SUN);
    }

    /**
     * Same NNCF weekday test on the game code written as a decimal string.
     */
    public static boolean getCode_OR_NNCF_WEEK(String s) {
        return s.equals("" + Game.NNCF_MON.getCode()) || s.equals("" + Game.NNCF_TUE.getCode())
                || s.equals("" + Game.NNCF_WED.getCode()) || s.equals("" + Game.NNCF_THU.getCode())
                || s.equals("" + Game.NNCF_FRI.getCode()) || s.equals("" + Game.NNCF_SAT.getCode())
                || s.equals("" + Game.NNCF_SUN.getCode());
    }

    /**
     * The NCF weekday family has six games, Monday to Saturday, with no Sunday; this compares
     * display names.
     */
    public static boolean getBOOLEAN_OR_NCF_WEEK_NNAME(String s) {
        return s.equals(Game.NCF_MON.getnName()) || s.equals(Game.NCF_TUE.getnName())
                || s.equals(Game.NCF_WED.getnName()) || s.equals(Game.NCF_THU.getnName())
                || s.equals(Game.NCF_FRI.getnName()) || s.equals(Game.NCF_SAT.getnName());
    }

    /**
     * Same six NCF weekday games, compared by getName.
     */
    public static boolean getBOOLEAN_OR_NCF_WEEK(String s) {
        return s.equals(Game.NCF_MON.getName()) || s.equals(Game.NCF_TUE.getName()) || s.equals(Game.NCF_WED.getName())
                || s.equals(Game.NCF_THU.getName()) || s.equals(Game.NCF_FRI.getName())
                || s.equals(Game.NCF_SAT.getName());
    }

    /**
     * Same six NCF weekday games, compared as enum values.
     */
    public static boolean getBOOLEAN_OR_NCF_WEEK(Game game) {
        return game.equals(Game.NCF_MON) || game.equals(Game.NCF_TUE) || game.equals(Game.NCF_WED)
                || game.equals(Game.NCF_THU) || game.equals(Game.NCF_FRI) || game.equals(Game.NCF_SAT);
    }

    /**
     * Same six NCF weekday games, compared by code as a decimal string.
     */
    public static boolean getCode_OR_NCF_WEEK(String s) {
        return s.equals("" + Game.NCF_MON.getCode()) || s.equals("" + Game.NCF_TUE.getCode())
                || s.equals("" + Game.NCF_WED.getCode()) || s.equals("" + Game.NCF_THU.getCode())
                || s.equals("" + Game.NCF_FRI.getCode()) || s.equals("" + Game.NCF_SAT.getCode());
    }

    /**
     * The NCF noon family also has six games, Monday to Saturday; this compares display names.
     */
    public static boolean getBOOLEAN_OR_NCF_NOON_WEEK_NNAME(String s) {
        return s.equals(Game.NCF_NOON_MON.getnName()) || s.equals(Game.NCF_NOON_TUE.getnName())
                || s.equals(Game.NCF_NOON_WED.getnName()) || s.equals(Game.NCF_NOON_THU.getnName())
                || s.equals(Game.NCF_NOON_FRI.getnName()) || s.equals(Game.NCF_NOON_SAT.getnName());
    }

    /**
     * Same six noon games, compared by getName; bettingSend uses it to choose the long subtype
     * name.
     */
    public static boolean getBOOLEAN_OR_NCF_NOON_WEEK(String s) {
        return s.equals(Game.NCF_NOON_MON.getName()) || s.equals(Game.NCF_NOON_TUE.getName())
                || s.equals(Game.NCF_NOON_WED.getName()) || s.equals(Game.NCF_NOON_THU.getName())
                || s.equals(Game.NCF_NOON_FRI.getName()) || s.equals(Game.NCF_NOON_SAT.getName());
    }

    /**
     * Same six noon games as enum values; setIssueEnable uses it to keep the issue area enabled.
     */
    public static boolean getBOOLEAN_OR_NCF_NOON_WEEK(Game game) {
        return game.equals(Game.NCF_NOON_MON) || game.equals(Game.NCF_NOON_TUE) || game.equals(Game.NCF_NOON_WED)
                || game.equals(Game.NCF_NOON_THU) || game.equals(Game.NCF_NOON_FRI) || game.equals(Game.NCF_NOON_SAT);
    }

    /**
     * Same six noon games, compared by code as a decimal string.
     */
    public static boolean getCode_OR_NCF_NOON_WEEK(String s) {
        return s.equals("" + Game.NCF_NOON_MON.getCode()) || s.equals("" + Game.NCF_NOON_TUE.getCode())
                || s.equals("" + Game.NCF_NOON_WED.getCode()) || s.equals("" + Game.NCF_NOON_THU.getCode())
                || s.equals("" + Game.NCF_NOON_FRI.getCode()) || s.equals("" + Game.NCF_NOON_SAT.getCode());
    }

    /**
     * The blue-star family has sixteen games: the A and B draws plus seven weekday variants of
     * each, compared here by getName.
     */
    public static boolean getBOOLEAN_OR_BLUE_STAR_90X5(String s) {
        return s.equals(Game.BS90X5_A.getName()) || s.equals(Game.BS90X5_B.getName())
                || s.equals(Game.BSX_A_MON.getName()) || s.equals(Game.BSX_A_TUE.getName())
                || s.equals(Game.BSX_A_WED.getName()) || s.equals(Game.BSX_A_THU.getName())
                || s.equals(Game.BSX_A_FRI.getName()) || s.equals(Game.BSX_A_SAT.getName())
                || s.equals(Game.BSX_A_SUN.getName()) || s.equals(Game.BSX_B_MON.getName())
                || s.equals(Game.BSX_B_TUE.getName()) || s.equals(Game.BSX_B_WED.getName())
                || s.equals(Game.BSX_B_THU.getName()) || s.equals(Game.BSX_B_FRI.getName())
                || s.equals(Game.BSX_B_SAT.getName()) || s.equals(Game.BSX_B_SUN.getName());
    }

    /**
     * Same sixteen blue-star games, compared as enum values.
     */
    public static boolean getBOOLEAN_OR_BLUE_STAR_90X5(Game game) {
        return game.equals(Game.BS90X5_A) || game.equals(Game.BS90X5_B) || game.equals(Game.BSX_A_MON)
                || game.equals(Game.BSX_A_TUE) || game.equals(Game.BSX_A_WED) || game.equals(Game.BSX_A_THU)
                || game.equals(Game.BSX_A_FRI) || game.equals(Game.BSX_A_SAT) || game.equals(Game.BSX_A_SUN)
                || game.equals(Game.BSX_B_MON) || game.equals(Game.BSX_B_TUE) || game.equals(Game.BSX_B_WED)
                || game.equals(Game.BSX_B_THU) || game.equals(Game.BSX_B_FRI) || game.equals(Game.BSX_B_SAT)
                || game.equals(Game.BSX_B_SUN);
    }

    /**
     * Same sixteen blue-star games, compared by display name.
     */
    public static boolean getBOOLEAN_OR_BLUE_STAR_NNAME(String s) {
        return s.equals(Game.BS90X5_A.getnName()) || s.equals(Game.BS90X5_B.getnName())
                || s.equals(Game.BSX_A_MON.getnName()) || s.equals(Game.BSX_A_TUE.getnName())
                || s.equals(Game.BSX_A_WED.getnName()) || s.equals(Game.BSX_A_THU.getnName())
                || s.equals(Game.BSX_A_FRI.getnName()) || s.equals(Game.BSX_A_SAT.getnName())
                || s.equals(Game.BSX_A_SUN.getnName()) || s.equals(Game.BSX_B_MON.getnName())
                || s.equals(Game.BSX_B_TUE.getnName()) || s.equals(Game.BSX_B_WED.getnName())
                || s.equals(Game.BSX_B_THU.getnName()) || s.equals(Game.BSX_B_FRI.getnName())
                || s.equals(Game.BSX_B_SAT.getnName()) || s.equals(Game.BSX_B_SUN.getnName());
    }

    /**
     * Same sixteen blue-star games, compared by code as a decimal string.
     */
    public static boolean getCode_OR_BLUE_STAR(String s) {
        return s.equals("" + Game.BS90X5_A.getCode()) || s.equals("" + Game.BS90X5_B.getCode())
                || s.equals("" + Game.BSX_A_MON.getCode()) || s.equals("" + Game.BSX_A_TUE.getCode())
                || s.equals("" + Game.BSX_A_WED.getCode()) || s.equals("" + Game.BSX_A_THU.getCode())
                || s.equals("" + Game.BSX_A_FRI.getCode()) || s.equals("" + Game.BSX_A_SAT.getCode())
                || s.equals("" + Game.BSX_A_SUN.getCode()) || s.equals("" + Game.BSX_B_MON.getCode())
                || s.equals("" + Game.BSX_B_TUE.getCode()) || s.equals("" + Game.BSX_B_WED.getCode())
                || s.equals("" + Game.BSX_B_THU.getCode()) || s.equals("" + Game.BSX_B_FRI.getCode())
                || s.equals("" + Game.BSX_B_SAT.getCode()) || s.equals("" + Game.BSX_B_SUN.getCode());
    }

    /**
     * Runs the pre-sale checks in order and stops at the first failure. The order is: printer
     * connected (only when printMode is 0), non-empty cart, issue check, maxLines, maxAmount,
     * minAmount, then the protection-amount password. A stored limit of 0 or no value skips that
     * limit check. Football sends its cart right after the cart check.
     */
    private void betting() {//下注的时候，判断打印机是否连接
        long amt = BetList.getInstance().GetMoney();
        int i = getIntData("printMode", 0);
        // With printMode 0 the ticket is printed on the connected printer. When it is not
        // connected, Confirm opens the Bluetooth device list and the bet is not sent.
        if (i == 0 && !printerControl.isConnectedPrinter()) {
            String title = "Print";
            String detail = "The printer is not connected, please set it up！";
            showDialog(title, detail, "Cancel", new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            }, "Confirm", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goActivity(BluetoothDevicesActivity.class);
                }
            });
            return;
        }
        if (betIsEmpty()) {//判断购物车是否为空
            toast(getStringFromResources(R.string.betting_empty));
            return;
        }
        // Football skips the issue, line and amount checks and both dialogs; footballSend posts at
        // once.
        if (mGameData == Game.FOOTBALL) {
            footballSend();
            return;
        }
        if (!checkIssue()) {//判断期数是否是正确的
            return;
        }
        // The maxLines, maxAmount and minAmount checks apply to the whole cart across games, not
        // to one game.
        int intData = getIntData("maxLines", 0);
        if (intData > 0) {//判断线数是否超过线数
            if (BetList.getInstance().getBetlinesCount() > intData) {
                toast(getStringFromResources(R.string.maxlines));
                return;
            }
        }
        long amount = getLongData("maxAmount", 0);
        if (amount > 0) {//判断投注的最大金额是否符合要求
            if (BetList.getInstance().GetMoney() > amount) {
                toast(getStringFromResources(R.string.money_big));
                return;
            }
        }
        long amount2 = getLongData("minAmount", 0);
        if (amount2 > 0) {//判断投注的最小金额是否符合要求
            if (BetList.getInstance().GetMoney() < amount2) {
                toast(getStringFromResources(R.string.money_small));
                return;
            }
        }

        // protectionAmount defaults to 1000000, and a cart total equal to or above it needs the
        // password. Example: 1000000 prompts, while 999999 goes straight to confirmation.
        long protect_amount = getLongData("protectionAmount", 1000000);//判断是否超过了预设的告警金额
        //判断输入密码
        if (protect_amount <= BetList.getInstance().GetMoney()) {
            final View view = LayoutInflater.from(this).inflate(R.layout.enter_password, null);
            final EditText et = (EditText) view.findViewById(R.id.password);
            //隐藏键盘
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
            showDialog(getStringFromResources(R.string.enter_pass), view, getStringFromResources(R.string.cancel),
                    null, getStringFromResources(R.string.confirm), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String pwd = et.getText().toString();
                            // A correct password leads to the same confirmation as an unprotected
                            // bet. Each wrong one shows a toast, and the fifth also resets the
                            // session and goes back to login.
                            if (checkPassword(pwd)) {
                                showBetConfirm();
                            } else {
                                mPWDErrCount++;
                                if (mPWDErrCount >= 5) {
                                    NetRequest.get().reSet();
                                    backActivity(LoginActivity.class);
                                }
                                toast(getStringFromResources(R.string.wrong_pass));
                            }
                        }
                    });
        } else {
            showBetConfirm();
        }

    }

    /**
     * Confirmation for printed tickets. It shows the amount text, with "@@" replaced by the
     * formatted total, plus a question line, and a digits-only input whose value becomes
     * bettingSend's loyalty code.
     */
    private void popTicketBetConfirm() {
        String content = getStringFromResources(R.string.amount_ghs).replace("@@", String.valueOf(getRealValue(BetList.getInstance().GetMoney()))).concat("\n\n").concat(getStringFromResources(R.string.whether_the_ticket));
        // The amount from the first full-width colon "：" up to the first newline is shown bold in
        // orange. The resource text must contain that colon before the newline, since a -1 start
        // makes setSpan throw.
        int i = content.indexOf("：");
        int i2 = content.indexOf("\n");
        SpannableString msp = new SpannableString(content);
        msp.setSpan(new ForegroundColorSpan(Color.parseColor("#FE6026")), i, i2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        msp.setSpan(new StyleSpan(Typeface.BOLD), i, i2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        View view = LayoutInflater.from(this).inflate(R.layout.betting_confirm_dialog, null);
        TextView tip = (TextView) view.findViewById(R.id.dialog_tip);
        tip.setText(msp);
        final EditText et = (EditText) view.findViewById(R.id.dialog_input);
        et.clearFocus();
        et.addTextChangedListener(new TextWatcher() {
            // 之前内容的改变
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // 文本内容发生改变的时候会调用这个方法。
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Setting the stripped text fires this listener again, but that pass changes
                // nothing, so it stops after one extra call. Example: "12a3" becomes "123" with
                // the cursor at the end.
                String beforeStr = et.getText().toString(); //得到输入框内的文本
                String afterStr = Pattern.compile("[^0-9]") //得到以正则表达式：只有是0~9数字的剩余的非数字替换为""的新的文本
                        .matcher(beforeStr).replaceAll("").trim();
                if (!beforeStr.equals(afterStr)) { //如果以上两条文本不一样我们就需要更新文本
                    et.setText(afterStr);
                    et.setSelection(afterStr.length()); //设置新的光标的位置
                }
            }

            // 某个文本内容已经发生改变
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        String cancel = getStringFromResources(R.string.cancel);
        String cont = getStringFromResources(R.string.str_continue);
        showDialog(view, cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }, cont, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bet is posted, and cart-line taps locked until the BETTING response, only
                // when Tools.isFastClick returns true.
                if(Tools.isFastClick()){
                    bettingSend(et.getText().toString());
                    isCanClickItem = false;
                }
            }
        });
    }

    /**
     * Same dialog for a printMode other than 0, without the question line; the highlight runs from
     * the colon to the end of the text.
     */
    private void popNotTicketBetConfirm() {
        String content = getStringFromResources(R.string.amount_ghs).replace("@@", String.valueOf(getRealValue(BetList.getInstance().GetMoney())));
        int i = content.indexOf("：");
        int i2 = content.length();
        SpannableString msp = new SpannableString(content);
        msp.setSpan(new ForegroundColorSpan(Color.parseColor("#FE6026")), i, i2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        msp.setSpan(new StyleSpan(Typeface.BOLD), i, i2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        View view = LayoutInflater.from(this).inflate(R.layout.betting_no_ticket_confirm_dialog, null);
        TextView tip = (TextView) view.findViewById(R.id.dialog_tip);
        tip.setText(msp);
        final EditText et = (EditText) view.findViewById(R.id.dialog_input);
        et.clearFocus();
        et.addTextChangedListener(new TextWatcher() {
            // 之前内容的改变
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // 文本内容发生改变的时候会调用这个方法。
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String beforeStr = et.getText().toString(); //得到输入框内的文本
                String afterStr = Pattern.compile("[^0-9]") //得到以正则表达式：只有是0~9数字的剩余的非数字替换为""的新的文本
                        .matcher(beforeStr).replaceAll("").trim();
                if (!beforeStr.equals(afterStr)) { //如果以上两条文本不一样我们就需要更新文本
                    et.setText(afterStr);
                    et.setSelection(afterStr.length()); //设置新的光标的位置
                }
            }

            // 某个文本内容已经发生改变
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        String cancel = getStringFromResources(R.string.cancel);
        String cont = getStringFromResources(R.string.string_comfirm);
        showDialog(view, cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }, cont, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Tools.isFastClick()){
                    bettingSend(et.getText().toString());
                    isCanClickItem = false;
                }

            }
        });
    }

    /**
     * Chooses the dialog by printMode, the same switch onResult uses to print at once or open the
     * transaction detail screen.
     */
    private void showBetConfirm() {
        if (getIntData("printMode", 0) == 0) {
            popTicketBetConfirm();
        } else {
            popNotTicketBetConfirm();
        }
    }

    /**
     * Football keeps its cart in the static MainBetLineAdapter.ary, and every other game keeps it
     * in BetList.
     */
    private boolean betIsEmpty() {
        if (mGameData == Game.FOOTBALL) return MainBetLineAdapter.ary.isEmpty();
        return BetList.getInstance().IsEmpty();
    }

    /**
     * Under the application-context lock, returns the issueNumber of the first cached issueList
     * entry for gameName, or 0 when the list is absent or has no such game.
     */
    private long getIssue(String gameName) {
        synchronized (getApplicationContext()) {
            JSONArray issueList = getJSONArrayData("issueList");
            Log.v("Ghana", "issueList " + issueList);
            if (issueList != null) {
                for (JSONObject issue : (Iterable<JSONObject>) (Iterable) issueList) {
                    if (gameName.equals(issue.getString("game"))) {
                        return issue.getLong("issueNumber");
                    }
                }
            }
            return 0;
        }
    }

    /**
     * Posts CUR_ISSUE in the background for the current game, sending 0 as the game when the name
     * is null. The answer reaches onResult, which stores the issue list, restarts the countdown
     * and decides the jackpot bar.
     */
    @Override
    public void getNewIssue() {//获取最新的期数
        Log.v("Ghana", "MainActivitygetNewIssue");
        String gameName = mGameData.getName();
        synchronized (getApplicationContext()) {
            JSONObject request = new JSONObject();
            if (gameName != null) {
                request.put("game", gameName);
            } else {
                request.put("game", 0);
            }
            SessionMgr.backgoundRequest(Cmd.CUR_ISSUE, request, this);
        }
    }

    /**
     * Shows a bottom popup over a dimmed window and returns it. While one is open, further calls
     * return null and show nothing. -1 and -2 are MATCH_PARENT and WRAP_CONTENT. Dismissing clears
     * the field and restores full alpha, so the next call can show again.
     */
    @Override
    public PopupWindow popWindow(View tv) {
        if (popupWindow != null) {
            return null;
        }
        popupWindow = new PopupWindow(tv, -1, -2, true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        // The interceptor returns false, so touches go on to the popup's own handling.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1.0f);
                popupWindow = null;
            }
        });
        setBackgroundAlpha(0.5F);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setAnimationStyle(R.style.AnimationFade);

        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

        return popupWindow;
    }

    /**
     * Defaults for this screen: one time, price 1000.
     */
    private void initData() {
        times = 1;
        price = 1000;
    }

    /**
     * Goes through runOnUiThread so callers on any thread, such as the response handlers, can use
     * it; the text is the balance label plus the formatted amount.
     */
    private void setBanlance(final long banlance) {
        runOnUiThread(new Runnable() {
            public void run() {
                TextView t = (TextView) findViewById(R.id.betListBalance);
                String v = getStringFromResources(R.string.banlance) + getRealValue(banlance + "");
                t.setText(v);
            }
        });
    }

    /**
     * Confirming ends the whole process with System.exit(0), not just this screen.
     */
    public void exit() {
        String title = "Exit";
        String msg = "confirm Exit ？";
        showDialog(title, msg, "Cancel", "Ok", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.exit(0);
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * An empty cart goes straight to payout. Otherwise the user must confirm, and only then is the
     * cart cleared (BetList, or the three static football arrays). Either path sets the issue
     * count back to 1.
     */
    private void clickPayout() {//  清空游戏
        if (mGameData.equals(Game.FOOTBALL)) {
            if (MainBetLineAdapter.ary.size() <= 0) {
                goPayout();
                setIssueNum(1);
                issueCount.setText("1");
            } else {
                showDialog(getStringFromResources(R.string.clear),
                        getStringFromResources(R.string.claer_bet_tip),
                        getStringFromResources(R.string.cancel),
                        getStringFromResources(R.string.clear),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                goPayout();
                                refreshBetList();
                                MainBetLineAdapter.ary = new JSONArray();
                                ManuallyExpandableListAdapter.ary = new JSONArray();
                                BetLineAdapter.ary = new JSONArray();
                                setIssueNum(1);
                                issueCount.setText("1");

                            }
                        });
            }
        } else {
            if (BetList.getInstance().getList().size() <= 0) {
                goPayout();
                setIssueNum(1);
                issueCount.setText("1");
            } else {
                showDialog(getStringFromResources(R.string.clear),
                        getStringFromResources(R.string.claer_bet_tip),
                        getStringFromResources(R.string.cancel),
                        getStringFromResources(R.string.clear),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                BetList.getInstance().ClearAll();
                                refreshBetList();
                                goPayout();
                                setIssueNum(1);
                                issueCount.setText("1");

                            }
                        });
            }
        }
    }


    /**
     * Same flow as clickPayout with the copy-ticket screen as target; the confirmed non-football
     * path empties BetList before opening it.
     */
    private void clickCopy() {//复制的点击
        if (mGameData.equals(Game.FOOTBALL)) {
            if (MainBetLineAdapter.ary.size() <= 0) {
                goActivity(CopyTicketActivity.class);
                setIssueNum(1);
                issueCount.setText("1");
            } else {
                showDialog(getStringFromResources(R.string.clear),
                        getStringFromResources(R.string.claer_bet_tip),
                        getStringFromResources(R.string.cancel),
                        getStringFromResources(R.string.clear),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                goActivity(CopyTicketActivity.class);
                                MainBetLineAdapter.ary = new JSONArray();
                                ManuallyExpandableListAdapter.ary = new JSONArray();
                                BetLineAdapter.ary = new JSONArray();
                                setIssueNum(1);
                                issueCount.setText("1");
                            }
                        });
            }
        } else {
            if (BetList.getInstance().getList().size() <= 0) {
                goActivity(CopyTicketActivity.class);
                setIssueNum(1);
                issueCount.setText("1");
            } else {
                showDialog(getStringFromResources(R.string.clear),
                        getStringFromResources(R.string.claer_bet_tip),
                        getStringFromResources(R.string.cancel),
                        getStringFromResources(R.string.clear),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                BetList.getInstance().ClearAll();
                                refreshBetList();
                                goActivity(CopyTicketActivity.class);
                                setIssueNum(1);
                                issueCount.setText("1");
                            }
                        });
            }
        }
    }

    /**
     * The popup is created once, with the field's value at that time, and reused; "ok" with a
     * non-empty value writes it back to the multiple field.
     */
    private void popMulti() {//弹出倍数的键盘
        if (mp == null) {
            String m = footballMulti.getText().toString();
            mp = new MultiplePop(MainActivity.this, m);
            mp.setOnKeyListener(new MultiplePop.OnKeyListener() {
                @Override
                public void onKey(String num, String key) {
                    if (key.equals("ok")) {
                        if (num.length() > 0) {
                            footballMulti.setText(num);
                        }
                    }
                }
            });
        }
        mp.showTipPopupWindow(line1, null);
    }

    /**
     * One handler for the menu, football and manual-entry views registered with this.
     * clearanceLayout builds a new pass-type popup on each tap, replacing the one footballSend
     * reads.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fn_bet_close:
                closeFnMenu();
                break;
            case R.id.fn_bet_payout:
                clickPayout();
                break;
            case R.id.fn_bet_copy:
                clickCopy();
                break;
            case R.id.fn_bet_reprint:
                startReprint();
                break;
            case R.id.clearanceLayout:
                cwp = new ClearanceWayPop(this);
                cwp.showTipPopupWindow(line1, null);
                break;
            case R.id.menu:
                clickMenu();
                break;
            case R.id.quickFootball:
                goActivityForResult(QuickCathecticActivity.class,1002);
                break;
            case R.id.manFootball:
                goActivityForResult(ManuallyActivity.class,1002);
                break;
            case R.id.multiple:
                popMulti();
                break;
            case R.id.transView:
                popMulti();
                break;
            case R.id.mark6manual:
                // A failed maxLine check returns from onClick before the entry screen opens.
                if (!maxLine()) {
                    toast(getStringFromResources(R.string.maxLine));
                    return;
                }
                // Mark6 manual entry uses KOC30X6 with play type ZX and opens SelectLotsActivity
                // with request 1001 like the other play buttons; the Win6 case below differs only
                // in the game.
                SelectLotArg arg = new SelectLotArg();
                playType = PlayType.ZX;
                arg.mGame = Game.KOC30X6;
                arg.playType = playType;

                Bundle bundle = new Bundle();
                bundle.putSerializable("arg", arg);
                removeCallbacks();
                goActivityForResult(SelectLotsActivity.class, bundle, 1001);
                break;
            case R.id.manual:
                if (!maxLine()) {
                    toast(getStringFromResources(R.string.maxLine));
                    return;
                }
                arg = new SelectLotArg();
                playType = PlayType.ZX;
                arg.mGame = Game.Win6;
                arg.playType = playType;

                bundle = new Bundle();
                bundle.putSerializable("arg", arg);
                removeCallbacks();
                goActivityForResult(SelectLotsActivity.class, bundle, 1001);

                break;
        }
    }

    /**
     * Stores one recent-ticket record per user, keyed by the stored userName and replacing any
     * earlier one; getRecentTicket reads it back.
     */
    private void setRecentTicket(String reqfn, String ticketNo, String game, String time, long amount, ArrayList<LineInputParam> plist) {
        JSONObject jo = new JSONObject();
        jo.put("reqfn", reqfn);
        jo.put("ticketNo", ticketNo);
        jo.put("game", game);
        jo.put("time", time);
        jo.put("amount", amount);
        jo.put("plist", plist);
        saveJSONObject(getStringData("userName", ""), jo);
    }

    /**
     * Rebuilds the stored record and converts each plist element back to LineInputParam; returns
     * null when nothing is stored for the user. The local variable shadows the static field, which
     * the caller assigns.
     */
    private RecentTicket getRecentTicket() {
        RecentTicket mRecentTicket = null;
        JSONObject jo = loadJSONObject(getStringData("userName", ""));
        if (jo != null) {
            mRecentTicket = new RecentTicket();
            mRecentTicket.reqfn = jo.getString("reqfn");
            mRecentTicket.ticketNo = jo.getString("ticketNo");
            mRecentTicket.game = jo.getString("game");
            mRecentTicket.time = jo.getString("time");
            mRecentTicket.amount = jo.getLongValue("amount");
            mRecentTicket.plist = new ArrayList<>();
            JSONArray plist = jo.getJSONArray("plist");
            for (int i = 0; i < plist.size(); i++) {
                mRecentTicket.plist.add(JSONObject.toJavaObject(plist.getJSONObject(i), LineInputParam.class));
            }
        }
        return mRecentTicket;
    }

    /**
     * Shows a print wait message and hides it after 3000 ms, whether or not printing has finished.
     */
    public void printDialog() {
        showDialog(getStringFromResources(R.string.print),
                getStringFromResources(R.string.wait_moment));
        timeing(new Runnable() {
            @Override
            public void run() {
                hideDialog();
            }
        }, 3 * 1000);
    }

    /**
     * Builds the ticket to print or show from a sale or reprint response plus stored settings.
     * from 1 (a fresh sale) takes the lines from the current cart. Any other value takes them from
     * mRecentTicket when jo carries "plist", else from BetList's saved plist.
     */
    private TicketEntity getPrintTicketEntity(JSONObject jo, int from) {
        String ticketNo = jo.getString("reqFn");
        ticketNo = jo.getString("ticketNo");
        String tradeTime = jo.getString("tradeTime");
        long amt = jo.getLong("amount");

        // 得到rule中的兑奖期限
        long minAmountPerTicket = getLongData("outletClaimLimit", 0);
        TicketEntity ticket1 = new TicketEntity(getGameWelcomeTip(mGameData),
                minAmountPerTicket, getStringData("lmcId", ""));
        JSONArray orders = jo.getJSONArray("orders");
        String[] gname = new String[orders.size()];
        // Each order adds a "name-issue" label, with the name shortened by modifyLotName, so
        // "T45X5" with issue 123 gives "45x5-123". drawTime is overwritten for each order, so the
        // last order's time is kept.
        for (int i = 0; i < orders.size(); i++) {
            JSONObject order = orders.getJSONObject(i);
            gname[i] = modifyLotName(order.getString("game")) + "-" + order.getString("issueNumber");
            ticket1.setDrawTime(order.getString("issueDrawTime"));
        }
        ticket1.setIssue_number(gname);
        ticket1.setBetTime(" 1");
        ticket1.setAgencyCode(getStringData("agencyCode", ""));
        ticket1.setTellerNumber(jo.getString("terminalCode"));
        ticket1.setFlowNumber(jo.getInteger("flowNumber").intValue() + "");
        ticket1.setDateTime(tradeTime);
        ticket1.setAmount(amt);
        ticket1.setPayLimitDay(getPayLimitDay(mGameData.getName()));
        ticket1.setIssueCount(getIssueNum());
        ticket1.setTsnStr(jo.getString("ticketNo"));
        JSONArray gameList = getJSONArrayData("gameList");
        if (jo.containsKey("issueStartWeekDay")) {
            ticket1.setIssueNumStr(jo.getString("issueStartWeekDay"));
        } else {
            ticket1.setIssueNumStr("- - -");
        }
        // The promotion prints only when the stored setting is 1 and the response's
        // luckyDrawPrintFlag allows it; without that flag it is off.
        int isPrintPromotion = getIntData("isPrintPromotion", 0);
        if (isPrintPromotion == 1) {
            if (jo.containsKey("luckyDrawPrintFlag")) {
                isPrintPromotion = jo.getIntValue("luckyDrawPrintFlag");
            } else {
                isPrintPromotion = 0;
            }
        }
        ticket1.setIsPrintPromotion(isPrintPromotion);
        ticket1.setTrain(getIntData("isTrain", 0));
        ticket1.setIsPrintPool(getIntData("isPrintPool", 0));
        ticket1.setPrintText(getStringData("printText", ""));
        ticket1.setPromotionCodeStart(jo.getString("promotionCodeStart"));
        ticket1.setPromotionCodeEnd(jo.getString("promotionCodeEnd"));
        ticket1.setDrawNo(jo.getIntValue("luckyDrawIssue"));
        if (jo.containsKey("luckyDrawTime")) {//获取这个开奖的时间
            ticket1.setLuckyDrawTime(jo.getString("luckyDrawTime"));
        }
        // The pool amount is taken from the cached issue list, only from FFS or DAYWA39X5 entries
        // that carry poolAmount and belong to the current game.
        for (JSONObject mJson : (Iterable<JSONObject>) (Iterable) getJSONArrayData("issueList")) {
            if (mJson.getString("game").equals(Game.FFS.getName())
                    || mJson.getString("game").equals(Game.DAYWA39X5.getName())) {
                if (mJson.containsKey("poolAmount")) {
                    if (mJson.getString("game").equals(mGameData.getName())) {
                        String p = CommonTools.formatMoney(mJson.getString("poolAmount"), 0, true);
                        if (p.contains(".")) {
                        }
                        ticket1.setPoolAmount(p);
                    }
                }
            }
        }


        Vector<com.beldemex.general.terminal.common.BetLine> betlines = new Vector<>();
        ArrayList<LineInputParam> parms = null;
        if (from == 1) {//如果是第一次打印，那么走这里
            parms = BetList.getInstance().getList();
        } else {//如果是重新打印，那么走这里
            if (jo.containsKey("plist")) {
                parms = mRecentTicket.plist;
            } else {
                parms = BetList.getInstance().getPlist();
            }
        }
        // An exception stops adding lines and is only printed to stderr; the ticket keeps the
        // lines built before it.
        try {
            for (LineInputParam p : parms) {
                com.beldemex.general.terminal.common.BetLine betline = new com.beldemex.general.terminal.common.BetLine();

                IBetLine adapter = null;
                adapter = BetLineFactory.createInstance(p);
                BetLine bl = adapter.getBetInfo();

                betline.game_name = p.getGame().getnName();
                // LUCKY5, Win6 and DDW name their lines from the subtype's short name. A DDW
                // subtype "4ZX" is labelled "4DZX" plus the bet type's short name.
                if ((p.getGame() == Game.LUCKY5)
                        || (p.getGame() == Game.Win6)
                        || (p.getGame() == Game.DDW)
                        ) {
                    if ((p.getGame() == Game.DDW)
                            && bl.getSubType().equals("4ZX"))
                    {
                        betline.bet_type = "4DZX "
                                + BetType.valueOf(bl.getBetType()).getsName();
                    } else {
                        betline.bet_type = getName(
                                PlayType.valueOf(bl.getSubType()).getsName(),
                                BetType.valueOf(bl.getBetType()).getCode());
                    }
                } else if (p.getGame() == Game.CHOOSE5) {
                    betline.bet_type = getName(PlayType
                                    .valueOf(bl.getSubType()).getsName(),
                            BetType.valueOf(bl.getBetType()).getCode());
                } else if (p.getGame() == Game.KOC5D) {
                    // A 5D line names its places too, as in "3D-AB".
                    betline.bet_type = getName(bl.getSubType(), BetType.valueOf(bl.getBetType()).getCode());
                } else {
                    // Other games take the short name of the line's own play type.
                    betline.bet_type = getName(p.getPlayType().getsName(),
                            BetType.valueOf(bl.getBetType()).getCode());
                }

                // 39x5需要把Direct 改为Normal
                if (p.getPlayType() == PlayType.DAYWA39X5ZX_5) {
                    betline.bet_type = betline.bet_type.replace("Direct 5","Normal");
                }

                betline.single_line_amount = Tools.showTheTypeOfMoney(bl.getAmount());
                betline.bet_line_str = bl.getCodeStr();
                // A line with a region (already at the head of its code string) carries today's
                // weekday label from getIssueNum90x5.
                if (!StringUtils.isEmpty(p.getRegion())) {
                    betline.issueStr = getIssueNum90x5();
                }
                betline.bet_times = p.getBetTimes() + "";
                betline.single_bet_amount = p.getBetPrice() + "";
                betline.unit_price = p.getUnitPrice();
                // The single-line amount is unit price × bet count, for example 500 × 4 bets gives
                // "2000".
                betline.single_line_amount_single = p.getUnitPrice() * bl.getBetNum() + "";
                // For KOC4D, KOC3D and KOC2D, bet_M is the number of play types on the line; every
                // other game prints 1.
                if (p.getGame() == Game.KOC4D || p.getGame() == Game.KOC3D || p.getGame() == Game.KOC2D) {//4D，3D，2D是在这里打印的
                    betline.bet_count = bl.getBetNum() + "";
                    betline.bet_M = p.getPlayTypes().size() + "";
                } else {
                    betline.bet_count = bl.getBetNum() + "";
                    betline.bet_M = "1";
                }
                betlines.add(betline);
            }
        } catch (Exception e) {
            System.err.println(e.getMessage());
        }
        ticket1.setBetList(betlines);
        return ticket1;
    }


    /**
     * One callback for every request this screen makes, dispatched on transType. Responses that
     * arrive while the screen is not running (acIsRun false) are dropped, and an exception in any
     * handler is swallowed by the outer catch.
     */
    @Override
    public void onResult(final JSONObject jo) {
        try {
            int cmd = jo.getIntValue("transType");
            int responseCode = jo.getIntValue("responseCode");

            if (!acIsRun) {
                return;
            }

            switch (cmd) {
                case Cmd.LOGOUT:
                    if (responseCode == 0) {
                        NetRequest.get().reSet();
                        backActivity(LoginActivity.class);
                        LogManager.getInstance().getLog(1002, getStringData("userName", ""));
                    } else {
                        toast(jo.getString("responseMsg"));
                    }
                    break;
                case Cmd.BETTING:// 下注
                    // The lock on cart-line taps is released on every BETTING response, success or
                    // not.
                    isCanClickItem = true;
                    if (responseCode == 0) {
                        String ticketNo = jo.getString("ticketNo");
                        String tradeTime = jo.getString("tradeTime");
                        long amount = jo.getLong("amount");
                        LogManager.getInstance().getLog(2013,
                                "Amount: " + String.valueOf(amount)
                                        + " TicketNo: " + ticketNo
                                        + " TradeTime: " + tradeTime);
                        // printMode 0 prints at once. Otherwise the ticket goes into ticket_entity
                        // and the transaction detail screen shows it.
                        if (getIntData("printMode", 0) == 0) {
                            print(jo, 1);
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putInt("type", 1);
                            bundle.putString("ticketNo", ticketNo);
                            ticket_entity = getPrintTicketEntity(jo, 1);
                            goActivity(TransactionRecordDetailActivity.class, bundle);
                        }
                        // setPlist is called while the cart still holds the sold lines, before
                        // clearData empties it; reprints read getPlist when no stored recent
                        // ticket matches.
                        BetList.getInstance().setPlist();
                        if (jo.containsKey("availableCredit")) {
                            setLongData("availableCredit", jo.getLong("availableCredit"));
                        }
                        setLongData("accountBalance", jo.getLong("accountBalance"));
                        if (jo.containsKey("saleAmount")) {
                            setLongData("saleAmount", jo.getLong("saleAmount"));
                        }
                        if (jo.containsKey("marginalCreditLimit")) {
                            setLongData("marginalCreditLimit", jo.getLong("marginalCreditLimit"));
                        }
                        // Redraws balance and sales from the values just stored.
                        updataCurcapitalTip(getLongData("saleAmount", 0L));
                        BetList.getInstance().clearData();
                        setIssueNum(1);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                issueCount.setText("1");
                            }
                        });
                        refreshBetList();
                    } else if (responseCode == 13001) {
                        showDialog("Error",
                                "Insufficient account balance",
                                "Cancel",
                                "Topup",
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("src_type", 1);
                                        goActivityForResult(
                                                MomoChargeChannelActivity.class, bundle, 1314);
                                    }
                                });
                    } else {
                        toast(jo.getString("responseMsg"));
                    }
                    break;
                // The server message is shown whatever the result. On success the football cart is
                // emptied, its list redrawn, and the balances stored.
                case Cmd.FOOTBALL_BETS:// 足球投注
                    toast(jo.getString("responseMsg"));
                    if (responseCode == 0) {
                        MainBetLineAdapter.ary = new JSONArray();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                MBLAdapter.notifyDataSetChanged();
                            }
                        });
                        setLongData("availableCredit", jo.getLong("availableCredit"));
                        setLongData("accountBalance", jo.getLong("accountBalance"));
                        setLongData("saleAmount", jo.getLong("saleAmount"));
                        updataCurcapitalTip(jo.getLong("saleAmount"));
                    }
                    break;
                case Cmd.CUR_ISSUE:// 获取盘期
                    if (responseCode == 0) {
                        synchronized (getApplicationContext()) {
                            // The new list is stored and the countdown restarted before the
                            // jackpot bar is decided.
                            JSONArray issueList = jo.getJSONArray("issueList");
                            refreshIssueList(issueList);
                            startIssueTimer(issueList, mGameData);
                            boolean isGoneJP = true;
                            if (issueList != null && issueList.size() > 0) {
                                for (int i = 0; i < issueList.size(); i++) {
                                    JSONObject issue = issueList.getJSONObject(i);

                                    // isGoneJP turns false when any FFS or DAYWA39X5 entry with
                                    // poolAmount has a positive issue number while the countdown
                                    // is running.
                                    if (issue.getString("game").equals(Game.FFS.getName())
                                            || issue.getString("game").equals(Game.DAYWA39X5.getName())) {
                                        if (issue.containsKey("poolAmount")) {
                                            Log.v("Ghana", "isPrintPool " + issue.getLongValue("issueNumber") + " countDownTime " + countDownTime);
                                            if (issue.getLongValue("issueNumber") > 0) {
                                                if (countDownTime > 0) {
                                                    isGoneJP = false;
                                                }
                                            }
                                            if (issue.getString("game").equals(mGameData.getName())) {
                                                final String p = CommonTools.formatMoney(issue.getString("poolAmount"), 0, true);
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // The jackpot text is set only from the entry of the
                                                        // game on screen, formatted with no decimals.
                                                        tvJackPot.setText(getString(R.string.jackpot, p));
                                                    }
                                                });
                                            }
                                        }
                                    }
                                }
                            }
                            Log.v("Ghana", "isPrintPool " + getIntData("isPrintPool", 0) + " b " + isGoneJP);
                            final View jp = findViewById(R.id.jackpot_all);
                            // The bar shows only for DAYWA39X5 or FFS, with isPrintPool not 0 and
                            // isGoneJP false, and it takes the game's icon. Visibility is read on
                            // this thread and changed through runOnUiThread.
                            if ((mGameData == Game.DAYWA39X5
                                    || mGameData == Game.FFS)) {
                                if (getIntData("isPrintPool", 0) == 0) {
                                    if (jp.getVisibility() == View.VISIBLE) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                jp.setVisibility(View.GONE);
                                            }
                                        });
                                    }
                                } else if (!isGoneJP) {
                                    if (jp.getVisibility() == View.GONE) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                jp.setVisibility(View.VISIBLE);
                                                ImageView icon = (ImageView) findViewById(R.id.jackpot_icon);
                                                if (mGameData == Game.DAYWA39X5) {
                                                    icon.setImageResource(R.drawable.icon39x5);
                                                } else if (mGameData == Game.FFS) {
                                                    icon.setImageResource(R.drawable.icon_home_super_6);
                                                }
                                            }
                                        });
                                    }
                                } else {
                                    if (jp.getVisibility() == View.VISIBLE) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                jp.setVisibility(View.GONE);
                                            }
                                        });
                                    }
                                }
                            } else {
                                if (jp.getVisibility() == View.VISIBLE) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            jp.setVisibility(View.GONE);
                                        }
                                    });
                                }
                            }
                        }
                    } else {
                        // Codes 10002 to 10004 end the session: it is reset, and the app goes to
                        // login unless login is already displayed.
                        if (responseCode == 10002
                                || responseCode == 10003
                                || responseCode == 10004) {
                            NetRequest.get().reSet();
                            if (!activityIsDisplay("LoginActivity")) {
                                backActivity(LoginActivity.class);
                            }
                        }

                        toast(jo.getString("responseMsg"));
                    }
                    break;
                // Balance query, sent when the top-up screen returns; it stores the amounts and
                // redraws the balance.
                case Cmd.QUERY_AMT:// 额度
                    if (responseCode == 0) {
                        setLongData("availableCredit", jo.getLong("availableCredit"));
                        setLongData("accountBalance", jo.getLong("accountBalance"));
                        setLongData("marginalCreditLimit", jo.getLong("marginalCreditLimit"));
                        setBanlance(getLongData("accountBalance", 0));
                    }
                    break;
                // Sales report: stores the amounts and shows the sale value in the header.
                case Cmd.REAL_TIME_REPORT:// 销售
                    if (responseCode == 0) {
                        setLongData("availableCredit", jo.getLong("availableCredit"));
                        setLongData("accountBalance", jo.getLong("accountBalance"));
                        setLongData("marginalCreditLimit", jo.getLong("marginalCreditLimit"));
                        setLongData("sale", jo.getLong("sale"));
                        updataCurcapitalTip(jo.getLong("sale"));
                    }
                    break;
                case Cmd.FOOTBALL_GAME_INFO://赔率玩法
                    if (responseCode == 0) {
                        FootballEntity.getInstance().allBetTypes = FootballTools.getBetTypes(jo);//保存一次到fb实体对象里面
                    } else {
                        String footballTzMsg = jo.getString("responseMsg");
                        if (footballTzMsg.length() != 0) {
                            toast(jo.getString("responseMsg"));
                        }
                    }
                    // 不退出，继续走下面的票据打印分支
                case Cmd.REPRINT://票据打印
                    // The reprinted ticket becomes the user's recent ticket. The plist put into jo
                    // makes getPrintTicketEntity, called with from 2, take the recent ticket's
                    // lines instead of BetList.getPlist(). The stored recent ticket gives the
                    // lines only when it is this ticket; else they are the last sold lines.
                    if (responseCode == 0) {
                        mRecentTicket = getRecentTicket();
                        if (mRecentTicket == null || mRecentTicket.ticketNo == null
                                || !mRecentTicket.ticketNo.equals(jo.getString("ticketNo"))) {
                            mRecentTicket = new RecentTicket();
                            mRecentTicket.plist = BetList.getInstance().getPlist();
                        }
                        setRecentTicket(jo.getString("reqFn"),
                                jo.getString("ticketNo"),
                                jo.getString("game"),
                                jo.getString("tradeTime"),
                                jo.getLongValue("amount"),
                                mRecentTicket.plist);
                        jo.put("plist", mRecentTicket.plist);
                        print(jo, 2);
                    } else {
                        showDialog(
                                getStringFromResources(R.string.failed),
                                jo.getString("responseMsg"),
                                getStringFromResources(R.string.ok));
                    }
                    break;
            }
        } catch (Exception e) {
        }

    }

    /**
     * Reads maxLinesPerTicket for the game. With no limit (-1) it returns false, so callers refuse
     * the new line. Example: limit 10 with 9 lines gives true, and with 10 gives false.
     */
    private boolean maxLine() {//判断投注的线数是否达到上限
        int lineSize = getSingleGamePara(mGameData.getName(), "maxLinesPerTicket");

        int betlineCount = BetList.getInstance().getBetlinesCount();
        if (lineSize != -1) {
            return (betlineCount < lineSize);
        } else {
            return false;
        }
    }

    /**
     * Football uses a fixed string title. NNCF_THU, matched by code, gets text size 16. Every
     * other game uses its display name.
     */
    public void updateTitle() {
        String mGameName;
        mGameName = mGameData.getnName();
        if (mGameData.equals(Game.FOOTBALL)) {
            setTitleText(getStringFromResources(R.string.menu_Football));
        } else if (mGameData.getCode() == Game.NNCF_THU.getCode()) {
            setTitleText(mGameName, 16);
        } else {
            setTitleText(mGameName);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Sends the ticket with the logo asset to the printer and shows the wait dialog.
     */
    public void print(JSONObject jsonObject, int from) {
        TicketEntity ticket1 = getPrintTicketEntity(jsonObject, from);
        printerControl.printSellTicket("piao_logo.png", ticket1);
        printDialog();
    }

    /**
     * Builds a bet-type label from a subtype short name and a BetType code (1 Direct, 3 Perm, 5
     * Banker), after renaming "ZX" to "Straight". A one-character subtype takes the word in front,
     * and any other code means Banker: ("2", 3) gives "Perm 2". A longer subtype takes the word
     * behind: ("3D", 1) gives "3D Direct", and an unlisted code yields "".
     */
    private String getName(String subType, int type) {
        if (subType.equals("ZX")) {
            subType = "Straight";
        }
        String result = "";
        if (subType.length() == 1) {//单字 单个字的时候
            if (type == 1) {
                result = "Direct " + subType;
            } else if (type == 3) {
                result = "Perm " + subType;
            } else {
                result = "Banker " + subType;
            }
        } else {
            if (type == 1) {
                result = subType + " Direct";
            } else if (type == 3) {
                result = subType + " Perm";
            } else if (type == 5) {
                result = subType + " Banker";
            }
        }
        return result;

    }

    /**
     * True when the cart plus newLines stays within the stored maxLines; otherwise a toast and
     * false. A maxLines of 0 or missing refuses any addition, unlike betting(), where 0 skips the
     * check. Example: max 20 with 18 lines and 3 new gives 21 > 20, so false.
     */
    public boolean checkBetLineMax(int newLines) {
        int maxLines = getIntData("maxLines", 0);
        if ((BetList.getInstance().getBetlinesCount() + newLines) > maxLines) {
            toast(getStringFromResources(R.string.maxlines));
            return false;
        }
        return true;
    }

    /**
     * Totals the cart per game name through getBetAmount, then fails on the first gameList game
     * whose total is below its minAmountPerTicket; games absent from the cart are not checked.
     * Example: lines of 300 and 400 for one game against a minimum of 1000 give a toast and false.
     */
    private boolean checkBetLineMinAmount() {
        Map<String, Long> kv = new HashMap<String, Long>();
        for (LineInputParam p : BetList.getInstance().getList()) {
            String g = p.getGame().getName();
            if (kv.containsKey(g)) {
                kv.put(g, kv.get(g) + getBetAmount(p));
            } else {
                kv.put(g, getBetAmount(p));
            }
        }
        JSONArray gameList = getJSONArrayData("gameList");
        for (int i = 0; i < gameList.size(); i++) {
            JSONObject jo = gameList.getJSONObject(i);
            String g = jo.getString("game");
            long amt = jo.getLong("minAmountPerTicket");
            if (kv.containsKey(g)) {
                long v = kv.get(g);
                if (v < amt) {
                    toast(getStringFromResources(R.string.money_small));
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Checks adding newLines copies of p. The game's cart total plus getBetAmount(p) × newLines
     * must not exceed maxAmountPerTicket, and then checkBetLineMax checks the line count. A game
     * missing from gameList keeps the maximum at 0, so any positive amount is refused. Example:
     * cart 4000, p 500, 3 lines, max 5000 gives 5500, which is refused.
     */
    public boolean checkRandomBetLines(int newLines, LineInputParam p) {
        long amt = 0;
        String gameName = p.getGame().getName();
        JSONArray gameList = getJSONArrayData("gameList");
        long maxAmountPerTicket = 0;
        for (int i = 0; i < gameList.size(); i++) {
            JSONObject jo = gameList.getJSONObject(i);
            if (jo.getString("game").equals(gameName)) {
                long minAmountPerTicket = jo.getLong("minAmountPerTicket");
                maxAmountPerTicket = jo.getLong("maxAmountPerTicket");
                break;
            }
        }
        for (LineInputParam p2 : BetList.getInstance().getList()) {
            if (p2.getGame().getName().equals(gameName)) {
                amt += getBetAmount(p2);
            }
        }
        amt += getBetAmount(p) * newLines;
        if (amt > maxAmountPerTicket) {
            toast(getStringFromResources(R.string.money_big));
            return false;
        }
        if (!checkBetLineMax(newLines)) {
            return false;
        }

        return true;
    }

    /**
     * Same checks as checkRandomBetLines for exactly one added line, p itself.
     */
    @Override
    public boolean checkBetLine(LineInputParam p, int newLines) {
        long amt = 0;
        String gameName = p.getGame().getName();
        JSONArray gameList = getJSONArrayData("gameList");
        long maxAmountPerTicket = 0;
        for (int i = 0; i < gameList.size(); i++) {
            JSONObject jo = gameList.getJSONObject(i);
            if (jo.getString("game").equals(gameName)) {
                long minAmountPerTicket = jo.getLong("minAmountPerTicket");
                maxAmountPerTicket = jo.getLong("maxAmountPerTicket");
                break;
            }
        }
        for (LineInputParam p2 : BetList.getInstance().getList()) {
            if (p2.getGame().getName().equals(gameName)) {
                amt += getBetAmount(p2);
            }
        }
        amt += getBetAmount(p);
        if (amt > maxAmountPerTicket) {
            toast(getStringFromResources(R.string.money_big));
            return false;
        }
        if (!checkBetLineMax(1)) {
            return false;
        }

        return true;
    }

    /**
     * Checks amount against the minimum and maximum per-ticket limits of each gameList entry named
     * gameName; with no matching entry it passes.
     */
    private boolean isRightBetLines(String gameName, long amount, long lineCount, long issueCount) {
        JSONArray gameList = getJSONArrayData("gameList");
        for (int i = 0; i < gameList.size(); i++) {
            JSONObject jo = gameList.getJSONObject(i);
            if (jo.getString("game").equals(gameName)) {
                long minAmountPerTicket = jo.getLong("minAmountPerTicket");
                long maxAmountPerTicket = jo.getLong("maxAmountPerTicket");
                long maxIssueCount = jo.getLong("maxIssueCount");
                if (amount < minAmountPerTicket) {
                    toast(getStringFromResources(R.string.money_small));
                    return false;
                }
                if (amount > maxAmountPerTicket) {
                    toast(getStringFromResources(R.string.money_big));
                    return false;
                }
                if (maxIssueCount > maxIssueCount) {
                    toast(getStringFromResources(R.string.issuecount_error));
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Disabling issueArea blocks its click, which is what opens showIssuesPop.
     */
    private void setIssuesEnable(boolean enabled) {
        View v = findViewById(R.id.issueArea);
        v.setEnabled(enabled);
    }

    /**
     * The date is formatted and parsed back to get today's midnight. DAY_OF_WEEK runs from 1
     * (Sunday) to 7 (Saturday), so subtracting 1 indexes the Sunday-first array; Wednesday, 4,
     * gives index 3.
     */
    private String getIssueNum90x5() {//按今天是星期几取得对应的名称
        String[] weekDays = {"VAG Sunday", "VAG Monday", "VAG Tuesday", "VAG Wednesday", "VAG Thursday", "VAG Friday", "VAG Saturday"};
        long date = System.currentTimeMillis();
        String ds = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(Long.parseLong(String.valueOf(date))));
        String afdate = ds.substring(0, 10);
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cd = Calendar.getInstance();
        try {
            cd.setTime(f.parse(afdate));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        int week_of_day = cd.get(Calendar.DAY_OF_WEEK);
        week_of_day = week_of_day - 1;
        return weekDays[week_of_day];
    }

    private boolean checkIssue() {
        return true;

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        return super.dispatchTouchEvent(ev);
    }

    private void removeCallbacks() {
    }

    /**
     * Turns a game name into its printed form. The first matching rule wins and replaces only its
     * token. "KOC" is dropped except inside "KOCTTY", which reaches its own rule, so "KOC5D" gives
     * "5D" and "T90X5" gives "90x5". An unmatched name is returned unchanged.
     */
    public String modifyLotName(String lotName) {
        if (lotName.contains("KOC") && !lotName.contains("KOCTTY")) {
            lotName = lotName.replace("KOC", "");
        } else if (lotName.contains("40X6")) {
            lotName = lotName.replace("40X6", "Win 6+");
        } else if (lotName.contains("TEMA")) {
            lotName = lotName.replace("TEMA", "Extra Win");
        } else if (lotName.contains("K11X5")) {
            lotName = lotName.replace("K11X5", "Lucky5");
        } else if (lotName.contains("KOCTTY")) {
            lotName = lotName.replace("KOCTTY", "Dailywins");
        } else if (lotName.contains("T30X6")) {
            lotName = lotName.replace("T30X6", "Mark Six");
        } else if (lotName.contains("T45X5")) {
            lotName = lotName.replace("T45X5", "45x5");
        } else if (lotName.contains("T90X5")) {
            lotName = lotName.replace("T90X5", "90x5");
        } else if (lotName.contains("T55X6")) {
            lotName = lotName.replace("T55X6", "55x6");
        } else if (lotName.contains("NLA3D")) {
            lotName = lotName.replace("NLA3D", "Nla 3D");
        } else if (lotName.contains("T25X4")) {
            lotName = lotName.replace("T25X4", "25x4");
        }

        return lotName;
    }

    /**
     * Exposes the base class's Klock lock, the one the cart adapter is built with.
     */
    public Object getKlock() {
        return Klock;
    }

    /**
     * Empties BetList and redraws the list and total.
     */
    private void clearList() {
        BetList.getInstance().clearData();
        refreshBetList();
    }

    /**
     * Runs on the UI thread and redraws the cart list and the total. The list's adapter must be a
     * BaseAdapter, as initBetiingList sets it.
     */
    public void refreshBetList() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ListView betList = (ListView) getWindow().getDecorView().findViewById(R.id.betList);
                BaseAdapter adapter = (BaseAdapter) betList.getAdapter();
                adapter.notifyDataSetChanged();
                int issueNum = Integer.valueOf(issueCount.getText().toString());
                setTotalAmount(BetList.getInstance().GetMoney());

            }
        });
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Redraws the balance, and also the sales label when that view exists and setSale is not -1;
     * startReprint passes -1 when the response has no saleAmount.
     */
    private void updataCurcapitalTip(final long setSale) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setBanlance(getLongData("accountBalance", 0L));
                if (mTextSales != null && -1 != setSale) {
                    String s = Tools.showTheTypeOfMoney(setSale)+" R";
                    mTextSales.setText(s);

                }
            }
        });
    }

    /**
     * Returns the singleAmount of the first gameList entry for gameName, or -1 when there is none.
     */
    private long getSingleBetPrice(String gameName) {
        JSONArray gameList = getJSONArrayData("gameList");
        for (int i = 0; i < gameList.size(); i++) {
            JSONObject jo = gameList.getJSONObject(i);
            if (jo.getString("game").equals(gameName)) {
                return jo.getLong("singleAmount");
            }
        }
        return -1;
    }

    /**
     * Reprint goes through OptTicketUtil with the claim limit, lmcId and game list. On success,
     * the saleAmount and accountBalance found in the result are stored and the header redrawn; a
     * failure shows the message in a dialog.
     */
    private void startReprint() {
        new OptTicketUtil(MainActivity.this, mainHandler, getLongData("outletClaimLimit", 0),
                getStringData("lmcId", ""), getJSONArrayData("gameList"),
                new OptTicketUtilListener() {
                    @Override
                    public void onOptTicketResult(int resultCode,
                                                  String responseMsg, JSONObject mJsonObject) {
                        if (resultCode == 0) {
                            long saleAmount = -1;
                            if (mJsonObject.containsKey("saleAmount")) {
                                saleAmount = mJsonObject.getLongValue("saleAmount");
                                MainActivity.this.setLongData("saleAmount", saleAmount);
                            }
                            if (mJsonObject.containsKey("accountBalance")) {
                                long saleAmount2 = mJsonObject.getLongValue("accountBalance");
                                MainActivity.this.setLongData("accountBalance", saleAmount2);
                            }
                            updataCurcapitalTip(saleAmount);

                        } else {
                            showDialog("Error", responseMsg, "Ok");
                        }
                    }
                }).startReprint();
    }

    /**
     * Back leaves at once with an empty cart. Otherwise it asks, and only a confirmed clear
     * empties the cart and finishes. For football, the manual and bet-line arrays are reset right
     * after the dialog is shown, whether or not the user confirms.
     */
    @Override
    public void goback() {
        if (mGameData.equals(Game.FOOTBALL)) {
            if (MainBetLineAdapter.ary.size() == 0) {
                finish();
            } else {
                showDialog(
                        getStringFromResources(R.string.clear),
                        getStringFromResources(R.string.claer_bet_tip),
                        getStringFromResources(R.string.cancel),
                        getStringFromResources(R.string.clear),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MainBetLineAdapter.ary = new JSONArray();
                                finish();
                            }
                        });
            }
            ManuallyExpandableListAdapter.ary = new JSONArray();
            BetLineAdapter.ary = new JSONArray();
        } else {
            if (BetList.getInstance().getList().size() <= 0) {
                finish();
            } else {
                showDialog(
                        getStringFromResources(R.string.clear),
                        getStringFromResources(R.string.claer_bet_tip),
                        getStringFromResources(R.string.cancel),
                        getStringFromResources(R.string.clear),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                BetList.getInstance().ClearAll();
                                finish();
                            }
                        });
            }
        }

    }

    /**
     * Toggles the function menu: closes it when showing, opens it otherwise.
     */
    private void clickMenu() {
        if (popFnWindow != null && popFnWindow.isShowing()) {
            closeFnMenu();
        } else {
            popFnMenu();
        }
    }


    public void closeFnMenu() {//关闭菜单
        if (null != popFnWindow && popFnWindow.isShowing()) {
            popFnWindow.dismiss();
        }
    }

    /**
     * Dims the window to half alpha before showing the menu at the bottom; NewPopup.dismiss
     * restores full alpha.
     */
    public void popFnMenu() {
        setBackgroundAlpha(0.5f);
        popFnWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0,
                0);
    }

    /**
     * PopupWindow whose dismiss also restores the window alpha that popFnMenu lowered, whether it
     * closes by button, outside tap or closeFnMenu.
     */
    class NewPopup extends PopupWindow {
        public NewPopup(View v, int width, int height) {
            super(v, width, height);
        }

        @Override
        public void dismiss() {
            setBackgroundAlpha(1.0f);
            super.dismiss();
        }
    }

    /**
     * Reads package info from the APK at a fixed external-storage path and returns early when the
     * file cannot be parsed.
     */
    private void getLocalPackageVer() {
        String filePath = "/sdcard/otherApp.apk";
        PackageManager pManager = getPackageManager();
        PackageInfo packInfo = pManager.getPackageArchiveInfo(filePath,
                PackageManager.GET_ACTIVITIES);
        if (packInfo == null)
            return;
    }

    /**
     * In-memory form of the per-user record written by setRecentTicket; plist holds the lines a
     * reprint prints.
     */
    private class RecentTicket {
        public String reqfn = "";
        public String ticketNo = "";
        public long amount = 0;
        public String game = "";
        public String time = "";
        public ArrayList<LineInputParam> plist;

    }

}
