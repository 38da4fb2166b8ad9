/*
 * Drives a six-number picking page whose rows, labels and rules depend on activity.playType's code
 * (1834, 1836, 1839 or 1840): each of areaMax rows holds six buttons tagged "row-column" and a
 * matching boolean[6] in value. initData must run before initUI, since it sets areaMax, sizes
 * value and may refill it from a BetList entry; updateUI then copies value and stripOn onto the
 * views and recalculates. Button clicks pass through canBet, which can veto them and keeps
 * checkedBall and typeABCanBet in step, while the random fills write value directly. picked,
 * stripOn, getBetParam, extraLine and addLineToParam turn that state into one or two bet lines.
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
 * Relies on layout, activity and betType from baseFragment; activity must be set before
 * onCreateView, because setTxt and initUI read its playType and strings.
 */
public class happy3Fragment extends baseFragment {

    final String[] indexString = new String[]{"st", "nd", "rd",  "th","th"};
    List<View> ballView = new ArrayList<>();
    /**
     * One boolean[6] per row, filled in initData so its size equals areaMax; entry j stands for
     * the button tagged j and for the number j + 1 in stored lines.
     */
    List<boolean[]> value = new ArrayList<>();
    /**
     * Row count from the "max" argument; with no such key it is 0 and no rows are built.
     */
    private int areaMax = 0;
    private int listIndex = -1; // -1 not set
    private int betTypeInt = -1; //1,DS; 2,DT; otherwise no bet type

    /**
     * Button labels by play code: tripleStr for 1834, pairX_Str for 1839 and typeABC_Str for every
     * other code, indexed by the button's column 0..5.
     */
    private String[] tripleStr = {"111", "222", "333", "444", "555", "666"};
    private String[] typeABC_Str = {"1", "2", "3", "4", "5", "6"};
    private String[] pairX_Str = {"11*", "22*", "33*", "44*", "55*", "66*"};

    /**
     * 1 while row 0 holds the maximum of 1836 or 1840 picks: set by the click or the random fill
     * that reaches it and kept by a click vetoed there; 0 after any other allowed click, and -1
     * until then or after clear.
     */
    private int typeABCanBet = -1;
    /**
     * -2 before any interaction and -1 after clear or once no ball is left. Otherwise it holds a
     * picked button index (0..5), and isCanBet treats any value >= 0 as a pick.
     */
    int checkedBall = -2;
    /**
     * Only the bottom-button listeners of 1834 and 1836 move it from -1, and clear only turns 1
     * into 0.
     */
    private int stripOn = -1; //-1 unset, 1 on, 0 off
    /**
     * Bottom button, assigned only for 1834 and 1836; updateUI touches it only when stripOn is 0
     * or 1, which never happens on other codes, so there it stays null and unread.
     */
    TextView btn;

    /**
     * Labels one button from the play code; ballPos must be 0..5, the range of the three label
     * arrays.
     */
    private void setBtnTxt(int ballPos, View ballview) {
        int code = activity.playType.getCode();
        if (code == 1834) {//三同号
            TextView textView = (TextView) ballview;
            textView.setText(tripleStr[ballPos]);
        } else if (code == 1839) {//对子
            TextView textView = (TextView) ballview;
            textView.setText(pairX_Str[ballPos]);
        } else {//类型A,B,C
            TextView textView = (TextView) ballview;
            textView.setText(typeABC_Str[ballPos]);
        }
    }

    /**
     * Looks the play code up in codes and sets the row's title, explanation and index label from
     * the same slot of the three string arrays. Example: 1839 gives the pairX title, exp7 and the
     * "same" label. An empty title, as for 1834 and 1836, hides the title view; a code not in
     * codes leaves the row's texts as inflated.
     */
    private void setTxt(LinearLayout v) {
        int[] codes = new int[]{1834, 1836, 1839, 1840};
        String[] playStr = new String[]{"", "", activity.getString(R.string.happy3_pairX), activity.getString(R.string.happy3_typeAB),};
        String[] explainStr = new String[]{activity.getString(R.string.happy3_exp1), activity.getString(R.string.happy3_exp3), activity.getString(R.string.happy3_exp7), activity.getString(R.string.happy3_exp5),};
        String[] indexStr = new String[]{activity.getString(R.string.happy3_select), activity.getString(R.string.happy3_select), activity.getString(R.string.happy3_same), activity.getString(R.string.happy3_select)};
        TextView playTypeView = (TextView) v.findViewById(R.id.playType);
        TextView explainView = (TextView) v.findViewById(R.id.explain);
        TextView indexView = (TextView) v.findViewById(R.id.ballItemIndex);
        int code = activity.playType.getCode();
        for (int i = 0; i < 4; i++) {
            if (code == codes[i]) {
                String itemPlayStr = playStr[i];
                String itemExplainStr = explainStr[i];
                String itemIndexStr = indexStr[i];
                playTypeView.setText(itemPlayStr);
                explainView.setText(itemExplainStr);
                indexView.setText(itemIndexStr);
                if (itemPlayStr.equals("")) {
                    playTypeView.setVisibility(View.GONE);
                }
                break;
            }
        }
    }

