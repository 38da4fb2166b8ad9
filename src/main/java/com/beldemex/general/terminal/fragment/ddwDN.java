/*
 * A digit-picking panel with a configurable number of areas (rows), each offering the ten digits
 * 0–9. Selection state lives in `value`, one boolean[10] per area, and every path shares it:
 * `initData` builds it and may restore it from a stored bet line, the click handlers created in
 * `initUI` toggle it, and `updateUI` pushes it back onto the views. `updateUI` also re-derives the
 * bet type from the selection and then calls `calculateAndUpdate`. `addLineToParam` turns the
 * selection back into per-area strings. `initData` must run before `initUI`, and `initUI` before
 * `updateUI`, because `updateUI` looks up the rows that `initUI` adds.
 */
package com.beldemex.general.terminal.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cls.taishan.gamebet.common.BetType;
import cls.taishan.gamebet.entity.LineInputParam;

import com.beldemex.general.terminal.R;
import com.beldemex.general.terminal.custom.Log;
import com.beldemex.general.terminal.lots.BetList;

import java.util.ArrayList;
import java.util.List;

public class ddwDN extends baseFragment {
    /**
     * Ordinal suffixes for the area labels, indexed by area position; the five entries label areas
     * 0 to 4, so for example area index 1 is shown as "2nd".
     */
    final String[] indexString = {"st" ,"nd" ,"rd" ,"th" ,"th"};

    List<View> ballView = new ArrayList<>();

    /**
     * One boolean[10] per area, where index j is true when digit j is chosen; the row order
     * matches the rows added by initUI.
     */
    List<boolean[]> value = new ArrayList<>();

    /**
     * Number of areas, read from the "max" argument; it sizes `value`, the rows and the output
     * strings.
     */
    private int areaMax = 0;
    /**
     * -1 when entering a new bet, otherwise the position in BetList of the entry being edited.
     */
    private int listIndex = -1;

