/*
 * Lets the user fill a row of number slots, each 01 to 90, either through a popup keypad or by
 * random pick, and turns the filled slots into a comma-separated bet line with a region prefix.
 * The play type code read in initData decides how many slots appear and the bet type, so initData
 * has to run before initPaperUI, which allocates betNum and focuses slot 0. betNum is the model
 * behind the slots: numInput, complePresent and isDup write it, setSingleBet mirrors each value
 * into the slot's TextView, and getBetNum and addLineToParam read it back. checkedInputer is the
 * focused slot that every keypad action works on, and region holds the selected "H-" or "T-"
 * prefix.
 */
package com.beldemex.general.terminal.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cls.taishan.gamebet.common.BetType;
import cls.taishan.gamebet.common.Game;
import cls.taishan.gamebet.entity.LineInputParam;

import com.beldemex.general.terminal.R;
import com.beldemex.general.terminal.activity.BaseActivity;
import com.beldemex.general.terminal.activity.MainActivity;
import com.beldemex.general.terminal.custom.L90x5InputKeyBoard;
import com.beldemex.general.terminal.lots.BetList;

import org.apache.commons.lang3.StringUtils;

public class NinetyChooseFiveFragment extends baseFragment implements View.OnClickListener {


    LinearLayout paperLayout;
    L90x5InputKeyBoard keyBoard;

    /**
     * One entry per visible slot: empty, a single digit while typing, or a two-digit number. It is
     * sized to numLine in initPaperUI and is null until then.
     */
    private String[] betNum;
    /**
     * Stays 16 when the play code matches none of the codes handled in initPaperUI.
     */
    private int numLine = 16;
    private int typeCode = 0;
    private LinearLayout ballC;
    private LinearLayout lot_all_area = null;

