/*
 * Shows a grid of 45 numbered balls for each of up to five rows and keeps the picks in `value`,
 * one boolean[45] per row. A click selects or clears a ball, checks the per-row limits and
 * disables the same number in every other row. Each change then goes through updateUI, which calls
 * ensureCanBetAndBetType to set `betType` and `limitBet` before redrawing. initData must run
 * before initUI, because initUI reads `areaMax` and the row array sizes. When an existing bet is
 * being edited, initData parses its stored lines back into `value`. addLineToParam writes them out
 * again in the same comma-separated, 1-based format.
 */
package com.beldemex.general.terminal.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cls.taishan.gamebet.common.BetType;
import cls.taishan.gamebet.common.PlayType;
import cls.taishan.gamebet.entity.LineInputParam;

import com.beldemex.general.terminal.R;
import com.beldemex.general.terminal.lots.BetList;

import java.util.ArrayList;
import java.util.List;

/**
 * 前选单选、前选复式
 */
public class choose5Fragment extends baseFragment {

    /**
     * Scratch references reused by findAndChangeColor for whichever row it is visiting; they hold
     * no state between calls.
     */
    private LinearLayout line2;
    private TextView[] line2Ball;
    /**
     * Ordinal suffixes for the row titles ("1st", "2nd", ...); indexed by row, so titled rows are
     * limited to five.
     */
    final String[] indexString = {"st", "nd", "rd", "th", "th"};
    List<View> ballView = new ArrayList<>();
    /**
     * One boolean[45] per row; index n stands for ball number n+1, in the same order as
     * line2BallID.
     */
    List<boolean[]> value = new ArrayList<>();
    /**
     * Number of rows, taken from the "max" argument; it also bounds the row loops in
     * findAndChangeColor and initUI.
     */
    private int areaMax = 0;
    /**
     * Position in BetList of the bet being edited; -1 means a new bet, so nothing is preloaded.
     */
    private int listIndex = -1;//>-1，修改
    /**
     * Raw "betType" argument: 1 starts as DS, 2 is banker/leg (DT), and anything else leaves
     * betType null.
     */
    private int betTypeInt = -1;//单式1，DT 2
    /**
     * Result of the last ensureCanBetAndBetType or ensureDTCanBet run; isCanBet returns it
     * unchanged.
     */
    private boolean limitBet = false;
    //默认
    private PlayType[] choose5 = {PlayType.T45X5_1, PlayType.T45X5_2, PlayType.T45X5_3, PlayType.T45X5_4, PlayType.T45X5_5};
    /**
     * Parallel to choose5: play type T45X5_n needs n numbers, so T45X5_3 gives 3.
     */
    private int[] maxNum = {1, 2, 3, 4, 5};

    /**
     * Ball view IDs in number order, so entry j is ball j+1 and matches value index j.
     */
    private int[] line2BallID = {R.id.ball1, R.id.ball2, R.id.ball3, R.id.ball4, R.id.ball5, R.id.ball6,
            R.id.ball7, R.id.ball8, R.id.ball9, R.id.ball10, R.id.ball11, R.id.ball12,
            R.id.ball13, R.id.ball14, R.id.ball15, R.id.ball16, R.id.ball17, R.id.ball18,
            R.id.ball19, R.id.ball20, R.id.ball21, R.id.ball22, R.id.ball23, R.id.ball24,
            R.id.ball25, R.id.ball26, R.id.ball27, R.id.ball28, R.id.ball29, R.id.ball30,
            R.id.ball31, R.id.ball32, R.id.ball33, R.id.ball34, R.id.ball35, R.id.ball36,
            R.id.ball37, R.id.ball38, R.id.ball39, R.id.ball40, R.id.ball41, R.id.ball42,
            R.id.ball43, R.id.ball44, R.id.ball45};

