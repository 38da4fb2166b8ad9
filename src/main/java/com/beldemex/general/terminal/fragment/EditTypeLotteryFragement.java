/*
 * Lets the user enter a lottery line as two-digit numbers in up to 16 text fields, using a custom
 * on-screen keypad. initData sets four values from the play type passed in the arguments: how many
 * numbers are required (minNumber), the largest number allowed (numberMax), how many fields are
 * shown (editMax) and the starting bet type. initUI binds the shown fields, and onCreateView
 * refills them from a stored BetList line when listIndex is set. Keypad keys go through
 * changeCurrEditValue, which appends digits to the field at currIndex, checks them with
 * checkNumber and moves the cursor on. addLineToParam joins the filled fields with "+" and picks
 * DS or FS from how many there are.
 */
package com.beldemex.general.terminal.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cls.taishan.gamebet.common.BetType;
import cls.taishan.gamebet.common.PlayType;
import cls.taishan.gamebet.entity.LineInputParam;

import com.beldemex.general.terminal.R;
import com.beldemex.general.terminal.activity.BaseActivity;
import com.beldemex.general.terminal.custom.L90x5InputKeyBoard;
import com.beldemex.general.terminal.lots.BetList;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class EditTypeLotteryFragement extends baseFragment implements View.OnClickListener {
    /**
     * Stays -1 for a new line; otherwise it is the BetList index whose stored line onCreateView
     * loads into the fields.
     */
    private int listIndex = -1;
    private PlayType playType = null;
    /**
     * Number of two-digit fields isCanBet needs before betting is allowed; randomOne also fills
     * exactly this many leading fields.
     */
    private int minNumber = 1;
    /**
     * The fragment keeps strong references in keyBoardInstance and editList, so these weak
     * references do not clear while those fields still point at the same objects.
     */
    private WeakReference<L90x5InputKeyBoard> keyBoard = null;
    private WeakReference<List<TextView>> edit = null;
    /**
     * Upper bound enforced by checkNumber and by randomOne; it is 55 unless initData lowers it to
     * 39 or 25.
     */
    private int numberMax = 55;
    /**
     * Index in editList of the field that receives keypad input; onClick sets it from the field's
     * tag.
     */
    private int currIndex = 0;
    private List<TextView> editList = new ArrayList<>();
    private L90x5InputKeyBoard keyBoardInstance = null;
    private boolean isVisibleToUser = false;
    /**
     * Number of fields shown; it defaults to 16, which matches the tag loop in initUI.
     */
    private int editMax = 16;

    public EditTypeLotteryFragement() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layout = inflater.inflate(R.layout.frag_edit_type_lottery, container, false);
        // initData must run before initUI, because editMax decides which fields get listeners and
        // join editList.
        initData();
        initUI();
        if (listIndex > -1) {
            LineInputParam param = BetList.getInstance().getItemData(listIndex);
            if (param.getBetType() == BetType.DS || param.getBetType() == BetType.FS) {
                // A stored DS or FS line such as "03+17+22" is split on "+", and each part goes
                // into the field with the same index.
                String[] strings = param.getLine1().split("\\+");
                for (int cc = 0; cc < strings.length; cc++) {
                    edit.get().get(cc).setText(strings[cc]);
                }
                calculateAndUpdate();
            } else if (param.getBetType() == BetType.DT) {
                // A DT line is not split; its whole text goes into the first field.
                edit.get().get(0).setText(param.getLine1());
                calculateAndUpdate();
            }
        }
        return layout;
    }


    @Override
    public void initData() {
        // Play types that match no branch below keep this DS bet type and the field defaults
        // (minNumber 1, numberMax 55, editMax 16).
        betType = BetType.DS;

        Bundle bundle = getArguments();
        listIndex = bundle.getInt("listIndex", -1);
        playType = (PlayType) bundle.getSerializable("playType");
        if (playType == PlayType.T55X6_1) {
            minNumber = 1;
        } else if (playType == PlayType.T55X6_2 || playType == PlayType.T25X4ZX_2) {
            minNumber = 2;
        } else if (playType == PlayType.T55X6_3 || playType == PlayType.T25X4ZX_3) {
            minNumber = 3;
        } else if (playType == PlayType.T55X6_4 || playType == PlayType.T25X4ZX_4) {
            minNumber = 4;
        } else if (playType == PlayType.T55X6_5) {
            minNumber = 5;
        } else if (playType == PlayType.T55X6_6) {
            minNumber = 6;
        } else if (playType == PlayType.DAYWA39X5ZX_5) {
            minNumber = 5;
            numberMax = 39;
            editMax = 5;
            betType = BetType.DS;
        } else if(playType == PlayType.DAYWA39X5D_1){
            minNumber = 1;
            numberMax = 39;
            editMax = 1;
            betType = BetType.DS;
        } else if(playType == PlayType.DAYWA39X5D_2){
            minNumber = 2;
            numberMax = 39;
            editMax = 2;
            betType = BetType.DS;
        } else if(playType == PlayType.DAYWA39X5D_3){
            minNumber = 3;
            numberMax = 39;
            editMax = 3;
            betType = BetType.DS;
        } else if(playType == PlayType.DAYWA39X5D_4){
            minNumber = 4;
            numberMax = 39;
            editMax = 4;
            betType = BetType.DS;
        } else if(playType == PlayType.DAYWA39X5P_2){
            minNumber = 2;
            numberMax = 39;
            editMax = 10;
            betType = BetType.FS;
        } else if(playType == PlayType.DAYWA39X5P_3){
            minNumber = 3;
            numberMax = 39;
            editMax = 10;
            betType = BetType.FS;
        } else if(playType == PlayType.DAYWA39X5BANKER){
            minNumber = 1;
            numberMax = 39;
            editMax = 1;
            betType = BetType.DT;
        }

        // The T25X4ZX types already got their minNumber from the shared branches above; only their
        // range is narrowed here.
        if (playType == PlayType.T25X4ZX_2 ||
                playType == PlayType.T25X4ZX_3 ||
                playType == PlayType.T25X4ZX_4) {
            numberMax = 25;
        }

    }

    /**
     * Counts the filled fields from the start and stops at the first empty one, then selects it.
     * For example, "05", "12", "" gives count 2, so field 2 is selected; if every field is filled,
     * nothing is selected.
     */
    private void activeEndEdit() {
        int count = 0;
        for (TextView textView : edit.get()) {
            if (!StringUtils.isEmpty(textView.getText().toString())) {
                count++;
            } else {
                break;
            }
        }
        if (count < editList.size()) {
            onClick(editList.get(count));
        }
    }

    @Override
    public void initUI() {
        LinearLayout totalLl = layout.findViewById(R.id.edit_lottery_bg);
        // A tap on the background jumps to the first empty field through activeEndEdit.
        totalLl.setActivated(true);
        totalLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activeEndEdit();
            }
        });
        // Tags "0" to "15" name the fields in the layout. Fields at or past editMax are hidden and
        // never added, so an editList position equals the field's tag number, which onClick relies
        // on when it sets currIndex.
        for (int i = 0; i < 16; i++) {
            TextView tv = layout.findViewWithTag(String.valueOf(i));
            if (i >= editMax) {
                tv.setVisibility(View.INVISIBLE);
                continue;
            }
            tv.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            tv.setOnClickListener(this);
            editList.add(tv);
        }
        edit = new WeakReference<List<TextView>>(editList);

        // The first field is auto-selected, opening the keypad, only when setUserVisibleHint last
        // reported the fragment as visible.
        if (isVisibleToUser) {
            onClick(editList.get(0));
        }
    }

    @Override
    public void updateUI() {
        calculateAndUpdate();
        // The bottom-left button gets mode 1 when every field is empty and mode 0 as soon as any
        // field has text.
        boolean clearAll = true;
        for (TextView tv : edit.get()) {
            if (!StringUtils.isEmpty(tv.getText().toString())) {
                clearAll = false;
                break;
            }
        }
        if (clearAll) {
            activity.changeBottomLeftButton(1);
        } else {
            activity.changeBottomLeftButton(0);
        }
    }

    @Override
    public void clear() {
        for (int x = 0; x < edit.get().size(); x++) {
            edit.get().get(x).setText("");
        }
        ensureCanBetAndBetType();
        updateUI();
    }

    /**
     * Random fill here only refreshes state; randomOne does the actual filling.
     */
    @Override
    public void randomCommon(int eventType) {
        ensureCanBetAndBetType();
        updateUI();
    }

    @Override
    public void randomCommon1(int eventType) {
        ensureCanBetAndBetType();
        updateUI();
    }

    @Override
    public void randomCommon2(int eventType) {
    }

    @Override
    public void randomCommon3(int eventType) {
    }

    @Override
    public void randomCommon4(int eventType) {
    }

    @Override
    public void randomPos(int pos) {
    }

    @Override
    public void clearUI() {
        initData();
        // editList is emptied first because initUI appends to it; otherwise the fields would be
        // added twice.
        editList.clear();
        initUI();
    }

    @Override
    public void addLineToParam(LineInputParam inputParam) {
        int count = 0;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < edit.get().size(); i++) {
            String oneText = edit.get().get(i).getText().toString();
            // Only fields with at least two characters count, and "00" is skipped. For example,
            // "05", "", "17" gives "05+17" and count 2.
            if (!StringUtils.isEmpty(oneText) && oneText.length() > 1 && !oneText.equals("00")) {
                if (sb.length() > 0) {
                    sb.append("+");
                }
                sb.append(oneText);
                count++;
            }
        }
        // More numbers than required makes the line FS. Otherwise an FS line goes back to DS,
        // except for play types that are FS by default.
        if (count > minNumber) {
            betType = BetType.FS;
        } else if (betType == BetType.FS && playType != PlayType.DAYWA39X5P_2
                && playType != PlayType.DAYWA39X5P_3) {
            betType = BetType.DS;
        }
        // With minNumber 2, three filled fields give count 3 > 2, so the line becomes FS, for
        // example "05+17+30".
        inputParam.setLine1(sb.toString());
    }

    @Override
    public boolean isCanBet() {
        int count = 0;
        // edit is null until initUI has run, so no bet is possible before the view exists.
        if (edit == null) {
            return false;
        }
        for (TextView tv : edit.get()) {
            // Only complete two-character entries count toward minNumber; a single digit still
            // being typed does not.
            if (tv.getText().length() == 2) {
                count++;
            }
        }
        if (count >= minNumber) {
            return true;
        }
        return false;
    }

    @Override
    public void randomOne() {
        // Random filling resets ticketFlag to 0, while a typed digit sets it to 1 in the keypad
        // listener.
        ticketFlag = 0;
        // fill the first minNumber fields with distinct random numbers
        List<String> picked = new ArrayList<>();
        // Seeding picked with the fields after the first minNumber keeps random numbers from
        // repeating values already typed there. Empty texts never match a formatted number.
        for (int i = minNumber; i < edit.get().size(); i++) {
            picked.add(edit.get().get(i).getText().toString());
        }
        for (int i = 0; i < minNumber; i++) {
            String number;
            do {
                // Math.random() * numberMax + 1 gives 1 to numberMax, padded to two digits; with
                // numberMax 39 this is "01" to "39". Draws repeat until the value is unused.
                number = String.format("%02d", (int) (Math.random() * numberMax) + 1);
            } while (picked.contains(number));
            picked.add(number);
            edit.get().get(i).setText(number);
        }
        updateUI();
    }

    @Override
    public void ensureCanBetAndBetType() {

    }

    @Override
    public boolean isCanRandom() {
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The keypad exists only if a field was ever clicked, so it is hidden only in that case.
        if (keyBoard != null) {
            hideInputKeyboard();
            keyBoard = null;
        }
        if (editList != null) {
            editList.clear();
        }
    }

    private void addEdit(TextView tv) {
        edit.get().add(tv);
    }

    private TextView getEdit(int index) {
        return edit.get().get(index);
    }

    /**
     * Deselects every field through changeEditState, which also pads or clears single-digit
     * entries. It returns false only when the list reference is gone, and the "ok" key then leaves
     * the keypad open.
     */
    private boolean clearAllEdit() {
        synchronized (this) {
            List<TextView> editList = edit.get();
            if (editList == null) return false;
            for (int x = 0; x < editList.size(); x++) {
                changeEditState(editList.get(x), false);
            }
            return true;
        }
    }

    private void showInputKeyboard() {
        // The keypad and its listener are built once; later calls only show it again.
        if (keyBoard == null) {
            keyBoardInstance = new L90x5InputKeyBoard(getContext());
            keyBoardInstance.setOnKeyListener(new L90x5InputKeyBoard.OnKeyListener() {
                @Override
                public void onKey(L90x5InputKeyBoard keyBoard, String keyTag, String keyValue) {
                    // "ok" ends input and recalculates, "del" clears the current field, "left" and
                    // "right" move the cursor, and "cancel" does nothing. Any other key value is
                    // treated as a digit.
                    if (keyValue.equals("ok")) {
                        if (clearAllEdit()) {
                            hideInputKeyboard();
                            calculateAndUpdate();
                            updateUI();
                        }
                    } else if (keyValue.equals("del")) {
                        changeCurrEditValue("");
                    } else if (keyValue.equals("left")) {
                        beforeEditValue();
                    } else if (keyValue.equals("cancel")) {
                    } else if (keyValue.equals("right")) {
                        behindEditValue();
                    } else {
                        ticketFlag = 1;
                        changeCurrEditValue(keyValue);
                    }
                }
            });
            keyBoard = new WeakReference<L90x5InputKeyBoard>(keyBoardInstance);
        }
        if (keyBoard.get() != null && !keyBoard.get().isShown()) {
            keyBoard.get().show();
        }
    }


    private void hideInputKeyboard() {
        if (keyBoard != null && keyBoard.get() != null && keyBoard.get().isShown()) {
            // Fields are deselected before hiding, so a lone digit such as "7" is padded to "07"
            // before the line is read.
            clearAllEdit();
            keyBoard.get().hide();
        }
    }

    /**
     * An empty value means delete: it clears the current field and, if that field was already
     * empty, steps back one field. A digit is appended, e.g. "" then "3" then "7" gives "37" if
     * checkNumber allows it, and the cursor then advances. A field already holding two digits
     * restarts with the new digit, and "0" followed by "0" is ignored.
     */
    private void changeCurrEditValue(String value) {
        synchronized (this) {
            List<TextView> editList = edit.get();
            if (editList == null) return;
            TextView editText = editList.get(currIndex);
            String oldValue = editText.getText().toString();
            if (StringUtils.isEmpty(value)) {
                editText.setText("");
                if (StringUtils.isEmpty(oldValue)) {
                    beforeEditValue();
                }
            } else {
                String temp = oldValue.concat(value);
                if (temp.equals("00")) {
                    return;
                }
                if (oldValue.length() == 2) {
                    editText.setText(value);
                } else {
                    if (checkNumber(oldValue, value)) {
                        editText.setText(oldValue + value);
                        if (editText.getText().length() == 2) {
                            behindEditValue();
                        }
                    }
                }
            }
        }
    }

    private void beforeEditValue() {
        synchronized (this) {
            List<TextView> editList = edit.get();
            if (editList == null) return;
            // The cursor stops at the first field instead of wrapping.
            if (currIndex > 0) {
                changeEditState(editList.get(currIndex), false);
                changeEditState(editList.get(--currIndex), true);
            }
        }
    }

    private void behindEditValue() {
        synchronized (this) {
            List<TextView> editList = edit.get();
            if (editList == null) return;
            // The cursor stops at the last shown field, so a second digit typed there leaves it in
            // place.
            if (currIndex < editList.size() - 1) {
                changeEditState(editList.get(currIndex), false);
                changeEditState(editList.get(++currIndex), true);
            }
        }
    }

    /**
     * A one-digit prefix that is empty always passes, so the first digit is never checked.
     * Otherwise the two-digit value is rejected if any field already holds it; the selected field
     * is cleared and a toast is shown. It is also rejected if it is above numberMax, e.g. "4"+"5"
     * = 45 with numberMax 39, and the toast text has "@@" replaced by 39.
     */
    private boolean checkNumber(String number, String cur) {
        if (StringUtils.isEmpty(number)) {
            return true;
        }
        for (TextView tv : edit.get()) {
            if (tv.getText().toString().equals(number + cur)) {
                for (TextView e : edit.get()) {
                    if (e.isSelected()) {
                        e.setText("");
                    }
                }
                String info = ((BaseActivity) getContext()).getStringFromResources(R.string.l90x5ONumDup);
                ((BaseActivity) getContext()).toast(info);
                return false;
            }
        }
        if (Integer.valueOf(number + cur) > numberMax) {
            String info = ((BaseActivity) getContext()).getStringFromResources(R.string.max_number_is);
            info = info.replace("@@", String.valueOf(numberMax));
            ((BaseActivity) getContext()).toast(info);
            return false;
        }
        return true;
    }

    private void changeEditState(TextView editText, boolean active) {
        String temp = editText.getText().toString();
        // On selection changes, a lone "0" is dropped and a lone digit d becomes "0d" when that
        // value is not already used. For example, "7" becomes "07"; if another field holds "07",
        // checkNumber clears the selected field instead.
        if (temp.equals("0")) {
            editText.setText("");
        } else if (temp.length() == 1 && checkNumber("0", temp)) {
            editText.setText("0".concat(editText.getText().toString()));
        }
        editText.setSelected(active);
        // Activated marks fields that hold a value, separately from the selected (cursor) state.
        if (editText.getText().toString().isEmpty()) {
            editText.setActivated(false);
        } else {
            editText.setActivated(true);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any dispatched touch refreshes the UI and closes the keypad, and the method reports the
        // event as handled in both branches.
        if (activity != null) {
            updateUI();
            hideInputKeyboard();
            return true;
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        // Clicking the already selected field does nothing, so the keypad is not re-shown and
        // currIndex is not reset.
        if (!view.isSelected()) {
            clearAllEdit();
            view.setSelected(true);
            currIndex = Integer.valueOf((String) view.getTag());
            showInputKeyboard();
        }
    }

    @Override
    public void selected() {
        super.selected();
        onClick(editList.get(0));
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
    }
}
