/*
 * Provides the entry screen for a group bet, where the player types distinct digits into a row of
 * cells with an on-screen keyboard and the digits become one bet line. initData reads the play
 * type and edit index from the fragment arguments and sets how many digits are needed. initUI then
 * wires the keyboard and the grid adapter, and onCreateView fills the grid either from a saved
 * BetList line or with one empty cell. The keyboard listener and both touch listeners act on the
 * shared EditGridAdapter through editsGridView; it holds each cell's digit and which cell is
 * active. isCanBet and addLineToParam read that same adapter data to check and build the line.
 */
package com.beldemex.general.terminal.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cls.taishan.gamebet.common.BetType;
import cls.taishan.gamebet.common.PlayType;
import cls.taishan.gamebet.entity.LineInputParam;

import com.beldemex.general.terminal.R;
import com.beldemex.general.terminal.activity.BaseActivity;
import com.beldemex.general.terminal.common.CustomGridView;
import com.beldemex.general.terminal.custom.L90x5InputKeyBoard;
import com.beldemex.general.terminal.lots.BetList;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class GroupLotteryFragement extends baseFragment {

    /**
     * -1 means a new entry; zero or more is the BetList position of a saved line, whose digits
     * onCreateView loads back into the cells.
     */
    private int listIndex = -1;
    /**
     * Fewest digits isCanBet requires and most cells the adapter may hold; both stay 1 unless
     * initData matches one of the three group play types.
     */
    private int minNumber = 1;
    private int maxNumber = 1;
    /**
     * Strong reference that keeps the keyboard object reachable, since the keyBoard field below
     * holds it only weakly.
     */
    private L90x5InputKeyBoard keyBoardInstance = null;
    private WeakReference<L90x5InputKeyBoard> keyBoard = null;
    private WeakReference<CustomGridView> editsGridView  = null;
    /**
     * Copied from setUserVisibleHint so onCreateView can activate the first cell and open the
     * keyboard when the page is already showing.
     */
    private boolean isVisibleToUser = false;

    @Override
    public void randomOne() {

    }

    /**
     * isCanRandom returns false, so no digits are picked here; the call only runs the no-op check
     * and calculateAndUpdate.
     */
    @Override
    public void randomCommon(int num) {
        ensureCanBetAndBetType();
        updateUI();
    }

    @Override
    public void randomCommon1(int num) {
        ensureCanBetAndBetType();
        updateUI();
    }

    @Override
    public void randomCommon2(int num) {

    }

    @Override
    public void randomCommon3(int num) {

    }

    @Override
    public void randomCommon4(int num) {

    }

    @Override
    public void randomPos(int num) {

    }

    @Override
    public boolean isCanRandom() {
        return false;
    }

    /**
     * Set from the arguments; it picks the digit count in initData and the separator, ":" or "+",
     * used to split and join lines.
     */
    private PlayType playType = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initData must run before initUI because the adapter is built with maxNumber, and initUI
        // needs this layout to find the grid.
        layout = inflater.inflate(R.layout.frag_group_lottery, container, false);
        initData();
        initUI();

        // Show data for modifying
        if(listIndex > -1) {
            EditGridAdapter adapter = (EditGridAdapter) editsGridView.get().getAdapter();
            LineInputParam input = BetList.getInstance().getItemData(listIndex);
            String line = input.getLine1();
            // Must match addLineToParam: a saved NLA3D_Z33D line "1:5" splits into ["1","5"], and
            // other types split "1+5" the same way. The "+" is escaped because split takes a
            // regular expression.
            String split = "\\+";
            if(playType == PlayType.NLA3D_Z33D) {
                split = ":";
            }

            String[] temp = line.split(split);
            List<String> dataList = new ArrayList<>();
            for(int i = 0; i < temp.length; ++i) {
                dataList.add(temp[i]);
            }
            adapter.setData(dataList);
            calculateAndUpdate();
        } else {
            // New entry starts with one inactive empty cell; typing a digit appends the next cell,
            // up to maxNumber.
            addOneEdit(); // Show one default edit
        }

        if(isVisibleToUser) {
            setFirstActive();
        }

        return layout;
    }

    @Override
    public void initData() {
        // Each line from this screen is a single bet, whatever the play type.
        betType = BetType.DS; // Fix bet type.
        Bundle bd = getArguments();
        listIndex = bd.getInt("listIndex", -1);
        playType = (PlayType) bd.getSerializable("playType");
        // Both bounds are equal, so each group type needs exactly that many digits: two for
        // NLA3D_Z33D and NLA3D_ZUX2D, three for NLA3D_Z63D.
        if(playType == PlayType.NLA3D_Z33D) {
            minNumber = 2;
            maxNumber = 2;
        } else if(playType == PlayType.NLA3D_Z63D) {
            minNumber = 3;
            maxNumber = 3;
        } else if(playType == PlayType.NLA3D_ZUX2D) {
            minNumber = 2;
            maxNumber = 2;
        }
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void initUI() {
        keyBoardInstance = new L90x5InputKeyBoard(getContext());
        keyBoardInstance.setOnKeyListener(new L90x5InputKeyBoard.OnKeyListener() {
            @Override
            public void onKey(L90x5InputKeyBoard board, String preText, String key) {
                EditGridAdapter adapter = (EditGridAdapter) editsGridView.get().getAdapter();
                // clearAllEditActive always returns true, so grid is true exactly when the grid
                // was activated; only then is the keyboard hidden and calculateAndUpdate run.
                if(key.equals("ok")) {
                    boolean grid = false;
                    if(editsGridView.get().isActivated()) {
                        // Remove every item's active state
                        grid = adapter.clearAllEditActive();
                    }

                    if(grid) {
                        hideSoftKeyBoard();
                        calculateAndUpdate();
                    }
                } else if(key.equals("del")) {
                    // An empty value makes setEditValue clear a filled active cell, or move back
                    // one cell when the active cell is already empty.
                    if(editsGridView.get().isActivated()) {
                        adapter.setEditValue("");
                    }
                } else if(key.equals("left")) {
                    if(editsGridView.get().isActivated()) {
                        adapter.preEditActive();
                    }
                } else if(key.equals("cancel")) {
                    // Cancel leaves the cells and the keyboard as they are.
                    return;
                } else if(key.equals("right")) {
                    if(editsGridView.get().isActivated()) {
                        adapter.behindEditActive();
                    }
                } else {
                    // Any other key is treated as a digit; setEditValue checks it and moves the
                    // active mark forward.
                    if(editsGridView.get().isActivated()) {
                        adapter.setEditValue(key);
                    }
                }
            }
        });
        keyBoard = new WeakReference<>(keyBoardInstance);

        editsGridView = new WeakReference<>((CustomGridView) layout.findViewById(R.id.group_edit));
        // The adapter gets maxNumber so addEdit never grows the row past the play type's digit
        // count.
        editsGridView.get().setAdapter(new EditGridAdapter(getContext(), maxNumber, new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The cell view's tag is its TextView, whose own tag is the position set in
                // getView. Other cells are cleared first so only the touched cell takes keys, and
                // returning true consumes the press.
                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    showSoftKeyboard();
                    int position = (int) ((TextView) v.getTag()).getTag();

                    editsGridView.get().setActivated(true);
                    EditGridAdapter adapter = (EditGridAdapter) editsGridView.get().getAdapter();
                    adapter.clearAllEditActive();
                    adapter.changeEditActive(position, "1");
                    return true;
                }

                return false;
            }
        }));

        editsGridView.get().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Cell presses are consumed by the cell listener, so this handles presses
                // elsewhere on the grid. It marks the last cell active without clearing other
                // marks and returns false so normal grid handling goes on.
                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    if(editsGridView != null) {
                        editsGridView.get().setActivated(false);
                        editsGridView.get().setActivated(true);
                        EditGridAdapter adapter = (EditGridAdapter) editsGridView.get().getAdapter();

                        showSoftKeyboard();
                        adapter.setEndActive();
                    }
                }

                return false;
            }
        });
    }

    @Override
    public void updateUI() {
        calculateAndUpdate();
    }

    @Override
    public void clear() {
        // Null until initUI has run, so clearing before the view exists does nothing.
        if(editsGridView == null) {
            return;
        }
        EditGridAdapter adapter = (EditGridAdapter) editsGridView.get().getAdapter();
        adapter.clear();
        ensureCanBetAndBetType();
        updateUI();
    }

    @Override
    public boolean isCanBet() {
        if(editsGridView == null) {
            return false;
        }
        // getData skips empty cells, so for NLA3D_Z63D with "1", "5" and one blank cell the size
        // is 2 < 3 and betting is refused.
        return (((EditGridAdapter) editsGridView.get().getAdapter()).getData().size() >= minNumber);
    }

    @Override
    public void clearUI() {
        // Builds a new keyboard and a new, empty adapter; unlike onCreateView it adds no default
        // cell, so the grid is left with no cells.
        initData();
        initUI();
    }

    @Override
    public void ensureCanBetAndBetType() {
        // Nothing
    }

    @Override
    public void addLineToParam(LineInputParam input) {
        // 3 bit or 2 bit
        EditGridAdapter adapter = (EditGridAdapter) editsGridView.get().getAdapter();
        StringBuilder line = new StringBuilder();
        List<String> data = adapter.getData();
        for(int i = 0; i < data.size(); ++i) {
            if(i > 0) {
                if(playType == PlayType.NLA3D_Z33D) {
                    line.append(":");
                } else {
                    line.append("+");
                }
            }
            line.append(data.get(i));
        }

        input.setLine1(line.toString());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // keyboard
        hideSoftKeyBoard();
        return;
    }

    private void showSoftKeyboard() {
        // Shows only when hidden, so repeated touches do not call show again.
        if((keyBoard != null) && (!keyBoard.get().isShown())) {
            keyBoard.get().show();
        }
    }

    private void hideSoftKeyBoard() {
        if((keyBoard != null) && (keyBoard.get().isShown())) {
            // The active mark is cleared before hiding so no cell is left highlighted without a
            // keyboard.
            EditGridAdapter adapter = (EditGridAdapter) editsGridView.get().getAdapter();
            if(editsGridView.get().isActivated()) {
                adapter.clearAllEditActive();
            }
            keyBoard.get().hide();
        }
    }

    private void addOneEdit() {
        if(editsGridView != null) {
            EditGridAdapter adapter = (EditGridAdapter) editsGridView.get().getAdapter();
            // 0 makes the new cell inactive.
            adapter.addEdit(0);
        }
    }

    private void setFirstActive() {
        if(editsGridView != null) {
            EditGridAdapter adapter = (EditGridAdapter) editsGridView.get().getAdapter();
            // Sets cell 0 active without clearing other marks, then activates the grid so keyboard
            // keys reach the cells.
            adapter.setFirstActive();
            editsGridView.get().setActivated(true);
            showSoftKeyboard();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Always reports the event as handled, whether or not the activity is attached.
        if(activity == null) {
            return true;
        }

        // A press outside the keyboard and cells re-runs calculateAndUpdate and closes the
        // keyboard.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Reset
            updateUI();
            hideSoftKeyBoard();
        }
        return true;
    }

    @Override
    public void selected() {
        super.selected();
        // Selecting the page moves focus to the first cell and opens the keyboard.
        setFirstActive();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
    }


    class EditGridAdapter extends BaseAdapter {
        /**
         * One map per cell: "value" holds its digit or "", and "edit" is "1" for the active cell
         * and "0" otherwise.
         */
        private List<Map<String, String>> data = new ArrayList<>();
        /**
         * Digits refused outright by checkNumber; null until setDisableData is called.
         */
        private List<String> disableData = null;
        private WeakReference<Context> weakContext = null;
        private int maxNumber = 0;
        private View.OnTouchListener itemClick = null;
        /**
         * Largest digit checkNumber accepts.
         */
        private int maxSingleNumber = 9;

        public EditGridAdapter(Context context, int maxNumber, View.OnTouchListener listener) {
            weakContext = new WeakReference<Context>(context);
            this.maxNumber = maxNumber;
            itemClick = listener;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                convertView = LayoutInflater.from(weakContext.get()).inflate(R.layout.item_grid_edit, null);
                TextView textView = (TextView) convertView.findViewById(R.id.edit_text);

                // The view's tag holds the TextView so a recycled view skips findViewById.
                convertView.setTag(textView);
                convertView.setOnTouchListener(itemClick);
            }
            TextView tv = (TextView) convertView.getTag();
            // Position is stored on the TextView so the cell touch listener can tell which cell
            // was pressed.
            tv.setTag(position);
            Map<String, String> item = data.get(position);
            // Selected state draws the active cell highlighted.
            if(item.get("edit").equals("1")) {
                tv.setSelected(true);
            } else {
                tv.setSelected(false);
            }
            if(StringUtils.isEmpty(item.get("value"))) {
                tv.setText("");
            } else {
                tv.setText(String.valueOf(item.get("value")));
            }

            return convertView;
        }

        public void addEdit(int edit) {
            // No-op at capacity; this is what lets setEditValue call addEdit at the end of the row
            // without growing past maxNumber.
            if(data.size() >= maxNumber) {
               return;
            }
            Map<String, String> map = new HashMap<>();
            map.put("value", "");
            map.put("edit", String.valueOf(edit));
            data.add(map);
            notifyDataSetChanged();
        }

        public void setFirstActive() {
            if( (data != null) && (data.size() > 0) ) {
                data.get(0).put("edit", "1");
                notifyDataSetChanged();
            }
        }

        public void setEndActive() {
            if( (data != null) && (data.size() > 0) ) {
                data.get(data.size() - 1).put("edit", "1");
                notifyDataSetChanged();
            }
        }

        public void removeEdit() {
            if( data.size() > 0 ) {
                data.remove(data.size() - 1);
            }
            notifyDataSetChanged();
        }

        /**
         * Acts only on the first cell marked active. Example with maxNumber 3: typing "4" in cell
         * 0 clears its mark and addEdit(1) appends an active cell 1. Typing in cell 1 appends cell
         * 2 the same way. In cell 2, the last allowed index, the mark stays and addEdit does
         * nothing.
         */
        public void setEditValue(String value) {
            for(int i = 0; i < data.size(); ++i) {
                Map<String, String> item = data.get(i);
                if(!item.get("edit").equals("1")) {
                    continue;
                }

                String preValue = item.get("value");
                // On delete of an already empty cell the mark moves to the previous cell; the
                // empty value is still written below, so nothing is lost.
                if (StringUtils.isEmpty(value)) {
                    if(StringUtils.isEmpty(preValue)) {
                        preEditActive();
                    }
                } else {
                    // A refused digit stops here; checkNumber may already have blanked the active
                    // cell, and the refresh shows that.
                    if(!checkNumber(value)) {
                        notifyDataSetChanged();
                        return;
                    }
                }

                item.put("value", value); // Set to new value

                if(value.length() == 1) {
                    if(i != maxNumber - 1) {
                        item.put("edit", "0");
                    }
                    if(i < data.size() - 1) { // Has a next edit
                        changeEditActive(i + 1, "1");
                    } else {
                        addEdit(1);
                    }
                }
                break;
            }
            notifyDataSetChanged();
        }

        public void changeEditActive(int position, String active) {
            Map<String, String> item = data.get(position);
            item.put("edit", active);
            notifyDataSetChanged();
        }

        /**
         * Always returns true; the key listener relies on this.
         */
        public boolean clearAllEditActive() {
            for(int i = 0; i < data.size(); ++i) {
                changeEditActive(i, "0");
            }

            return true;
        }

        /**
         * Moves the single active mark one cell left; on the first cell it stays where it is.
         */
        public void preEditActive() {
            for(int i = 0; i < data.size(); ++i) {
                Map<String, String> item = data.get(i);
                if(!item.get("edit").equals("1")) {
                    continue;
                }

                if(i > 0) {
                    changeEditActive(i - 1, "1");
                    changeEditActive(i, "0");
                }
                break;
            }
        }

        /**
         * Moves the active mark one cell right; on the last cell it stays, so this never adds a
         * cell.
         */
        public void behindEditActive() {
            for(int i = 0; i < data.size(); ++i) {
                Map<String, String> item = data.get(i);
                if(!item.get("edit").equals("1")) {
                    continue;
                }

                if(i < data.size() - 1) {
                    changeEditActive(i + 1, "1");
                    changeEditActive(i, "0");
                }
                break;
            }
        }

        /**
         * Keeps only filled single-character values in cell order, so blank cells in between do
         * not count toward minNumber.
         */
        public List<String> getData() {
            List<String> datas = new ArrayList<>();
            for(int i = 0; i < data.size(); ++i) {
                Map<String, String> item = data.get(i);
                String value = item.get("value");
                if (StringUtils.isEmpty(value)) {
                    continue;
                }
                if (value.length() == 1) {
                    datas.add(value);
                }
            }
            return datas;
        }

        /**
         * Keeps the number of cells; only their digits and active marks are reset.
         */
        public void clear() {
            for(int i = 0; i < data.size(); ++i) {
                Map<String, String> item = data.get(i);
                item.put("value", "");
                item.put("edit", "0");
            }
            notifyDataSetChanged();
        }

        public void setDisableData(List<String> data) {
            this.disableData = data;
        }

        /**
         * Replaces all cells with inactive ones holding the given values; no maxNumber limit or
         * digit check is applied here.
         */
        public void setData(List<String> dataList) {
            data.clear();

            for(int i = 0; i < dataList.size(); ++i) {
                Map<String, String> item = new HashMap<>();
                item.put("value", dataList.get(i));
                item.put("edit", "0");
                data.add(item);
            }
            notifyDataSetChanged();
        }

        private boolean checkNumber(String nums) {
            // nums must parse as an integer or valueOf throws before any check runs.
            int num = Integer.valueOf(nums);
            String toastStr = "";
            if(disableData != null) {
                for(int i = 0; i < disableData.size(); ++i) {
                    String fix = disableData.get(i);
                    if(fix.equals(nums)) {
                        for(int j = 0; j < data.size(); ++j) {
                            Map<String, String> map = data.get(j);
                            if(map.get("edit").equals("1")) {
                                map.put("value", "");
                                break;
                            }
                        }
                        toastStr = weakContext.get().getResources().getString(R.string.l90x5ONumDup);
                        ((BaseActivity) weakContext.get()).toast(toastStr);
                        return false;
                    }
                }
            }

            // The active cell's own current value is compared too, so typing the digit a cell
            // already holds is refused and blanks that cell.
            for(int i = 0; i < data.size(); ++i) {
                Map<String, String> map = data.get(i);
                if(map.get("value").equals(nums)) {
                    for(int j = 0; j < data.size(); ++j) {
                        Map<String, String> map1 = data.get(j);
                        if(map1.get("edit").equals("1")) {
                            map1.put("value", "");
                            break;
                        }
                    }
                    toastStr = weakContext.get().getResources().getString(R.string.l90x5ONumDup);
                    ((BaseActivity) weakContext.get()).toast(toastStr);
                    return false;
                }
            }

            // Values above maxSingleNumber are refused, e.g. "12" gives 12 > 9; the toast text has
            // "@@" replaced by 9, and the active cell keeps its old value.
            if(num > maxSingleNumber) {
                toastStr = weakContext.get().getResources().getString(R.string.max_number_is);
                toastStr = toastStr.replace("@@", String.valueOf(maxSingleNumber));
                ((BaseActivity) weakContext.get()).toast(toastStr);
                return false;
            }

            return true;
        }
    }
}