    /**
     * Index of the slot the keypad writes to; -1 until the first slot is focused.
     */
    private int checkedInputer = -1;
    /**
     * Position of an existing bet line in BetList to edit, or -1 for a new line.
     */
    private int listIndex = -1;
    private int betTypeInt = -1;
    /**
     * Set to "H-" when the o toggle is selected and "T-" for m; stays empty for games not listed
     * in initData.
     */
    private String region = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layout = inflater.inflate(R.layout.frag_base_ball, container, false);
        LinearLayout content = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.fragment_ninety_choose_five, null);
        ballC = (LinearLayout) layout.findViewById(R.id.ballC);
        lot_all_area = (LinearLayout) content.findViewById(R.id.lot_all_area);
        ballC.addView(content);

        // initData must come first: initPaperUI sizes the slots from the typeCode it reads, and
        // getBetLine writes into the betNum array that initPaperUI allocates.
        initData();
        initView();
        if (listIndex > -1) {
            BetList.getInstance().getItemData(listIndex);
            getBetLine();
        }

        return layout;
    }
    /**
     * Reloads an existing line for editing. Its comma-separated numbers fill betNum from slot 0 in
     * order, and for the region games the stored prefix picks the toggle, e.g. "T-" selects m and
     * deselects o.
     */
    private void getBetLine(){
        LineInputParam lineData = BetList.getInstance().getItemData(listIndex);
        String[] num = lineData.getLine1().split(",");
        for(int i=0;i<num.length;i++){
            betNum[i] = num[i];
        }
        if(activity.mGame == Game.NNCF || MainActivity.getBOOLEAN_OR_NNCF_WEEK(activity.mGame) ||MainActivity.getBOOLEAN_OR_BLUE_STAR_90X5(activity.mGame)){
            region = lineData.getRegion();
            paperLayout.findViewWithTag("o").setSelected(lineData.getRegion().equals("H-"));
            paperLayout.findViewWithTag("m").setSelected(lineData.getRegion().equals("T-"));
        }
        updateUI();
    }

    private void initPaperUI() {
        // The inflated fragment_ninety_choose_five content is the only view added to ballC, so it
        // is child 0.
        paperLayout = (LinearLayout) ballC.getChildAt(0);
        if (activity.mGame == Game.NNCF || MainActivity.getBOOLEAN_OR_NNCF_WEEK(activity.mGame) ||MainActivity.getBOOLEAN_OR_BLUE_STAR_90X5(activity.mGame)) {
            paperLayout.findViewWithTag("o").setSelected(true);
            paperLayout.findViewWithTag("o").setOnClickListener(this);
            paperLayout.findViewWithTag("m").setOnClickListener(this);
        }

        // Slot count and bet type by play code: 1847 gets 45 slots, 1846 and 1848 to 1850 get 20,
        // 1851 to 1856 get 1 to 5 slots, and only 1851 uses BetType.DT.
        if (typeCode >= 1846 && typeCode <= 1850) {
            if (typeCode == 1847) {
                numLine = 45;
            } else {
                numLine = 20;
            }
            betType = BetType.DS;
        } else if (typeCode == 1851) {
            numLine = 1;
            betType = BetType.DT;
        } else if (typeCode == 1852) {
            numLine = 2;
            betType = BetType.DS;
        } else if (typeCode == 1853) {
            numLine = 3;
            betType = BetType.DS;
        }else if (typeCode == 1854) {
            numLine = 1;
            betType = BetType.DS;
        } else if (typeCode == 1855) {
            numLine = 4;
            betType = BetType.DS;
        }else if (typeCode == 1856) {
            numLine = 5;
            betType = BetType.DS;
        }
        betNum = new String[numLine];
        // Only these counts reveal extra rows: 20 slots show line2 and line3, and 45 slots also
        // show line4 to line7.
        if (numLine == 20) {
            layout.findViewById(R.id.line2).setVisibility(View.VISIBLE);
            layout.findViewById(R.id.line3).setVisibility(View.VISIBLE);
        }else if (numLine == 45) {
            layout.findViewById(R.id.line2).setVisibility(View.VISIBLE);
            layout.findViewById(R.id.line3).setVisibility(View.VISIBLE);
            layout.findViewById(R.id.line4).setVisibility(View.VISIBLE);
            layout.findViewById(R.id.line5).setVisibility(View.VISIBLE);
            layout.findViewById(R.id.line6).setVisibility(View.VISIBLE);
            layout.findViewById(R.id.line7).setVisibility(View.VISIBLE);
        }
        // Each slot is a LinearLayout tagged with its index as a string; child 0 is the tappable
        // number TextView, and child 1 is selected together with it.
        for (int i = 0; i < numLine; i++) {
            betNum[i] = "";
            LinearLayout line = (LinearLayout) paperLayout.findViewWithTag(i + "");
            line.setVisibility(View.VISIBLE);
            line.getChildAt(0).setOnClickListener(this);
        }
        // A simulated tap on slot 0 focuses it and opens the keypad right away.
        onClick(((LinearLayout) paperLayout.findViewWithTag("0")).getChildAt(0));
    }

    @Override
    public void initUI() {

    }

    private void initView() {
        initPaperUI();
    }

    // Focus the first empty input, or the last one when all are filled
    private void activeEndEdit() {
        int position = 0;
        // Example: with slots "07", "12", "" and two more, the loop stops at 2; with all five
        // filled, position ends at 4.
        for (int i = 0; i < numLine; i++) {
            position = i;
            if (StringUtils.isEmpty(betNum[i])) {
                break;
            }
        }
        onClick(((LinearLayout) paperLayout.findViewWithTag(String.valueOf(position))).getChildAt(0));
    }

    @Override
    public void initData() {
        // Missing listIndex or betType keys fall back to -1.
        Bundle bundle = this.getArguments();
        listIndex = bundle.getInt("listIndex", -1);
        betTypeInt = bundle.getInt("betType", -1);
        typeCode = activity.playType.getCode();

        // Region defaults to "H-" for this wider set of games, while initPaperUI wires the o/m
        // toggles only for NNCF, its week variant and the Blue Star 90x5 check.
        if (activity.mGame == Game.NNCF || MainActivity.getBOOLEAN_OR_NNCF_WEEK(activity.mGame)
                || MainActivity.getBOOLEAN_OR_NCF_WEEK(activity.mGame)
                || MainActivity.getBOOLEAN_OR_NCF_NOON_WEEK(activity.mGame)
                 ||MainActivity.getBOOLEAN_OR_BLUE_STAR_90X5(activity.mGame)) {
            region="H-";
        }

        // Tapping the blank area refocuses the first empty slot.
        lot_all_area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activeEndEdit();
            }
        });

    }

    /**
     * Writes only the view; callers update betNum themselves. Every call also refreshes the
     * bottom-left button and the bet type from the current betNum.
     */
    private void setSingleBet(int position, String value) {
        LinearLayout line = (LinearLayout) paperLayout.findViewWithTag(position + "");
        ((TextView) line.getChildAt(0)).setText(value);
        changeBottomLeft();
        ensureBetType();
    }

    /**
     * Mode 0 as soon as any slot holds text, mode 1 only when every slot is empty.
     */
    private void changeBottomLeft() {
        int i;
        for (i = 0; i < betNum.length; i++) {
            if (!betNum[i].equals("")) {
                activity.changeBottomLeftButton(0);
                return;
            }
        }
        activity.changeBottomLeftButton(1);
    }

    private String getSingleTxt(int position) {
        return (String) ((TextView) ((LinearLayout) paperLayout.findViewWithTag(position + "")).getChildAt(0)).getText();
    }

    @Override
    public void updateUI() {
        // betNum is null until initPaperUI runs; then the slot loop is skipped but totals are
        // still recalculated.
        if (betNum != null) {
            for (int i = 0; i < betNum.length; i++) {
                setSingleBet(i, betNum[i]);
            }
        }
        calculateAndUpdate();
    }

    @Override
    public void clearUI() {}

    /**
     * Empties every input; updateUI then shows the empty inputs and switches the bottom-left
     * button back to random.
     */
    @Override
    public void clear() {
        if (betNum != null) {
            for (int i = 0; i < betNum.length; i++) {
                betNum[i] = "";
            }
        }
        updateUI();
    }

    @Override
    public void randomOne() {
        // ticketFlag 0 marks a random pick, while keypad digits set it to 1.
        ticketFlag = 0;
        int atLeast = getAtLeast();
        boolean flag;
        if (atLeast <= 91) {
            // Codes 1847 to 1850 draw one more number than getAtLeast returns, matching isCanBet:
            // e.g. 1848 gives 3 + 1 = 4 numbers.
            if (typeCode == 1847||typeCode == 1848||typeCode == 1849||typeCode == 1850) {
                atLeast = atLeast + 1;
            }
            int[] num = new int[atLeast];
            // All slots are emptied first so only the freshly drawn numbers remain.
            for (int k = 0; k < betNum.length; k++) {
                betNum[k] = "";
            }
            int i = 0;
            while (i < atLeast) {
                // Yields 1..90, padded to "01".."90".
                int n = 1 + (int) (Math.random() * (90));
                // num starts as zeros and zero is never drawn, so checking all atLeast entries
                // only catches earlier picks.
                flag = notRepeat(n, num, atLeast);
                if (flag) {
                    num[i] = n;
                    if (n < 10) {
                        betNum[i] = "0" + n;
                    } else {
                        betNum[i] = n + "";
                    }
                    i++;
                }
            }
            // ensureCanBetAndBetType is empty here; the bet type is recomputed through
            // setSingleBet during updateUI.
            ensureCanBetAndBetType();
            updateUI();
        }
    }

    // True when n is not among the first size entries of num
    private boolean notRepeat(int n, int[] num, int size) {
        for (int j = 0; j < size; j++) {
            if (n == num[j]) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void randomCommon1(int i) {
    }

    @Override
    public void randomCommon2(int i) {
    }

    @Override
    public void randomCommon3(int i) {
    }

    @Override
    public void randomCommon4(int i) {
    }

    @Override
    public void randomCommon(int i) {
    }

    @Override
    public void randomPos(int i) {
    }

    /**
     * Minimum numbers a play needs: 1846 to 1850 map to 1 to 5 (code minus 1845), 1851 and 1854 to
     * 1, 1852 to 2, 1853 to 3, 1855 to 4, and anything else, 1856 included, to 5.
     */
    private int getAtLeast() {
        int atLeast = 5;
        if (typeCode >= 1846 && typeCode <= 1850) {
            atLeast = typeCode - 1845;
        } else if (typeCode == 1851) {
            atLeast = 1;
        } else if (typeCode == 1852) {
            atLeast = 2;
        }else if (typeCode == 1853) {
            atLeast = 3;
        }else if (typeCode == 1854) {
            atLeast = 1;
        }else if (typeCode == 1855) {
            atLeast = 4;
        }
        return atLeast;
    }

    private int getNumberNum() {
        int count = 0;
        for (int i = 0; i < betNum.length; i++) {
            if (!betNum[i].equals("")) {
                count++;
            }
        }
        return count;
    }

    /**
     * Codes 1851 to 1856 get a fixed type. Other codes pick DS when the filled count is at most
     * getAtLeast and FS above it, e.g. code 1848 with 3 numbers is DS and with 4 is FS.
     */
    private void ensureBetType() {
        int atLeast = getAtLeast();
        if (typeCode == 1851) {
            betType = BetType.DT;
        }else if (typeCode == 1852||typeCode == 1853||typeCode == 1854||typeCode == 1855||typeCode == 1856) {
            betType = BetType.DS;
        } else {
            if (getNumberNum() <= atLeast) {
                betType = BetType.DS;
            } else {
                betType = BetType.FS;
            }
        }
    }

    @Override
    public void ensureCanBetAndBetType() {
    }

    /**
     * Counts filled slots. Codes 1847 to 1850 need one more than getAtLeast, e.g. 1849 needs 4 + 1
     * = 5 numbers, while 1846 needs just 1.
     */
    @Override
    public boolean isCanBet() {
        int atLeast = getAtLeast();
        int count = 0;
        for (int i = 0; i < betNum.length; i++) {
            if (!betNum[i].equals("")) {
                count++;
            }
        }
        if (typeCode == 1847||typeCode == 1848||typeCode == 1849||typeCode == 1850){
            atLeast +=1;
        }
        return count >= atLeast;
    }

    @Override
    public boolean isCanRandom() {
        return true;
    }

    /**
     * Returns true when tmp is not already in any slot. On a match it empties the focused slot in
     * both betNum and its view, shows the duplicate toast and returns false.
     */
    private boolean isDup(String tmp) {
        for (int i = 0; i < betNum.length; i++) {
            if (tmp.equals(betNum[i])) {
                betNum[checkedInputer] = "";
                setSingleBet(checkedInputer, "");
                ((BaseActivity) this.getContext()).toast(((BaseActivity) this.getContext()).getStringFromResources(R.string.l90x5ONumDup));
                return false;
            }
        }
        return true;
    }

    /**
     * Returns {count, joined}: filled slots in slot order, joined by commas, with empty ones
     * skipped; e.g. ["07", "", "12"] gives {"2", "07,12"}.
     */
    private String[] getBetNum() {
        String[] data = {"", ""};
        int count = 0;
        boolean one = false;
        for (int i = 0; i < betNum.length; i++) {
            if (!betNum[i].equals("")) {
                count++;
                if (one) {
                    data[1] = data[1] + "," + betNum[i];
                } else {
                    data[1] = data[1] + betNum[i];
                    one = true;
                }
            }
        }
        data[0] = count + "";
        return data;
    }

    /**
     * Consumes every touch. Each touch redraws the slots from betNum and, if the keypad is open,
     * unfocuses and pads the current slot before hiding it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (activity == null) {
            return true;
        }
        updateUI();
        if (null != keyBoard && keyBoard.isShown()) {
            clearInputer();
            keyBoard.hide();
        }
        return true;
    }

    /**
     * The local betNum shadows the field; index 1 holds the comma-joined numbers.
     */
    @Override
    public void addLineToParam(LineInputParam line) {

        line.setRegion(region);
        String[] betNum = getBetNum();
        line.setLine1(betNum[1]);
    }

    @Override
    public void onClick(View v) {
        String tag = (String) v.getTag();
        // Slot TextViews carry no tag, unlike the o and m region toggles, so a null tag means a
        // slot was tapped.
        if (tag == null) {
            // The keypad is created lazily and set back to null after ok, so the next tap builds a
            // new one.
            if (null == keyBoard) {
                showInputKeyboard();
            } else {
                keyBoard.show();
            }
            // The slot index comes from the parent line's tag, e.g. "3" gives 3.
            String clickPosition = (String) (((LinearLayout) v.getParent()).getTag());
            int position = Integer.parseInt(clickPosition);
            if (!v.isSelected()) {
                v.setSelected(true);
            }
            ((LinearLayout) paperLayout.findViewWithTag(position + "")).getChildAt(1).setSelected(v.isSelected());
            // The previous slot is unfocused and padded before checkedInputer moves, because
            // clearInputer acts on checkedInputer.
            if (checkedInputer != -1 && checkedInputer != position) {
                clearInputer();
            }
            checkedInputer = position;
        } else if (tag.equals("o")) {
            region = "H-";
            paperLayout.findViewWithTag("m").setSelected(false);
            paperLayout.findViewWithTag("o").setSelected(true);
        } else if (tag.equals("m")) {
            region = "T-";
            paperLayout.findViewWithTag("m").setSelected(true);
            paperLayout.findViewWithTag("o").setSelected(false);
        }
    }

    /**
     * Unselects both children of the focused slot and pads a single-digit entry through
     * complePresent, ignoring whether that padding hit a duplicate.
     */
    private void clearInputer() {
        LinearLayout line = (LinearLayout) paperLayout.findViewWithTag(checkedInputer + "");

        line.getChildAt(0).setSelected(false);
        line.getChildAt(1).setSelected(false);
        complePresent();
    }

    private void showInputKeyboard() {
        keyBoard = new L90x5InputKeyBoard(getContext());
        keyBoard.setOnKeyListener(new L90x5InputKeyBoard.OnKeyListener() {
            @Override
            public void onKey(L90x5InputKeyBoard keyBoard, String num, String key) {
                // ok closes only when the focused slot completes, so a duplicate keeps the keypad
                // open. cursorMove(0) unfocuses the slot, and nulling keyBoard makes onClick build
                // a fresh keypad.
                if (key.equals("ok")) {
                    if (complePresent()) {
                        cursorMove(0);
                        keyBoard.hide();
                        calculateAndUpdate();
                        NinetyChooseFiveFragment.this.keyBoard = null;
                    }
                } else if (key.equals("del")) {
                    // del on an empty slot acts like left; otherwise it clears the slot and keeps
                    // focus on it.
                    if (StringUtils.isEmpty(betNum[checkedInputer])) {
                        complePresent();
                        cursorMove(-1);
                    } else {
                        betNum[checkedInputer] = "";
                        setSingleBet(checkedInputer, "");
                    }
                } else if (key.equals("left")) {
                    complePresent();
                    cursorMove(-1);
                } else if (key.equals("cancel")){
                    // cancel redraws the slot from its stored betNum value and unfocuses it
                    // without moving.
                    setSingleBet(checkedInputer, betNum[checkedInputer]);
                    cursorMove(0);
                } else if (key.equals("right")) {
                    complePresent();
                    cursorMove(+1);
                } else {
                    // Any other key is taken as a digit and marks the line as keyed in.
                    ticketFlag=1;
                    numInput(Integer.parseInt(key));
                }

            }
        });
        keyBoard.show();
    }

    /**
     * Builds a two-digit number from the slot's displayed text. Empty text takes the digit as is;
     * one digit plus the new one forms the number, e.g. "4" then 7 gives "47" and moves to the
     * next slot.
     */
    private void numInput(int bNum) {
        String txt = getSingleTxt(checkedInputer);
        int length = txt.length();
        if (length == 1) {
            String tmp;
            // After "9" only 0 is allowed, so 90 is the top value; 91 to 99 show the max toast.
            if (txt.equals("9")) {
                if (bNum > 0) {
                    ((BaseActivity) this.getContext()).toast(((BaseActivity) this.getContext()).getStringFromResources(R.string.l90x5OMaxNumIs));
                    return;
                }
                tmp = txt + bNum;
            } else if (txt.equals("0")) {
                if (bNum == 0) return;
                tmp = txt = "0" + bNum;
            } else {
                tmp = txt + bNum;
            }

            // On a duplicate, isDup has already emptied the slot, so the cursor stays put.
            if (isDup(tmp)) {
                betNum[checkedInputer] = tmp;
                setSingleBet(checkedInputer, tmp);
                cursorMove(+1);
            }
        } else if (length == 2) {
            betNum[checkedInputer] = "";
            betNum[checkedInputer] = bNum + "";
            setSingleBet(checkedInputer, bNum + "");
        } else {
            betNum[checkedInputer] = bNum + "";
            setSingleBet(checkedInputer, bNum + "");
        }
    }

    /**
     * Finishes the focused slot before focus leaves it: a lone "0" is cleared, a lone digit d
     * becomes "0d" if unique (e.g. "7" becomes "07"), and empty or two-digit text passes. Returns
     * false only when padding produced a duplicate, which isDup has already cleared.
     */
    private boolean complePresent() {
        String txt = getSingleTxt(checkedInputer);
        if (txt.equals("0")) {
            betNum[checkedInputer] = "";
            setSingleBet(checkedInputer, "");
            return true;
        } else if (txt.length() == 1) {
            if (isDup("0" + txt)) {
                betNum[checkedInputer] = "0" + txt;
                setSingleBet(checkedInputer, "0" + txt);
                return true;
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * Moves focus by yIndex (-1, 0 or +1). A target of -1 or numLine is ignored and focus stays,
     * e.g. +1 from the last of 5 slots. 0 only unselects the current slot and keeps
     * checkedInputer; otherwise selection and checkedInputer move to the target.
     */
    private void cursorMove(int yIndex) {
        int tmpI = checkedInputer + yIndex;
        LinearLayout line = (LinearLayout) paperLayout.findViewWithTag(checkedInputer + "");
        if (tmpI == -1 || tmpI == numLine) ;
        else {
            if (tmpI == checkedInputer) {
                line.getChildAt(0).setSelected(false);
                line.getChildAt(1).setSelected(false);
            } else {
                line.getChildAt(0).setSelected(false);
                line.getChildAt(1).setSelected(false);
                line = (LinearLayout) paperLayout.findViewWithTag(tmpI + "");
                line.getChildAt(0).setSelected(true);
                line.getChildAt(1).setSelected(true);
                checkedInputer = tmpI;
            }
        }
    }
}