    /**
     * Limits the banker row to maxnum-1 picks. For T45X5_5, maxnum is 5, so with 4 bankers already
     * chosen this returns false and a fifth is refused. A play type outside choose5 leaves maxnum
     * at 0, which makes this return false for any count.
     */
    private boolean ensureDT() {
        int maxnum = 0;
        for (int i = 0; i < choose5.length; i++) {
            if (activity.playType.equals(choose5[i]))
                maxnum = maxNum[i];
        }
        int everyposlen0 = 0;
        for (int i = 0; i < value.get(0).length; i++) {
            if (value.get(0)[i]) {
                everyposlen0++;
            }
        }
        if (everyposlen0 >= (maxnum - 1)) {
            return false;
        }
        return true;
    }

    /**
     * For DT, a bet is allowed only with at least one banker and with bankers plus legs above the
     * play's count. For example, with maxnum 5, 2 bankers and 4 legs give 6 > 5, so limitBet
     * becomes true. Only rows 0 and 1 are counted.
     */
    private void ensureDTCanBet() {
        int maxnum = 0;
        for (int i = 0; i < choose5.length; i++) {
            if (activity.playType.equals(choose5[i]))
                maxnum = maxNum[i];
        }
        int everyposlen0 = 0;
        for (int i = 0; i < value.get(0).length; i++) {
            if (value.get(0)[i])
                everyposlen0++;
        }
        // Without any banker the bet is never allowed, whatever the leg row holds.
        if (everyposlen0 == 0) {
            limitBet = false;
            return;
        }
        int everyposlen1 = 0;
        for (int i = 0; i < value.get(1).length; i++) {
            if (value.get(1)[i])
                everyposlen1++;
        }
        if ((everyposlen0 + everyposlen1) > maxnum) {
            limitBet = true;
        } else {
            limitBet = false;
        }
    }

