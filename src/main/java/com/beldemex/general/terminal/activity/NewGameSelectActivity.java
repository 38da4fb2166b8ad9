/*
 * Lets the user build or edit one bet line for a game. It reads the game and play type from the
 * launching intent, builds a tabbed ViewPager of entry fragments that suit them, and tracks the
 * chosen play-type letters, the multiplier and the total amount. When launched with a non-negative
 * "listIndex", it preloads the multiplier, play types and page from that BetList entry and
 * replaces that entry on confirm; otherwise it appends a new one. The fragments report back
 * through setTotalAmount and getSingleAmount, and the activity drives them through getCurrFragment
 * to recalculate, clear and random-pick. initData must run before initView and goLot, because both
 * read the fields it fills.
 */
package com.beldemex.general.terminal.activity;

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
import com.beldemex.general.terminal.adpter.LotSelectViewPagerAdpater;
import com.beldemex.general.terminal.custom.CustomKeyBorad;
import com.beldemex.general.terminal.custom.Log;
import com.beldemex.general.terminal.fragment.baseFragment;
import com.beldemex.general.terminal.fragment.frag5dbh;
import com.beldemex.general.terminal.fragment.frag5dbseo;
import com.beldemex.general.terminal.fragment.frag5dfw;
import com.beldemex.general.terminal.fragment.frag5dn;
import com.beldemex.general.terminal.fragment.lucky5Fragment;
import com.beldemex.general.terminal.lots.BetList;
import com.google.android.material.tabs.TabLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NewGameSelectActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    /**
     * Carried under the "arg" extra; initData dereferences it and reads both fields without a null
     * check, so every caller must supply it.
     */
    public static class SelectLotArg implements Serializable {
        Game mGame;
        PlayType playType;
    }
    public Game mGame = null;//游戏
    public PlayType playType = null;
    /**
     * Kept free of duplicates by addPlayType, and the click handler refuses to deselect the last
     * entry, so after initData it normally holds at least one type.
     */
    public List<PlayType> playTypes = new ArrayList<>();
    /**
     * Updated only through setMultiple, which parses the keypad text.
     */
    public int multiple = 1;//倍数
    /**
     * Last value handed to setTotalAmount by a fragment.
     */
    public long amount = 0;//总价格
    private Runnable issueRun = null;
    /**
     * -1 means a new bet; otherwise the BetList index of the line being edited, set in initData
     * and passed to every fragment bundle.
     */
    public int listIndex = -1;
    /**
     * Parallel to fragList: entry i labels fragment i, and goLot refills both before handing them
     * to the adapter.
     */
    private List<String> tabTitle = new ArrayList<>();
    private List<Fragment> fragList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_game_out_frame);
        // Must precede initView and goLot, which read mGame, playType, listIndex and multiple.
        initData();
        initView();
        goLot(mGame);
        startIssueTimer();
    }

    private void initData() {
        SelectLotArg arg = (SelectLotArg) getIntent().getSerializableExtra("arg");
        mGame = arg.mGame;
        playType = arg.playType;
        // The assignment inside the condition stores the extra in listIndex before the test, so
        // the field is -1 whenever no index was passed.
        if ((listIndex = getIntent().getIntExtra("listIndex", -1)) > -1) {
            LineInputParam lineInputParam = BetList.getInstance().getItemData(listIndex);
            multiple = lineInputParam.getBetTimes();
            List<PlayType> ptLt = lineInputParam.getPlayTypes();
            // Copies the stored play types through addPlayType, so any repeats in the saved line
            // collapse to one entry.
            for (int i = 0; i < ptLt.size(); i++) {
                addPlayType(ptLt.get(i));
            }
        } else {
            // A new bet starts with A as its only play type.
            addPlayType(PlayType.A);
        }
    }
    private void addPlayType(PlayType pt) {
        if (!playTypes.contains(pt)) {
            playTypes.add(pt);
        }
    }
    private void removePlayType(PlayType pt) {
        if (playTypes.contains(pt)) {
            playTypes.remove(pt);
        }
    }
    private void initView() {
        LinearLayout llPlayType = (LinearLayout) findViewById(R.id.playType);
        setTitleRight((LinearLayout) LayoutInflater.from(this).inflate(R.layout.issue_time_layout, null));
        setBettingEnable(false);
        // Every child of the playType row is cast to TextView and matched by its visible text:
        // "ALL", "A", "B", "C" or "D".
        for (int i = 0; i < llPlayType.getChildCount(); i++) {
            TextView tv = (TextView) llPlayType.getChildAt(i);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TextView tvv = (TextView) v;
                    if (tvv.isSelected()) {
                        // The tap is ignored when it would empty the list, so at least one play
                        // type stays selected.
                        if (playTypes.size() == 1) return;
                        tvv.setSelected(false);
                        // Deselecting ALL removes B, C and D but keeps A; for example [A,B,C,D]
                        // becomes [A].
                        if (tvv.getText().equals("ALL")) {
                            removePlayType(PlayType.B);
                            removePlayType(PlayType.C);
                            removePlayType(PlayType.D);
                        } else if (tvv.getText().equals("A")) {
                            removePlayType(PlayType.A);
                        } else if (tvv.getText().equals("B")) {
                            removePlayType(PlayType.B);

                        } else if (tvv.getText().equals("C")) {
                            removePlayType(PlayType.C);
                        } else if (tvv.getText().equals("D")) {
                            removePlayType(PlayType.D);
                        }
                    } else {
                        tvv.setSelected(true);
                        // Selecting ALL adds all four letters; addPlayType skips those already
                        // present, so no duplicates appear.
                        if (tvv.getText().equals("ALL")) {
                            addPlayType(PlayType.A);
                            addPlayType(PlayType.B);
                            addPlayType(PlayType.C);
                            addPlayType(PlayType.D);
                        } else if (tvv.getText().equals("A")) {
                            addPlayType(PlayType.A);

                        } else if (tvv.getText().equals("B")) {
                            addPlayType(PlayType.B);

                        } else if (tvv.getText().equals("C")) {
                            addPlayType(PlayType.C);
                        } else if (tvv.getText().equals("D")) {
                            addPlayType(PlayType.D);
                        }
                    }
                    // After the list changes, changePlayType brings every letter's highlight back
                    // in line with playTypes, and the current fragment recalculates the amount.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            changePlayType();
                            getCurrFragment().calculateAndUpdate();
                        }
                    });

                }
            });
        }
        final TextView tvMult = (TextView) findViewById(R.id.editMultiple);
        findViewById(R.id.editMultipleArea).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keypad opens showing the current multiplier. Only the "ok" key with
                // non-empty text applies a new value and triggers a recalculation.
                CustomKeyBorad myKeyBorad = new CustomKeyBorad(NewGameSelectActivity.this);
                myKeyBorad.setText(multiple);
                myKeyBorad.setOnKeyListener(new CustomKeyBorad.OnKeyListener() {
                    @Override
                    public void onKey(CustomKeyBorad cb, String txt, String key) {
                        if (key.equals("ok")) {
                            if(txt.length()>0){
                                setMultiple(txt);
                                getCurrFragment().calculateAndUpdate();
                            }

                        }
                    }
                });
                myKeyBorad.show();
            }
        });
        // Shows the initial multiplier: 1 for a new bet, or the stored bet times when editing.
        tvMult.setText(multiple + "");
        // Starts in delete mode; goLot switches to random mode when the first page allows it.
        changeBottomLeftButton(0);

        findViewById(R.id.betting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                betting();
            }
        });
        // Initial sync of the letter highlights with the play types loaded by initData.
        changePlayType();
    }
    private void setMultiple(String txt) {
        final TextView tvMult = (TextView) findViewById(R.id.editMultiple);
        tvMult.setText(txt);
        // Integer.valueOf throws NumberFormatException for non-numeric text, so callers pass
        // digits only; the label is updated before the parse.
        multiple = Integer.valueOf(txt);
    }
    /**
     * A letter is highlighted when its type is in playTypes. ALL is highlighted only when the list
     * holds exactly four entries, and every other child is cleared. setSelected is called only
     * when the state actually changes.
     */
    private void changePlayType() {
        LinearLayout llPlayType = (LinearLayout) findViewById(R.id.playType);
        for (int i = 0; i < llPlayType.getChildCount(); i++) {
            TextView tv = (TextView) llPlayType.getChildAt(i);
            if ((playTypes.contains(PlayType.A) && tv.getText().equals("A")) ||
                    (playTypes.contains(PlayType.B) && tv.getText().equals("B")) ||
                    (playTypes.contains(PlayType.C) && tv.getText().equals("C")) ||
                    (playTypes.contains(PlayType.D) && tv.getText().equals("D"))) {
                if (!tv.isSelected()) {
                    tv.setSelected(true);
                }
            } else if (tv.getText().equals("ALL") && playTypes.size() == 4) {
                if (!tv.isSelected()) {
                    tv.setSelected(true);
                }
            } else {
                if (tv.isSelected()) {
                    tv.setSelected(false);
                }
            }
        }

    }
    /**
     * Resets the play types to [A] and refreshes the highlights; used on page changes and by the
     * delete button.
     */
    private void clearPlayType() {
        playTypes.clear();
        addPlayType(PlayType.A);
        changePlayType();
    }
    /**
     * Rebuilds the tabs and fragments from the mGame and playType fields. Each fragment bundle
     * carries "listIndex" so it can preload the edited line.
     */
    private void goLot(Game game) {
        ViewPager mPager = (ViewPager) findViewById(R.id.lotViewPager);
        TabLayout tabLots = (TabLayout) findViewById(R.id.lotSelectTab);
        tabLots.setupWithViewPager(mPager);

        fragList.clear();
        tabTitle.clear();
        // LUCKY5 always gets two tabs, with titles from the two lucky5 bet-type strings.
        if (mGame == Game.LUCKY5) {
            Bundle bd = new Bundle();
            bd.putInt("listIndex", listIndex);

            Bundle bd2 = new Bundle();
            bd2.putInt("listIndex", listIndex);

            setTitleText(playType.getlName());
            tabTitle.add(getStringFromResources(R.string.newGame_lucky5BetTypeN));
            tabTitle.add(getStringFromResources(R.string.newGame_lucky5BetTypeBl));

            // Codes 1810 and 1811 give two fragments that share bundle bd, with max 2 for 1810 and
            // 3 for 1811, and no "betType". Any other code gives separate bundles: the first with
            // max 1 and betType 1, the second with max 2 and betType 2.
            if (playType.getCode() >= 1810 && playType.getCode() <= 1811) {

                if (playType.getCode() == 1810) {
                    bd.putInt("max", 2);
                    lucky5Fragment lf1 = new lucky5Fragment();
                    lf1.setArguments(bd);
                    fragList.add(lf1);
                    bd.putInt("max", 2);
                    lf1 = new lucky5Fragment();
                    lf1.setArguments(bd);
                    fragList.add(lf1);
                } else {
                    bd.putInt("max", 3);
                    lucky5Fragment lf1 = new lucky5Fragment();
                    lf1.setArguments(bd);
                    fragList.add(lf1);
                    bd.putInt("max", 3);
                    lf1 = new lucky5Fragment();
                    lf1.setArguments(bd);
                    fragList.add(lf1);
                }
            } else {

                bd.putInt("max", 1);
                bd.putInt("betType", 1);
                lucky5Fragment lf1 = new lucky5Fragment();

                lf1.setArguments(bd);
                fragList.add(lf1);

                bd2.putInt("max", 2);
                bd2.putInt("betType", 2);
                lucky5Fragment lf2 = new lucky5Fragment();
                lf2.setArguments(bd2);
                fragList.add(lf2);
            }

            // The bottom-left button switches to random mode only if the first page supports
            // random picks.
            if (((baseFragment) fragList.get(0)).isCanRandom()) {
                changeBottomLeftButton(1);
            }
        } else if (mGame == Game.KOC5D) {
            Bundle bd = new Bundle();
            bd.putInt("listIndex", listIndex);
            setTitleText(playType.getlName());
            // P5D, P3D and P2D get three tabs whose fragments all share bundle bd, with max 5, 3
            // or 2 respectively.
            if (playType == PlayType.P5D || playType == PlayType.P3D || playType == PlayType.P2D) {
                tabTitle.add(getStringFromResources(R.string.sale_fs));
                tabTitle.add(getStringFromResources(R.string.sale_fw));
                tabTitle.add(getStringFromResources(R.string.sale_bh));

                if (playType == PlayType.P5D) {
                    bd.putInt("max", 5);
                } else if (playType == PlayType.P3D) {
                    bd.putInt("max", 3);
                } else if (playType == PlayType.P2D) {
                    bd.putInt("max", 2);
                }

                frag5dn f1 = new frag5dn();
                f1.setArguments(bd);
                fragList.add(f1);

                frag5dfw f2 = new frag5dfw();
                f2.setArguments(bd);
                fragList.add(f2);

                frag5dbh f3 = new frag5dbh();
                f3.setArguments(bd);
                fragList.add(f3);

            } else if (playType == PlayType.P1DZX || playType == PlayType.P1DSD || playType == PlayType.P1DSZ) {
                // The single-digit play types use max 1 on the first tab. The other two tabs are
                // frag5dbseo pages with their own bundles, carrying type 0 and type 1.
                tabTitle.add(getStringFromResources(R.string.sale_fs));
                tabTitle.add(getStringFromResources(R.string.sale_bs));
                tabTitle.add(getStringFromResources(R.string.sale_eo));

                bd.putInt("max", 1);
                frag5dn f1 = new frag5dn();
                f1.setArguments(bd);
                fragList.add(f1);

                frag5dbseo f2 = new frag5dbseo();
                Bundle b = new Bundle();
                b.putInt("listIndex", listIndex);
                b.putInt("type", 0);
                f2.setArguments(b);
                fragList.add(f2);

                frag5dbseo f3 = new frag5dbseo();
                b = new Bundle();
                b.putInt("listIndex", listIndex);
                b.putInt("type", 1);
                f3.setArguments(b);
                fragList.add(f3);
            }

            if (((baseFragment) fragList.get(0)).isCanRandom()) {
                changeBottomLeftButton(1);
            }
        } else {
            // For any other game only the title is set, and fragList stays empty.
            setTitleText(mGame.getnName());
        }

        // Clears the pager's views and detaches any previous adapter before attaching one built
        // from the freshly filled lists.
        mPager.removeAllViews();
        mPager.setAdapter(null);
        mPager.setAdapter(new LotSelectViewPagerAdpater(getSupportFragmentManager(), tabTitle, fragList));
        // A limit of size-1 keeps every page alive, for example 2 for three tabs. ViewPager
        // replaces values below 1 with its default limit.
        mPager.setOffscreenPageLimit(fragList.size() - 1);
        // This activity receives page events for onPageSelected and onPageScrollStateChanged.
        mPager.addOnPageChangeListener(this);

        // When editing, the pager jumps to the page matching the stored bet type.
        if (listIndex > -1) {
            changeLotType(BetList.getInstance().getItemData(listIndex).getBetType());
        }
    }

    /**
     * Sets the button mode for the target page first, then moves the pager. setCurrentItem can
     * fire onPageSelected, which keeps the preloaded values only because the position matches the
     * stored entry.
     */
    private void changeLotType(BetType favoritesBettype) {
        ViewPager vp = (ViewPager) findViewById(R.id.lotViewPager);
        if (((baseFragment) fragList.get(getPagerPos(favoritesBettype))).isCanRandom()) {
            changeBottomLeftButton(1);
        } else {
            changeBottomLeftButton(0);
        }

        vp.setCurrentItem(getPagerPos(favoritesBettype));
    }
    /**
     * For P1DZX, P1DSZ and P1DSD the position comes from the play type alone: 0, 1 and 2. For
     * other types it is the first fragment whose betType equals bt, or fragList.size() when none
     * matches.
     */
    private int getPagerPos(BetType bt) {
        if(playType == PlayType.P1DZX || playType == PlayType.P1DSD || playType == PlayType.P1DSZ){
            if(playType == PlayType.P1DZX){
                return 0;
            }else if(playType == PlayType.P1DSZ){
                return 1;
            }else if(playType == PlayType.P1DSD){
                return 2;
            }
        }else{
            for (int i = 0; i < fragList.size(); i++) {
                if(((baseFragment) fragList.get(i)).betType == bt){
                    return i;
                }
            }
            return fragList.size();
        }
        return 0;
    }
    /**
     * Saves a bet only if the current page reports it can bet and checkBetLine accepts the line.
     * The line then replaces the edited entry or is appended to BetList.
     */
    private void betting() {
        baseFragment lst = getCurrFragment();
        if (!lst.isCanBet()) return;
        LineInputParam param = lst.getBetParam();
        if (!checkBetLine(param, listIndex)) return;
        if (listIndex > -1) {
            BetList.getInstance().Replace(param, listIndex);
        } else {
            BetList.getInstance().Add(param);
        }

        // Result code 1001 tells the caller that a line was saved.
        setResult(1001);
        finish();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // When editing, moving to any page other than the stored one resets the play types to [A]
        // and the multiplier to 1, then recalculates; landing on the stored page keeps the loaded
        // values. A new bet resets on every page change.
        if (listIndex > -1) {
            if (getPagerPos(BetList.getInstance().getItemData(listIndex).getBetType()) != position) {
                clearPlayType();
                setMultiple("1");
                getCurrFragment().calculateAndUpdate();
            }
        } else {
            clearPlayType();
            setMultiple("1");
            getCurrFragment().calculateAndUpdate();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // State 2 is ViewPager's settling state. At that point the neighbouring pages are cleared
        // and the button mode follows the page being settled on.
        if (state == 2) {
            clearPreFrag();
            if (getCurrFragment().isCanRandom()) {
                changeBottomLeftButton(1);
            } else {
                changeBottomLeftButton(0);
            }
        }
    }

    @Override
    public long getSingleAmount(String gameName) {

        JSONArray gameList = getJSONArrayData("gameList");
        for (int i = 0; i < gameList.size(); i++) {
            JSONObject obj = gameList.getJSONObject(i);
            if (obj.getString("game").equals(gameName)) {
                return obj.getIntValue("singleAmount");
            }
        }
        return 100;
    }

    /**
     * The label is the formatted amount plus " R". Labels longer than 12 characters use text size
     * 16, others 21. The betting button is enabled only when the amount is positive.
     */
    public void setTotalAmount(long amount) {
        TextView lottTotalAmount = (TextView) findViewById(R.id.totalAmount);
        this.amount = amount;
        String money = showTheTypeOfMoney(this.amount) + " R";
        if (money.length() > 12) {
            lottTotalAmount.setTextSize(16);
        } else {
            lottTotalAmount.setTextSize(21);
        }
        lottTotalAmount.setText(money);
        if (amount > 0) {
            setBettingEnable(true);
        } else {
            setBettingEnable(false);
        }

    }

    /**
     * Indexes fragList with the pager's current item, so it expects at least one fragment.
     */
    public baseFragment getCurrFragment() {
        ViewPager vp = (ViewPager) findViewById(R.id.lotViewPager);
        return (baseFragment) fragList.get(vp.getCurrentItem());
    }

    /**
     * Clears the inputs on the pages directly left and right of the current one. The right-hand
     * bound is checked against the pager's child view count.
     */
    public void clearPreFrag() {
        ViewPager vp = (ViewPager) findViewById(R.id.lotViewPager);
        int pos = vp.getCurrentItem();

        if (pos > 0) {
            ((baseFragment) fragList.get(pos - 1)).clear();
        }

        if (pos < vp.getChildCount() - 1) {
            ((baseFragment) fragList.get(pos + 1)).clear();
        }
    }

    /**
     * Mode 0 shows a delete icon whose tap resets the play types, sets the multiplier to 1 and
     * clears the current page. Any other mode shows a random-pick icon.
     */
    public void changeBottomLeftButton(int nMode) {
        ImageButton right = (ImageButton) findViewById(R.id.bottomLeftButton);

        if (nMode == 0) {
            right.setImageResource(R.drawable.icon_del);
            right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clearPlayType();
                    setMultiple("1");
                    getCurrFragment().clear();
                }
            });
        } else {
            // The icon variant is chosen by comparing the theme colour resource with this exact
            // ARGB value.
            if (getResources().getColor(R.color.theme_color) == 0xFF008BFF) {
                right.setImageResource(R.drawable.icon_jixuan_blue);
            } else {
                right.setImageResource(R.drawable.icon_jixuan);
            }

            right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e("lxd3","" +playType+"====");
                    // For codes 1802 to 1808 the pick count is code minus 1800 on LK_DS pages; for
                    // example 1805 gives randomCommon(5). Other pages get one fewer common pick
                    // plus randomPos(1), so 1805 gives 4 and 1. Codes 1812 and 1813 follow the
                    // same split with 2/1 and 3/2; any other code does nothing.
                    if (playType.getCode() >= 1802 && playType.getCode() <= 1808) {
                        if(getCurrFragment().betType==BetType.LK_DS){
                            getCurrFragment().randomCommon(playType.getCode() - 1800 );
                            getCurrFragment().updateUI();
                        }else{
                            getCurrFragment().randomCommon(playType.getCode() - 1800 -  1 );
                            getCurrFragment().randomPos(1);
                            getCurrFragment().updateUI();
                        }
                    }else if(playType.getCode() == 1812){
                        if(getCurrFragment().betType==BetType.LK_DS) {
                            getCurrFragment().randomCommon(2);
                            getCurrFragment().updateUI();
                        }else{
                            getCurrFragment().randomCommon(1);
                            getCurrFragment().randomPos(1);
                            getCurrFragment().updateUI();
                        }

                    }else if(playType.getCode() == 1813){
                        if(getCurrFragment().betType==BetType.LK_DS) {
                            getCurrFragment().randomCommon(3);
                            getCurrFragment().updateUI();
                        }else{
                            getCurrFragment().randomCommon(2);
                            getCurrFragment().randomPos(1);
                            getCurrFragment().updateUI();
                        }
                    }
                }
            });
        }
    }

    /**
     * The runnable is created once and first posted one second after onCreate.
     */
    private void startIssueTimer() {
        if (issueRun == null) {
            issueRun = new Runnable() {
                @Override
                public void run() {
                    synchronized (getApplicationContext()) {
                        JSONArray list = getJSONArrayData("issueList");
                        String gameName = mGame.getName();
                        long countdown = 0;
                        if (list != null) {
                            for (int i = 0; i < list.size(); i++) {
                                JSONObject data = list.getJSONObject(i);
                                countdown = data.getLongValue("issueCloseCountdown");
                                long now = System.currentTimeMillis();
                                String eTime = data.getString("issueCloseTime");
                                gameName.equals(data.getString("game"));
                            }
                        }
                        // Each run reposts itself one second later, so the loop continues for as
                        // long as mainHandler is non-null when it runs.
                        if (mainHandler != null) {
                            mainHandler.postDelayed(this, 1000);
                        }
                    }
                }
            };
        }
        if (mainHandler != null) {
            mainHandler.postDelayed(issueRun, 1000);
        }
    }

    /**
     * Only setTotalAmount enables the button; initView disables it at start.
     */
    private void setBettingEnable(boolean state) {
        findViewById(R.id.betting).setEnabled(state);
    }
}
