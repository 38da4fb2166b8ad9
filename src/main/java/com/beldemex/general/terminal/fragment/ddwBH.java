/*
 * Builds a package-number (BH) bet by typing digits on a CustomKeyBorad into the string `line`.
 * Each key press edits `line` and then calls updateUI, which shows the text and recalculates.
 * Betting needs at least `max` characters, and input stops at 8. The digits are stored through
 * CommonTools.addcomma; when a bet is edited, the commas are stripped again to restore the typed
 * string.
 */
package com.beldemex.general.terminal.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cls.taishan.gamebet.common.BetType;
import cls.taishan.gamebet.entity.LineInputParam;

import com.beldemex.general.terminal.R;
import com.beldemex.general.terminal.common.CommonTools;
import com.beldemex.general.terminal.common.ZYTextView;
import com.beldemex.general.terminal.custom.CustomKeyBorad;
import com.beldemex.general.terminal.lots.BetList;

/**
 * 包号投注：通过自定义键盘输入号码
 */
public class ddwBH extends baseFragment {

    private int max = 0;
    /**
     * Hard cap on typed characters; further keys are ignored until one is deleted.
     */
    private final int maxSum = 8;
    private int listIndex = -1;
    private String line;

    public ddwBH() {
        line = "";
        // Set here so the type checks in onCreateView and initData compare against BH.
        betType = BetType.BH;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layout = inflater.inflate(R.layout.frag5dbh, container, false);
        initData();
        initUI();
        //只有修改投注玩法相同的时候，才更新UI
        if (listIndex > -1) {
            LineInputParam param = BetList.getInstance().getItemData(listIndex);
            if (param.getBetType() == betType) {
                updateUI();
            }
        }
        return layout;
    }

    @Override
    public void initData() {
        Bundle bundle = getArguments();
        listIndex = bundle.getInt("listIndex", -1);
        max = bundle.getInt("max");
        if (listIndex > -1) {
            LineInputParam param = BetList.getInstance().getItemData(listIndex);
            if (param.getBetType() != betType) {
                return;
            }
            // Only a stored bet of the same type is loaded. Its commas are removed so the string
            // matches what the keyboard builds.
            line = param.getLine1().replace(",", "");
        }
    }

    @Override
    public void initUI() {
        final ZYTextView editNumber = (ZYTextView) layout.findViewById(R.id.bhEdit);
        editNumber.setSelected(true);
        CustomKeyBorad keyBorad = new CustomKeyBorad(getContext());
        keyBorad.hideCustomInput();
        keyBorad.setOnKeyListener(new CustomKeyBorad.OnKeyListener() {
            @Override
            public void onKey(CustomKeyBorad keyBorad, String code, String letter) {
                // "del" removes the last character and does nothing on an empty line; any other
                // key is appended while under 8 characters.
                if (letter.equals("del")) {
                    if (line.length() > 0) {
                        line = line.substring(0, line.length() - 1);
                    }
                } else {
                    if (line.length() < maxSum) {
                        line += letter;
                    }
                }
                updateUI();
            }
        });
        LinearLayout view = (LinearLayout) layout;
        view.addView(keyBorad);
    }

    @Override
    public void updateUI() {
        final ZYTextView editNumber = (ZYTextView) layout.findViewById(R.id.bhEdit);
        editNumber.setText(line);
        calculateAndUpdate();
    }

    @Override
    public void clear() {
        line = "";
        updateUI();
    }

    @Override
    public boolean isCanBet() {
        // With max 3, "12" is refused and "123" is allowed; the length check also refuses an empty
        // line when max is 0.
        if (line.length() > 0 && line.length() >= max) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isCanRandom() {
        return false;
    }

    @Override
    public void addLineToParam(LineInputParam param) {
        param.setLine1(CommonTools.addcomma(line));
    }

    @Override
    public void randomCommon4(int howMuch) {
    }

    @Override
    public void randomCommon3(int howMuch) {

    }

    @Override
    public void randomCommon2(int howMuch) {

    }

    @Override
    public void randomCommon1(int howMuch) {

    }

    @Override
    public void randomCommon(int howMuch) {

    }

    @Override
    public void clearUI() {

    }

    @Override
    public void ensureCanBetAndBetType() {

    }

    @Override
    public void randomOne() {
    }

    @Override
    public void randomPos(int position) {
    }


}
