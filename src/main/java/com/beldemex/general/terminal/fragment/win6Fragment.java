/*
 * Lets the user pick numbers 1 to 40 in one or more rows of ball buttons, and turns those picks
 * into comma-separated lines of a LineInputParam. The arguments supply the row count, the bet mode
 * and an optional BetList index. initData builds one boolean[40] per row and, when editing,
 * refills it from the stored lines; initUI then inflates the rows and wires one shared click
 * listener, and updateUI copies the arrays back onto the buttons. The value list is the shared
 * state: clicks, the random fillers and clear all write it and then call updateUI, which
 * recomputes betType and limitBet. In mode 2, picks in the first row disable the same numbers in
 * the second row.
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
 * Relies on the inherited layout, activity, betType, ticketFlag, setTextFirstMax and
 * calculateAndUpdate, which the methods below read and write directly.
 */
public class win6Fragment extends baseFragment {

    /**
     * Ordinal suffixes for row labels, indexed by row number; with five entries, the numbered
     * labels cover at most five rows.
     */
    final String[] indexString = {"st", "nd", "rd", "th", "th"};
    List<View> ballView = new ArrayList<>();
    /**
     * Holds one boolean[40] per row; entry n-1 is true when number n is picked in that row.
     */
    List<boolean[]> value = new ArrayList<>();
    /**
     * Row count from the "max" argument; it sizes both the value list and the rows built by
     * initUI.
     */
    private int areaMax = 0;
    /**
     * BetList position of the entry being edited, or -1 for a new entry.
     */
    private int listIndex = -1;
    /**
     * Raw "betType" argument: 1 selects DS and 2 selects DT, while any other value leaves betType
     * null until ensureCanBetAndBetType sets it.
     */
    private int betTypeInt = -1;

    /**
     * Cached second row and its 40 balls, filled lazily by findAndChangeColor and reset to null by
     * clearUI once the rows are rebuilt.
     */
    private LinearLayout line2;
    private TextView[] line2Ball;

    /**
     * Paired by position with maxNum, so luckyName[i] is matched with the count maxNum[i].
     */
    private PlayType[] luckyName = {PlayType.RX2, PlayType.RX3, PlayType.RX4, PlayType.RX5, PlayType.RX6, PlayType.RX7, PlayType.RX8, PlayType.Q1, PlayType.Q2ZX, PlayType.Q3ZX, PlayType.Q2ZU, PlayType.Q3ZU};
    private int[] maxNum = {2, 3, 4, 5, 6, 7, 8, 1, 2, 3, 2, 3};
    /**
     * Value reported by isCanBet; ensureCanBetAndBetType recomputes it after every change.
     */
    private boolean limitBet = false;

    /**
     * Gate for adding a first-row pick in DT mode: it counts the true entries in row 0 and allows
     * the pick only while fewer than five are chosen, so with five already picked (hadBall = 5) it
     * returns false and the click is refused.
     */
    private boolean ensureDT() {
        int max = 0;
        for (int i = 0; i < luckyName.length; i++) {
            if (activity.playType.equals(luckyName[i])) {
                max = maxNum[i];
            }
        }
        int hadBall = 0;
        for (int i = 0; i < value.get(0).length; i++) {
            if (value.get(0)[i]) {
                hadBall++;
            }
        }
        if (hadBall < 5) {
            return true;
        }
        return false;
    }

    /**
     * DT rule for limitBet: with no first-row picks it is false; otherwise it is true only when
     * first-row and second-row picks together exceed six, so 2 + 5 = 7 gives true and 1 + 5 = 6
     * gives false.
     */
    private void ensureDTCanBet() {
        int max = 0;
        for (int i = 0; i < luckyName.length; i++) {
            if (activity.playType.equals(luckyName[i])) {
                max = maxNum[i];
            }
        }
        int hadBall = 0;
        for (int i = 0; i < value.get(0).length; i++) {
            if (value.get(0)[i]) {
                hadBall++;
            }
        }

        if (hadBall == 0) {
            limitBet = false;
        } else {
            int hadbanker = 0;
            for (int i = 0; i < value.get(1).length; i++) {
                if (value.get(1)[i]) {
                    hadbanker++;
                }
            }
            if (hadBall + hadbanker > 6) {
                limitBet = true;
            } else {
                limitBet = false;
            }
        }
    }