    /**
     * Inflates the page, then initData and initUI; on a restore it derives checkedBall from line1
     * before updateUI paints the stored picks. Without a restore no updateUI runs here, and the
     * new buttons start unselected, as value does.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layout = inflater.inflate(R.layout.frag_base_ball, container, false);
        initData();
        initUI();
        if (listIndex > -1) {//we need set view from data in list
            LineInputParam param = BetList.getInstance().getItemData(listIndex);//set view
            // Reads only the first character of line1 as a 1-based digit, or "*" as the first
            // ball.
            int num = param.getLine1().equals("*") ? 1 : Integer.parseInt(param.getLine1().substring(0, 1));
            int code = activity.playType.getCode();
            // Same acceptance rule as initData: an LK_YXFS or FS entry reopens on a DS page,
            // otherwise the stored bet type must equal betType. Example: line1 "3,5" gives num 3
            // and checkedBall 2; "*" gives checkedBall 0.
            if ((param.getBetType() == BetType.LK_YXFS || param.getBetType() == BetType.FS) && betType == BetType.DS) {
                checkedBall = num - 1;
                updateUI();
            } else if (param.getBetType() == betType) {
                checkedBall = num - 1;
                updateUI();
            }
        }
        return layout;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Needs getArguments() to be non-null. On a restore, each non-null stored line k fills row k -
     * 1, so the page needs at least as many rows as the highest non-null line among line1..line5.
     * Example: line2 "2,4" sets value[1][1] and value[1][3].
     */
    @Override
    public void initData() {
        Bundle args = getArguments();
        areaMax = args.getInt("max");
        listIndex = args.getInt("listIndex", -1);
        betTypeInt = args.getInt("betType", -1);
        if (betTypeInt == 1) {
            betType = BetType.DS;
        } else if (betTypeInt == 2) {
            betType = BetType.DT;
        } else {
            betType = null;
        }
        // Rows are allocated before the restore below writes into them.
        for (int i = 0; i < areaMax; i++) {
            value.add(new boolean[]{false, false, false, false, false, false});
        }
        if (listIndex > -1) {//we need set view from data in list
            LineInputParam param = BetList.getInstance().getItemData(listIndex);//set view
            if (((param.getBetType() == BetType.LK_YXFS || param.getBetType() == BetType.FS) && betType == BetType.DS)
                    || param.getBetType() == betType) {
                String str;
                str = param.getLine1();
                if (str != null) {
                    String[] ballStr = new String[]{"1", "2", "3", "4", "5", "6"};
                    // A "*" in a stored line means every value, so the default list replaces the
                    // split. Stored numbers are 1-based, as addLineToParam writes them.
                    if (!str.contains("*")) {
                        ballStr = str.split(",");
                    }
                    for (int i = 0; i < ballStr.length; i++) {
                        value.get(0)[Integer.valueOf(ballStr[i]) - 1] = true;
                    }
                }
                str = param.getLine2();
                if (str != null) {
                    String[] ballStr = new String[]{"1", "2", "3", "4", "5", "6"};
                    if (!str.contains("*")) {
                        ballStr = str.split(",");
                    }
                    for (int i = 0; i < ballStr.length; i++) {
                        value.get(1)[Integer.valueOf(ballStr[i]) - 1] = true;
                    }
                }
                str = param.getLine3();
                if (str != null) {
                    String[] ballStr = new String[]{"1", "2", "3", "4", "5", "6"};
                    if (!str.contains("*")) {
                        ballStr = str.split(",");
                    }
                    for (int i = 0; i < ballStr.length; i++) {
                        value.get(2)[Integer.valueOf(ballStr[i]) - 1] = true;
                    }
                }
                str = param.getLine4();
                if (str != null) {
                    String[] ballStr = new String[]{"1", "2", "3", "4", "5", "6"};
                    if (!str.contains("*")) {
                        ballStr = str.split(",");
                    }
                    for (int i = 0; i < ballStr.length; i++) {
                        value.get(3)[Integer.valueOf(ballStr[i]) - 1] = true;
                    }
                }
                str = param.getLine5();
                if (str != null) {
                    String[] ballStr = new String[]{"1", "2", "3", "4", "5", "6"};
                    if (!str.contains("*")) {
                        ballStr = str.split(",");
                    }
                    for (int i = 0; i < ballStr.length; i++) {
                        value.get(4)[Integer.valueOf(ballStr[i]) - 1] = true;
                    }
                }
            }
        }
    }

