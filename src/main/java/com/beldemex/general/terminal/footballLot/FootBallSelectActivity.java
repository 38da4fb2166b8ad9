/*
 * Lets the user pick numbers for one bet line of a lottery game and either adds that line to the
 * shared BetList or, in edit mode, replaces an existing line with it. onCreate reads the game,
 * play type and optional list index from the intent, then builds one set of selection fragments
 * for that game and play type inside a tabbed ViewPager. The public fields mGame, playType,
 * playTypes, multiple and amount are the state the pages share with this screen. A row of
 * A/B/C/D/ALL labels edits playTypes, a custom keypad sets multiple, and the bottom-left button
 * either clears the selection or asks the current page for a random pick. The bet button takes a
 * LineInputParam from the current page, checks it, stores it, returns result 1001 and closes the
 * screen.
 */
package com.beldemex.general.terminal.footballLot;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cls.taishan.gamebet.common.BetType;
import cls.taishan.gamebet.common.Game;
import cls.taishan.gamebet.common.PlayType;
import cls.taishan.gamebet.entity.LineInputParam;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.beldemex.general.terminal.R;
import com.beldemex.general.terminal.activity.BaseActivity;
import com.beldemex.general.terminal.adpter.LotSelectViewPagerAdpater;
import com.beldemex.general.terminal.custom.CustomKeyBorad;
import com.beldemex.general.terminal.fragment.baseFragment;
import com.beldemex.general.terminal.fragment.ddwBH;
import com.beldemex.general.terminal.fragment.ddwDN;
import com.beldemex.general.terminal.fragment.ddwFW;
import com.beldemex.general.terminal.fragment.frag5dbh;
import com.beldemex.general.terminal.fragment.frag5dbseo;
import com.beldemex.general.terminal.fragment.frag5dfw;
import com.beldemex.general.terminal.fragment.frag5dn;
import com.beldemex.general.terminal.fragment.lucky5Fragment;
import com.beldemex.general.terminal.fragment.win6Fragment;
import com.beldemex.general.terminal.lots.BetList;
import com.google.android.material.tabs.TabLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as the pager's page listener, so switching tabs on a new bet resets the play
 * types, the multiple and the page that was just selected.
 */
