package com.beldemex.general.terminal.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cls.taishan.gamebet.common.BetType;
import cls.taishan.gamebet.entity.LineInputParam;

import com.beldemex.general.terminal.R;
import com.beldemex.general.terminal.lots.BetList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Happy3 sum page: one pick of the sum of the three dice, 3 to 18. Each row holds 16 toggles;
 * toggle i stands for the sum i + 3, and the line is written with the sums themselves.
 */
public class happy3SumFragment extends baseFragment {

    private static final int MIN_SUM = 3;
    private static final int SUM_COUNT = 16;

    /**
     * One boolean[16] per row, the source of truth that updateUI copies onto the views.
     */
    List<boolean[]> value = new ArrayList<>();
    private int areaMax = 0;
    private int listIndex = -1;
    private int betTypeInt = -1; //1,DS; 2,DT; otherwise no bet type
    /**
     * {row, toggle} of the current pick; a row of -1 means nothing is picked.
     */
    private int[] checkedBall = new int[]{-1, -1};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layout = inflater.inflate(R.layout.frag_base_ball, container, false);
        initData();
        initUI();
        if (checkedBall[0] > -1) {
            updateUI();
        }
        return layout;
    }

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
        for (int i = 0; i < areaMax; i++) {
            value.add(new boolean[SUM_COUNT]);
        }
        if (listIndex > -1 && areaMax > 0) {
            LineInputParam param = BetList.getInstance().getItemData(listIndex);
            // A stored line is reloaded only when its bet type fits this page.
            if (((param.getBetType() == BetType.LK_YXFS || param.getBetType() == BetType.FS) && betType == BetType.DS)
                    || param.getBetType() == betType) {
                String str = param.getLine1();
                if (str != null && !str.isEmpty()) {
                    if (str.contains("*")) {
                        for (int j = 0; j < SUM_COUNT; j++) {
                            value.get(0)[j] = true;
                        }
                        checkedBall[0] = 0;
                        checkedBall[1] = 0;
                    } else {
                        for (String sum : str.split(",")) {
                            int j = Integer.valueOf(sum.trim()) - MIN_SUM;
                            if (j >= 0 && j < SUM_COUNT) {
                                value.get(0)[j] = true;
                                checkedBall[0] = 0;
                                checkedBall[1] = j;
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void initUI() {
        LinearLayout ballR = (LinearLayout) layout.findViewById(R.id.ballC);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tags are "row-toggle", set below.
                String[] s = ((String) view.getTag()).split("-");
                int row = Integer.valueOf(s[0]);
                int pos = Integer.valueOf(s[1]);
                // A pick by hand marks the line as manual; randomOne marks it random.
                ticketFlag = 1;
                if (value.get(row)[pos]) {
                    value.get(row)[pos] = false;
                    checkedBall[0] = -1;
                    for (int i = 0; i < value.size(); i++) {
                        for (int j = 0; j < SUM_COUNT; j++) {
                            if (value.get(i)[j]) {
                                checkedBall[0] = i;
                                checkedBall[1] = j;
                            }
                        }
                    }
                } else {
                    // Single pick: the previous sums are dropped.
                    for (boolean[] r : value) {
                        Arrays.fill(r, false);
                    }
                    value.get(row)[pos] = true;
                    checkedBall[0] = row;
                    checkedBall[1] = pos;
                }
                updateUI();
            }
        };

        for (int i = 0; i < areaMax; i++) {
            LinearLayout ll = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.k3_sum, null);
            if (i == areaMax - 1) {
                ll.findViewById(R.id.ballItemLine).setVisibility(View.GONE);
            }
            for (int j = 0; j < SUM_COUNT; j++) {
                View v = ll.findViewWithTag(String.valueOf(j));
                v.setOnClickListener(listener);
                v.setTag(i + "-" + j);
            }
            ballR.addView(ll);
        }
    }

    @Override
    public void updateUI() {
        LinearLayout ballR = (LinearLayout) layout.findViewById(R.id.ballC);
        boolean isBallSelected = false;
        for (int i = 0; i < ballR.getChildCount() && i < value.size(); i++) {
            LinearLayout row = (LinearLayout) ballR.getChildAt(i);
            for (int j = 0; j < SUM_COUNT; j++) {
                row.findViewWithTag(i + "-" + j).setSelected(value.get(i)[j]);
                if (value.get(i)[j]) {
                    isBallSelected = true;
                }
            }
        }
        if (activity != null) {
            // 0 turns the bottom-left button into clear, 1 into random.
            activity.changeBottomLeftButton(isBallSelected ? 0 : 1);
        }
        calculateAndUpdate();
    }

    @Override
    public void clear() {
        for (int i = 0; i < value.size(); i++) {
            for (int j = 0; j < SUM_COUNT; j++) {
                value.get(i)[j] = false;
            }
        }
        checkedBall[0] = -1;
        updateUI();
    }

    @Override
    public boolean isCanBet() {
        return checkedBall[0] > -1;
    }

    @Override
    public boolean isCanRandom() {
        return true;
    }

    /**
     * Replaces the pick with one random sum on the first row.
     */
    @Override
    public void randomOne() {
        if (value.isEmpty()) {
            return;
        }
        ticketFlag = 0;
        for (boolean[] r : value) {
            Arrays.fill(r, false);
        }
        int pos = (int) (Math.random() * SUM_COUNT);
        value.get(0)[pos] = true;
        checkedBall[0] = 0;
        checkedBall[1] = pos;
        updateUI();
    }

    /**
     * Each row becomes a comma list of the selected sums ("3".."18"), or "*" when all are
     * selected. Only the first row is a line of this play type.
     */
    @Override
    public void addLineToParam(LineInputParam param) {
        if (value.isEmpty()) {
            return;
        }
        boolean isAll = true;
        StringBuilder line = new StringBuilder();
        for (int j = 0; j < SUM_COUNT; j++) {
            if (value.get(0)[j]) {
                if (line.length() > 0) {
                    line.append(",");
                }
                line.append(j + MIN_SUM);
            } else {
                isAll = false;
            }
        }
        param.setLine1(isAll ? "*" : line.toString());
    }

    @Override
    public void ensureCanBetAndBetType() {
    }

    @Override
    public void clearUI() {
    }

    @Override
    public void randomPos(int pos) {
    }

    @Override
    public void randomCommon(int total) {
    }

    @Override
    public void randomCommon1(int total) {
    }

    @Override
    public void randomCommon2(int total) {
    }

    @Override
    public void randomCommon3(int total) {
    }

    @Override
    public void randomCommon4(int total) {
    }
}
