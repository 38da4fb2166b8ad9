/*
 * Builds a two-button screen for a single-digit bet. The "type" argument picks big/small (type 0)
 * or odd/even (any other value), and with it the bet type and play type reported to the caller.
 * Each button toggles its own selected state, and that state is the only data. updateUI just
 * recalculates, isCanBet needs at least one button pressed, and addLineToParam encodes the pair as
 * a line. When opened with a list index whose stored bet type matches, initUI presses the buttons
 * named in the stored line.
 */
package com.beldemex.general.terminal.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import cls.taishan.gamebet.common.BetType;
import cls.taishan.gamebet.common.PlayType;
import cls.taishan.gamebet.entity.LineInputParam;

import com.beldemex.general.terminal.R;
import com.beldemex.general.terminal.lots.BetList;

public class new3DBSFragment extends baseFragment {

    /**
     * 0 selects big/small and any other value odd/even; it also drives getPlayType.
     */
    int type = 0;
    /**
     * -1 means a new bet with nothing to restore.
     */
    int listIndex = -1;

    String firstText = "";
    String scecondText = "";

    Button firstButton = null;
    Button secondButton = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layout = inflater.inflate(R.layout.new3d_big_small, container, false);
        initData();
        initUI();
        if (listIndex > -1) {
            LineInputParam param = BetList.getInstance().getItemData(listIndex);
            // Button states were already restored in initUI, so this only refreshes the totals.
            if (param.getBetType() == betType) {
                updateUI();
            }
        }
        return layout;
    }

    @Override
    public void initData() {
        Bundle argu = getArguments();
        type = argu.getInt("type");
        listIndex = argu.getInt("listIndex", -1);

        if (type == 0) {
            firstText = getResources().getString(R.string.big);
            scecondText = getResources().getString(R.string.small);
            betType = BetType.SZDS;
        } else {
            firstText = getResources().getString(R.string.odd);
            scecondText = getResources().getString(R.string.even);
            betType = BetType.SDDS;
        }
    }

    @Override
    public void initUI() {
        firstButton = (Button) layout.findViewById(R.id.button1);
        secondButton = (Button) layout.findViewById(R.id.button2);
        firstButton.setText(firstText);
        secondButton.setText(scecondText);

        firstButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.isSelected()) {
                    v.setSelected(false);
                } else {
                    v.setSelected(true);
                }

                updateUI();
            }
        });

        secondButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.isSelected()) {
                    v.setSelected(false);
                } else {
                    v.setSelected(true);
                }
                updateUI();
            }
        });

        // Restores only a stored bet of the same type.
        if (listIndex > -1) {
            LineInputParam param = BetList.getInstance().getItemData(listIndex);
            if (param.getBetType() != betType) {
                return;
            }

            String data = param.getLine1();
            // Checks by substring, so a stored "1+2" presses both buttons.
            if (data.contains("1")) {
                firstButton.setSelected(true);
            }

            if (data.contains("2")) {
                secondButton.setSelected(true);
            }
        }
    }

    @Override
    public void updateUI() {
        calculateAndUpdate();
    }

    @Override
    public void clear() {
        // Guards against being called before initUI has found the buttons.
        if (firstButton == null || secondButton == null) {
            return;
        }

        firstButton.setSelected(false);
        secondButton.setSelected(false);
        updateUI();
    }

    @Override
    public boolean isCanBet() {
        if (firstButton == null || secondButton == null) {
            return false;
        }
        return firstButton.isSelected() || secondButton.isSelected();
    }

    @Override
    public void ensureCanBetAndBetType() {

    }

    @Override
    public void addLineToParam(LineInputParam param) {
        String line = "";
        // The first button encodes as "1" and the second as "2"; both give "1+2" and neither gives
        // "".
        if (firstButton.isSelected()) {
            line = "1";
        }

        if (secondButton.isSelected()) {
            if (line.isEmpty()) {
                line = "2";
            } else {
                line = line + "+" + "2";
            }
        }

        param.setLine1(line);
    }

    @Override
    public PlayType getPlayType() {
        if (type == 0) {
            return PlayType.P1DSZ;
        } else {
            return PlayType.P1DSD;
        }
    }

    @Override
    public void randomOne() {

    }

    @Override
    public void randomCommon(int count) {

    }

    @Override
    public void clearUI() {

    }

    @Override
    public boolean isCanRandom() {
        // Random picking is not offered, so the random methods here do nothing.
        return false;
    }

    @Override
    public void randomCommon1(int count) {

    }

    @Override
    public void randomCommon2(int count) {

    }

    @Override
    public void randomCommon3(int count) {

    }

    @Override
    public void randomCommon4(int count) {

    }

    @Override
    public void randomPos(int span) {

    }

}
