/*
 * Shows a match's selection grid in six groups of 3, 2, 2, 2, 8 and 9 cells, keeps the taps in
 * betRecord and hands the result back on confirm. A constructor or setDialog supplies the match
 * object, a type and the lists to search. show then runs myCreate, which sizes the window, wires
 * the two buttons and calls initDialog to load and paint the starting selection. Each tap flips
 * one cell and repaints all cells through showChoice. On confirm the record is written into the
 * match object; type 0 also stores it in betAry and publishes that array as
 * ManuallyExpandableListAdapter.ary before the listener's returnBetLine runs.
 */
package com.beldemex.general.terminal.footballLot;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.beldemex.general.terminal.R;
import com.beldemex.general.terminal.custom.Log;

public class CathecticDialog extends Dialog {

    /**
     * The live selection, one row per group, with 1 marking a chosen cell; initDialog replaces it
     * with a fresh grid before the dialog shows.
     */
    private int[][] betRecord = {
            {0, 0, 0}, {0, 0}, {0, 0}, {0, 0}, {0, 0, 0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0, 0, 0, 0}
    };
    /**
     * Cell view ids in the same shape as betRecord, so index [i][j] names the same cell in all
     * four grids and in the tap handler.
     */
    private int[][] betRecordID = {
            {R.id.win, R.id.draw, R.id.away}, {R.id.over, R.id.under}, {R.id.odd, R.id.even},
            {R.id.yes, R.id.no}, {R.id.tg0, R.id.tg1, R.id.tg2, R.id.tg3, R.id.tg4, R.id.tg5, R.id.tg6, R.id.tg6p},
            {R.id.hh, R.id.da, R.id.hd, R.id.ah, R.id.ha, R.id.ad, R.id.dh, R.id.aa, R.id.dd},
    };

    private int[][] betRecordNameID = {
            {R.id.winName, R.id.drawName, R.id.awayName}, {R.id.overName, R.id.underName}, {R.id.oddName, R.id.evenName},
            {R.id.yesName, R.id.noName}, {R.id.tg0Name, R.id.tg1Name, R.id.tg2Name, R.id.tg3Name, R.id.tg4Name, R.id.tg5Name, R.id.tg6Name, R.id.tg6pName},
            {R.id.hhName, R.id.daName, R.id.hdName, R.id.ahName, R.id.haName, R.id.adName, R.id.dhName, R.id.aaName, R.id.ddName},
    };

    private int[][] betRecordValueID = {
            {R.id.winValue, R.id.drawValue, R.id.awayValue}, {R.id.overValue, R.id.underValue},
            {R.id.oddValue, R.id.evenValue}, {R.id.yesValue, R.id.noValue},
            {R.id.tg0Value, R.id.tg1Value, R.id.tg2Value, R.id.tg3Value, R.id.tg4Value, R.id.tg5Value, R.id.tg6Value, R.id.tg6pValue},
            {R.id.hhValue, R.id.daValue, R.id.hdValue, R.id.ahValue, R.id.haValue, R.id.adValue, R.id.dhValue, R.id.aaValue, R.id.ddValue},
    };

    private JSONObject testObj;
    /**
     * Where a confirmed type 0 record goes in betAry: the index of the matching entry, or
     * betAry.size() to append.
     */
    private int searchObjNum = 0;

    public abstract class DialogButton{
        public abstract void onConfirm();
    }

    private DialogButton dButton;

    public void setOnDialogListener(DialogButton db){
        dButton = db;
    }

    private JSONArray betAry, mainBetAry;
    private JSONObject searchJsnObj;

    private int[] tempBet;
    private int type = 0;
    /**
     * Static and shared with BetTypeManager.getBetTypeNow, where a 1 at index i picks row i of
     * primBetAry.
     */
    public static int[] betTypeNow = {0,0,0,0,0};

    public CathecticDialog(Context context, JSONObject jsonObject, int[] tmpBet, int tp) {
        this(context);
        searchJsnObj = jsonObject;
        tempBet = tmpBet;
        type = tp;

        if (betAry == null)
            betAry = new JSONArray();
        // betAry refers to the same array as QuickBetLineAdapter.ary, so writes through betAry
        // land in that list.
        betAry = QuickBetLineAdapter.ary;

        // A missing main list is created and stored back into MainBetLineAdapter.ary, so both
        // refer to the same array.
        if (MainBetLineAdapter.ary == null)
            mainBetAry = MainBetLineAdapter.ary = new JSONArray();
        else
            mainBetAry = MainBetLineAdapter.ary;
    }

