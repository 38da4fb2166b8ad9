/*
 * Drives a grid of 30 balls per row for a pick-numbers bet, with the row count taken from the
 * "max" argument. The "betType" argument chooses a plain single/multiple bet or a banker-and-leg
 * bet. Each row's picks live in one boolean array in value, at index ball number minus one.
 * Clicks, random picks and restored bets all write into those arrays. updateUI then copies them
 * onto the views, disables a picked number in every other row, reclassifies the bet and refreshes
 * the totals, and addLineToParam turns the arrays back into comma-separated lines.
 */
package com.beldemex.general.terminal.fragment;

import android.os.Bundle;
import android.util.Log;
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

public class mark6Fragement extends baseFragment {

    /**
     * Suffixes for the row labels: row i shows i+1 followed by indexString[i], so the third row
     * reads "3rd". The five entries cover at most five rows.
     */
    final String[] indexString = {"st", "nd", "rd", "th", "th"};

    List<View> ballView = new ArrayList<View>();
    /**
     * One boolean[30] per row: value.get(r)[n] is true when ball n+1 is picked in row r. initData
     * rebuilds this list, and every other method reads it.
     */
    List<boolean[]> value = new ArrayList<boolean[]>();

    /**
     * line2 and line2Ball are scratch fields for findAndChangeColor, overwritten for each row it
     * visits.
     */
    private LinearLayout line2;
    private TextView[] line2Ball;
    /**
     * Number of ball rows, taken from the "max" argument. It is also the number of arrays in
     * value.
     */
    private int areaMax = 0;

    private int listIndex = -1;
    /**
     * 1 maps to BetType.DS and 2 to BetType.DT; any other value leaves betType null.
     */
    private int betTypeInt = -1; //用于标识当前是单式 还是胆拖