    /**
     * Runs before a click changes the view or value; returning false vetoes it. For 1836 and 1840
     * it counts row 0's selections before the change, with max 3 or 2. Example: with 1840 and two
     * balls on, selecting a third returns false and sets typeABCanBet to 1, while deselecting
     * returns true. A true result sets typeABCanBet to 1 when the pick it allows reaches the
     * maximum, otherwise to 0.
     */
    private boolean canBet(boolean isClear, int type, int pos) {
        boolean can = true;
        switch (activity.playType.getCode()) {
            case 1836:
            case 1840: {
                // max is 3 for 1836 and 2 for 1840; the outer cases admit no other code.
                int max = 0;
                switch (activity.playType.getCode()) {
                    case 1836:
                        max = 3;
                        break;
                    case 1840: {
                        max = 2;
                        break;
                    }
                }
                int selectNum = 0;
                // Only row 0 is counted, whatever row was clicked, and counting stops at max, so
                // selectNum never exceeds it. Example: 1836 with three balls on reaches max at the
                // third and vetoes a selection.
                for (int i = 0; i < value.get(0).length; i++) {
                    if (value.get(0)[i]) {
                        selectNum++;
                        if (selectNum == max) {
                            can = false;
                            typeABCanBet = 1;
                            // Deselecting from a full row stays allowed, and the assignment below
                            // then drops typeABCanBet to 0.
                            if (isClear) {
                                can = true;
                            }
                            break;
                        }
                    }
                }
                if (can) {
                    typeABCanBet = !isClear && selectNum == max - 1 ? 1 : 0;
                }
                break;

            }
            // Same (1834) and Pair X (1839): each ball picked is a bet of its own. checkedBall keeps
            // a ball that stays picked after the click, or -1 when none does; this branch never
            // vetoes.
            default:
                checkedBall = -1;
                for (int i = 0; i < value.get(type).length; i++) {
                    // For the clicked button it uses the state after the click, for the others
                    // their current value; the last match wins. Example: buttons 1 and 4 on,
                    // deselecting 4 gives checkedBall 1; deselecting the only ball left gives -1.
                    if (i == pos ? !isClear : value.get(type)[i]) {
                        checkedBall = i;
                    }
                }
                break;
        }
        return can;
    }

