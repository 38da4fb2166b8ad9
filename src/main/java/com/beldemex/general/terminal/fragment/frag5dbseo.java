/*
 * Shows a pair of toggle buttons for a one-position bet, either big/small or odd/even depending on
 * the "type" argument, and turns their state into a bet line. initData must run first because it
 * picks the button labels and the betType that initUI and onCreateView rely on. initUI then wires
 * the toggles and, when an existing BetList entry of the same bet type is being edited, restores
 * their selection. The selection lives only in the two buttons' selected flags, which isCanBet,
 * addLineToParam and clear read or reset.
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

public class frag5dbseo extends baseFragment {

    int type = 0; //0是大小 1是单双

    /**
     * Index of the BetList entry being edited; -1, the default when the argument is missing, means
     * a new bet and skips every restore step.
     */
    int listIndex = -1;

    String firstText = "";
    String scecondText = "";

    Button firstButton = null;
    Button secondButton = null;

    @Override
    public View onCreateView( final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        layout = inflater.inflate(R.layout.frag5dbseo, container, false);
        initData();
        initUI();
        // Recalculates only when initUI actually restored a stored selection, that is, when the
        // entry exists and was made with this same bet type; otherwise both buttons start
        // unselected.
        if(listIndex>-1&& BetList.getInstance().getItemData(listIndex).getBetType()==betType){
            updateUI();
        }
        return layout;
    }

    @Override
    public void randomCommon(int index){

    }

    @Override
    public void randomOne(){

    }
    @Override
    public void randomPos(int index) {

    }
    @Override
    public boolean isCanRandom() {
        // Random picks are reported as unavailable here, and every random hook in this class is
        // empty.
        return false;
    }

    @Override
    public void initData(){
        Bundle bundle = getArguments();
        // Bundle.getInt returns 0 for a missing key, so without a "type" argument the big/small
        // variant is used.
        type = bundle.getInt("type");
        listIndex = bundle.getInt("listIndex",-1);

        if(type==0){
            firstText = getResources().getString(R.string.big);
            scecondText = getResources().getString(R.string.small);
            betType = BetType.SZDS;
        }else {
            firstText = getResources().getString(R.string.odd);
            scecondText = getResources().getString(R.string.even);
            betType = BetType.SDDS;
        }

    }

    @Override
    public void initUI(){
        firstButton = (Button)layout.findViewById(R.id.firstButton);
        secondButton = (Button)layout.findViewById(R.id.secondButton);

        firstButton.setText(firstText);
        secondButton.setText(scecondText);

        firstButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(v.isSelected()){
                    v.setSelected(false);
                }else{
                    v.setSelected(true);
                }
                updateUI();
            }
        });

        secondButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(v.isSelected()){
                    v.setSelected(false);
                }else{
                    v.setSelected(true);
                }

                updateUI();
            }
        });

        if(listIndex>-1){
            LineInputParam param = BetList.getInstance().getItemData(listIndex);
            if(param.getBetType() != betType) {
                return;
            }
            // Restores from the line that addLineToParam writes: "1" selects the first button, "2"
            // the second, and "1+2" both, because each digit is checked separately with contains.
            String str = param.getLine1();
            if(str.contains("1")){
                firstButton.setSelected(true);
            }

            if(str.contains("2")){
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
        // The buttons exist only after onCreateView, so a clear before that does nothing.
        if(firstButton==null||secondButton==null) return;

        firstButton.setSelected(false);
        secondButton.setSelected(false);
        updateUI();
    }


    @Override
    public void clearUI() {

    }

    @Override
    public boolean isCanBet() {

        // Before the view is built there are no buttons, so no bet is possible yet.
        if(firstButton==null||secondButton==null) return false;


        if(firstButton.isSelected()||secondButton.isSelected()){
            return true;
        }else {
            return false;
        }

    }

    @Override
    public void addLineToParam(LineInputParam param){

        // Builds "1", "2" or "1+2" from the selection, which is the format initUI parses back;
        // with nothing selected the line is an empty string.
        String str = "";

        if(firstButton.isSelected()){
            str += "1";
        }

        if(secondButton.isSelected()){
            if(str.isEmpty()){
                str += "2";
            }else{
                str += "+2";
            }

        }

        param.setLine1(str);

    }




    @Override
    public PlayType getPlayType() {

        // Follows the same type switch that chose betType in initData, so play type and bet type
        // always match.
        if(type==0){
            return PlayType.P1DSZ;
        }else {
            return PlayType.P1DSD;
        }
    }

    @Override
    public void ensureCanBetAndBetType() {

    }

    @Override
    public void randomCommon1(int index) {

    }

    @Override
    public void randomCommon2(int index) {

    }

    @Override
    public void randomCommon3(int index) {

    }

    @Override
    public void randomCommon4(int index) {

    }


}