    /**
     * luckyName and maxNum are parallel arrays, so maxNum[i] goes with luckyName[i] (RX5 with 5,
     * Q3ZX with 3). ensureDTCanBet scans them against the activity's play type.
     */
    private PlayType[] luckyName = {PlayType.RX2,PlayType.RX3,PlayType.RX4,PlayType.RX5,PlayType.RX6,PlayType.RX7
            ,PlayType.RX8,PlayType.Q1,PlayType.Q2ZX,PlayType.Q3ZX,PlayType.Q2ZU,PlayType.Q3ZU};
    private int[] maxNum = {2,3,4,5,6,7,8,1,2,3,2,3};
    /**
     * Set by each ensureCanBetAndBetType run; isCanBet returns it unchanged.
     */
    private boolean limitBet = false;
    /**
     * Ids of the 30 ball views inside one row layout, in ball order, so line2BallID[k] is ball k+1
     * and matches column k of value.
     */
    private int[] line2BallID = {R.id.mark6_ball_1, R.id.mark6_ball_2, R.id.mark6_ball_3, R.id.mark6_ball_4, R.id.mark6_ball_5,
            R.id.mark6_ball_6, R.id.mark6_ball_7, R.id.mark6_ball_8, R.id.mark6_ball_9, R.id.mark6_ball_10, R.id.mark6_ball_11,
            R.id.mark6_ball_12, R.id.mark6_ball_13, R.id.mark6_ball_14, R.id.mark6_ball_15, R.id.mark6_ball_16,
            R.id.mark6_ball_17, R.id.mark6_ball_18, R.id.mark6_ball_19, R.id.mark6_ball_20, R.id.mark6_ball_21,
            R.id.mark6_ball_22, R.id.mark6_ball_23, R.id.mark6_ball_24, R.id.mark6_ball_25, R.id.mark6_ball_26,
            R.id.mark6_ball_27, R.id.mark6_ball_28, R.id.mark6_ball_29, R.id.mark6_ball_30};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layout = inflater.inflate(R.layout.frag_base_ball, container, false);
        // initData must run before initUI, which reads areaMax and value to build the rows.
        initData();
        initUI();
        // A stored bet is drawn only when it fits this screen: its type matches, or it is a
        // multiple (FS) shown in the single (DS) screen. This is the same test initData uses when
        // it restores the picks.
        if (listIndex > -1) {
            LineInputParam param = BetList.getInstance().getItemData(listIndex);
            if (param.getBetType() == BetType.FS && betType == BetType.DS) {
                updateUI();
            } else if (param.getBetType() == betType) {
                updateUI();
            }
        }
        return layout;
    }

    @Override
    public void initData() {
        Bundle argu = getArguments();
        // getInt returns 0 when "max" is absent, which builds no rows.
        areaMax = argu.getInt("max");
        listIndex = argu.getInt("listIndex", -1);
        betTypeInt = argu.getInt("betType", -1);
        if (betTypeInt == 1) {
            betType = BetType.DS;
        } else if (betTypeInt == 2) {
            betType = betType.DT;
        } else {
            betType = null;
        }

        // Clearing first lets clearUI call this again without stacking extra rows.
        value.clear();
        for (int i = 0; i < areaMax; i++) {
            boolean values[] = new boolean[]{
                    false, false, false, false, false, false, false, false, false,
                    false, false, false, false, false, false, false, false, false,
                    false, false, false, false, false, false, false, false, false,
                    false, false, false
            };
            value.add(values);
        }

        if (listIndex > -1) {
            LineInputParam param = BetList.getInstance().getItemData(listIndex);
            String str = null;
            // Restores only when the stored bet type fits, as described in onCreateView.
            if ((param.getBetType() == BetType.FS && betType == BetType.DS) ||
                    param.getBetType() == betType) {
                str = param.getLine1();
                Log.e("hfw", "BetInfo:" + str);
                if (str != null && !str.isEmpty()) {
                    // Full list used when the stored line is "*", which marks every ball in the
                    // row.
                    String[] s = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16",
                            "17", "18", "19", "20", "20", "21", "22", "23", "24", "25", "26", "27", "28", "29", "30",};
                    // Otherwise the line holds comma-separated 1-based numbers, e.g. "3,17" sets
                    // indexes 2 and 16 of row 0.
                    if (!str.contains("*")) {
                        s = str.split(",");
                    }
                    for (int i = 0; i < s.length; i++) {
                        value.get(0)[Integer.valueOf(s[i]) - 1] = true;
                    }
                }

                str = param.getLine2();

                if (str != null && !str.isEmpty()) {
                    String[] s1 = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16",
                            "17", "18", "19", "20", "20", "21", "22", "23", "24", "25", "26", "27", "28", "29", "30",};
                    if (!str.contains("*")) {
                        s1 = str.split(",");
                    }
                    for (int i = 0; i < s1.length; i++) {
                        value.get(1)[Integer.valueOf(s1[i]) - 1] = true;
                    }
                }
            }
        }

    }

    /**
     * Counts picks across all rows and reports true once there are 20 or more.
     */
    private boolean isBallMax() {
        int i = 0, j = 0;
        int count = 0;
        for (i = 0; i < areaMax; i++) {
            for (j = 0; j < value.get(i).length; j++) {
                if (value.get(i)[j]) {
                    count++;
                }
            }
        }

        return (count < 20) ? false : true;
    }

    @Override
    public void initUI() {
        LinearLayout ballLayout = (LinearLayout) layout.findViewById(R.id.ballC);
        // One shared click handler for every ball. The "row-col" tag set below tells it which cell
        // was hit.
        View.OnClickListener clickFunction = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                String[] position = ((String) view.getTag()).split("-");
                // Deselect path: setEnable 1 re-enables this column in the other rows, then the
                // cell is cleared.
                if (view.isSelected()) {
                    LinearLayout layout = (LinearLayout) mark6Fragement.this.layout
                            .findViewById(R.id.ballC);
                    if (view.isSelected()) {
                        findAndChangeColor(position, layout, 1);
                    } else {
                        findAndChangeColor(position, layout, 0);
                    }
                    view.setSelected(false);
                    value.get(Integer.valueOf(position[0]))[Integer
                            .valueOf(position[1])] = false;
                } else {
                    // isDuplicate is true only when no other row holds this column, so each number
                    // can be picked in one row at a time.
                    if (isDuplicate(Integer.valueOf(position[0]),
                            Integer.valueOf(position[1]))) {
                        // In banker mode, ensureDT caps the banker row (row 0) at five picks.
                        if (betType == BetType.DT && Integer.valueOf(position[0]) == 0 && !ensureDT()) {
                            return;
                        }

                        // ensureMax caps the picks per row: 16 in general, 5 for the banker row.
                        if (!ensureMax(Integer.valueOf(position[0]))) {
                            return;
                        }

                        LinearLayout layout = (LinearLayout) mark6Fragement.this.layout
                                .findViewById(R.id.ballC);
                        // The view is still unselected here, so setEnable 0 disables this column
                        // in the other rows.
                        if (view.isSelected()) {
                            findAndChangeColor(position, layout, 1);
                        } else {
                            findAndChangeColor(position, layout, 0);
                        }
                        view.setSelected(true);
                        value.get(Integer.valueOf(position[0]))[Integer
                                .valueOf(position[1])] = true;
                    }
                }

                // Redraws after every click, including ones the checks above turned away.
                updateUI();

            }
        };
        // Inflates one row layout per area and adds it to ballC in order, so child i is row i.
        for (int i = 0; i < areaMax; i++) {

            LinearLayout layout = (LinearLayout) LayoutInflater.from(
                    getActivity()).inflate(R.layout.ball_item_30x6_layout, null);
            TextView index = (TextView) layout
                    .findViewById(R.id.ballItemIndex);
            // A single row gets the generic select label; several rows get "1st", "2nd" and so on.
            if (areaMax == 1) {
                index.setText(getActivity().getString(R.string.select));
            } else {
                index.setText(String.valueOf(i + 1) + indexString[i]);
                setTextFirstMax(index);
            }

            // Banker mode overrides those labels: row 0 is the banker row and every later row a
            // leg row.
            if (betTypeInt == 2) {
                if (i == 0)
                    index.setText(getActivity().getString(R.string.banker));
                else
                    index.setText(getActivity().getString(R.string.leg));
            }

            // The divider under the last row is hidden.
            if (i == areaMax - 1) {
                layout.findViewById(R.id.ballItemLine)
                        .setVisibility(View.GONE);
            }
            View view;
            // The row layout tags its balls "0" to "29". Each is retagged "row-col", e.g. ball 5
            // in row 1 becomes "1-4", which is the tag the click handler and updateUI look up.
            for (int j = 0; j < value.get(0).length; j++) {
                view = layout.findViewWithTag(String.valueOf(j));
                view.setOnClickListener(clickFunction);
                view.setTag(i + "-" + view.getTag());
            }

            ballLayout.addView(layout);
        }
    }


    /**
     * For every row except position[0], enables or disables the ball in column position[1].
     * setEnable 0 disables; any other value enables. It relies on child i of layout being row i.
     */
    private void findAndChangeColor(String[] position,
                                    LinearLayout layout, int setEnable) {
        int i = 0;
        int row = Integer.valueOf(position[0]);
        int column = Integer.valueOf(position[1]);

        for (i = 0; i < areaMax; i++) {
            if (row != i) {
                line2 = (LinearLayout) layout.getChildAt(i);
                int j = 0;

                // Each row has its own views under the same ids, so the 30 lookups are redone per
                // row.
                line2Ball = new TextView[line2BallID.length];
                for (j = 0; j < line2BallID.length; j++) {
                    line2Ball[j] = (TextView) line2.findViewById(line2BallID[j]);
                }

                if (setEnable == 0) {
                    line2Ball[column].setEnabled(false);
                } else {
                    line2Ball[column].setEnabled(true);
                }
            }
        }
    }

    // 判断胆码区是否还能下注.
    private boolean ensureDT() {
        // Counts banker picks and returns true while there are fewer than five, so a sixth cannot
        // be added.
        int i = 0;
        int count = 0;
        for (i = 0; i < value.get(0).length; i++) {
            if (value.get(0)[i]) {
                count++;
            }
        }
        return count < 5;
    }


    /**
     * Returns true when no row other than row has column picked, and false as soon as one does.
     */
    public boolean isDuplicate(int row, int column) {
        int j = 0;
        boolean isDuplicate = true;
        for (j = 0; j < value.size(); j++) {
            if (j == row) {
                continue;
            }
            if (value.get(j)[column]) {
                isDuplicate = false;
            }
        }
        return isDuplicate;
    }

    @Override
    public void updateUI() {

        // Reclassifies first so calculateAndUpdate sees the current betType and limitBet.
        ensureCanBetAndBetType();

        int i = 0, j = 0;
        String[] position = new String[2];
        boolean isClicked = false;
        LinearLayout layout = (LinearLayout) this.layout
                .findViewById(R.id.ballC);
        // Walks every row view and sets each ball's selected state from value.
        for (j = 0; j < layout.getChildCount(); j++) {
            LinearLayout line = (LinearLayout) layout.getChildAt(j);
            for (i = 0; i < value.get(0).length; i++) {
                if (value.get(j)[i]) {
                    line.findViewWithTag(j + "-" + i).setSelected(true);
                    isClicked = true;
                } else {
                    line.findViewWithTag(j + "-" + i).setSelected(false);
                }
                // Each picked cell disables its column in the other rows. Unpicked cells are not
                // re-enabled here; deselect clicks and clear do that.
                if (value.get(j)[i]) {
                    position[0] = "" + j;
                    position[1] = "" + i;
                    findAndChangeColor(position, layout, 0);
                }
            }
        }


        // activity can be null before the fragment is attached. The bottom-left button gets 0 when
        // any ball is picked and 1 otherwise.
        if (activity != null) {
            if (isClicked) {
                activity.changeBottomLeftButton(0);
            } else {
                activity.changeBottomLeftButton(1);
            }
        }
        calculateAndUpdate();
    }

    @Override
    public void clear() {
        int j = 0;
        for (j = 0; j < value.size(); j++) {
            for (int i = 0; i < value.get(j).length; i++) {
                value.get(j)[i] = false;
            }
        }

        // A single row has no other rows to re-enable.
        if (areaMax > 1) {

            LinearLayout layout = (LinearLayout) this.layout
                    .findViewById(R.id.ballC);

            String[] string = new String[2];
            // No row has index 6 (there are at most five rows), so findAndChangeColor re-enables
            // each of the 30 columns in every row.
            string[0] = "6";
            for (int i = 0; i < line2BallID.length; i++) {
                string[1] = i + "";
                findAndChangeColor(string, layout, 1);
            }

        }

        ensureCanBetAndBetType();
        updateUI();
    }


    @Override
    public boolean isCanRandom() {
        return true;
    }


    @Override
    public boolean isCanBet() {
        if (limitBet) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void ensureCanBetAndBetType() {
        // Banker mode uses its own rule in ensureDTCanBet.
        if (betTypeInt == 2) {
            ensureDTCanBet();
            return;
        }
        int i = 0;
        int count = 0;
        // Only row 0 counts here. Seven picks return FS with betting allowed, exactly six give DS
        // allowed, and fewer give DS not allowed.
        for (i = 0; i < value.get(0).length; i++) {
            if (value.get(0)[i]) {
                count = count + 1;
                if (count > 6) {
                    betType = betType.FS;
                    limitBet = true;
                    return;
                }
            }
        }

        betType = BetType.DS;

        if (count == 6) {
            limitBet = true;
        } else {
            limitBet = false;
        }

    }


    @Override
    public void randomOne() {

    }


    @Override
    public void randomCommon(int count) {

        // Draws count distinct numbers from 0 to 29. The last draw goes to row 0 and earlier draws
        // to row 1, so count 6 gives five picks in row 1 and one in row 0. Nothing happens when
        // count exceeds 30, and earlier picks are kept.
        int num[];
        LinearLayout layout = (LinearLayout) this.layout.findViewById(R.id.ballC);
        if (count <= 30) {
            num = new int[count];
            int i = 0;
            int j = 0;

            while (i < count) {
                // Truncating Math.random() * 30 yields 0 to 29.
                j = (int) (Math.random() * 30) + 0;
                boolean isRepeat = true;
                for (int k = 0; k < i; k++) {
                    if (j == num[k]) {
                        isRepeat = false;
                    }
                }
                if (isRepeat) {
                    // The final draw is not stored in num, since no later draw needs to be
                    // compared against it.
                    if (i == count - 1) {
                        value.get(0)[j] = true;

                    } else {
                        num[i] = j;
                        value.get(1)[j] = true;

                    }
                    i++;
                }
            }
            ensureCanBetAndBetType();
            updateUI();
        }
    }

    @Override
    public void randomCommon1(int count) {

        int num[];
        LinearLayout layout = (LinearLayout) this.layout.findViewById(R.id.ballC);
        // Places count distinct random numbers from 0 to 29 into row 0, keeping earlier picks.
        // Nothing happens when count exceeds 30.
        if (count <= 30) {
            num = new int[count];
            int i = 0;
            int j = 0;

            while (i < count) {
                j = random.nextInt(30);
                boolean isRepeat = true;
                for (int k = 0; k < i; k++) {
                    if (j == num[k]) {
                        isRepeat = false;
                    }
                }
                if (isRepeat) {
                    num[i] = j;
                    value.get(0)[j] = true;
                    i++;
                }
            }

            // Logs the drawn picks as zero-based indexes.
            String string = new String();
            for (int k = 0; k < count; k++) {
                string += num[k] + ",";
            }
            Log.e("hfw", string);
            ensureCanBetAndBetType();
            updateUI();
        }
    }

    @Override
    public void	randomCommon2(int count) {

    }

    @Override
    public void	randomCommon3(int count) {

    }

    @Override
    public void	randomCommon4(int count) {

    }

    @Override
    public void	randomPos(int pos) {

    }

    @Override
    public void clearUI() {
        // Drops all rows and views and rebuilds them from the arguments. With a listIndex set,
        // initData restores the stored bet again.
        value.clear();
        ((LinearLayout) layout.findViewById(R.id.ballC)).removeAllViews();
        initData();
        initUI();
    }

    /**
     * Banker rule: with no banker, betting is refused; otherwise bankers plus legs must exceed
     * six. For example, 2 + 5 = 7 is allowed and 1 + 5 = 6 is not.
     */
    private void ensureDTCanBet() {
        for (int i = 0; i < luckyName.length; i++) {
            if (activity.playType.equals(luckyName[i])) {
                int max = maxNum[i];
            }
        }

        int count = 0;
        for (int i = 0; i < value.get(0).length; i++) {
            if (value.get(0)[i]) {
                count++;
            }
        }

        if (count == 0) {
            limitBet = false;
            return;
        }

        int count2 = 0;
        for (int i = 0; i < value.get(1).length; i++) {
            if (value.get(1)[i]) {
                count2++;
            }
        }

        if ((count + count2) > 6)
            limitBet = true;
        else
            limitBet = false;

    }

    @Override
    public void addLineToParam(LineInputParam param) {
        int i;
        // Each row becomes comma-separated 1-based numbers, e.g. picks at indexes 0 and 4 give
        // "1,5". An empty row gives "" and a full row of 30 gives "*".
        String[] line = new String[areaMax];
        for (i = 0; i < value.size(); i++) {
            line[i] = "";
            boolean isAllSelect = true;
            int k;
            for (k = 0; k < value.get(i).length; k++) {
                if (value.get(i)[k]) {
                    if (line[i].isEmpty()) {
                        line[i] = line[i] + String.valueOf(k + 1);
                    } else {
                        line[i] = line[i] + "," + String.valueOf(k + 1);
                    }
                } else {
                    isAllSelect = false;
                }
            }
            if (isAllSelect) {
                line[i] = "*";
            }
        }

        // Only row counts of 1, 2, 3 and 5 are copied into the param.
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

        if (areaMax == 1)
            param.setLine1(line[0]);
    }

    /**
     * True while row 0 has fewer than 16 picks.
     */
    private boolean ensureFS() {
        int i;
        int count = 0;
        for (i = 0; i < value.get(0).length; i++) {
            if (value.get(0)[i]) {
                count++;
            }
        }
        return count < 16;
    }

    private boolean ensureMax(int area) {
        String string = activity.getResources().getString(R.string.win6_error2);
        // A row is refused once its count reaches max - 1. With the default 17, a row holds up to
        // 16 picks and refusal shows the error toast. The banker row uses 6, so it holds up to 5,
        // refused without a toast.
        int max = 17;
        boolean needToast = true;

        if (betType == BetType.DT && area == 0) {
            max = 6;
            needToast = false;
        }

        int i;
        int count = 0;
        for (i = 0; i < value.get(area).length; i++) {
            if (value.get(area)[i]) {
                count = count + 1;
            }
        }

        if (count >= (max - 1)) {
            if (needToast) {
                activity.toast(string);
            }
            return false;
        }

        return true;
    }
}
