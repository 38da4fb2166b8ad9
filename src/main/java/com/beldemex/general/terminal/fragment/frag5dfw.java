/*
 * Range bet page that keeps the start and end numbers as two strings. Keypad events set up in
 * initUI edit whichever field is selected, and updateUI copies both strings onto the views and
 * recalculates. isCanBet and addLineToParam then let the bet screen check and store the line.
 * initData must run before initUI and updateUI, because it reads max and may reload a stored line
 * from BetList. Which field is active is kept only in the views' selected flag.
 */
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
import com.beldemex.general.terminal.lots.BetList;

/**
 * Range entry (FW) for the 5D, 3D and 2D play types: a start number and an end number, each
 * exactly max digits long, typed on a custom keypad. Every number of the range is one bet.
 */
public class frag5dfw extends baseFragment {
    /**
     * Bundle.getInt gives 0 when the argument is missing. With max 0 no digit is ever accepted and
     * isCanBet stays false.
     */
    private int max = 0;
    /**
     * -1 means a new line; otherwise this is the BetList position of the line being edited.
     */
    private int listIndex = -1;
    private String startLine = "";
    private String endLine = "";

    public frag5dfw() {
        this.betType = BetType.FW;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.layout = inflater.inflate(R.layout.frag5dfw, container, false);
        this.initData();
        this.initUI();
        // Only a reloaded FW line is pushed to the views and counted here; a new line starts with
        // empty fields.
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
        this.max = b.getInt("max");
        this.listIndex = b.getInt("listIndex", -1);
        if (this.listIndex > -1) {
            LineInputParam param = BetList.getInstance().getItemData(this.listIndex);
            // Only a stored FW line is reloaded: line1 is the start, line2 the end.
            if (param.getBetType() == this.betType) {
                this.startLine = param.getLine1();
                this.endLine = param.getLine2();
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
                frag5dfw.this.setStartEditSelected(true);
            }
        });
        endEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                frag5dfw.this.setStartEditSelected(false);
            }
        });
        this.setTextFirstMax(startText);
        this.setTextFirstMax(endText);
        // The start field starts selected, so the first digits build the start number.
        this.setStartEditSelected(true);
        CustomKeyBorad keyBorad = new CustomKeyBorad(this.getContext());
        keyBorad.setOnKeyListener(new CustomKeyBorad.OnKeyListener() {
            @Override
            public void onKey(CustomKeyBorad kv, String tag, String key) {
                // "del" removes the last digit of the selected field.
                if (key.equals("del")) {
                    if (frag5dfw.this.isStartSelected()) {
                        if (frag5dfw.this.startLine.length() > 0) {
                            frag5dfw.this.startLine = frag5dfw.this.startLine.substring(0, frag5dfw.this.startLine.length() - 1);
                        }
                    } else if (frag5dfw.this.endLine.length() > 0) {
                        frag5dfw.this.endLine = frag5dfw.this.endLine.substring(0, frag5dfw.this.endLine.length() - 1);
                    } else {
                        // Deleting in an empty end field goes back to the start field.
                        frag5dfw.this.setStartEditSelected(true);
                    }
                } else if (key.length() == 1 && Character.isDigit(key.charAt(0))) {
                    // Digits go to the start field only while it is selected and short of max.
                    // Once the end field is selected, digits go there even if the start is still
                    // short. With max 3, typing 1 to 7 gives start "123" and end "456"; the 7 is
                    // dropped and the end field stays selected.
                    if (frag5dfw.this.isStartSelected() && frag5dfw.this.startLine.length() < frag5dfw.this.max) {
                        frag5dfw.this.startLine = frag5dfw.this.startLine + key;
                    } else {
                        // A full start field passes the key on to the end field, so a whole
                        // range can be typed in one run.
                        if (frag5dfw.this.endLine.length() < frag5dfw.this.max) {
                            frag5dfw.this.endLine = frag5dfw.this.endLine + key;
                        }
                        frag5dfw.this.setStartEditSelected(false);
                    }
                }
                // Every key, even an ignored one, refreshes both fields and the count.
                frag5dfw.this.updateUI();
            }
        });
        keyBorad.hideCustomInput();
        ((LinearLayout) this.layout).addView(keyBorad);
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
        this.startLine = "";
        this.endLine = "";
        this.updateUI();
        // After a clear, selection goes back to the start field, so the next digit begins a new
        // range.
        this.setStartEditSelected(true);
    }

    /**
     * Both numbers must be exactly max digits and the end must not be below the start.
     */
    @Override
    public boolean isCanBet() {
        if (this.max > 0 && this.startLine.length() == this.max && this.endLine.length() == this.max) {
            // Leading zeros parse away. For example, start "050" and end "049" compare as 50 and
            // 49, so no bet can be placed.
            return Integer.parseInt(this.endLine) >= Integer.parseInt(this.startLine);
        }
        return false;
    }

    @Override
    public boolean isCanRandom() {
        // This page offers no random pick. The random methods below, like the other overrides from
        // ensureCanBetAndBetType down, do nothing.
        return false;
    }

    @Override
    public void addLineToParam(LineInputParam param) {
        // Kept as typed, leading zeros included.
        param.setLine1(this.startLine);
        param.setLine2(this.endLine);
    }

    @Override
    public void ensureCanBetAndBetType() {
    }

    @Override
    public void clearUI() {
    }

    @Override
    public void randomOne() {
    }

    @Override
    public void randomPos(int maxCount) {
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

    /**
     * Exactly one of the two fields is selected; keypad input goes to the selected one.
     */
    private void setStartEditSelected(boolean startSelected) {
        // The fields are looked up in the layout on each call rather than kept in fields.
        ZYTextView startEdit = layout.findViewById(R.id.bhStartEdit);
        ZYTextView endEdit = layout.findViewById(R.id.bhEndEdit);
        startEdit.setSelected(startSelected);
        endEdit.setSelected(!startSelected);
    }

    private boolean isStartSelected() {
        ZYTextView startEdit = layout.findViewById(R.id.bhStartEdit);
        // The selected flag that setStartEditSelected sets is the only record of which field takes
        // keypad input.
        return startEdit.isSelected();
    }
}