    /**
     * Outside mode 2 this counts the row-0 picks and stops at the seventh, which sets FS with
     * limitBet true; exactly six gives DS with limitBet true, and fewer gives DS with limitBet
     * false. In mode 2 betType stays DT and only limitBet is updated.
     */
    @Override
    public void ensureCanBetAndBetType() {
        if (betTypeInt == 2) {
            ensureDTCanBet();
            return;
        }
        int hadBall = 0;
        for (int i = 0; i < value.get(0).length; i++) {
            if (value.get(0)[i]) {
                hadBall++;
                if (hadBall > 6) {
                    this.betType = BetType.FS;
                    limitBet = true;
                    return;
                }
            }
        }
        this.betType = BetType.DS;
        if (hadBall == 6) {
            limitBet = true;
        } else {
            limitBet = false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layout = inflater.inflate(R.layout.frag_base_ball, container, false);
        this.initData();
        this.initUI();
        // initData has already loaded the stored picks under the same type check, and this call
        // pushes them onto the freshly built buttons; a stored FS entry is accepted by a DS
        // fragment, as is an exact type match.
        if (listIndex > -1) {
            LineInputParam inputParam = BetList.getInstance().getItemData(listIndex);
            if (inputParam.getBetType() == BetType.FS && this.betType == BetType.DS) {
                updateUI();
            } else if (inputParam.getBetType() == this.betType) {
                updateUI();
            }
        }

        return layout;
    }

    @Override
    public void clearUI() {
        // The rows are rebuilt from scratch, so the cached second-row references must be dropped;
        // otherwise findAndChangeColor would toggle buttons that are no longer on screen.
        value.clear();
        ((LinearLayout) layout.findViewById(R.id.ballC)).removeAllViews();
        line2 = null;
        this.initData();
        this.initUI();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }


    /**
     * Must run before initUI, which reads areaMax and value.get(0).length to build the rows; a
     * missing "max" argument yields zero rows.
     */
    @Override
    public void initData() {
        Bundle bundle = getArguments();
        areaMax = bundle.getInt("max");
        listIndex = bundle.getInt("listIndex", -1);
        betTypeInt = bundle.getInt("betType", -1);
        if (betTypeInt == 1) {
            this.betType = BetType.DS;
        } else if (betTypeInt == 2) {
            this.betType = BetType.DT;
        } else {
            this.betType = null;
        }
        value.clear();
        for (int i = 0; i < areaMax; i++) {
            value.add(new boolean[]{false, false, false, false, false, false, false, false, false, false
                    , false, false, false, false, false, false, false, false, false, false, false, false,
                    false, false, false, false, false, false, false, false, false, false, false, false,
                    false, false, false, false, false, false});
        }

        if (listIndex > -1) {
            LineInputParam inputParam = BetList.getInstance().getItemData(listIndex);
            // A stored FS entry is loaded into a DS fragment, while any other type mismatch leaves
            // every row empty.
            if (inputParam.getBetType() == BetType.FS && this.betType == BetType.DS) {

            } else if (inputParam.getBetType() != this.betType) {
                return;
            }
            String line1 = inputParam.getLine1();
            if (line1 != null) {

                // "*" in a stored line means all forty numbers, which is what addLineToParam
                // writes for a full row; otherwise the line holds 1-based numbers such as "3,17",
                // which map to indices 2 and 16. Line k fills row k-1, so the row count must cover
                // every non-null line.
                String[] t = new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20",
                        "21", "22", "23", "24", "25", "26", "27", "28", "29", "30", "31", "32", "33", "34", "35", "36", "37", "38", "39", "40"};
                if (!line1.contains("*")) {
                    t = line1.split(",");
                }
                for (int i = 0; i < t.length; i++) {
                    this.value.get(0)[Integer.valueOf(t[i]) - 1] = true;
                }
            }
            String line2 = inputParam.getLine2();
            if (line2 != null) {
                String[] t = new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20",
                        "21", "22", "23", "24", "25", "26", "27", "28", "29", "30", "31", "32", "33", "34", "35", "36", "37", "38", "39", "40"};
                if (!line2.contains("*")) {
                    t = line2.split(",");
                }
                for (int i = 0; i < t.length; i++) {
                    this.value.get(1)[Integer.valueOf(t[i]) - 1] = true;
                }
            }
            String line3 = inputParam.getLine3();
            if (line3 != null) {
                String[] t = new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20",
                        "21", "22", "23", "24", "25", "26", "27", "28", "29", "30", "31", "32", "33", "34", "35", "36", "37", "38", "39", "40"};
                if (!line3.contains("*")) {
                    t = line3.split(",");
                }
                for (int i = 0; i < t.length; i++) {
                    this.value.get(2)[Integer.valueOf(t[i]) - 1] = true;
                }
            }
            String line4 = inputParam.getLine4();
            if (line4 != null) {
                String[] t = new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20",
                        "21", "22", "23", "24", "25", "26", "27", "28", "29", "30", "31", "32", "33", "34", "35", "36", "37", "38", "39", "40"};
                if (!line4.contains("*")) {
                    t = line4.split(",");
                }
                for (int i = 0; i < t.length; i++) {
                    this.value.get(3)[Integer.valueOf(t[i]) - 1] = true;
                }
            }
            String line5 = inputParam.getLine5();
            if (line5 != null) {
                String[] t = new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20",
                        "21", "22", "23", "24", "25", "26", "27", "28", "29", "30", "31", "32", "33", "34", "35", "36", "37", "38", "39", "40"};
                if (!line5.contains("*")) {
                    t = line5.split(",");
                }
                for (int i = 0; i < t.length; i++) {
                    this.value.get(4)[Integer.valueOf(t[i]) - 1] = true;
                }
            }
        }
    }

    /**
     * Checks every row except index and returns false if any of them already has value2 set, so
     * one number can occupy only one row at a time.
     */
    public boolean isDuplicate(int index, int value2) {

        boolean canSelect = true;
        for (int i = 0; i < this.value.size(); i++) {
            if (i == index) {

            } else {
                if (this.value.get(i)[value2]) {
                    canSelect = false;
                }
            }
        }
        return canSelect;
    }

    /**
     * 找出对应位置的数字并全部变色
     */
    private void findAndChangeColor(int i, LinearLayout ballC, int color) {
        // Looks up the second row (child 1 of the container) and its 40 balls through the ids in
        // line2BallID only once, then reuses them on later calls.
        if (line2 == null) {
            line2 = (LinearLayout) ballC.getChildAt(1);
            line2Ball = new TextView[line2BallID.length];
            for (int j = 0; j < line2BallID.length; j++) {
                line2Ball[j] = (TextView) line2.findViewById(line2BallID[j]);
            }
        }
        // A color of 0 disables ball i in the second row; any other value enables it.
        if (color == 0) {
            line2Ball[i].setEnabled(false);
        } else {
            line2Ball[i].setEnabled(true);
        }

    }

    /**
     * Ball ids in number order, so index i is the button for number i+1.
     */
    private int[] line2BallID = new int[]{R.id.ball0, R.id.ball1, R.id.ball2, R.id.ball3, R.id.ball4, R.id.ball5, R.id.ball6, R.id.ball7, R.id.ball8, R.id.ball9
            , R.id.ball10, R.id.ball11, R.id.ball12, R.id.ball13, R.id.ball14, R.id.ball15, R.id.ball16, R.id.ball17, R.id.ball18, R.id.ball19
            , R.id.ball20, R.id.ball21, R.id.ball22, R.id.ball23, R.id.ball24, R.id.ball25, R.id.ball26, R.id.ball27, R.id.ball28, R.id.ball29
            , R.id.ball30, R.id.ball31, R.id.ball32, R.id.ball33, R.id.ball34, R.id.ball35, R.id.ball36, R.id.ball37, R.id.ball38, R.id.ball39};

    @Override
    public void initUI() {
        final LinearLayout ballC = (LinearLayout) layout.findViewById(R.id.ballC);

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each ball carries a tag of the form "row-index" that is set further down, for
                // example "2-14" for index 14 of row 2.
                String tag = (String) v.getTag();
                String[] tags = tag.split("-");
                // Manual clicks set ticketFlag to 1, while the random fillers set it to 0.
                ticketFlag = 1;
                if (v.isSelected()) {
                    LinearLayout ballC = (LinearLayout) layout.findViewById(R.id.ballC);
                    // In mode 2, deselecting a first-row ball re-enables the same number in the
                    // second row; v is still selected at this point, so the enable branch is the
                    // one taken.
                    if (betTypeInt == 2) {
                        if (Integer.valueOf(tags[0]) == 0) {
                            if (v.isSelected()) {
                                findAndChangeColor(Integer.valueOf(tags[1]), ballC, 1);
                            } else {
                                findAndChangeColor(Integer.valueOf(tags[1]), ballC, 0);
                            }
                        }
                    }
                    v.setSelected(false);
                    value.get(Integer.valueOf(tags[0]))[Integer.valueOf(tags[1])] = false;

                } else {
                    //判断是否重复，false 重复，true 不重复
                    if (isDuplicate(Integer.valueOf(tags[0]), Integer.valueOf(tags[1]))) {
                        // A number that is free in the other rows may still be refused in DT mode
                        // once the first row already has five picks.
                        if (betType == BetType.DT) {
                            if (Integer.valueOf(tags[0]) == 0) {
                                if (!ensureDT()) {
                                    return;
                                }
                            }
                        }
                        LinearLayout ballC = (LinearLayout) layout.findViewById(R.id.ballC);
                        // In mode 2, selecting a first-row ball disables that number in the second
                        // row; v is not yet selected here, so color 0 is passed.
                        if (betTypeInt == 2) {
                            if (Integer.valueOf(tags[0]) == 0) {
                                if (v.isSelected()) {
                                    findAndChangeColor(Integer.valueOf(tags[1]), ballC, 1);
                                } else {
                                    findAndChangeColor(Integer.valueOf(tags[1]), ballC, 0);
                                }
                            }
                        }
                        v.setSelected(true);
                        value.get(Integer.valueOf(tags[0]))[Integer.valueOf(tags[1])] = true;
                    }
                }
                updateUI();
            }
        };

        for (int i = 0; i < areaMax; i++) {
            LinearLayout view = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.win6_item, null);

            TextView index = (TextView) view.findViewById(R.id.ballItemIndex);
            // A single row gets the generic select label, while several rows read "1st", "2nd" and
            // so on; mode 2 overrides both, labelling row 0 banker and the rest leg.
            if (areaMax == 1) {
                index.setText(getActivity().getString(R.string.select));
            } else {
                index.setText(String.valueOf(i + 1) + indexString[i]);
                setTextFirstMax(index);
            }
            if (betTypeInt == 2) {
                if (i == 0) {
                    index.setText(getActivity().getString(R.string.banker));
                } else {
                    index.setText(getActivity().getString(R.string.leg));
                }
            }

            // Hides the separator under the last row only.
            if (i == (areaMax - 1)) {
                View view1 = view.findViewById(R.id.ballItemLine);
                view1.setVisibility(View.GONE);
            }
            // Balls are found by their layout tags "0" to "39" and retagged as "row-index", so the
            // shared listener and updateUI can tell rows apart; each row is a fresh inflation, so
            // the retagging is never applied twice.
            for (int j = 0; j < value.get(0).length; j++) {
                View ball = view.findViewWithTag(String.valueOf(j));
                ball.setOnClickListener(clickListener);
                ball.setTag(i + "-" + ball.getTag());
            }
            ballC.addView(view);
        }

    }

    @Override
    public void updateUI() {
        // Recomputes betType and limitBet before painting, so the DT check below and the bottom
        // button both see the current picks.
        ensureCanBetAndBetType();
        LinearLayout ballArea = (LinearLayout) layout.findViewById(R.id.ballC);
        boolean haveBall = false;
        for (int j = 0; j < ballArea.getChildCount(); j++) {
            LinearLayout linearLayout = (LinearLayout) ballArea.getChildAt(j);
            for (int i = 0; i < value.get(0).length; i++) {
                if (value.get(j)[i]) {
                    linearLayout.findViewWithTag(j + "-" + i).setSelected(true);
                    haveBall = true;
                } else {
                    linearLayout.findViewWithTag(j + "-" + i).setSelected(false);
                }
                // In DT mode, each first-row pick disables the matching second-row ball; this loop
                // never re-enables any ball, which is left to clear and the click listener.
                if (j == 0) {
                    if (betType == BetType.DT) {
                        if (value.get(j)[i]) {
                            findAndChangeColor(i, ballArea, 0);
                        }
                    }
                }
            }
        }
        // activity may be null before the fragment is attached; the bottom-left button gets 0 when
        // any row has a pick and 1 when none do.
        if (activity != null) {
            if (haveBall) {
                activity.changeBottomLeftButton(0);
            } else {
                activity.changeBottomLeftButton(1);
            }
        }
        calculateAndUpdate();
    }

    @Override
    public void clear() {
        for (int i = 0; i < value.size(); i++) {
            for (int j = 0; j < value.get(i).length; j++) {
                value.get(i)[j] = false;
            }
        }

        // Every pick has just been dropped, so in mode 2 all 40 second-row balls are enabled
        // again.
        if (betTypeInt == 2) {
            LinearLayout ballC = (LinearLayout) layout.findViewById(R.id.ballC);
            for (int i = 0; i < line2BallID.length; i++) {
                findAndChangeColor(i, ballC, 1);
            }
        }

        ensureCanBetAndBetType();
        updateUI();
    }

    /**
     * True when ensureCanBetAndBetType last set limitBet, for example with six or more first-row
     * picks outside mode 2.
     */
    @Override
    public boolean isCanBet() {
        if (limitBet == true) {
            return true;
        }
        return false;
    }

    @Override
    public void randomOne() {
        ticketFlag = 0;

        // Adds one pick per row from indices 0 to 10 (numbers 1 to 11), since Math.random() * 11
        // truncates to 0..10; existing picks stay, and the same number can land in several rows.
        for (int i = 0; i < value.size(); i++) {
            int pos = (int) (Math.random() * 11);
            value.get(i)[pos] = true;
        }

        ensureCanBetAndBetType();
        updateUI();
    }

    @Override
    public void randomPos(int pos) {
        ticketFlag = 0;

        // Uses the same 0..10 draw as randomOne, limited to row pos.
        int pos1 = (int) (Math.random() * 11);
        value.get(pos)[pos1] = true;

        ensureCanBetAndBetType();
        updateUI();
    }

    @Override
    public void randomCommon4(int count) {

    }

    /**
     * Draws count distinct indices from 0 to 39 by rejection: a repeat is discarded without
     * advancing i, so any count above 40 is refused to keep the loop finite. Every draw but the
     * last goes to row 0 and the last goes to row 1, so count 7 gives six picks in row 0 and one
     * in row 1; existing picks are not cleared.
     */
    @Override
    public void randomCommon3(int count) {
        ticketFlag = 0;
        if (count > 40)
            return;
        int[] posInit = new int[count];
        for (int i = 0; i < count; ) {
            int pos = (int) (Math.random() * 40) + 0;
            boolean different = true;
            for (int i1 = 0; i1 < i; i1++) {
                if (pos == posInit[i1]) {
                    different = false;
                }
            }
            if (different) {
                if (i == (count - 1)) {
                    value.get(1)[pos] = true;
                } else {
                    posInit[i] = pos;
                    value.get(0)[pos] = true;
                }
                i++;
            }
        }
        ensureCanBetAndBetType();
        updateUI();
    }

    /**
     * Draws count distinct indices from 0 to 10 the same way, capped at 11. The second-to-last
     * draw goes to row 1, the last to row 2 and the rest to row 0, so count 3 puts one number in
     * each of three rows, and count 1 puts its single draw in row 2.
     */
    @Override
    public void randomCommon2(int count) {
        ticketFlag = 0;
        if (count > 11)
            return;
        int offset = 11;
        int[] posInit = new int[count];
        for (int i = 0; i < count; ) {
            int pos = (int) (Math.random() * offset) + 0;
            boolean different = true;
            for (int i1 = 0; i1 < i; i1++) {
                if (pos == posInit[i1]) {
                    different = false;
                }
            }
            if (different) {
                // 2的话，最后一个直接选3
                if (i == (count - 2)) {
                    posInit[i] = pos;
                    value.get(1)[pos] = true;
                } else if (i == (count - 1)) {
                    posInit[i] = pos;
                    value.get(2)[pos] = true;
                } else {
                    posInit[i] = pos;
                    value.get(0)[pos] = true;
                }
                i++;
            }
        }

        ensureCanBetAndBetType();
        updateUI();
    }

    /**
     * Draws count distinct indices from 0 to 39 into row 0 only; in mode 2 each draw also disables
     * the matching second-row ball.
     */
    @Override
    public void randomCommon1(int count) {
        ticketFlag = 0;
        LinearLayout ballC = (LinearLayout) layout.findViewById(R.id.ballC);
        if (count > 40)
            return;
        int offset = 40;
        int[] posInit = new int[count];
        for (int i = 0; i < count; ) {
            int pos = (int) (Math.random() * offset) + 0;
            boolean different = true;
            for (int i1 = 0; i1 < i; i1++) {
                if (pos == posInit[i1]) {
                    different = false;
                }
            }
            if (different) {
                posInit[i] = pos;
                value.get(0)[pos] = true;
                if (betTypeInt == 2) {
                    findAndChangeColor(pos, ballC, 0);
                }
                i++;
            }
        }

        ensureCanBetAndBetType();
        updateUI();
    }


    /**
     * Draws count distinct indices from 0 to 39: the last goes to row 0 and, in mode 2, is
     * disabled in row 1, while the others go to row 1, so count 6 gives five picks in row 1 and
     * one in row 0. The last draw needs no posInit entry, because no later draw compares against
     * it.
     */
    @Override
    public void randomCommon(int count) {
        ticketFlag = 0;
        LinearLayout ballC = (LinearLayout) layout.findViewById(R.id.ballC);
        if (count > 40)
            return;
        int offset = 40;
        int[] posInit = new int[count];
        for (int i = 0; i < count; ) {
            int pos = (int) (Math.random() * offset) + 0;
            boolean different = true;
            for (int i1 = 0; i1 < i; i1++) {
                if (pos == posInit[i1]) {
                    different = false;
                }
            }
            if (different) {
                if (i == (count - 1)) {
                    value.get(0)[pos] = true;
                    if (betTypeInt == 2) {
                        findAndChangeColor(pos, ballC, 0);
                    }
                } else {
                    posInit[i] = pos;
                    value.get(1)[pos] = true;
                }
                i++;
            }
        }

        ensureCanBetAndBetType();
        updateUI();
    }

    /**
     * Reverses the parsing in initData: each row becomes its picked numbers, 1-based and in
     * ascending order, so indices 0 and 4 give "1,5"; a row with all forty picked becomes "*", and
     * an empty row becomes "".
     */
    @Override
    public void addLineToParam(LineInputParam param) {
        String[] line = new String[this.areaMax];
        for (int j = 0; j < value.size(); j++) {
            line[j] = "";
            boolean isFill = true;
            for (int i = 0; i < value.get(j).length; i++) {
                if (value.get(j)[i]) {
                    if (line[j].isEmpty()) {
                        line[j] += String.valueOf(i + 1);
                    } else {
                        line[j] += "," + String.valueOf(i + 1);
                    }
                } else {
                    isFill = false;
                }
            }
            if (isFill) {
                line[j] = "*";
            }
        }
        // Only row counts of 5, 3, 2 and 1 are written; any other count leaves the lines of param
        // untouched.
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

    /**
     * Random filling is offered in every mode.
     */
    @Override
    public boolean isCanRandom() {
        return true;
    }

}