    public CathecticDialog(Context context, JSONObject jsonObject, int tp) {
        this(context);
        searchJsnObj = jsonObject;
        type = tp;

        if (betAry == null)
            betAry = new JSONArray();
        // Only type 0 searches ManuallyExpandableListAdapter.ary. Other types keep the new empty
        // betAry, so initDialog starts from the match's own record.
        if (tp == 0)
            betAry = ManuallyExpandableListAdapter.ary;

        if (MainBetLineAdapter.ary == null)
            mainBetAry = MainBetLineAdapter.ary = new JSONArray();
        else
            mainBetAry = MainBetLineAdapter.ary;
    }

    Window window;
    private CathecticDialogOnClickListener mNegativeButtonListener = null;
    private View.OnClickListener mPositiveButtonListener = null;
    private CharSequence mNegativeButtonText = "OK";
    private CharSequence mPositiveButtonText = "Cancel";
    private CharSequence mMessage = null;
    private CharSequence mTitle = null;

    private RelativeLayout[][] bg;
    private TextView[][] name;
    private TextView[][] value;

    /**
     * Sets a fixed window height of 1130 pixels and keeps the other window attributes.
     */
    public void setProperty(){
        window = this.getWindow();
        WindowManager.LayoutParams p = window.getAttributes();
        p.height = 1130;
        window.setAttributes(p);
    }
    /**
     * Only the listener is kept. The confirm button calls its onClick and then a returnBetLine
     * overload.
     */
    public void setNegativeButton(CharSequence text, CathecticDialogOnClickListener listener) {
        mNegativeButtonListener = listener;
    }

    /**
     * Only the listener is kept; the cancel button runs it after dismissing.
     */
    public void setPositiveButton(CharSequence text, View.OnClickListener listener) {
        mPositiveButtonListener = listener;
    }

    public void setMessage(CharSequence message) {
        mMessage = message;
    }

    @Override
    public void setTitle(CharSequence title) {
        mTitle = title;
    }