    /**
     * Outside DT, only row 0 is counted. More picks than the play needs makes the bet FS
     * (multiple), and exactly that many makes it DS (single). Both of those allow betting; fewer
     * picks keep it DS with betting blocked. With max 3: 2 picks block, 3 give DS, 4 give FS.
     */
    @Override
    public void ensureCanBetAndBetType() {
        if (betTypeInt == 2) {
            ensureDTCanBet();
            return;
        }
        int max = 0;
        for (int i = 0; i < choose5.length; i++) {
            if (activity.playType.equals(choose5[i]))
                max = maxNum[i];
        }
        int minEveryposlen = 0;
        for (int i = 0; i < value.get(0).length; i++) {
            if (value.get(0)[i]) {
                minEveryposlen += 1;
                // Returns as soon as the count passes max, so the rest of the row is never
                // scanned.
                if (minEveryposlen > max) {
                    betType = BetType.FS;
                    limitBet = true;
                    return;
                }
            }
        }
        betType = BetType.DS;
        if (minEveryposlen == max) {
            limitBet = true;
        } else {
            limitBet = false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initData fills `value` and `betType` first; initUI then builds one row per array from
        // them.
        layout = inflater.inflate(R.layout.frag_base_ball, container, false);
        initData();
        initUI();
        //修改已有投注时，投注类型相符才更新视图
        if (listIndex > -1) {
            // The view is restored only when the stored type matches, or when a stored FS bet is
            // opened as DS; initData used the same test when it loaded `value`.
            LineInputParam param = BetList.getInstance().getItemData(listIndex);
            if ((param.getBetType() == BetType.FS && betType == BetType.DS)
                    || param.getBetType() == betType) {//使用FS的选球。更新视图
                updateUI();
            }
        }
        return layout;
    }

    @Override
    public void clearUI() {
        initData();
        initUI();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Rebuilds `value` from scratch on every call, so clearUI also drops all picks.
     */
    @Override
    public void initData() {
        Bundle bundle = getArguments();
        areaMax = bundle.getInt("max");
        listIndex = bundle.getInt("listIndex", -1);
        betTypeInt = bundle.getInt("betType", -1);
        if (betTypeInt == 1) {//提前给个DS，后面也可以修改
            betType = BetType.DS;
        } else if (betTypeInt == 2) {
            betType = BetType.DT;
        } else {
            betType = null;
        }
        // Clearing first keeps a second call from appending extra rows.
        value.clear();
        for (int i = 0; i < areaMax; i++) {
            value.add(new boolean[]{
                    false, false, false, false, false, false,    //1-6
                    false, false, false, false, false, false,    //7-12
                    false, false, false, false, false, false,
                    false, false, false, false, false, false,
                    false, false, false, false, false, false,
                    false, false, false, false, false, false,
                    false, false, false, false, false, false,
                    false, false, false});
        }
        if (listIndex > -1) {
            LineInputParam param = BetList.getInstance().getItemData(listIndex);
            // The same type test as onCreateView; if it fails, the rows stay empty.
            if ((param.getBetType() == BetType.FS && betType == BetType.DS)
                    || param.getBetType() == betType) { //使用FS 的选球
                String line1 = param.getLine1();
                if (null != line1) {
                    String[] positions = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10",
                            "11", "12", "13", "14", "15", "16", "17", "18", "19", "20",
                            "20", "21", "22", "23", "24", "25", "26", "27", "28", "29",
                            "30", "31", "32", "33", "34", "35", "36", "37", "38", "39",
                            "40", "41", "42", "43", "44", "45"};
                    // A "*" line means every number, so the preset list is kept; otherwise the
                    // stored comma list is used.
                    if (!line1.contains("*")) {
                        positions = line1.split(",");
                    }
                    for (int i = 0; i < positions.length; i++) {
                        // Stored numbers are 1-based, so "3" sets index 2. Each present line k
                        // needs areaMax to be at least k.
                        value.get(0)[Integer.valueOf(positions[i]) - 1] = true;
                    }
                }
                String line2 = param.getLine2();
                if (null != line2) {
                    String[] positions = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10",
                            "11", "12", "13", "14", "15", "16", "17", "18", "19", "20",
                            "20", "21", "22", "23", "24", "25", "26", "27", "28", "29",
                            "30", "31", "32", "33", "34", "35", "36", "37", "38", "39",
                            "40", "41", "42", "43", "44", "45"};
                    if (!line2.contains("*")) {
                        positions = line2.split(",");
                    }
                    for (int i = 0; i < positions.length; i++) {
                        value.get(1)[Integer.valueOf(positions[i]) - 1] = true;
                    }
                }
                String line3 = param.getLine3();
                if (null != line3) {
                    String[] positions = {"0", "1", "2", "3", "4", "5", "6", "7", "8",
                            "9", "10"};
                    if (!line3.contains("*")) {
                        positions = line3.split(",");
                    }
                    for (int i = 0; i < positions.length; i++) {
                        value.get(2)[Integer.valueOf(positions[i]) - 1] = true;
                    }
                }
                String line4 = param.getLine4();
                if (null != line4) {
                    String[] positions = {"0", "1", "2", "3", "4", "5", "6", "7", "8",
                            "9", "10"};
                    if (!line4.contains("*")) {
                        positions = line4.split(",");
                    }
                    for (int i = 0; i < positions.length; i++) {
                        value.get(3)[Integer.valueOf(positions[i]) - 1] = true;
                    }
                }
                String line5 = param.getLine5();
                if (null != line5) {
                    String[] positions = {"0", "1", "2", "3", "4", "5", "6", "7", "8",
                            "9", "10"};
                    if (!line5.contains("*")) {
                        positions = line5.split(",");
                    }
                    for (int i = 0; i < positions.length; i++) {
                        value.get(4)[Integer.valueOf(positions[i]) - 1] = true;
                    }
                }
            }
        }
    }


    /**
     * Returns true when the number at `index` is not selected in any row other than `listId`. The
     * click handler selects a ball only in that case.
     */
    public boolean isDuplicate(int listId, int index) {
        boolean bool = true;
        for (int i = 0; i < value.size(); i++) {
            if (i != listId && value.get(i)[index]) {
                bool = false;
            }
        }
        return bool;
    }