    public ddwDN() {
        this.betType = BetType.DS;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.layout = inflater.inflate(R.layout.frag_base_ball, container, false);
        this.initData();
        this.initUI();
        // The views are synced to the restored selection only when editing, and only when the
        // stored type is one this panel accepts: the same type, or a stored LK_YXFS while this
        // fragment is at its default DS.
        if (listIndex > -1) {
            LineInputParam param = BetList.getInstance().getItemData(listIndex);
            if (param.getBetType() == BetType.LK_YXFS &&  betType == BetType.DS) {
                this.updateUI();

            } else if (param.getBetType() == betType) {
                this.updateUI();
            }

        }
        return this.layout;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * 任一区选中两个及以上号码即为复式
     *
     * @return 是否复式
     */

    private boolean checkFS() {
        // Counts the chosen digits area by area and returns as soon as one area reaches two; for
        // example, areas {3} and {1,7} return true while scanning the second area, and {3},{7}
        // return false.
        for (int i = 0; i < areaMax; i++) {
            int count = 0;
            for (int j = 0; j < 10; j++) {
                if (this.value.get(i)[j]) {
                    count++;
                }
                if (count >= 2) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void initData() {
        Bundle b = this.getArguments();
        // getInt falls back to 0 when "max" is absent, which yields no areas at all.
        this.areaMax = b.getInt("max");
        this.listIndex = b.getInt("listIndex", -1);
        // Cleared first so that a repeated onCreateView rebuilds the areas instead of appending
        // more.
        this.value.clear();
        for (int i = 0; i < this.areaMax; i++) {
            this.value.add(new boolean[] {false,false,false,false,false,false,false,false,false,false});
        }
        if (this.listIndex > -1) {
            LineInputParam param = BetList.getInstance().getItemData(this.listIndex);
            Log.e("lxd", param.getBetType() + "param.getBetType()");
            Log.e("lxd", betType + "betType");
            // Leaves the selection empty unless the stored entry matches, using the same
            // acceptance rule as onCreateView.
            if ((param.getBetType() != BetType.LK_YXFS ||  betType != BetType.DS) && param.getBetType() != betType) {
                return;
            }
            if (param.getLine1() != null) {
                String[] line1s ={"0","1","2","3","4","5","6","7","8","9"};
                if (!param.getLine1().contains("*")) {
                    line1s = param.getLine1().split(",");
                }

                for (int i = 0; i < line1s.length; i++) {
                    this.value.get(0)[Integer.valueOf(line1s[i])] = true;
                }

            }
            if (param.getLine2() != null) {
                String[] line1s ={"0","1","2","3","4","5","6","7","8","9"};
                if (!param.getLine2().contains("*")) {
                    line1s = param.getLine2().split(",");
                }
                for (int i = 0; i < line1s.length; i++) {
                    this.value.get(1)[Integer.valueOf(line1s[i])] = true;
                }
            }
            if (param.getLine3() != null) {
                String[] line1s ={"0","1","2","3","4","5","6","7","8","9"};
                if (!param.getLine3().contains("*")) {
                    line1s = param.getLine3().split(",");
                }
                for (int i = 0; i < line1s.length; i++) {
                    this.value.get(2)[Integer.valueOf(line1s[i])] = true;
                }
            }
            if (param.getLine4() != null) {
                String[] line1s ={"0","1","2","3","4","5","6","7","8","9"};
                if (!param.getLine4().contains("*")) {
                    line1s = param.getLine4().split(",");
                }
                for (int i = 0; i < line1s.length; i++) {
                    this.value.get(3)[Integer.valueOf(line1s[i])] = true;
                }
            }
            if (param.getLine5() != null) {
                String[] line1s ={"0","1","2","3","4","5","6","7","8","9"};
                if (!param.getLine5().contains("*")) {
                    line1s = param.getLine5().split(",");
                }
                for (int i = 0; i < line1s.length; i++) {
                    this.value.get(4)[Integer.valueOf(line1s[i])] = true;
                }
            }

        }
    }


    @Override
    public void initUI() {
        // The play's code, shifted by a fixed offset, indexes the ddwName string array, so the
        // play type has to fall within that array's range.
        String playName = this.activity.getStringArrayFromResources(R.array.ddwName)[this.activity.playType.getCode() - 1814];
        LinearLayout linearLayout = layout.findViewById(R.id.ballC);
        //注册处理事件
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ball tags have the form "area-digit"; for example, "2-7" is digit 7 of area 2,
                // as assigned in the loop below.
                String tag = (String) v.getTag();

                String[] tags = tag.split("-");
                if (v.isSelected()) {
                    v.setSelected(false);
                    ddwDN.this.value.get(Integer.valueOf(tags[0]))[Integer.valueOf(tags[1])] = false;
                } else {
                    v.setSelected(true);
                    ddwDN.this.value.get(Integer.valueOf(tags[0]))[Integer.valueOf(tags[1])] = true;
                }
                ddwDN.this.updateUI();
            }
        };
        for (int i = 0; i < areaMax; i++) {
            // One inflated row per area, added to ballC in order, so child i of ballC corresponds
            // to value.get(i).
            LinearLayout lay = (LinearLayout) LayoutInflater.from(this.getActivity()).inflate(R.layout.ddw_nd_item, null);
            TextView textView = (TextView) lay.findViewById(R.id.ballItemIndex);
            textView.setText((i + 1) + indexString[i]);
            this.setTextFirstMax(textView);
            TextView playText = (TextView) lay.findViewById(R.id.playType);
            //只有一个区时直接写玩法
            if (areaMax == 1) {
                textView.setText(activity.getStringFromResources(R.string.select));
                playText.setText(playName);
                playText.setVisibility(View.VISIBLE);
            } else {
                if (i == 0) {
                    playText.setVisibility(View.VISIBLE);
                    playText.setText(playName);
                } else {
                    playText.setVisibility(View.GONE);
                }
                textView.setText((i + 1) + indexString[i]);
                this.setTextFirstMax(textView);
            }
            // The last row hides its divider line.
            if (i == areaMax - 1) {
                lay.findViewById(R.id.ballItemLine).setVisibility(View.GONE);
            }

            // Each row's balls come tagged "0" to "9" and are retagged "i-j" so the shared
            // listener knows their area; each row is inflated separately, so the digit lookup
            // finds that row's own views.
            for (int j = 0; j < 10; j++) {
                View view = lay.findViewWithTag(String.valueOf(j));
                view.setOnClickListener(listener);
                view.setTag(i + "-" + view.getTag());
            }
            Button allSelect = lay.findViewById(R.id.allSelect);
            allSelect.setTag("i");
            allSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag holds the area index set further down, so it always refers to this
                    // row.
                    int pos = Integer.valueOf((String) v.getTag());


                    // Flips the button's own state, then sets all ten digits of the area to match
                    // it, so one press selects the whole area and the next clears it.
                    if (v.isSelected()) {
                        v.setSelected(false);
                    } else {
                        v.setSelected(true);
                    }
                    for (int j = 0; j < ddwDN.this.value.get(pos).length; j++) {

                        if (v.isSelected()) {
                            ddwDN.this.value.get(pos)[j] = true;
                        } else {
                            ddwDN.this.value.get(pos)[j] = false;
                        }
                    }
                    ddwDN.this.updateUI();
                }
            });
            // Replaces the "i" placeholder with the real area index before any click can read it.
            lay.findViewById(R.id.allSelect).setTag(String.valueOf(i));
            linearLayout.addView(lay);

        }
    }

    @Override
    public void updateUI() {
        // Becomes true if any digit in any area is chosen; it drives the bottom-left button below.
        boolean isSelected = false;
        LinearLayout linearLayout = layout.findViewById(R.id.ballC);
        // The bet type is re-derived on every refresh: any area with two or more digits gives
        // LK_YXFS, otherwise DS.
        if (this.checkFS()) {
            this.betType = BetType.LK_YXFS;
        }else {
            this.betType = BetType.DS;
        }
        for (int i = 0; i < linearLayout.getChildCount(); i++) {
            LinearLayout v = (LinearLayout) linearLayout.getChildAt(i);
            boolean isSelectedAll = true;
            for (int j = 0; j < 10; j++) {
                if (this.value.get(i)[j]) {
                    v.findViewWithTag(i + "-" + j).setSelected(true);
                    isSelected = true;
                } else {
                    v.findViewWithTag(i + "-" + j).setSelected(false);
                    isSelectedAll = false;
                }
            }
            Button button = v.findViewById(R.id.allSelect);
            // The select-all button is highlighted only when all ten digits of its area are
            // chosen, so it follows individual ball clicks too.
            if (isSelectedAll) {
                button.setSelected(true);
            } else {
                button.setSelected(false);
            }
        }

        // Passes 0 when something is selected and 1 when nothing is, skipped while no activity is
        // attached.
        if (this.activity != null) {
            if (isSelected) {
                this.activity.changeBottomLeftButton(0);
            } else {
                this.activity.changeBottomLeftButton(1);
            }
        }
        // Runs after the bet type has been updated, so the calculation sees the current type.
        this.calculateAndUpdate();
    }

    @Override
    public void clear() {
        for (int i = 0; i < this.value.size(); i++) {
            for (int j = 0; j < this.value.get(i).length; j++) {
                this.value.get(i)[j] = false;
            }
        }
        this.updateUI();
    }

    @Override
    public void clearUI() {

    }

    @Override
    public boolean isCanBet() {
        boolean isCanBet = true;
        // Every area needs at least one chosen digit; the loop has no early exit, and with zero
        // areas the result stays true.
        for (int i = 0; i < this.value.size(); i++) {
            boolean[] v = this.value.get(i);
            int count = 0;
            for (int j = 0; j < v.length; j++) {
                if (v[j]) {
                    count++;
                }

            }
            if (count == 0) {
                isCanBet = false;
            }
        }
        return isCanBet;
    }
    @Override
    public void  ensureCanBetAndBetType() {
    }
    @Override
    public void randomOne() {
        // Adds one random digit to each area without clearing first; if that digit was already
        // chosen, the area's count does not grow. Math.random()*10 truncates to 0–9.
        for (int i = 0; i < this.value.size(); i++) {
            int r = (int) (Math.random() * 10);
            this.value.get(i)[r] = true;
        }
        this.updateUI();
    }

    @Override
    public void randomCommon(int maxCount) {

    }

    @Override
    public void randomCommon1(int n) {

    }

    @Override
    public void randomCommon2(int n) {

    }

    @Override
    public void randomCommon3(int n) {

    }

    @Override
    public void randomCommon4(int maxCount) {

    }

    @Override
    public void randomPos(int maxCount) {

    }

    @Override
    public void addLineToParam(LineInputParam param) {
        // Each area becomes its chosen digits in ascending order, joined by commas, or "*" when
        // all ten are chosen, which mirrors the parsing in initData; for example, {2,5} gives
        // "2,5" and an empty area gives "".
        String[] s = new String[this.areaMax];
        for (int i = 0; i < this.value.size(); i++) {
            s[i] = "";
            boolean isAll = true;
            for (int j = 0; j < this.value.get(i).length; j++) {
                if (this.value.get(i)[j]) {

                    if (s[i].isEmpty()) {
                        s[i] = s[i] + String.valueOf(j);
                    } else {
                        s[i] = s[i] + "," + String.valueOf(j);
                    }
                } else {
                    isAll = false;
                }
            }
            if (isAll) {
                s[i] = "*";
            }
        }


        // Only the lines up to areaMax are written; the higher lines of param are left as they
        // were.
        if (this.areaMax == 5) {
            param.setLine1(s[0]);
            param.setLine2(s[1]);
            param.setLine3(s[2]);
            param.setLine4(s[3]);
            param.setLine5(s[4]);
        } else if (this.areaMax == 4) {
            param.setLine1(s[0]);
            param.setLine2(s[1]);
            param.setLine3(s[2]);
            param.setLine4(s[3]);
        } else if (this.areaMax == 3) {
            param.setLine1(s[0]);
            param.setLine2(s[1]);
            param.setLine3(s[2]);
        } else if (this.areaMax == 2) {
            param.setLine1(s[0]);
            param.setLine2(s[1]);
        }
        if (this.areaMax == 1) {
            param.setLine1(s[0]);
        }

    }

    @Override
    public boolean isCanRandom(){
        // Random picking is offered here and is carried out by randomOne.
        return true;
    }
}