public class FootBallSelectActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    /**
     * mGame and playType come from the SelectLotArg in the intent, and together they decide which
     * fragments goLot builds.
     */
    public Game mGame = null;
    public PlayType playType = null;
    /**
     * Kept free of duplicates and in insertion order by addPlayType. The click handler refuses to
     * deselect the last label, so the list is not emptied from the UI.
     */
    public List<PlayType> playTypes = new ArrayList<>();
    /**
     * Bet multiple. It starts at 1, is restored from the stored line in edit mode and is changed
     * only through setMultiple.
     */
    public int multiple = 1;
    /**
     * Last total passed to setTotalAmount. A positive value is what enables the bet button.
     */
    public long amount = 0;

    /**
     * For example, 3 means the line at index 3 of BetList is being edited. -1 means a new line.
     */
    public int listIndex = -1; // 大于-1为对投注单里面内容修改

    /**
     * tab
     */
    private List<String> tabTitle = new ArrayList<>();
    /**
     * 所有Fragmnet
     */
    private List<Fragment> fragList = new ArrayList<>();


    /**
     * Created once by startIssueTimer. It posts itself again through mainHandler about once a
     * second.
     */
    private Runnable issueRun = null;

    /**
     * Carried in the intent extra "arg" and read back with getSerializableExtra, which is why it
     * must be Serializable. Its fields are package-private and are read directly in initData.
     */
    public static class SelectLotArg implements Serializable{
        Game mGame;
       PlayType playType;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initData must run before initView and goLot, because both read playTypes, multiple,
        // mGame, playType and listIndex.
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_select_lots);
        initData();
        initView();
        goLot(mGame);
        startIssueTimer();
    }

    /**
     * 取从上一个页面传来的值
     */
    private void initData() {
        // The launching intent must carry a SelectLotArg under "arg". The cast and the field reads
        // below depend on it.
        SelectLotArg arg = (SelectLotArg) getIntent().getSerializableExtra("arg");
        mGame = arg.mGame;
        playType = arg.playType;
        // With no "listIndex" extra the default of -1 selects new-bet mode.
        listIndex = getIntent().getIntExtra("listIndex", -1);
        if (listIndex > -1) {
            // In edit mode the stored line supplies the multiple and the play types. addPlayType
            // drops any repeats in the stored list.
            LineInputParam param = BetList.getInstance().getItemData(listIndex);
            multiple = param.getBetTimes();
            List<PlayType> list = param.getPlayTypes();
            for (int i = 0; i < list.size(); ++ i) {
                addPlayType(list.get(i));
            }
        } else {
            // A new bet starts with play type A only.
            addPlayType(PlayType.A);
        }
    }

    /**
     * A type already in the list is ignored, so adding A to [A, C] leaves [A, C].
     */
    private void addPlayType(PlayType type){
        if (!playTypes.contains(type)) {
            playTypes.add(type);
        }
    }
    /**
     * List.remove(Object) removes the first equal element. Because the list holds no duplicates,
     * that removes the type entirely.
     */
    private void removePlayType(PlayType type){
        if (playTypes.contains(type)) {
            playTypes.remove(type);
        }
    }

    private void initView() {
        // 选面事件
        LinearLayout playTypeList = (LinearLayout) findViewById(R.id.playType);
        // The issue layout is inflated without a parent and handed to setTitleRight so that it
        // sits in the title area.
        LinearLayout issueLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.issue_time_layout, null);
        setTitleRight(issueLayout);
        // Betting stays disabled until a page reports a positive amount through setTotalAmount.
        setBettingEnable(false);

        // Each child of the play-type row is cast to TextView. Only the labels "ALL", "A", "B",
        // "C" and "D" change playTypes, and changePlayType clears the highlight of any other label
        // straight after a tap.
        int size = playTypeList.getChildCount();
        for (int i = 0; i < size; i++) {
            TextView text = (TextView) playTypeList.getChildAt(i);
            text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TextView text = (TextView) v;
                    if (text.isSelected()) {
                        // Tapping the only selected label does nothing. For example, with
                        // playTypes [A], tapping A leaves A selected, so at least one play type
                        // always remains.
                        if (playTypes.size() == 1) {
                            return;
                        }
                        text.setSelected(false);
                        // Deselecting ALL removes B, C and D but keeps A, so a full list falls
                        // back to [A].
                        if (text.getText().equals("ALL")) {
                            removePlayType(PlayType.B);
                            removePlayType(PlayType.C);
                            removePlayType(PlayType.D);
                        } else if (text.getText().equals("A")){
                            removePlayType(PlayType.A);
                        } else if (text.getText().equals("B")){
                            removePlayType(PlayType.B);
                        } else if (text.getText().equals("C")){
                            removePlayType(PlayType.C);
                        } else if (text.getText().equals("D")){
                            removePlayType(PlayType.D);
                        }
                    } else {
                        text.setSelected(true);
                        // Selecting ALL adds all four, and types already present are skipped. For
                        // example, [C] becomes [C, A, B, D].
                        if (text.getText().equals("ALL")) {
                            addPlayType(PlayType.A);
                            addPlayType(PlayType.B);
                            addPlayType(PlayType.C);
                            addPlayType(PlayType.D);
                        } else if (text.getText().equals("A")){
                            addPlayType(PlayType.A);
                        } else if (text.getText().equals("B")){
                            addPlayType(PlayType.B);
                        } else if (text.getText().equals("C")){
                            addPlayType(PlayType.C);
                        } else if (text.getText().equals("D")){
                            addPlayType(PlayType.D);
                        }
                    }
                    // changePlayType then redraws every highlight from playTypes. For example,
                    // after ALL is deselected the B, C and D labels are cleared too. The current
                    // page then recalculates with the new list.
                    FootBallSelectActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            changePlayType();
                            getCurrFragment().calculateAndUpdate();
                        }
                    });
                }
            });
        }

        // 投注倍数
        final TextView editMultiple = (TextView) findViewById(R.id.editMultiple);
        findViewById(R.id.editMultipleArea).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keypad opens showing the current multiple. Only the "ok" key with non-empty
                // text applies a value.
                CustomKeyBorad betBoard = new CustomKeyBorad(FootBallSelectActivity.this);
                betBoard.setText(multiple);
                betBoard.setOnKeyListener(new CustomKeyBorad.OnKeyListener() {
                    @Override
                    public void onKey(CustomKeyBorad board, String text, String keyStr) {
                        if (keyStr.equals("ok") && text.length() > 0) {
                            setMultiple(text);
                            getCurrFragment().calculateAndUpdate();
                        }
                    }
                });
                betBoard.show();
            }
        });
        // Shows the starting multiple, which in edit mode is the stored bet's multiple. The
        // bottom-left button starts in clear mode, and goLot may switch it to random mode.
        editMultiple.setText(multiple + "");
        // 随机/清空按钮
        changeBottomLeftButton(0);
        findViewById(R.id.betting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                betting();
            }
        });
        // Highlights the labels that match the play types chosen by initData.
        changePlayType();
    }

    private void setMultiple(String str) {
        ((TextView) findViewById(R.id.editMultiple)).setText(str);
        // The same string is shown and parsed with Integer.valueOf, so "5" sets multiple to 5.
        multiple = Integer.valueOf(str);
    }

    /**
     * Only the highlight state changes here, and setSelected is called only when the state
     * differs. ALL is highlighted only when the list holds exactly four types, which without
     * duplicates means A to D.
     */
    private void changePlayType(){
        LinearLayout playTypeList = (LinearLayout) findViewById(R.id.playType);
        int size = playTypeList.getChildCount();
        for (int i = 0; i < size; i++) {
            TextView text = (TextView) playTypeList.getChildAt(i);
            if ((playTypes.contains(PlayType.A) && text.getText().equals("A")) ||
                    (playTypes.contains(PlayType.B) && text.getText().equals("B")) ||
                    (playTypes.contains(PlayType.C) && text.getText().equals("C")) ||
                    (playTypes.contains(PlayType.D) && text.getText().equals("D"))) {
                if (!text.isSelected()) {
                    text.setSelected(true);
                }
            } else if (text.getText().equals("ALL") && playTypes.size() == 4) {
                if (!text.isSelected()) {
                    text.setSelected(true);
                }
            } else {
                if (text.isSelected()) {
                    text.setSelected(false);
                }
            }
        }
    }

    /**
     * Resets to the new-bet default of [A] and redraws the labels.
     */
    private void clearPlayType(){
        playTypes.clear();
        addPlayType(PlayType.A);
        changePlayType();
    }

    /**
     * 选号页面的布局
     */
	private void goLot(Game game) {

    	/**
    	 * 分页控件
    	 */
    	ViewPager mPager = (ViewPager) findViewById(R.id.lotViewPager);
    	
    	// The tabs follow the pager's pages and take their titles from tabTitle through the
    	// adapter.
    	TabLayout tabLayout = (TabLayout) findViewById(R.id.lotSelectTab);
    	tabLayout.setupWithViewPager(mPager);

        // Both lists are rebuilt from scratch for the current game and play type.
        fragList.clear();
        tabTitle.clear();

        // Lucky 5 hides the play-type row. args1 and args2 both carry listIndex, and each page
        // also gets a "max" and a "betType" of 1 or 2.
        if (mGame == Game.LUCKY5) { // 幸运5個
            findViewById(R.id.playType).setVisibility(View.GONE);
            Bundle args1 = new Bundle();
            args1.putInt("listIndex", listIndex);

            Bundle args2 = new Bundle();
            args2.putInt("listIndex", listIndex);

            setTitleText(mGame.getnName());
            // Codes 1810 and 1811 both build two pages with betType 1 and 2 while hiding the tab
            // bar. The only difference is max: 2 for 1810 and 3 for 1811.
            if (playType.getCode() >= 1810 && playType.getCode() <= 1811) {
                if (playType.getCode() == 1810) {
                    tabTitle.add(getStringFromResources(R.string.newGame_lucky5BetTypeN));
                    tabLayout.setVisibility(View.GONE);

                    args1.putInt("max", 2);
                    args1.putInt("betType", 1);
                    lucky5Fragment lucky5F1 = new lucky5Fragment();
                    lucky5F1.setArguments(args1);
                    fragList.add(lucky5F1);

                    args2.putInt("max", 2);
                    args2.putInt("betType", 2);
                    lucky5Fragment lucky5F2 = new lucky5Fragment();
                    lucky5F2.setArguments(args2);
                    fragList.add(lucky5F2);
                } else {
                    tabLayout.setVisibility(View.GONE);
                    tabTitle.add(getStringFromResources(R.string.newGame_lucky5BetTypeN));

                    args1.putInt("max", 3);
                    args1.putInt("betType", 1);
                    lucky5Fragment lucky5F1 = new lucky5Fragment();
                    lucky5F1.setArguments(args1);
                    fragList.add(lucky5F1);

                    args2.putInt("max", 3);
                    args2.putInt("betType", 2);
                    lucky5Fragment lucky5F2 = new lucky5Fragment();
                    lucky5F2.setArguments(args2);
                    fragList.add(lucky5F2);
                }
            } else {
                // Code 1809 builds a single page with max 1 and no tab bar. Any other code builds
                // two titled tabs, with max 1 and max 2.
                if (playType.getCode() == 1809) {
                    tabTitle.add(getStringFromResources(R.string.newGame_lucky5BetTypeN));
                    tabLayout.setVisibility(View.GONE);

                    args1.putInt("max", 1);
                    args1.putInt("betType", 1);
                    lucky5Fragment lucky5F1 = new lucky5Fragment();
                    lucky5F1.setArguments(args1);
                    fragList.add(lucky5F1);
                } else {
                    tabTitle.add(getStringFromResources(R.string.newGame_lucky5BetTypeN));
                    tabTitle.add(getStringFromResources(R.string.newGame_lucky5BetTypeBl));

                    args1.putInt("max", 1);
                    args1.putInt("betType", 1);
                    lucky5Fragment lucky5F1 = new lucky5Fragment();
                    lucky5F1.setArguments(args1);
                    fragList.add(lucky5F1);

                    args2.putInt("max", 2);
                    args2.putInt("betType", 2);
                    lucky5Fragment lucky5F2 = new lucky5Fragment();
                    lucky5F2.setArguments(args2);
                    fragList.add(lucky5F2);
                }
            }
            // The random button replaces the clear button only when the first page supports random
            // picks.
            if (((baseFragment) fragList.get(0)).isCanRandom()) {
                changeBottomLeftButton(1);
            }
        } else if (mGame == Game.KOC5D) {
            findViewById(R.id.playType).setVisibility(View.VISIBLE);
            Bundle args1 = new Bundle();
            args1.putInt("listIndex", listIndex);

            setTitleText(mGame.getnName());
            // For these three play types a single args1 Bundle is shared by all three pages. Its
            // max is 5 for P5D, 3 for P3D and 2 for P2D.
            if (playType == PlayType.P5D || playType == PlayType.P3D || playType == PlayType.P2D) {
                tabTitle.add(getStringFromResources(R.string.sale_fs));
                tabTitle.add(getStringFromResources(R.string.sale_fw));
                tabTitle.add(getStringFromResources(R.string.sale_bh));
                if (playType == PlayType.P5D) {
                    args1.putInt("max", 5);
                } else if (playType == PlayType.P3D) {
                    args1.putInt("max", 3);
                } else if (playType == PlayType.P2D) {
                    args1.putInt("max", 2);
                }

                frag5dn frag5DN = new frag5dn();
                frag5DN.setArguments(args1);
                fragList.add(frag5DN);

                frag5dfw frag5DFW = new frag5dfw();
                frag5DFW.setArguments(args1);
                fragList.add(frag5DFW);

                frag5dbh frag5DBH = new frag5dbh();
                frag5DBH.setArguments(args1);
                fragList.add(frag5DBH);
            } else if (playType == PlayType.P1DZX || playType == PlayType.P1DSD || playType == PlayType.P1DSZ) {
                tabTitle.add(getStringFromResources(R.string.sale_fs));
                tabTitle.add(getStringFromResources(R.string.sale_bs));
                tabTitle.add(getStringFromResources(R.string.sale_eo));

                args1.putInt("max", 1);
                frag5dn frag5DN = new frag5dn();
                frag5DN.setArguments(args1);
                fragList.add(frag5DN);

                Bundle args2 = new Bundle();
                args2.putInt("listIndex", listIndex);
                args2.putInt("type", 0);
                frag5dbseo frag5dbseo0 = new frag5dbseo();
                frag5dbseo0.setArguments(args2);
                fragList.add(frag5dbseo0);

                Bundle args3 = new Bundle();
                args3.putInt("listIndex", listIndex);
                args3.putInt("type", 1);
                frag5dbseo frag5dbseo1 = new frag5dbseo();
                frag5dbseo1.setArguments(args3);
                fragList.add(frag5dbseo1);
            }
            if (((baseFragment) fragList.get(0)).isCanRandom()) {
                changeBottomLeftButton(1);
            }
        } else if (mGame == Game.Win6) {
            // Win6 always builds two tabs. The first page has max 1 and betType 1, the second max
            // 2 and betType 2.
            findViewById(R.id.playType).setVisibility(View.GONE);
            Bundle args1 = new Bundle();
            args1.putInt("listIndex", listIndex);

            Bundle args2 = new Bundle();
            args2.putInt("listIndex", listIndex);

            setTitleText(mGame.getnName());
            tabTitle.add(getStringFromResources(R.string.newGame_lucky5BetTypeN));
            tabTitle.add(getStringFromResources(R.string.newGame_lucky5BetTypeBl));

            args1.putInt("max", 1);
            args1.putInt("betType", 1);
            win6Fragment lucky5F1 = new win6Fragment();
            lucky5F1.setArguments(args1);
            fragList.add(lucky5F1);

            args2.putInt("max", 2);
            args2.putInt("betType", 2);
            win6Fragment lucky5F2 = new win6Fragment();
            lucky5F2.setArguments(args2);
            fragList.add(lucky5F2);

            if (((baseFragment) fragList.get(0)).isCanRandom()) {
                changeBottomLeftButton(1);
            }
    } else if (mGame == Game.DDW) {
        // DDW builds three tabs that share args1. max is 2 for the Q2/H2/QH2 types, 3 for
        // Q3/H3/QH3 and 4 for DDW_4D.
        findViewById(R.id.playType).setVisibility(View.GONE);
        Bundle args1 = new Bundle();
        args1.putInt("listIndex", listIndex);

        setTitleText(mGame.getnName());
        tabTitle.add(getStringFromResources(R.string.sale_fs));
        tabTitle.add(getStringFromResources(R.string.sale_fw));
        tabTitle.add(getStringFromResources(R.string.sale_bh));

        if (playType == PlayType.Q2 || playType == PlayType.H2 || playType == PlayType.QH2) {
            args1.putInt("max", 2);
        } else if (playType == PlayType.Q3 || playType == PlayType.H3 || playType == PlayType.QH3) {
            args1.putInt("max", 3);
        } else if (playType == PlayType.DDW_4D) {
            args1.putInt("max", 4);
        }

        ddwDN frag1 = new ddwDN();
        frag1.setArguments(args1);
        fragList.add(frag1);

        ddwFW frag2 = new ddwFW();
        frag2.setArguments(args1);
        fragList.add(frag2);

        ddwBH frag3 = new ddwBH();
        frag3.setArguments(args1);
        fragList.add(frag3);

        if (((baseFragment) fragList.get(0)).isCanRandom()) {
            changeBottomLeftButton(1);
        }
        } else {
            // Other games add no pages, which is why isEmpty is checked before fragList.get(0).
            setTitleText(mGame.getnName());
            if (!fragList.isEmpty() && ((baseFragment) fragList.get(0)).isCanRandom()) {
                changeBottomLeftButton(1);
            }
        }

        /**
         * 整合Activity跟Fragment布局
         */
        mPager.removeAllViews();
        // The pager is detached from its old adapter before the adapter for the rebuilt lists is
        // attached.
        mPager.setAdapter(null);
        mPager.setAdapter(new LotSelectViewPagerAdpater(getSupportFragmentManager(), tabTitle, fragList));
        // Keeps every other page alive beside the current one, so three pages give a limit of 2
        // and each page keeps its selection while tabs change. ViewPager treats values below 1 as
        // 1.
        mPager.setOffscreenPageLimit(fragList.size() - 1);
        mPager.addOnPageChangeListener(this);

        // In edit mode the pager opens on the page that matches the stored bet type.
        if (listIndex > -1) { // 修改选号
            BetType betType = BetList.getInstance().getItemData(listIndex).getBetType();
            changeLotType(betType);
        }
    }

    /**
     * The button mode follows the target page, set to random if that page supports it and to clear
     * otherwise, and then the pager moves there.
     */
    private void changeLotType(BetType betType) {
        ViewPager mPager = (ViewPager) findViewById(R.id.lotViewPager);
        if (((baseFragment) fragList.get(getPagerPos(betType))).isCanRandom()) {
            changeBottomLeftButton(1);
        } else {
            changeBottomLeftButton(0);
        }
        mPager.setCurrentItem(getPagerPos(betType));
    }

    /**
     * Maps a bet type to a page index. The single-digit play types ignore betType: P1DSZ gives 1,
     * P1DSD gives 2 and P1DZX gives 0. Lucky 5, DDW and Win6 have fixed mappings, and anything
     * left falls back to a search of the pages.
     */
    private int getPagerPos(BetType betType) {
        if (playType == PlayType.P1DZX || playType == PlayType.P1DSD || playType == PlayType.P1DSZ) {
            if (playType == PlayType.P1DSZ) {
                return 1;
            } else if (playType == PlayType.P1DSD) {
                return 2;
            } else {
                return 0;
            }
        }
        if (mGame.equals(Game.LUCKY5)) {
            if (betType.equals(BetType.DS) || betType.equals(BetType.FS) || betType.equals(BetType.YXFS)) {
                return 0;
            } else if (betType.equals(BetType.DT)) {
                return 1;
            }
        }
        if (mGame.equals(Game.DDW)) {
            if (betType.equals(BetType.DS) || betType.equals(BetType.LK_YXFS)) {
                return 0;
            } else if (betType.equals(BetType.DT)) {
                return 1;
            }
        }
        if (mGame.equals(Game.Win6)) {
            if (betType.equals(BetType.DS) || betType.equals(BetType.FS)) {
                return 0;
            } else if (betType.equals(BetType.DT)) {
                return 1;
            }
        }

        // 未找到时返回fragList.size()
        int i = 0;
        for (; i < fragList.size(); ++ i) {
            if (((baseFragment) fragList.get(i)).betType == betType) {
                return i;
            }
        }
        return i;
    }

    /**
     * 点击投注按钮
     */
    private void betting() {
        // The page must allow betting and checkBetLine must accept its line. Otherwise nothing is
        // stored and the screen stays open.
        baseFragment currFragment = getCurrFragment();
        if (!currFragment.isCanBet()) {
            return;
        }
        LineInputParam param = currFragment.getBetParam();
        if (!checkBetLine(param, listIndex)) {
            return;
        }

        // Edit mode overwrites the line at listIndex. A new bet is appended to the shared BetList.
        if (listIndex > -1) {
            BetList.getInstance().Replace(param, listIndex);
        } else {
            BetList.getInstance().Add(param);
        }
        // 1001 tells the calling screen that BetList changed before this screen closes.
        setResult(1001);
        finish();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    @Override
    public void onPageSelected(int position) {
        // In edit mode a tab change resets nothing, so the loaded play types and multiple survive.
        if (listIndex > -1) {
            BetType betType = BetList.getInstance().getItemData(listIndex).getBetType();
            getPagerPos(betType);
        } else {
            // On a new bet, changing tabs resets play types to [A] and the multiple to 1,
            // recalculates, and clears the page at the selected position.
            clearPlayType();
            setMultiple("1");
            getCurrFragment().calculateAndUpdate();
            baseFragment fragment = (baseFragment) fragList.get(position);
            fragment.clear();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {}

    @Override
    public long getSingleAmount(String game) {
        // Falls back to 100 when "gameList" has no entry whose "game" matches.
        long singleAmount = 100;
        JSONArray gameList = getJSONArrayData("gameList");
        for (int i = 0; i < gameList.size(); ++ i) {
            JSONObject val = gameList.getJSONObject(i);
            // The first matching entry's singleAmount is returned and the loop stops.
            if (val.getString("game").equals(game)) {
                singleAmount = val.getIntValue("singleAmount");
                break;
            }
        }
        return singleAmount;
    }

    /**
     * Called by the pages with a new total. It stores the total, shows it and enables betting only
     * for a positive amount.
     */
    public void setTotalAmount(long amount) {
        TextView moneyText = (TextView) findViewById(R.id.totalAmount);
        this.amount = amount;
        String moneyStr = showTheTypeOfMoney(this.amount) + " R";
        // Text longer than 12 characters, including the " R" suffix, drops to size 16 so that it
        // fits. Shorter text uses 21.
        if (moneyStr.length() > 12) {
            moneyText.setTextSize(16);
        } else {
            moneyText.setTextSize(21);
        }
        moneyText.setText(moneyStr);

        if (amount > 0) {
            setBettingEnable(true);
        } else {
            setBettingEnable(false);
        }
    }

    /**
     * fragList is in the same order as the adapter's pages, so the pager's current index maps
     * straight to the visible fragment.
     */
    public baseFragment getCurrFragment() {
        ViewPager mPager = (ViewPager) findViewById(R.id.lotViewPager);
        return (baseFragment) fragList.get(mPager.getCurrentItem());
    }

    /**
     * Clears the pages on each side of the current one. The left page is cleared only when one
     * exists, that is when the index is above 0.
     */
    public void clearPreFrag() {
        ViewPager mPager = (ViewPager) findViewById(R.id.lotViewPager);
        int currIndex = mPager.getCurrentItem();
        if (currIndex > 0) {
            ((baseFragment) fragList.get(currIndex - 1)).clear();
        }
        if (currIndex  < mPager.getChildCount() - 1) {
            ((baseFragment) fragList.get(currIndex + 1)).clear();
        }
    }

    /**
     * 切换左下角按钮文案和事件
     *
     * @param type
     *            0清空、1随机
     */
    public void changeBottomLeftButton(int type) {
        // Any type other than 0 switches the button to random mode. Each call replaces the
        // previous click listener.
        ImageButton bottomLeftBTN = (ImageButton) findViewById(R.id.bottomLeftButton);

        if (type == 0) {
            bottomLeftBTN.setImageResource(R.drawable.icon_del); // 清空
            bottomLeftBTN.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clear mode resets play types to [A] and the multiple to 1, then clears only
                    // the current page.
                    clearPlayType();
                    setMultiple("1");
                    getCurrFragment().clear();
                }
            });
        } else {
            // 随机
            if(this.getResources().getColor(R.color.theme_color) == 0xff008bff){ // 蓝色皮肤
                bottomLeftBTN.setImageResource(R.drawable.icon_jixuan_blue);
            }else {
                bottomLeftBTN.setImageResource(R.drawable.icon_jixuan);
            }
            bottomLeftBTN.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Play-type codes are checked before the game, so a code in range decides the
                    // call. For codes 1802 to 1808, code 1805 on a DS or FS page calls
                    // randomCommon1(5) and on other pages calls randomCommon4(6).
                    if (playType.getCode() >= 1802 && playType.getCode() <= 1808) {
                        if (getCurrFragment().betType == BetType.DS || getCurrFragment().betType == BetType.FS) {
                            getCurrFragment().randomCommon1(playType.getCode() - 1800);
                        } else {
                            getCurrFragment().randomCommon4(playType.getCode() - 1800 + 1);
                        }
                    } else if (playType.getCode() == 1812) {
                        if (getCurrFragment().betType == BetType.DS || getCurrFragment().betType == BetType.FS) {
                            getCurrFragment().randomCommon1(2);
                        } else {
                            getCurrFragment().randomCommon4(3);
                        }
                    } else if (playType.getCode() == 1813) {
                        if (getCurrFragment().betType == BetType.DS || getCurrFragment().betType == BetType.FS) {
                            getCurrFragment().randomCommon1(3);
                        } else {
                            getCurrFragment().randomCommon4(4);
                        }
                    } else if (playType.getCode() == 1810) {
                        getCurrFragment().randomCommon3(2);
                    } else if (playType.getCode() == 1811) {
                        getCurrFragment().randomCommon2(3);
                    } else if (mGame.equals(Game.Win6)) {
                        if (getCurrFragment().betType == BetType.DT) {
                            getCurrFragment().randomCommon(6);
                        } else {
                            getCurrFragment().randomCommon1(6);
                        }
                    } else if (mGame.equals(Game.DDW)) {
                        getCurrFragment().randomOne();
                    } else {
                        getCurrFragment().randomOne();
                    }
                }
            });

        }
    }

    /**
     * The runnable is created only on the first call. Each run holds Slock while it walks the
     * "issueList" data and then posts itself again one second later.
     */
    private void startIssueTimer() {
        if (issueRun == null) {
            issueRun = new Runnable() {
                @Override
                public void run() {
                    // Slock is held for the whole walk over the issue data.
                    synchronized (Slock) {
                        JSONArray issueList = getJSONArrayData("issueList");
                        String game = mGame.getName();
                        long serverTime;
                        // A missing issue list skips the walk, but the runnable is still posted
                        // again.
                        if (issueList != null) {
                            for (int i = 0; i < issueList.size(); ++i) {
                                JSONObject val = issueList.getJSONObject(i);
                                long countDown = val.getLongValue("issueCloseCountdown");
                                serverTime = System.currentTimeMillis();
                                String openTime = val.getString("issueCloseTime");
                                if (game.equals(val.getString("game"))) {

                                }
                            }
                        }
                        // Repeats only while mainHandler is non-null.
                        if (mainHandler != null) {
                            mainHandler.postDelayed(this, 1000);
                        }
                    }
                }
            };
        }
        // The first run is scheduled one second after the screen is created.
        if (mainHandler != null) {
            mainHandler.postDelayed(issueRun, 1000);
        }
    }

    /**
     * Gates the bet button. setTotalAmount and initView are the only callers.
     */
    private void setBettingEnable(boolean enable) {
        findViewById(R.id.betting).setEnabled(enable);
    }
}