    /**
     * Builds areaMax rows from k3_item and, for 1834 and 1836 only, one bottom_item holding the
     * strip button; other codes get no bottom item, so btn stays null.
     */
    @Override
    public void initUI() {
        LinearLayout ballR = (LinearLayout) layout.findViewById(R.id.ballC);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tags are "row-column", set in the loop below, so s[0] picks the row in value and
                // s[1] the button.
                String id = (String) view.getTag();
                String[] s = id.split("-");
                // The view's selection is the current state, kept equal to value by updateUI;
                // canBet gets isClear true when this click would deselect.
                if (view.isSelected()) {
                    if (!canBet(true, Integer.valueOf(s[0]), Integer.valueOf(s[1]))) {
                        return;
                    }
                    view.setSelected(false);
                    value.get(Integer.valueOf(s[0]))[Integer.valueOf(s[1])] = false;
                } else {
                    if (!canBet(false, Integer.valueOf(s[0]), Integer.valueOf(s[1]))) {
                        return;
                    }
                    view.setSelected(true);
                    value.get(Integer.valueOf(s[0]))[Integer.valueOf(s[1])] = true;
                }
                // Repaints from value so selection, bottom-left button and amount follow the
                // change.
                updateUI();
            }
        };

        for (int i = 0; i < areaMax; i++) {
            LinearLayout ll = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.k3_item, null);
            setTxt(ll);
            // The last row hides its divider line.
            if (i == areaMax - 1) {
                ll.findViewById(R.id.ballItemLine).setVisibility(View.GONE);
            }
            for (int j = 0; j < 6; j++) {
                // k3_item's buttons carry tags "0".."5"; the lookup must precede the retag below,
                // which updateUI and the click listener then rely on.
                View v = ll.findViewWithTag(String.valueOf(j));
                v.setOnClickListener(listener);
                v.setTag(i + "-" + v.getTag());
                setBtnTxt(j, v);
            }
            ballR.addView(ll);
        }
        //btn
        int code = activity.playType.getCode();
        LinearLayout ll = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.bottom_item, null);
        TextView expV = (TextView) ll.findViewById(R.id.bottomExplain);
        btn = (TextView) ll.findViewById(R.id.bottom);
        if (code == 1834) {//三同号
            expV.setText(R.string.happy3_exp2);
            btn.setText(R.string.happy3_tripeAll);
            View.OnClickListener stripListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Toggles between 1 and 0, and a first tap from -1 turns it on; the bottom-left
                    // button and the amount follow.
                    if (stripOn == 1) {
                        stripOn = 0;
                        view.setSelected(false);
                    } else {
                        stripOn = 1;
                        view.setSelected(true);
                    }
                    updateUI();
                }
            };
            btn.setOnClickListener(stripListener);
            ballR.addView(ll);
        } else if (code == 1836) {
            expV.setText(R.string.happy3_exp4);
            btn.setText(R.string.happy3_ST);
            View.OnClickListener stripListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (stripOn == 1) {
                        stripOn = 0;
                        view.setSelected(false);
                    } else {
                        stripOn = 1;
                        view.setSelected(true);
                    }
                    updateUI();
                }
            };
            btn.setOnClickListener(stripListener);
            ballR.addView(ll);
        }
    }

    @Override
    public void updateUI() {
        //set selection state
        LinearLayout ballR = (LinearLayout) layout.findViewById(R.id.ballC);
        boolean isBallSelected = false;
        int code = activity.playType.getCode();
        for (int i = 0; i < ballR.getChildCount(); i++) {//多个号码选号区
            LinearLayout ballR_c = (LinearLayout) ballR.getChildAt(i);
            // For 1834 and 1836 only row 0 is painted and counted; later rows are skipped.
            if ((code == 1834 || code == 1836) && i == 1) {
                break;
            }
            for (int j = 0; j < 6; j++) {//每个号码选号区的多个按钮
                if (value.get(i)[j]) {
                    ballR_c.findViewWithTag(i + "-" + j).setSelected(true);
                    isBallSelected = true;
                } else {
                    ballR_c.findViewWithTag(i + "-" + j).setSelected(false);
                }
            }
        }
        // At -1 btn is left alone, which matters on pages where it is null.
        if (stripOn == 0) {
            btn.setSelected(false);
        } else if (stripOn == 1) {
            btn.setSelected(true);
        }
        if (activity != null) {
            // 0 is passed when a ball or the strip is on, 1 otherwise; nothing is sent while
            // activity is null.
            if (isBallSelected || stripOn == 1) {
                activity.changeBottomLeftButton(0);
            } else {
                activity.changeBottomLeftButton(1);
            }
        }

        calculateAndUpdate();
    }

    /**
     * Empty here, so the random fills that call it rely on updateUI alone.
     */
    @Override
    public void ensureCanBetAndBetType() {
    }

    @Override
    public void clearUI() {
    }

    /**
     * Clears every row, turns the strip off, drops the checked ball and resets typeABCanBet to -1.
     */
    @Override
    public void clear() {
        typeABCanBet = -1;
        for (int i = 0; i < value.size(); i++) {
            for (int j = 0; j < value.get(i).length; j++) {
                value.get(i)[j] = false;
            }
        }
        // -1 stays -1, so a page that never showed the strip button keeps btn untouched in
        // updateUI.
        if (stripOn == 1) {
            stripOn = 0;
        }
        // -1 rather than the initial -2; isCanBet treats both as nothing picked.
        checkedBall = -1;
        updateUI();
    }

    @Override
    public boolean isCanBet() {
        // Example: on 1834 with no ball picked but the strip on, the page can still bet.
        return picked() || stripOn == 1;
    }

    /**
     * Any Triple (1834) or Any Straight (1836) while its button is on: one bet on all six, line1
     * "*"; otherwise null.
     */
    private LineInputParam anyLine() {
        if (stripOn != 1) {
            return null;
        }
        LineInputParam param = super.getBetParam();
        // Only 1834 and 1836 have the button that sets stripOn, so any code but 1834 reaching here
        // is 1836.
        param.setPlayType(activity.playType.getCode() == 1834 ? PlayType.TRIPLE_T : PlayType.TypeABC_T);
        param.setLine1("*");
        return param;
    }

    /** Whether the numbers picked make a line: a ball of 1834 or 1839, or 1836's or 1840's maximum. */
    private boolean picked() {
        return checkedBall >= 0 || typeABCanBet == 1;
    }

    /** The numbers picked make the page's line; with none, the Any line stands alone. */
    @Override
    public LineInputParam getBetParam() {
        // Example: with a ball picked and the strip on, the picked line comes from here and
        // extraLine adds the Any line; with no ball but the strip on, the Any line alone; with
        // neither, the base param.
        return picked() || stripOn != 1 ? super.getBetParam() : anyLine();
    }

    /** The Any line goes beside the line of the numbers picked. */
    @Override
    public LineInputParam extraLine() {
        // Null when nothing is picked, because getBetParam then already returns the Any line.
        return picked() ? anyLine() : null;
    }

    @Override
    public boolean isCanRandom() {
        return true;
    }

    @Override
    public void randomOne() {
        // Adds one random button per row without clearing earlier picks; (int)(Math.random() * 6)
        // is 0..5. checkedBall ends on the last row's draw, while typeABCanBet is left as it is.
        for (int i = 0; i < value.size(); i++) {
            int code = (int) (Math.random() * 6 + 0);
            value.get(i)[code] = true;
            checkedBall = code;
        }
        updateUI();
    }

    @Override
    public void randomPos(int pos) {
        // Adds one random ball to row pos, which must be below areaMax; checkedBall and
        // typeABCanBet are not changed.
        int code = (int) (Math.random() * 6 + 0);
        value.get(pos)[code] = true;
        ensureCanBetAndBetType();
        updateUI();
    }

    @Override
    public void randomCommon4(int total) {
        // Does nothing above 12. A draw found in ballNumIntChecked is redrawn by stepping i back;
        // the last two draws go to row 1 and the rest to row 0, so two rows are needed.
        if (total <= 12) {
            int[] ballNumIntChecked = new int[total];
            for (int i = 0; i < total; i++) {
                int code = (int) (Math.random() * 6) + 0;
                //not the same
                boolean isDiff = true;
                for (int j = 0; j < total; j++) {
                    if (code == ballNumIntChecked[j]) {
                        isDiff = false;
                        break;
                    }
                }
                if (!isDiff) {
                    i--;
                    continue;
                }

                if (i == total - 2) {
                    ballNumIntChecked[i] = code;
                    value.get(1)[code] = true;
                } else if (i == total - 1) {
                    ballNumIntChecked[i] = code;
                    value.get(1)[code] = true;
                } else {//i < total - n
                    ballNumIntChecked[i] = code;
                    value.get(0)[code] = true;
                }
            }
            ensureCanBetAndBetType();
            updateUI();
        }
    }

    @Override
    public void randomCommon3(int total) {
        if (total <= 12) {
            int[] ballNumIntChecked = new int[total];
            for (int i = 0; i < total; i++) {
                int code = (int) (Math.random() * 6) + 0;
                //different?
                boolean isDiff = true;
                for (int j = 0; j < total; j++) {
                    if (code == ballNumIntChecked[j]) {
                        isDiff = false;
                        break;
                    }
                }
                if (!isDiff) {
                    i--;
                    continue;
                }

                // The last draw goes to row 1 and is not recorded in ballNumIntChecked; the rest
                // go to row 0. Example: total 3 puts two values in row 0 and one in row 1.
                if (i == total - 1) {//last one
                    value.get(1)[code] = true;
                } else {//i < total - n
                    ballNumIntChecked[i] = code;
                    value.get(0)[code] = true;
                }
            }
            ensureCanBetAndBetType();
            updateUI();
        }
    }

    @Override
    public void randomCommon2(int total) {
        if (total <= 12) {
            int[] ballNumIntChecked = new int[total];
            for (int i = 0; i < total; i++) {
                int code = (int) (Math.random() * 6) + 0;
                //different?
                boolean isDiff = true;
                for (int j = 0; j < total; j++) {
                    if (code == ballNumIntChecked[j]) {
                        isDiff = false;
                        break;
                    }
                }
                if (!isDiff) {
                    i--;
                    continue;
                }

                // Example: total 4 puts draws 0 and 1 in row 0, draw 2 in row 1 and draw 3 in row
                // 2, so three rows are needed.
                if (i == total - 2) {//second to last
                    ballNumIntChecked[i] = code;
                    value.get(1)[code] = true;
                } else if (i == total - 1) {//last one
                    ballNumIntChecked[i] = code;
                    value.get(2)[code] = true;
                } else {//i < total - n
                    ballNumIntChecked[i] = code;
                    value.get(0)[code] = true;
                }
            }
            ensureCanBetAndBetType();
            updateUI();
        }
    }

    @Override
    public void randomCommon1(int total) {
        LinearLayout ballR = (LinearLayout) layout.findViewById(R.id.ballC);
        // Above 6 nothing happens, since row 0 has only six buttons.
        if (total <= 6) {
            int[] ballNumIntChecked = new int[total];//一行数组数量
            for (int i = 0; i < total; i++) {
                int code = (int) (Math.random() * 6 + 0);
                //different?
                boolean isDiff = true;
                // Only slots already filled are checked, so all total values in row 0 differ;
                // total 6 selects every button.
                for (int j = 0; j < i; j++) {
                    if (code == ballNumIntChecked[j]) {
                        isDiff = false;
                        break;
                    }
                }
                if (!isDiff) {
                    i--;
                    continue;
                }
                ballNumIntChecked[i] = code;
                value.get(0)[code] = true;
            }
            // Callers draw 1836's or 1840's maximum, so row 0 makes a line.
            typeABCanBet = 1;
            ensureCanBetAndBetType();
            updateUI();
        }
    }

    @Override
    public void randomCommon(int total) {
        LinearLayout ballR = (LinearLayout) layout.findViewById(R.id.ballC);
        if (total <= 12) {
            int[] ballNumIntChecked = new int[total];
            for (int i = 0; i < total; i++) {
                int code = (int) (Math.random() * 6) + 0;
                //different?
                boolean isDiff = true;
                for (int j = 0; j < total; j++) {
                    if (code == ballNumIntChecked[j]) {
                        isDiff = false;
                        break;
                    }
                }
                if (!isDiff) {
                    i--;
                    continue;
                }

                // Same split as randomCommon3: the last draw to row 1, the earlier ones to row 0.
                if (i == total - 1) {//last one
                    value.get(1)[code] = true;
                } else {//i < total - n
                    ballNumIntChecked[i] = code;
                    value.get(0)[code] = true;
                }
            }
            ensureCanBetAndBetType();
            updateUI();
        }
    }

    /**
     * Each row becomes a 1-based comma list. Example: buttons 0, 2 and 5 give "1,3,6", all six
     * give "*", and none give "". Only rows 0 and 1 go into the param, as line1 and line2; a
     * one-row page sets line1 alone.
     */
    @Override
    public void addLineToParam(LineInputParam param) {
        // strs has areaMax slots, matching value.size(), since initData adds one row per slot.
        String[] strs = new String[areaMax];
        for (int i = 0; i < value.size(); i++) {
            boolean isAll = true;
            strs[i] = "";
            for (int j = 0; j < value.get(i).length; j++) {
                if (value.get(i)[j]) {
                    if (strs[i].isEmpty()) {
                        strs[i] += String.valueOf(j + 1);
                    } else {
                        strs[i] += "," + String.valueOf(j + 1);
                    }
                } else {
                    isAll = false;
                }
            }
            // All six on collapse to "*", which initData reads back as every number.
            if (isAll) {
                strs[i] = "*";
            }
        }
        param.setLine1(strs[0]);
        // Rows past index 1 are built into strs but not written to the param.
        if (areaMax > 1) param.setLine2(strs[1]);
    }
}
