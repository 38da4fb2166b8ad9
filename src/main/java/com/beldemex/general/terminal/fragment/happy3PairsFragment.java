/*
 * Shows a set of areas with six balls each, keeps the chosen balls in per-area flag arrays, and
 * writes the choice into a bet line. initData reads the fragment arguments and, when the saved
 * line's bet type fits, rebuilds the flags from its comma lists. initUI then builds one row per
 * area, and onCreateView derives the single chosen ball of the first two areas before calling
 * updateUI. Clicks, the random pickers and clear all edit value, then call updateUI, which copies
 * value onto the views, switches the bottom-left button and recalculates. addLineToParam turns
 * value back into one string per area.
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
import cls.taishan.gamebet.entity.LineInputParam;

import com.beldemex.general.terminal.R;
import com.beldemex.general.terminal.lots.BetList;

import java.util.ArrayList;
import java.util.List;

/**
 * Relies on layout, activity and betType inherited from baseFragment; betType is set in initData
 * and compared with the saved line's type.
 */
public class happy3PairsFragment extends baseFragment {
    final String[] indexString = new String[]{"st", "nd", "rd", "th", "th"};
    List<View> ballView = new ArrayList<>();
    /**
     * One six-flag array per area, where index k means ball k+1; initData adds areaMax arrays, and
     * updateUI copies these flags onto the views.
     */
    List<boolean[]> value = new ArrayList<>();  //记录每个区选择的位置
    /**
     * Number of areas, from the "max" argument; it sets both the rows built and the line setters
     * used in addLineToParam.
     */
    private int areaMax = 0;
    /**
     * Position of a saved line in BetList to edit, or -1 when starting empty.
     */
    private int listIndex = -1;
    /**
     * Raw "betType" argument: 1 selects DS, 2 selects DT, and any other value leaves betType null.
     */
    private int betTypeInt = -1;
    //按钮显示的文字
    private String[] typeABC_Str = new String[]{"1", "2", "3", "4", "5", "6"};
    /**
     * Area 1 uses typeABC_Str and every other area shows these doubled digits by index, so ball
     * index 2 in area 0 reads "33".
     */
    private String[] pairS_Str = new String[]{"11", "22", "33", "44", "55", "66"};
    //已经选择的值
    int[] checkedBall = new int[2];

    /**
     * type is the area index passed from initUI, so only area 1 gets single digits and all other
     * areas get the pair labels.
     */
    private void setBtnTxt(int index, View view, int type) {
        if (type == 1) {
            ((TextView) view).setText(typeABC_Str[index]);
            return;
        } else {
            ((TextView) view).setText(pairS_Str[index]);
        }
    }