    /**
     * Binds bg, name and value, which showChoice needs; the constructors taking a JSONObject start
     * here. Used alone, pair it with setDialog before show.
     */
    public CathecticDialog(Context context) {
        super(context, R.style.dialogTheme);
        this.setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_cathectic, null));
        bg = new RelativeLayout[betRecordID.length][];
        name = new TextView[betRecordID.length][];
        value = new TextView[betRecordID.length][];
        for (int i = 0; i < betRecordID.length; i++) {
            int num1 = betRecordID[i].length;
            bg[i] = new RelativeLayout[num1];
            name[i] = new TextView[num1];
            value[i] = new TextView[num1];
            for (int j = 0; j < num1; j++) {
                bg[i][j] = (RelativeLayout) findViewById(betRecordID[i][j]);
                name[i][j] = (TextView) findViewById(betRecordNameID[i][j]);
                value[i][j] = (TextView) findViewById(betRecordValueID[i][j]);
            }
        }
    }

    /**
     * Sets no content view and binds no cells, yet show reads both.
     */
    public CathecticDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Inflates the grid layout but leaves bg, name and value unset.
     */
    public CathecticDialog(Context context, boolean cancelable) {
        super(context, R.style.dialogTheme);
        this.setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_cathectic, null));
    }

    public void setView(View v) {
        // mBtnAlignType is set only by the three-argument constructor. Value 2 targets that
        // constructor's copy-ticket ids; any other value targets dialog_message and
        // dialog_content.
        if (2 == mBtnAlignType) {
            TextView msg = (TextView) findViewById(R.id.dialog_copyticket_message);
            msg.setVisibility(View.GONE);
            ((RelativeLayout) findViewById(R.id.dialog_copyticket_content)).addView(v,
                    new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            TextView msg = (TextView) findViewById(R.id.dialog_message);
            msg.setVisibility(View.GONE);
            ((RelativeLayout) findViewById(R.id.dialog_content)).addView(v,
                    new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    private void ensureBetType() {
        for (int i = 0; i < betRecord.length; i++) {
            int j = 0;
            for (; j < betRecord[i].length; j++) {
                if (betRecord[i][j] == 1) {
                    betTypeNow[i] = 1;
                    break;
                }
            }
            if (j == betRecord[i].length)
                betTypeNow[i] = 0;
        }
    }

    /**
     * Runs before initDialog loads betRecord. Each handler reads the field at tap time, so it
     * flips the array loaded afterwards.
     */
    private void initOnClick(){
        for (int i = 0; i < betRecord.length; i++) {
            for (int j = 0; j < betRecord[i].length; j++) {
                findViewById(betRecordID[i][j]).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Finds the tapped cell by scanning all ids and flips its value; any
                        // nonzero value becomes 0.
                        for (int k = 0; k < betRecordID.length; k++) {
                            for (int l = 0; l < betRecordID[k].length; l++) {
                                if (view.getId() == betRecordID[k][l]) {
                                    if (betRecord[k][l] == 0)
                                        betRecord[k][l] = 1;
                                    else
                                        betRecord[k][l] = 0;
                                }
                            }
                        }

                        showChoice(betRecord);
                    }
                });
            }
        }
    }

    /**
     * Type 2 takes the selection straight from searchJsnObj. Otherwise the same matchCode and
     * matchTime are looked up in betAry, then in mainBetAry. A match found there supplies its
     * saved betRecord, and with no match the match's own betRecord is shown.
     */
    private void initDialog(){
        initOnClick();
        Log.e("lxd3", "show" + searchJsnObj);
        if (type == 2){
            // Type 2 never reads betAry or mainBetAry.
            betRecord = switchAry(searchJsnObj.getJSONArray("betRecord"));
            showChoice(betRecord);
        }
        else{
            if (betAry == null || betAry.size() == 0){
                // A new array is taken so that confirm can add to it; for type 0, confirm then
                // publishes it as ManuallyExpandableListAdapter.ary.
                betAry = new JSONArray();
                searchObjNum = 0;
                betRecord = switchAry(searchJsnObj.getJSONArray("betRecord"));
                if (type == 1)
                    betRecord[0] = tempBet;
                showChoice(betRecord);
            }else{
                // Unboxing throws NullPointerException if the match object or a stored entry lacks
                // matchCode or matchTime.
                int currentMatchCode = searchJsnObj.getInteger("matchCode");
                int currentMatchTime = searchJsnObj.getInteger("matchTime");
                int oldMatchCode, oldMatchTime, i = 0, j = 0;
                JSONObject obj1, obj2;
                for (; i < betAry.size(); i++){
                    obj1 = betAry.getJSONObject(i);
                    oldMatchCode = obj1.getInteger("matchCode");
                    oldMatchTime = obj1.getInteger("matchTime");
                    if (oldMatchCode == currentMatchCode && oldMatchTime == currentMatchTime) {
                        // The stored entry becomes the edited object, so confirm writes the new
                        // betRecord into it and puts it back at index i.
                        searchJsnObj = obj1;
                        searchObjNum = i;
                        break;
                    }
                }

                if (i == betAry.size()){
                    for (; j < mainBetAry.size(); j++){
                        obj2 = mainBetAry.getJSONObject(j);
                        oldMatchCode = obj2.getInteger("matchCode");
                        oldMatchTime = obj2.getInteger("matchTime");
                        if (oldMatchCode == currentMatchCode && oldMatchTime == currentMatchTime) {
                            // The main-list object itself is taken, so confirming also writes
                            // betRecord into that shared object.
                            searchJsnObj = obj2;
                            break;
                        }
                    }
                }
                // With no entry found in betAry, a confirmed type 0 entry is inserted
                // at the end of betAry.
                if (i == betAry.size())
                    searchObjNum = betAry.size();

                betRecord = switchAry(searchJsnObj.getJSONArray("betRecord"));
                if (type == 1)
                    betRecord[0] = tempBet;
                showChoice(betRecord);
            }
        }
    }

    /**
     * Copies the first six JSON rows into a fresh grid with the fixed group sizes. Shorter rows
     * leave zeros, while fewer than six rows, or a row longer than its group, throws. For example,
     * [[1,0,1],[0,1],[],[],[],[]] selects win, away and under.
     */
    private int[][] switchAry(JSONArray ary){
        int[][] tempBet = {
                {0, 0, 0}, {0, 0}, {0, 0}, {0, 0}, {0, 0, 0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0, 0, 0, 0},
        };
        for (int i = 0; i < 6; i++) {
            for (int j = 0; j < ary.getJSONArray(i).size(); j++) {
                tempBet[i][j] = ary.getJSONArray(i).getInteger(j);
            }
        }
        return tempBet;
    }


    private void showChoice(int[][] betTemp){
        for (int i = 0; i < betTemp.length; i++) {
            for (int j = 0; j < betTemp[i].length; j++) {
                // 0 draws a white cell with black text, and any other value an orange cell with
                // white text. betTemp must not have more rows or cells than bg.
                if (betTemp[i][j] == 0) {
                    bg[i][j].setBackgroundResource(R.drawable.cathectic_dialog_white_bg);
                    name[i][j].setTextColor(Color.parseColor("#ff000000"));
                    value[i][j].setTextColor(Color.parseColor("#ff000000"));
                }else {
                    bg[i][j].setBackgroundResource(R.drawable.cathectic_dialog_orange_bg);
                    name[i][j].setTextColor(Color.parseColor("#ffffffff"));
                    value[i][j].setTextColor(Color.parseColor("#ffffffff"));
                }
            }
        }
    }

    /**
     * Same setup as the four-argument constructor, for a dialog built with the Context-only
     * constructor: betAry becomes QuickBetLineAdapter.ary.
     */
    public void setDialog(JSONObject jsonObject, int[] tmpBet, int tp) {
        searchJsnObj = jsonObject;
        tempBet = tmpBet;
        type = tp;

        if (betAry == null)
            betAry = new JSONArray();
        betAry = QuickBetLineAdapter.ary;

        if (MainBetLineAdapter.ary == null)
            mainBetAry = MainBetLineAdapter.ary = new JSONArray();
        else
            mainBetAry = MainBetLineAdapter.ary;
    }

    /**
     * When tp is not 0, betAry keeps whatever array it already holds, or a new empty one.
     */
    public void setDialog(JSONObject jsonObject, int tp) {
        type = tp;
        searchJsnObj = jsonObject;

        if (betAry == null)
            betAry = new JSONArray();
        if (tp == 0)
            betAry = ManuallyExpandableListAdapter.ary;

        if (MainBetLineAdapter.ary == null)
            mainBetAry = MainBetLineAdapter.ary = new JSONArray();
        else
            mainBetAry = MainBetLineAdapter.ary;
    }

    private int mBtnAlignType;
    private int mBottomImageId;

    /**
     * Inflates the copy-ticket layout and records the alignment that setView uses; the grid cells
     * stay unbound.
     */
    public CathecticDialog(Context context, int style, int dir) {
        super(context, R.style.dialogTheme);
        mBtnAlignType = style;
        mBottomImageId = dir;
        this.setContentView(LayoutInflater.from(context).inflate(R.layout.custom_dialog_copyticket, null));
    }

    protected CathecticDialog(Context context, boolean cancelable,
                      DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    private void  setTopBtn(CharSequence text, CathecticDialogOnClickListener listener){
        mNegativeButtonText = text;
        mNegativeButtonListener = listener;

    }

    private void  setBottomBtn(CharSequence text, View.OnClickListener listener){
        mPositiveButtonText = text;
        mPositiveButtonListener = listener;
    }

    /**
     * Runs on every show, so the listeners are set again and the selection is reloaded from the
     * current match object each time.
     */
    public void myCreate(){
        setProperty();
        Button bottom1 = (Button) findViewById(R.id.dialog_cancel);
        Button bottom2 = (Button) findViewById(R.id.dialog_confirm);
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.playType);
        VerticalTextView verticalTextView = (VerticalTextView) findViewById(R.id.title1);
        // The cancel button runs the listener from setPositiveButton, and nothing is saved.
        bottom1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (mPositiveButtonListener != null) {
                    mPositiveButtonListener.onClick(view);
                }
            }
        });
        bottom2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed first; with no listener from setNegativeButton, nothing
                // is saved.
                dismiss();
                if (mNegativeButtonListener != null) {
                    mNegativeButtonListener.onClick(view);
                    // Stored as a Java int[][], not as a JSON array.
                    searchJsnObj.put("betRecord", betRecord);
                    if (type == 0) {
                        // An earlier entry for the same match is replaced; otherwise the entry
                        // is added.
                        if (searchObjNum < betAry.size())
                            betAry.set(searchObjNum, searchJsnObj);
                        else
                            betAry.add(searchObjNum, searchJsnObj);
                        ManuallyExpandableListAdapter.ary = betAry;
                        mNegativeButtonListener.returnBetLine(betRecord);
                    } else{
                        // Other types leave betAry untouched and hand back the match object with
                        // the record.
                        mNegativeButtonListener.returnBetLine(searchJsnObj, betRecord);
                    }
                }
            }
        });
        initDialog();
    }

    @Override
    public void show() {
        // The dialog is built and its selection loaded before it appears.
        myCreate();
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
