/*
 * Builds one row of ten digit balls (0 to 9) for each bet position, with the row count areaMax
 * taken from the "max" argument, and turns the picks into per-position bet lines. The picks live
 * in value, one ten-slot boolean array per row, and act as the single source of truth: click
 * handlers, randomOne and clear change value, then call updateUI, which repaints every ball and
 * each row's select-all button from it. initData must run before initUI, since it sizes and fills
 * value (restoring a stored BetList entry of bet type DS) while initUI creates the rows that
 * updateUI later walks by the same index.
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

public class frag5dn extends baseFragment {


    /**
     * Ordinal suffixes for positions 1 to 5, so row i is labelled (i+1)+indexString[i], for
     * example "3rd"; with five entries, areaMax must not exceed five.
     */
    final String [] indexString = {"st","nd","rd","th","th"};

    List<View> ballView = new ArrayList<>();

    /**
     * One boolean[10] per row; value.get(i)[j] is true when digit j is picked in row i.
     */
    List<boolean []> value  = new ArrayList<>();

    private int areaMax = 0;

    public frag5dn(){
        // Stored entries are restored only when their bet type equals this DS value.
        betType = BetType.DS;
    }

    private int listIndex = -1;

    @Override
    public View onCreateView( final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        layout = inflater.inflate(R.layout.frag_base_ball, container, false);
        initData();
        initUI();
        // Repaints only when initData restored a stored entry of the same bet type.
        if(listIndex>-1&& BetList.getInstance().getItemData(listIndex).getBetType()==betType){
            updateUI();
        }
        return layout;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void initData() {
        Bundle bundle = getArguments();
        areaMax = bundle.getInt("max");
        listIndex = bundle.getInt("listIndex",-1);
        // Creates every row unselected first, so the restore below and initUI can index any row
        // from 0 to areaMax-1.
        for (int i = 0; i < areaMax; i++) {
            value.add(new boolean[]{false,false,false,false,false,false,false,false,false,false});

        }
        if(listIndex>-1){

            LineInputParam param = BetList.getInstance().getItemData(listIndex);
            if(param.getBetType() != betType) {
                return;
            }
            String str = param.getLine1();
            if(str!=null){
                String []ballArray = {"0","1","2","3","4","5","6","7","8","9"};
                if(!str.contains("*")){
                    ballArray = str.split(",");
                }
                for(int j=0;j<ballArray.length;j++){
                    value.get(0)[Integer.valueOf(ballArray[j])] = true;
                }
            }

            str = param.getLine2();
            if(str!=null){
                String []ballArray = {"0","1","2","3","4","5","6","7","8","9"};
                if(!str.contains("*")){
                    ballArray = str.split(",");
                }
                for(int j=0;j<ballArray.length;j++){
                    value.get(1)[Integer.valueOf(ballArray[j])] = true;
                }
            }

            str = param.getLine3();
            if(str!=null){
                String []ballArray = {"0","1","2","3","4","5","6","7","8","9"};
                if(!str.contains("*")){
                    ballArray = str.split(",");
                }
                for(int j=0;j<ballArray.length;j++){
                    value.get(2)[Integer.valueOf(ballArray[j])] = true;
                }
            }

            str = param.getLine4();
            if(str!=null){
                String []ballArray = {"0","1","2","3","4","5","6","7","8","9"};
                if(!str.contains("*")){
                    ballArray = str.split(",");
                }
                for(int j=0;j<ballArray.length;j++){
                    value.get(3)[Integer.valueOf(ballArray[j])] = true;
                }
            }

            str = param.getLine5();
            if(str!=null){
                String []ballArray = {"0","1","2","3","4","5","6","7","8","9"};
                if(!str.contains("*")){
                    ballArray = str.split(",");
                }
                for(int j=0;j<ballArray.length;j++){
                    value.get(4)[Integer.valueOf(ballArray[j])] = true;
                }
            }
        }
    }

    @Override
    public void initUI() {

        LinearLayout ballC = (LinearLayout) layout.findViewById(R.id.ballC);

        final View.OnClickListener ballListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Manual clicks set ticketFlag to 1, while randomOne sets it to 0.
                ticketFlag = 1;
                // tag is "<area>-<ball>"
                String []info = ((String) v.getTag()).split("-");
                // Flips the ball and its value slot together; for tag "2-7" that is row 2, digit
                // 7.
                if(v.isSelected()){
                    v.setSelected(false);
                    value.get(Integer.valueOf(info[0]))[Integer.valueOf(info[1])] = false;
                }else{
                    v.setSelected(true);
                    value.get(Integer.valueOf(info[0]))[Integer.valueOf(info[1])] = true;
                }

                // Repainting all rows also lights or dims this row's select-all button.
                updateUI();

            }
        };

        for (int i = 0; i < areaMax; i++) {

            LayoutInflater inflater = LayoutInflater.from(getActivity());
            LinearLayout itemLayout = (LinearLayout) inflater.inflate(R.layout.ball_item_layout, null);

            TextView index = (TextView) itemLayout.findViewById(R.id.ballItemIndex);
            index.setText((i+1)+indexString[i]);
            setTextFirstMax(index);

            // The last row hides its divider line.
            if(i==areaMax-1){
                itemLayout.findViewById(R.id.ballItemLine).setVisibility(View.GONE);
            }

            // Balls are found by their layout tags "0" to "9", then each tag is prefixed with the
            // row index, so row 1 digit 4 becomes "1-4", matching what updateUI looks up.
            for (int j = 0; j < 10; j++) {
                View child = itemLayout.findViewWithTag(String.valueOf(j));
                child.setOnClickListener(ballListener);
                child.setTag(i+"-"+child.getTag());
            }

            Button allSelectButton = (Button)itemLayout.findViewById(R.id.allSelect);
            allSelectButton.setTag("i");
            allSelectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ticketFlag = 1;
                    int index = Integer.valueOf((String) v.getTag());
                    if(v.isSelected()){
                        v.setSelected(false);
                    }else {
                        v.setSelected(true);
                    }

                    // Sets all ten digits of the row to the button's new state, so pressing it
                    // again clears the row.
                    for(int j=0;j<value.get(index).length;j++){
                        if(v.isSelected()){
                            value.get(index)[j] = true;
                        }else {
                            value.get(index)[j] = false;
                        }

                    }

                    updateUI();

                }
            });
            // This row index replaces the earlier placeholder tag and is what the select-all
            // listener parses to know which row to fill.
            itemLayout.findViewById(R.id.allSelect).setTag(String.valueOf(i));

            ballC.addView(itemLayout);

        }

    }
    @Override
    public void randomCommon(int index) {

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
    @Override
    public void randomOne() {
        ticketFlag = 0;
        for (int i=0;i<value.size();i++){
            // Math.random()*10 truncated gives a digit from 0 to 9; it is added to existing picks,
            // so a row can end up with more than one digit.
            int randnum = (int)(Math.random()*10);
            value.get(i)[randnum] = true;
        }
        updateUI();
    }
    @Override
    public void randomPos(int index) {

    }
    @Override
    public boolean isCanRandom() {
        return true;
    }

    @Override
    public void updateUI() {
        LinearLayout ballC = (LinearLayout) layout.findViewById(R.id.ballC);
        boolean isHaveAny = false;

        for(int i=0;i<ballC.getChildCount();i++){
            // Becomes true as soon as one digit in the row is unpicked, so the select-all button
            // shows selected only when all ten are picked.
            boolean isAllLight = false;
            LinearLayout item = (LinearLayout)ballC.getChildAt(i);
            for (int j=0;j<10;j++){
                if(value.get(i)[j]){
                    isHaveAny = true;
                    item.findViewWithTag(i+"-"+j).setSelected(true);
                }else{
                    isAllLight = true;
                    item.findViewWithTag(i+"-"+j).setSelected(false);
                }
            }

            Button allSelect = (Button) item.findViewById(R.id.allSelect);
            if(isAllLight){
                allSelect.setSelected(false);
            }else{
                allSelect.setSelected(true);
            }
        }

        // The bottom-left button gets 0 when any digit in any row is picked and 1 when nothing is.
        if(activity!=null){
            if(isHaveAny){
                activity.changeBottomLeftButton(0);
            }else{
                activity.changeBottomLeftButton(1);
            }
        }

        calculateAndUpdate();
    }

    @Override
    public void ensureCanBetAndBetType() {

    }


    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void clearUI() {
        Log.e("lxd","clearUI" + areaMax);
        // Replaces the arrays with fresh ones, while clear below resets the existing arrays in
        // place; both end by repainting.
        value.clear();
        for (int i = 0; i < areaMax; i++) {
            value.add(new boolean[]{false,false,false,false,false,false,false,false,false,false});

        }
        updateUI();
    }

    @Override
    public void clear() {
        for (int i=0;i<value.size();i++){
            for(int j=0;j<value.get(i).length;j++){
                value.get(i)[j] = false;
            }
        }
        updateUI();
    }

    @Override
    public boolean isCanBet() {

        // Betting needs at least one digit in every row; a single empty row makes this false, and
        // with no rows at all it stays true.
        boolean canBet = true;
        for (int i=0;i<value.size();i++){
            boolean [] currentArea = value.get(i);
            int sum = 0;
            for(int j=0;j<currentArea.length;j++){
                if(currentArea[j]){
                    sum++;
                }
            }
            if(sum==0) canBet=false;
        }

        return canBet;
    }

    @Override
    public void addLineToParam(LineInputParam param){

        // Each row becomes an ascending comma list such as "2,5", "*" when all ten digits are
        // picked, or "" when none are, which is the format initData parses back.
        String [] content = new String[areaMax];

        for (int i=0;i<value.size();i++) {
            content[i] = "";
            boolean isall = true;
            for (int j = 0; j < value.get(i).length; j++) {
                if (value.get(i)[j]) {
                    if(content[i].isEmpty()){
                        content[i] = content[i] + String.valueOf(j);
                    }else{
                        content[i] = content[i] + "," + String.valueOf(j);
                    }
                }else{
                    isall = false;
                }
            }
            if(isall){
                content[i] = "*";
            }
        }

        // Only row counts of 5, 3, 2 and 1 are written to the param; for any other areaMax no line
        // is set.
        if(areaMax==5){
            param.setLine1(content[0]);
            param.setLine2(content[1]);
            param.setLine3(content[2]);
            param.setLine4(content[3]);
            param.setLine5(content[4]);
        }else if(areaMax==3){
            param.setLine1(content[0]);
            param.setLine2(content[1]);
            param.setLine3(content[2]);
        }else if(areaMax==2){
            param.setLine1(content[0]);
            param.setLine2(content[1]);
        }

        if(areaMax==1){
            param.setLine1(content[0]);
        }

    }
}