    /**
     * Area 0 gets the "same" caption and, by falling out of the if, also the play type and
     * explanation. Area 1 hides those two views and returns early. Later areas get only play type
     * and explanation.
     */
    private void setTxt(LinearLayout layout, int index) {
        TextView playType = (TextView) layout.findViewById(R.id.playType);
        TextView explain = (TextView) layout.findViewById(R.id.explain);
        TextView ballItemIndex = (TextView) layout.findViewById(R.id.ballItemIndex);
        if (index == 0) {
            ballItemIndex.setText(activity.getString(R.string.happy3_same));
        } else {
            if (index == 1) {
                playType.setVisibility(View.GONE);
                explain.setVisibility(View.GONE);
                ballItemIndex.setText(activity.getString(R.string.happy3_distinct));
                return;
            }
        }
        playType.setText(activity.getString(R.string.happy3_pairS));
        explain.setText(activity.getString(R.string.happy3_exp6));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in the inherited layout field, which initUI and updateUI
        // search for the ball container.
        layout = inflater.inflate(R.layout.frag_base_ball, container, false);
        //初始化数据
        initData();
        //设置组view
        initUI();

        // checkedBall starts empty and is rebuilt only from value, so with no saved line nothing
        // is chosen.
        checkedBall[0] = -1;
        checkedBall[1] = -1;
        if (listIndex > -1) {
            //更新布局
            LineInputParam data = BetList.getInstance().getItemData(listIndex);
            // initData restores value only for an accepted line, so each area's first selected
            // index is taken from it. For example, a saved "5" gives index 4.
            for (int i = 0; i < checkedBall.length && i < value.size(); i++) {
                for (int k = 0; k < value.get(i).length; k++) {
                    if (value.get(i)[k]) {
                        checkedBall[i] = k;
                        break;
                    }
                }
            }
            // Uses the same acceptance rule as initData: a saved LK_YXFS or FS line is shown under
            // DS, and otherwise the saved type must equal betType. When the rule fails, updateUI
            // is not called here.
            if ((data.getBetType() == BetType.LK_YXFS || data.getBetType() == BetType.FS) && betType == BetType.DS) {
                updateUI();
            } else {
                if (data.getBetType() == betType)
                    updateUI();
            }
        }
        return layout;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void initData() {
        // "max" is read with no default, so a missing key gives zero areas and no rows.
        Bundle param = getArguments();
        areaMax = param.getInt("max");
        listIndex = param.getInt("listIndex", -1);
        betTypeInt = param.getInt("betType", -1);
        //设置下注玩法
        if (betTypeInt == 1) {
            betType = BetType.DS;
        } else {
            if (betTypeInt == 2) {
                betType = BetType.DT;
            } else {
                betType = null;
            }
        }

        // Every area starts with six cleared flags before any saved data is applied.
        int size = areaMax;
        for (int i = 0; i < size; i++) {
            value.add(new boolean[]{false, false, false, false, false, false});
        }
        //查看已经保存的数据里有没有当前的选择，有的话刷新ui
        if (listIndex > -1) {
            LineInputParam data = BetList.getInstance().getItemData(listIndex);
            // Restores flags only when the saved type fits; onCreateView repeats the same test
            // before calling updateUI.
            if (!((data.getBetType() == BetType.LK_YXFS || data.getBetType() == BetType.FS) && betType == BetType.DS)
                    && data.getBetType() != betType) {
                return;
            }


            //刷新第一区数据
            String str = data.getLine1();
            // Saved lines hold 1-based ball numbers separated by commas, so "2,5" sets flags 1 and
            // 4. A line containing "*" is not split, and the fixed list below is used instead.
            if (str != null) {
                String[] list = new String[]{"3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17", "18"};

                if (!str.contains("*"))
                    list = str.split(",");
                for (int i = 0; i < list.length; i++) {
                    value.get(0)[Integer.valueOf(list[i]) - 1] = true;
                }
            }
            //刷新第二区数据
            str = data.getLine2();
            // Lines two to five are parsed the same way into areas 1 to 4; a null line leaves that
            // area cleared.
            if (str != null) {
                String[] list = new String[]{"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};
                if (!str.contains("*"))
                    list = str.split(",");
                for (int i = 0; i < list.length; i++) {
                    value.get(1)[Integer.valueOf(list[i]) - 1] = true;
                }
            }
            //刷新第三区数据
            str = data.getLine3();
            if (str != null) {
                String[] list = new String[]{"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};
                if (!str.contains("*"))
                    list = str.split(",");
                for (int i = 0; i < list.length; i++) {
                    value.get(2)[Integer.valueOf(list[i]) - 1] = true;
                }
            }
            //刷新第四区数据
            str = data.getLine4();
            if (str != null) {
                String[] list = new String[]{"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};

                if (!str.contains("*"))
                    list = str.split(",");
                for (int i = 0; i < list.length; i++) {
                    value.get(3)[Integer.valueOf(list[i]) - 1] = true;
                }
            }
            //刷新第五区数据
            str = data.getLine5();
            if (str != null) {
                String[] list = new String[]{"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};
                if (!str.contains("*"))
                    list = str.split(",");
                for (int i = 0; i < list.length; i++) {
                    value.get(4)[Integer.valueOf(list[i]) - 1] = true;
                }
            }
        }
    }


    @Override
    public void initUI() {
        //获取布局
        final LinearLayout layout_container = (LinearLayout) layout.findViewById(R.id.ballC);

        //监听
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tags have the form area-ball set in initUI, so "1-3" is ball index 3 of area 1.
                String[] tag = ((String) v.getTag()).split("-");

                if (v.isSelected()) {//点击时是选中，则设置为不选中并清空
                    v.setSelected(false);
                    value.get(Integer.valueOf(tag[0]))[Integer.valueOf(tag[1])] = false;
                    // Clearing the record lets the other area pick this ball again.
                    checkedBall[Integer.valueOf(tag[0])] = -1;
                } else {//点击时未选中：与另一区已选的号相同则忽略，否则选中并取消本区之前的选择


                    // 1 - area names the opposite area, so this rule links areas 0 and 1. Example:
                    // with checkedBall[0] == 2, which shows "33", tapping "1-2", which shows "3",
                    // does nothing.
                    if (checkedBall[1 - Integer.valueOf(tag[0])] == Integer.valueOf(tag[1])) {//input error
                        return;
                    }
                    v.setSelected(true);
                    value.get(Integer.valueOf(tag[0]))[Integer.valueOf(tag[1])] = true;
                    // Keeps one ball per area: with ball 2 chosen in area 0, tapping "0-4" sets
                    // flag 4, clears flag 2 and records 4.
                    if (checkedBall[Integer.valueOf(tag[0])] != -1)
                        value.get(Integer.valueOf(tag[0]))[checkedBall[Integer.valueOf(tag[0])]] = false;
                    checkedBall[Integer.valueOf(tag[0])] = Integer.valueOf(tag[1]);
                }
                // The views are re-synced from value, so the previous ball, whose flag was just
                // cleared, also loses its selected state.
                updateUI();
            }

        };
        // Builds one row per area from k3_item, whose balls start with the tags "0" to "5".
        for (int i = 0; i < areaMax; i++) {

            //填充区间布局
            LinearLayout userBallLineLayout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.k3_item, null);
            //最后一区隐藏分隔线
            if (i == areaMax - 1)
                userBallLineLayout.findViewById(R.id.ballItemLine).setVisibility(View.GONE);


            for (int k = 0; k < 6; k++) {
                //填入球
                View v = userBallLineLayout.findViewWithTag(String.valueOf(k));
                // Each ball is found by its row-local tag before the row joins the container. The
                // retag to "i-k" makes tags unique across rows, which onClick and updateUI depend
                // on. The listener reads the tag only when clicked.
                v.setOnClickListener(listener);
                //tag格式：区号-球号
                v.setTag(i + "-" + v.getTag());
                setBtnTxt(k, v, i);
            }
            setTxt(userBallLineLayout, i);
            layout_container.addView(userBallLineLayout);
        }
    }

    /**
     * 根据value刷新球的选中状态及底部按钮
     */
    @Override
    public void updateUI() {
        // Walks the container children by position, so row i must match value.get(i); initUI adds
        // the rows in area order.
        LinearLayout layout_container = (LinearLayout) layout.findViewById(R.id.ballC);
        boolean canBet = false;
        for (int i = 0; i < layout_container.getChildCount(); i++) {
            LinearLayout lineLayout = (LinearLayout) layout_container.getChildAt(i);
            for (int k = 0; k < 6; k++) {
                if (value.get(i)[k]) {
                    lineLayout.findViewWithTag(i + "-" + k).setSelected(true);
                    // canBet turns true on any selected ball in any area, unlike isCanBet, which
                    // needs both of the first two areas.
                    canBet = true;

                } else {
                    lineLayout.findViewWithTag(i + "-" + k).setSelected(false);
                }
            }
        }
        // activity can be null, and then only the recalculation runs. Otherwise 0 is passed when
        // something is chosen and 1 when nothing is.
        if (activity != null) {
            if (canBet == true) {
                activity.changeBottomLeftButton(0);
            } else
                activity.changeBottomLeftButton(1);
        }

        // calculateAndUpdate is inherited and runs after the views match value.
        calculateAndUpdate();
    }

    @Override
    public void clearUI() {

    }

    @Override
    public void clear() {
        //清空所有选择
        for (int i = 0; i < value.size(); i++) {
            for (int j = 0; j < value.get(i).length; j++) {
                value.get(i)[j] = false;
            }
            checkedBall[i] = -1;
        }
        updateUI();
    }

    @Override
    public boolean isCanBet() {
        // A bet needs one ball in each of the first two areas, as tracked by checkedBall.
        if (checkedBall[0] != -1 && checkedBall[1] != -1)
            return true;
        else
            return false;

    }

    /**
     * Empty because the bet type comes from the arguments; the random pickers still call it.
     */
    @Override
    public void ensureCanBetAndBetType() {
        //不用变投注方式

    }

    @Override
    public void randomOne() {
        // Picks one random index per area and records it in checkedBall. When area 1 draws the
        // same index as area 0, both flags are cleared, and i = -1 plus the loop's increment
        // restarts from area 0. Example: draws 3 then 3 are undone and redrawn, while 3 then 5 are
        // kept.
        int tmp = 0;
        for (int i = 0; i < value.size(); i++) {
            tmp = (int) (Math.random() * 6);

            value.get(i)[tmp] = true;

            checkedBall[i] = tmp;
            //判断第二位不能和第一位重复
            if (i == 1) {
                if (checkedBall[0] == checkedBall[1]) {
                    value.get(0)[checkedBall[0]] = false;
                    value.get(1)[checkedBall[1]] = false;
                    i = -1;
                    continue;
                }
            }
        }
        updateUI();
    }

    @Override
    public boolean isCanRandom() {
        // Random picking is always offered for this play.
        return true;
    }

    @Override
    public void randomPos(int pos) {
        // Sets one random flag in area pos and leaves checkedBall and that area's other flags as
        // they are.
        int tmp = (int) (Math.random() * 6);
        value.get(pos)[tmp] = true;
        ensureCanBetAndBetType();
        updateUI();
    }

    /**
     * @param n 随机选择的号码个数
     */
    @Override
    public void randomCommon4(int n) {
        // Requests for more numbers than there are balls do nothing.
        if (n > typeABC_Str.length)
            return;
        // Draws n distinct indexes from 0 to 5. tmp holds earlier draws, and dupl stays true only
        // for a new index, so repeats are redrawn. The last two draws go to area 1 and the rest to
        // area 0; for example, n = 3 puts the first draw in area 0 and the second and third in
        // area 1.
        int[] tmp = new int[n];
        int ran = 0;
        boolean dupl = true;
        int k = 0;
        while (k < n) {
            dupl = true;
            ran = (int) (Math.random() * 6 + 0);
            for (int j = 0; j < k; j++) {
                if (ran == tmp[j]) {
                    dupl = false;
                    break;
                }
            }
            if (dupl) {
                if (k == n - 2)
                {
                    tmp[k] = ran;
                    value.get(1)[ran] = true;
                } else if (k == n - 1) {
                    tmp[k] = ran;
                    value.get(1)[ran] = true;
                } else {
                    tmp[k] = ran;
                    value.get(0)[ran] = true;
                }
                k++;
            }
        }
        // Only value is changed here; checkedBall keeps its previous entries.
        ensureCanBetAndBetType();
        updateUI();
    }

    /**
     * @param n 随机选择的号码个数
     */
    @Override
    public void randomCommon3(int n) {
        // Uses the same distinct draw, but only the last draw goes to area 1, so n = 2 gives one
        // ball in each of the first two areas. The last draw is not stored in tmp, and no later
        // draw reads it.
        if (n > typeABC_Str.length)
            return;
        int[] tmp = new int[n];
        int ran = 0;
        boolean dupl = true;
        int k = 0;
        while (k < n) {
            dupl = true;
            ran = (int) (Math.random() * 6 + 0);
            for (int j = 0; j < k; j++) {
                if (ran == tmp[j]) {
                    dupl = false;
                    break;
                }
            }
            if (dupl) {
                if (k == n - 1) {
                    value.get(1)[ran] = true;
                } else {
                    tmp[k] = ran;
                    value.get(0)[ran] = true;
                }
                k++;
            }
        }
        ensureCanBetAndBetType();
        updateUI();
    }

    /**
     * @param n 随机选择的号码个数
     */
    @Override
    public void randomCommon2(int n) {
        // The last draw goes to area 2, the one before it to area 1, and earlier ones to area 0.
        // For example, n = 3 puts one ball in each of three areas, so a third area must exist;
        // with n = 1 the single draw lands in area 2.
        if (n > typeABC_Str.length)
            return;
        int[] tmp = new int[n];
        int ran = 0;
        boolean dupl = true;
        int k = 0;
        while (k < n) {
            dupl = true;
            ran = (int) (Math.random() * 6 + 0);
            for (int j = 0; j < k; j++) {
                if (ran == tmp[j]) {
                    dupl = false;
                    break;
                }
            }
            if (dupl) {
                if (k == n - 2)
                {
                    tmp[k] = ran;
                    value.get(1)[ran] = true;
                } else if (k == n - 1) {
                    tmp[k] = ran;
                    value.get(2)[ran] = true;
                } else {
                    tmp[k] = ran;
                    value.get(0)[ran] = true;
                }
                k++;
            }
        }
        ensureCanBetAndBetType();
        updateUI();
    }

    /**
     * @param n 随机选择的号码个数
     */
    @Override
    public void randomCommon1(int n) {
        // All n distinct draws land in area 0.
        LinearLayout layout_container = (LinearLayout) layout.findViewById(R.id.ballC);
        if (n > typeABC_Str.length)
            return;
        int[] tmp = new int[n];
        int ran = 0;
        boolean dupl = true;
        int k = 0;
        while (k < n) {
            dupl = true;
            ran = (int) (Math.random() * 6 + 0);
            for (int j = 0; j < k; j++) {
                if (ran == tmp[j]) {
                    dupl = false;
                    break;
                }
            }
            if (dupl) {

                tmp[k] = ran;
                value.get(0)[ran] = true;
                k++;
            }
        }
        ensureCanBetAndBetType();
        updateUI();
    }

    /**
     * @param n 随机选择的号码个数
     */
    @Override
    public void randomCommon(int n) {
        // Splits the draws like randomCommon3: the last draw goes to area 1 and the rest to area
        // 0.
        LinearLayout layout_container = (LinearLayout) layout.findViewById(R.id.ballC);
        if (n > typeABC_Str.length)
            return;
        int[] tmp = new int[n];
        int ran = 0;
        boolean dupl = true;
        int k = 0;
        while (k < n) {
            dupl = true;
            ran = (int) (Math.random() * 6 + 0);
            for (int j = 0; j < k; j++) {
                if (ran == tmp[j]) {
                    dupl = false;
                    break;
                }
            }
            if (dupl) {
                if (k == n - 1) {
                    value.get(1)[ran] = true;
                } else {
                    tmp[k] = ran;
                    value.get(0)[ran] = true;
                }
                k++;
            }
        }
        ensureCanBetAndBetType();
        updateUI();
    }

    @Override
    public void addLineToParam(LineInputParam param) {
        // Builds a comma list of 1-based numbers for each area, so flags 0 and 3 give "1,4". An
        // area with no flag gives "", and one with all six flags gives "*".
        String[] ball = new String[areaMax];

        for (int i = 0; i < value.size(); i++) {
            boolean ballAllChecked = true;
            ball[i] = "";
            for (int j = 0; j < value.get(i).length; j++) {
                if (value.get(i)[j]) {
                    if (ball[i].isEmpty()) {
                        ball[i] += String.valueOf(j + 1);
                    } else {
                        ball[i] += "," + String.valueOf(j + 1);
                    }
                } else {
                    ballAllChecked = false;
                }
            }
            //全选时用*表示
            if (ballAllChecked) {
                ball[i] = "*";
            }
        }

        // Only area counts of 5, 3, 2 and 1 write lines; any other count leaves param unchanged.
        if (areaMax == 5) {
            param.setLine1(ball[0]);
            param.setLine2(ball[1]);
            param.setLine3(ball[2]);
            param.setLine4(ball[3]);
            param.setLine5(ball[4]);
        } else if (areaMax == 3) {
            param.setLine1(ball[0]);
            param.setLine2(ball[1]);
            param.setLine3(ball[2]);
        } else if (areaMax == 2) {
            param.setLine1(ball[0]);
            param.setLine2(ball[1]);
        }

        if (areaMax == 1) {
            param.setLine1(ball[0]);
        }
    }

}
