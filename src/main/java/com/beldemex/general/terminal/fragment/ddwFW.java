package com.beldemex.general.terminal.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cls.taishan.gamebet.common.BetType;
import cls.taishan.gamebet.entity.LineInputParam;

import com.beldemex.general.terminal.R;
import com.beldemex.general.terminal.common.ZYTextView;
import com.beldemex.general.terminal.custom.CustomKeyBorad;
import com.beldemex.general.terminal.custom.Log;
import com.beldemex.general.terminal.lots.BetList;

public class ddwFW extends baseFragment {
    /**
     * Required digit count for each bound, read from the "max" argument.
     */
    private int max = 5;
    private String startLine = "";
    private String endLine = "";
    private int listIndex = -1;

    public ddwFW() {
        this.betType = BetType.FW;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.layout = inflater.inflate(R.layout.frag5dfw, container, false);
        this.initData();
        this.initUI();
        // The restored values are drawn only after initUI has found the fields, and only for an FW
        // entry.
        if (this.listIndex > -1) {
            LineInputParam param = BetList.getInstance().getItemData(listIndex);
            if(param.getBetType() == betType){
                this.updateUI();
            }
        }
        return this.layout;
    }

    @Override
    public void initData() {
        Bundle b = this.getArguments();
        this.max = b.getInt("max");
        this.listIndex = b.getInt("listIndex", -1);
        if (this.listIndex > -1) {
            LineInputParam param = BetList.getInstance().getItemData(this.listIndex);

            // Only an FW entry restores its bounds; otherwise both fields start empty.
            if (param.getBetType() == this.betType) {
                this.startLine = param.getLine1();
                this.endLine = param.getLine2();
            }else{
                return;
            }

        }

    }

    @Override
    public void initUI() {
        TextView startText = layout.findViewById(R.id.startText);
        TextView endText = layout.findViewById(R.id.endText);
        ZYTextView startEdit = layout.findViewById(R.id.bhStartEdit);
        ZYTextView endEdit = layout.findViewById(R.id.bhEndEdit);
        startEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ddwFW.this.setStartEditSelected(true);
            }
        });
        endEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ddwFW.this.setEndEditSelected(true);
            }
        });
        this.setTextFirstMax(startText);
        this.setTextFirstMax(endText);
        // The start field begins as the active one; the selected state of the views is the only
        // record of where keys go.
        this.setStartEditSelected(true);
        CustomKeyBorad keyBorad = new CustomKeyBorad(this.getContext());
        keyBorad.setOnKeyListener(new CustomKeyBorad.OnKeyListener() {
            @Override
            public void onKey(CustomKeyBorad kv, String tag, String key) {
                // "del" removes the last character of the active field; if the end field is
                // already empty, the press moves the focus back to the start field without
                // deleting anything from it.
                if (key.equals("del")) {
                    if (ddwFW.this.isStartSelected()) {
                        if (ddwFW.this.startLine.length() > 0) {
                            ddwFW.this.startLine = ddwFW.this.startLine.substring(0, ddwFW.this.startLine.length() - 1);
                        }
                    } else {
                        if (ddwFW.this.endLine.length() > 0) {
                            ddwFW.this.endLine = ddwFW.this.endLine.substring(0, ddwFW.this.endLine.length() - 1);
                        } else {
                            ddwFW.this.setStartEditSelected(true);
                            ddwFW.this.setStartEditSelected(true);
                        }
                    }
                } else {
                    // A digit goes into the active field until it holds max characters. For
                    // example, with max 5 and the start at "12345", the key "6" goes into the end
                    // field, which then becomes active.
                    if (ddwFW.this.isStartSelected()) {
                        if (ddwFW.this.startLine.length() < ddwFW.this.max) {
                            ddwFW.this.startLine = ddwFW.this.startLine + key;
                        } else {
                            if (ddwFW.this.endLine.length() < ddwFW.this.max) {
                                ddwFW.this.endLine = ddwFW.this.endLine + key;
                            }
                            ddwFW.this.setEndEditSelected(true);
                        }

                    } else {
                        if (ddwFW.this.endLine.length() < ddwFW.this.max) {
                            ddwFW.this.endLine = ddwFW.this.endLine + key;
                        }
                    }
                }
                // Every key press refreshes the text and the bet calculation.
                ddwFW.this.updateUI();
            }
        });
        keyBorad.hideCustomInput();
        ((LinearLayout) this.layout).addView(keyBorad);
    }
    @Override
    public void ensureCanBetAndBetType() {
    }
    @Override
    public void updateUI() {
        ZYTextView startEdit = layout.findViewById(R.id.bhStartEdit);
        ZYTextView endEdit = layout.findViewById(R.id.bhEndEdit);
        startEdit.setText(this.startLine);
        endEdit.setText(this.endLine);
        this.calculateAndUpdate();

    }

    @Override
    public void clear() {
        Log.e("lxd3", "___clear");
        this.startLine = "";
        this.endLine = "";
        this.updateUI();
        // After clearing, input resumes in the start field.
        this.setStartEditSelected(true);
    }

    @Override
    public void clearUI() {

    }

    @Override
    public boolean isCanBet() {
        // Both bounds must be exactly max digits and numerically ordered; for example, with max 5,
        // "00100" to "00250" passes, while "00300" to "00250" fails because 250 − 300 < 0.
        if (this.startLine.length() > 0 && this.endLine.length() > 0 && this.max == this.startLine.length() && this.max == this.endLine.length()) {

            int s = Integer.parseInt(this.startLine);

            int e = Integer.parseInt(this.endLine);
            if ((e - s) >= 0) {
                return true;
            } else {
                return false;
            }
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
        param.setLine1(this.startLine);
        param.setLine2(this.endLine);
    }

    /**
     * Always leaves the two fields in opposite states, so with true exactly one field, the start
     * field, is active.
     */
    private void setStartEditSelected(boolean selected) {
        ZYTextView startEdit = layout.findViewById(R.id.bhStartEdit);
        ZYTextView endEdit = layout.findViewById(R.id.bhEndEdit);
        startEdit.setSelected(selected);
        endEdit.setSelected(!selected);
    }

    private void setEndEditSelected(boolean selected) {
        ZYTextView startEdit = layout.findViewById(R.id.bhStartEdit);
        ZYTextView endEdit = layout.findViewById(R.id.bhEndEdit);
        startEdit.setSelected(!selected);
        endEdit.setSelected(selected);
    }

    /**
     * Reads the view state, so it works only after the layout has been inflated.
     */
    private boolean isStartSelected() {
        ZYTextView startEdit = layout.findViewById(R.id.bhStartEdit);
        return startEdit.isSelected();
    }

    private boolean isEndSelected() {
        ZYTextView endEdit = layout.findViewById(R.id.bhEndEdit);
        return endEdit.isSelected();
    }

    @Override
    public boolean isCanRandom() {
        // This entry has no random fill.
        return false;
    }
}
