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

public class frag5dbh extends baseFragment {
    /**
     * Minimum number of characters needed to bet, read from the "max" argument.
     */
    private int max = 0;
    /**
     * Hard cap on typed characters, independent of max.
     */
    private final int maxSum = 8;
    private int listIndex = -1;
    /**
     * Held without separators, one character per key press.
     */
    private String line = "";

    public frag5dbh() {
        this.betType = BetType.BH;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.layout = inflater.inflate(R.layout.frag5dbh, container, false);
        this.initData();
        this.initUI();
        if (this.listIndex > -1) {
            LineInputParam param = BetList.getInstance().getItemData(this.listIndex);
            if (param.getBetType() == this.betType) {
                this.updateUI();
            }
        }
        return this.layout;
    }

    @Override
    public void initData() {
        Bundle b = this.getArguments();
        this.listIndex = b.getInt("listIndex", -1);
        this.max = b.getInt("max");
        if (this.listIndex > -1) {
            LineInputParam param = BetList.getInstance().getItemData(this.listIndex);
            if (param.getBetType() == this.betType) {
                // Commas are stripped on restore so the length checks count digits only;
                // addLineToParam puts them back.
                this.line = param.getLine1().replace(",", "");
            }else{
                return;
            }
        }
    }

    @Override
    public void initUI() {
        ZYTextView bhEdit = layout.findViewById(R.id.bhEdit);
        // The only input field, so it stays selected for the whole lifetime of the panel.
        bhEdit.setSelected(true);
        CustomKeyBorad keyBorad = new CustomKeyBorad(this.getContext());
        keyBorad.hideCustomInput();
        keyBorad.setOnKeyListener(new CustomKeyBorad.OnKeyListener() {
            @Override
            public void onKey(CustomKeyBorad kv, String tag, String key) {
                if (key.equals("del")) {
                    if (frag5dbh.this.line.length() > 0) {
                        frag5dbh.this.line = frag5dbh.this.line.substring(0, frag5dbh.this.line.length() - 1);
                    }

                } else {
                    // Keys beyond the eighth character are ignored, while "del" above trims one
                    // character at a time.
                    if (frag5dbh.this.line.length() < frag5dbh.this.maxSum) {
                        frag5dbh.this.line = frag5dbh.this.line + key;
                    }
                }
                frag5dbh.this.updateUI();

            }
        });
        ((LinearLayout) this.layout).addView(keyBorad);

    }

    @Override
    public void updateUI() {
        ZYTextView bhEdit = layout.findViewById(R.id.bhEdit);
        bhEdit.setText(this.line);
        this.calculateAndUpdate();
    }

    @Override
    public void clear() {
        this.line = "";
        this.updateUI();
    }

    @Override
    public boolean isCanBet() {
        // For example, with max 3, "12" fails and "123" passes; with max 0, at least one character
        // is still required.
        if (this.line.length() > 0 && this.line.length() >= this.max) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void randomOne() {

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
        // Converts the stored digits back into the separated form that initData strips.
        param.setLine1(CommonTools.addcomma(this.line));

    }

    @Override
    public void clearUI() {

    }

    @Override
    public void ensureCanBetAndBetType() {
    }
    @Override
    public boolean isCanRandom() {
        // This entry has no random fill.
        return false;
    }
}