    /**
     * Enables (flag 1) or disables (flag 0) ball position[1], which is 0-based, in every row
     * except row position[0]. A row number that matches no row, such as "6" from clear, affects
     * all rows. The views are looked up again on each call, so it always acts on the rows
     * currently shown.
     */
    private void findAndChangeColor(String[] position, LinearLayout ballC, int flag) {
        //从点击的点的行列信息
        int listID = Integer.valueOf(position[0]);
        int index = Integer.valueOf(position[1]);
        //对行循环
        for (int i = 0; i < areaMax; i++) {
            if (listID == i) {
                continue;
            }
            line2 = (LinearLayout) ballC.getChildAt(i);
            line2Ball = new TextView[line2BallID.length];
            for (int j = 0; j < line2BallID.length; j++) {
                line2Ball[j] = (TextView) line2.findViewById(line2BallID[j]);
            }
            // Only the enabled state changes here; the selected state is set by the caller and by
            // updateUI.
            if (flag == 0) {
                line2Ball[index].setEnabled(false);
            } else {
                line2Ball[index].setEnabled(true);
            }
        }
    }

    @Override
    public void initUI() {
        LinearLayout ballC = (LinearLayout) layout.findViewById(R.id.ballC);
        ballC.removeAllViews();
        // One shared listener serves every ball; the row and number come from the tag "row-number"
        // set below.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //通过tag定位到某行，某个数，num从1-45
                String[] position = ((String) v.getTag()).split("-");
                // Converts the 1-based number from the tag to the 0-based index that `value` and
                // line2BallID use, e.g. tag "1-12" becomes {"1","11"}.
                String[] positions = new String[]{position[0], String.valueOf(Integer.valueOf(position[1]) - 1)};
                if (v.isSelected()) {
                    //2.点击处于选中状态的球，取消，对应位置选中状态的球也解禁  每次点击都从新找，所以可以从相应的ID中取
                    LinearLayout ballC = (LinearLayout) layout.findViewById(R.id.ballC);
                    if (v.isSelected()) {
                        // Inside this branch the view is always selected, so flag 1 re-enables the
                        // number in the other rows.
                        findAndChangeColor(positions, ballC, 1);
                    } else {
                        findAndChangeColor(positions, ballC, 0);
                    }
                    v.setSelected(false);
                    value.get(Integer.valueOf(position[0]))[Integer.valueOf(positions[1])] = false;
                } else {
                    //1.每点击一个位置，则锁定其在其他行出现的位置
                    //并注意判断同号已选的行，0~n
                    if (isDuplicate(Integer.valueOf(position[0]), Integer.valueOf(positions[1]))) {
                        //胆拖的胆码数量受限
                        if (betType == BetType.DT && Integer.valueOf(position[0]) == 0) {
                            // Only the banker row of a DT bet has this extra cap.
                            if (!ensureDT()) {
                                return;
                            }
                        }
                        //每行选球数量受限
                        if (!ensureMax(Integer.valueOf(position[0]))) {
                            // ensureMax refuses once the row is full; nothing changes, and
                            // updateUI is skipped.
                            return;
                        }
                        LinearLayout ballC = (LinearLayout) layout.findViewById(R.id.ballC);
                        if (v.isSelected()) {
                            findAndChangeColor(positions, ballC, 1);
                        } else {
                            // The view is still unselected at this point, so this branch runs and
                            // disables the number in the other rows.
                            findAndChangeColor(positions, ballC, 0);
                        }
                        v.setSelected(true);
                        value.get(Integer.valueOf(position[0]))[Integer.valueOf(positions[1])] = true;
                    }
                }

                // Runs after a deselect, a select, or a select refused because the number is taken
                // elsewhere; the bet state is recomputed each time.
                updateUI();
            }
        };

        // Each row is inflated fresh, so its balls still carry their plain "1".."45" tags when
        // they are looked up below.
        for (int i = 0; i < areaMax; i++) {
            LinearLayout line1 = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.choose5_item, null);
            TextView ballItemIndex = (TextView) line1.findViewById(R.id.ballItemIndex);
            //设置行标题
            if (areaMax == 1) {
                // A single row gets a generic title; more rows get "1st", "2nd" and so on.
                ballItemIndex.setText(getActivity().getString(R.string.select));
            } else {
                ballItemIndex.setText(String.valueOf(i + 1) + indexString[i]);
                setTextFirstMax(ballItemIndex);
            }

            //胆拖 前面是胆码
            if (betTypeInt == 2) {
                // In DT mode the ordinal titles are replaced: row 0 is the banker row and every
                // later row is a leg row.
                if (i == 0) {
                    ballItemIndex.setText(getActivity().getString(R.string.banker));
                } else {
                    ballItemIndex.setText(getActivity().getString(R.string.leg));
                }
            }

            // The divider is hidden under the last row only.
            if (i == areaMax - 1) {
                View view = line1.findViewById(R.id.ballItemLine);
                view.setVisibility(View.GONE);
            }
            for (int k = 0; k < value.get(0).length; k++) {
                View v = line1.findViewWithTag(String.valueOf(k + 1));
                // The retag happens after the lookup and the listener setup; findViewWithTag by
                // plain number works only on this untouched row.
                v.setOnClickListener(onClickListener);
                //设置数字的第几行
                v.setTag(i + "-" + v.getTag());
            }
            ballC.addView(line1);
        }
    }

    @Override
    public void updateUI() {
        // Run first so `betType` and `limitBet` are current before calculateAndUpdate.
        ensureCanBetAndBetType();
        int sum = 0;
        LinearLayout LLine = (LinearLayout) layout.findViewById(R.id.ballC);
        String[] position = new String[2];
        // Assumes the container holds exactly one child per `value` row, as initUI builds it.
        for (int k = 0; k < LLine.getChildCount(); k++) {
            LinearLayout lineLayout = (LinearLayout) LLine.getChildAt(k);
            for (int n = 0; n < value.get(0).length; n++) {
                if (value.get(k)[n]) {
                    sum++;
                    lineLayout.findViewWithTag(k + "-" + (n + 1)).setSelected(true);
                } else {
                    lineLayout.findViewWithTag(k + "-" + (n + 1)).setSelected(false);
                }
                //已经选择的号码，其他行也会禁选（因为有可能选重复的）
                if (value.get(k)[n]) {
                    // Disables this number in the other rows. Numbers are never re-enabled here;
                    // that happens only on deselect or in clear.
                    position[0] = k + "";
                    position[1] = n + "";
                    findAndChangeColor(position, LLine, 0);
                }
            }
        }
        // The left bottom button gets state 0 when any ball is picked in any row, and 1 when none
        // are.
        if (activity != null) {
            if (sum != 0) {
                activity.changeBottomLeftButton(0);
            } else {
                activity.changeBottomLeftButton(1);
            }
        }
        calculateAndUpdate();
    }

    @Override
    public void clear() {
        // Resets the arrays in place instead of replacing them, so the row count and array sizes
        // stay as initData set them.
        for (int k = 0; k < value.size(); k++) {
            for (int i = 0; i < value.get(k).length; i++) {
                value.get(k)[i] = false;
            }
        }

        //胆拖时，解禁各行所有位置的球
        if (betTypeInt == 2) {//DT
            LinearLayout ballC = (LinearLayout) layout.findViewById(R.id.ballC);
            // Row "6" matches no row, so each of the 45 numbers is re-enabled in every row.
            String[] positions = {"6", ""};
            for (int f = 0; f < line2BallID.length; f++) {
                positions[1] = String.valueOf(f);
                findAndChangeColor(positions, ballC, 1);
            }
        }
        // updateUI calls this again itself; the result is the same.
        ensureCanBetAndBetType();
        updateUI();
    }

    @Override
    public boolean isCanBet() {
        if (limitBet) {
            return true;
        }
        return false;
    }

    @Override
    public void randomOne() {
        for (int k = 0; k < value.size(); k++) {

            // Math.random()*11 gives an index from 0 to 10, so only balls 1 to 11 are drawn.
            // Earlier picks are kept, not cleared.
            int index = (int) (Math.random() * (11));
            value.get(k)[index] = true;
        }
        ensureCanBetAndBetType();
        updateUI();
    }

    @Override
    public void randomPos(int position) {
        // Adds one random ball from 1 to 11 to the given row, keeping its earlier picks.
        int index = (int) (Math.random() * (11));
        value.get(position)[index] = true;
        ensureCanBetAndBetType();
        updateUI();
    }

    @Override
    public void randomCommon4(int howMuch) {
    }

    //前选DT
    @Override
    public void randomCommon3(int howMuch) {
        // Random DT fill: howMuch distinct indices from 0 to 44. The first howMuch-1 go to the
        // banker row 0 and the last to row 1. For example, howMuch 4 gives 3 bankers and 1 leg.
        if (howMuch > 46) {
            return ;
        }
        int randomNumber[] = new int[howMuch];
        int k = 0;
        while (k < howMuch) {
            //0-44
            int indexNumber = (int) (Math.random() * (45) + 0);
            boolean stand = true;
            // Distinctness is checked only against the indices recorded in randomNumber.
            for (int i = 0; i < k; i++) {
                if (indexNumber == randomNumber[i]) {
                    stand = false;
                }
            }

            if (stand) {
                // The final pick goes to the leg row; it is not recorded, because the loop ends
                // right after it.
                if (k == (howMuch - 1)) {
                    value.get(1)[indexNumber] = true;
                } else {
                    randomNumber[k] = indexNumber;
                    //胆码
                    value.get(0)[indexNumber] = true;
                }
                k++;
            }
        }
        ensureCanBetAndBetType();
        updateUI();

    }

    @Override
    public void randomCommon2(int howMuch) {
        // Distinct indices from 0 to 10. The second-to-last goes to row 1, the last to row 2 and
        // the rest to row 0, so areaMax must be at least 3. With howMuch 4: two picks in row 0,
        // one in row 1, one in row 2.
        if (howMuch > 12) {
            return;
        }
        int randomNumber[] = new int[howMuch];
        int k = 0;
        while (k < howMuch) {
            //0-10
            int indexNumber = (int) (Math.random() * (11) + 0);
            boolean stand = true;
            for (int i = 0; i < k; i++) {
                if (indexNumber == randomNumber[i]) {
                    stand = false;
                }
            }
            if (stand) {
                if (k == (howMuch - 2)) {
                    randomNumber[k] = indexNumber;
                    value.get(1)[indexNumber] = true;
                } else if (k == (howMuch - 1)) {
                    randomNumber[k] = indexNumber;
                    value.get(2)[indexNumber] = true;
                } else {
                    randomNumber[k] = indexNumber;
                    value.get(0)[indexNumber] = true;
                }
                k++;
            }
        }
        ensureCanBetAndBetType();
        updateUI();

    }

    @Override
    public void randomCommon1(int howMuch) {
        LinearLayout ballC = (LinearLayout) layout.findViewById(R.id.ballC);
        // Fills row 0 only, with howMuch distinct indices from 0 to 44; with howMuch 0 nothing is
        // added.
        if (howMuch > 46) {
            return ;
        }
        int randomNumber[] = new int[howMuch];
        int k = 0;
        while (k < howMuch) {
            //0-44
            int indexNumber = (int) (Math.random() * (45) + 0);
            boolean stand = true;
            for (int i = 0; i < k; i++) {
                if (indexNumber == randomNumber[i]) {
                    stand = false;
                }
            }
            if (stand) {
                randomNumber[k] = indexNumber;
                value.get(0)[indexNumber] = true;
                k++;
            }
        }
        ensureCanBetAndBetType();
        updateUI();
        return ;
    }

    @Override
    public void randomCommon(int howMuch) {
        LinearLayout ballC = (LinearLayout) layout.findViewById(R.id.ballC);
        if (howMuch > 46) {
            return ;
        }
        int randomNumber[] = new int[howMuch];
        int k = 0;
        while (k < howMuch) {
            //0-44
            int indexNumber = (int) (Math.random() * (45) + 0);
            boolean stand = true;
            for (int i = 0; i < k; i++) {
                if (indexNumber == randomNumber[i]) {
                    stand = false;
                }
            }
            if (stand) {
                // The last distinct pick goes to row 0 and all earlier ones to row 1. For example,
                // howMuch 5 gives 4 picks in row 1 and 1 in row 0.
                if (k == (howMuch - 1)) {
                    value.get(0)[indexNumber] = true;
                } else {
                    randomNumber[k] = indexNumber;
                    value.get(1)[indexNumber] = true;
                }
                k++;
            }
        }
        ensureCanBetAndBetType();
        updateUI();
        return ;
    }

    @Override
    public boolean isCanRandom() {
        return true;
    }

    @Override
    public void addLineToParam(LineInputParam param) {

        // Each row becomes a comma list of 1-based numbers, e.g. indices 2 and 9 give "3,10". A
        // row with all 45 picked becomes "*", the form initData reads back. A row with none stays
        // "".
        String[] line = new String[areaMax];
        boolean isSelectAll;
        for (int k = 0; k < value.size(); k++) {
            isSelectAll = true;
            line[k] = "";
            for (int i = 0; i < value.get(k).length; i++) {
                if (value.get(k)[i]) {
                    if (line[k].isEmpty()) {
                        line[k] += String.valueOf(i + 1);
                    } else {
                        line[k] += "," + String.valueOf(i + 1);
                    }
                } else {
                    isSelectAll = false;
                }
            }
            if (isSelectAll) {
                line[k] = "*";
            }
        }
        // Lines are copied only for row counts 5, 3, 2 and 1.
        if (areaMax == 5) {
            param.setLine1(line[0]);
            param.setLine2(line[1]);
            param.setLine3(line[2]);
            param.setLine4(line[3]);
            param.setLine5(line[4]);
        } else if (areaMax == 3) {
            param.setLine1(line[0]);
            param.setLine2(line[1]);
            param.setLine3(line[2]);
        } else if (areaMax == 2) {
            param.setLine1(line[0]);
            param.setLine2(line[1]);
        }
        if (areaMax == 1) {
            param.setLine1(line[0]);
        }
    }

    /***
     *
     * @param listID 每一个区域行列
     * @return 该行是否还能继续选球
     */
    private boolean ensureMax(int listID) {
        String msg = activity.getResources().getString(R.string.win6_error2);
        // The general cap: a row refuses a new pick once it already has max-1 = 16, so it holds at
        // most 16.
        int max = 17;
        boolean bool = true;
        // For the DT banker row the cap drops to 6, which allows 5 picks, and the refusal shows no
        // toast.
        if (betType.equals(BetType.DT)) {
            if (listID == 0) {//修改胆码的时候，不提示
                max = 6;
                bool = false;
            }
        }
        boolean[] listValues = value.get(listID);
        int limit = 0;
        for (int i = 0; i < listValues.length; i++) {
            if (listValues[i]) {
                ++limit;
                // With max 17, the check hits when the 16th selected ball is counted and returns
                // false before the new ball is added.
                if (limit >= (max - 1)) {//已选数量达到 max-1 时不能再选
                    if (bool)
                        activity.toast(msg);
                    return false;
                }
            }
        }
        return true;
    }
}
