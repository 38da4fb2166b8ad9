/*
 * Builds and edits a single bet as two or three rows of one-digit cells, typed through a custom
 * on-screen keyboard instead of the system keyboard. initData reads the play type and the optional
 * list index from the arguments. initUI creates the keyboard and one CustomGridView row per area,
 * each driven by an EditGridAdapter. Keyboard keys go to whichever row is activated, and within it
 * to the cell whose "edit" flag is "1". Rows are loaded from and written back to a LineInputParam
 * through reflective getLineN/setLineN calls, with a row's digits joined by "+".
 */
package com.beldemex.general.terminal.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Every row's digits must be unique within that row and range from 0 to 9. A row holds at most 8
 * cells, and a bet is complete once each row has at least one digit.
 */
public class SingleLotteryFragement extends baseFragment {


    /**
     * Is -1 for a new bet; otherwise it is the BetList position whose lines are reloaded into the
     * rows in onCreateView.
     */
    private int listIndex = -1;

    /**
     * NLA3D_ZX3D gives three rows and NLA3D_ZX2D gives two. Any other play type leaves areaCount
     * at its current value, which starts at 3.
     */
    private PlayType playType = null;
    /**
     * 最少数字个数
     */
    private int minNumber=1;
    /**
     * 小区数量
     */
    private int areaCount = 3;

    /**
     * This strong field keeps the keyboard reachable, so keyBoard.get() below returns it for as
     * long as the fragment holds this field.
     */
    private L90x5InputKeyBoard keyBoardInstance = null;
    private WeakReference<L90x5InputKeyBoard> keyBoard = null;
    private WeakReference<List<TextView>> weakEdits = null;
    /**
     * Holds one grid per row in display order; index i maps to getLineN/setLineN with N = i + 1.
     * It stays null until initUI runs, which is why the listeners check for null.
     */
    private  List<CustomGridView> editsGridViewList = null;

    /**
     * setUserVisibleHint can set this before the view exists, so onCreateView reads it to decide
     * whether to focus the first cell.
     */
    private boolean isVisibleToUser = false;

    /**
     * Rows must exist before the reload, so initUI runs first. For an existing bet, each row is
     * filled from its stored line and the totals are recomputed. For a new bet, each row gets one
     * inactive empty cell.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layout = inflater.inflate(R.layout.frag_single_lottery, container, false);
        initData();
        initUI();

        if (listIndex > -1) {
            LineInputParam lineInputParam = BetList.getInstance().getItemData(listIndex);
            for (int i = 0; i < editsGridViewList.size(); i++) {
                EditGridAdapter editGridAdapter = (EditGridAdapter) editsGridViewList.get(i).getAdapter();
                try {
                    Method lineMethod = lineInputParam.getClass().getMethod("getLine" + (i + 1));
                    // A line "1+5+7" splits into ["1","5","7"], giving three cells. A line ""
                    // splits into [""], giving one empty cell. A missing getter is printed and
                    // leaves that row empty.
                    String value = (String) lineMethod.invoke(lineInputParam);
                    String[] values = value.split("\\+");

                    List<String> disableData = new ArrayList<>();
                    for (int j = 0; j < values.length; j++) {
                        disableData.add(values[j]);
                    }
                    // setData replaces the row's cells and leaves none active, so no cell has
                    // focus until the user touches the row.
                    editGridAdapter.setData(disableData);

                }catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
            calculateAndUpdate();
        }else{
            addOneEdit();
        }

        if (isVisibleToUser) {
            setFirstActive();
        }

        return layout;
    }

    /**
     * The fragment needs arguments, because getArguments() is dereferenced without a null check.
     * The bet type is always DS here, and minNumber is always reset to 1.
     */
    @Override
    public void initData() {
        this.betType=BetType.DS;
        Bundle bundle=getArguments();
        listIndex =bundle.getInt("listIndex",-1);
        playType = (PlayType) bundle.getSerializable("playType");
        minNumber=1;

        if (playType == PlayType.NLA3D_ZX3D) {
            areaCount = 3;
        } else if (playType == PlayType.NLA3D_ZX2D) {
            areaCount = 2;
        }

    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void initUI() {

        //键盘输入
        keyBoardInstance = new L90x5InputKeyBoard(getContext());
        // A single listener serves every row and skips rows that are not activated. "ok" drops the
        // cell focus in the active row, then hides the keyboard and recomputes. "del" clears a
        // cell or steps back. "left"/"right" move the focus. "cancel" is ignored. Any other key is
        // taken as a digit.
        keyBoardInstance.setOnKeyListener(new L90x5InputKeyBoard.OnKeyListener() {
            @Override
            public void onKey(L90x5InputKeyBoard inputKeyBoard, String editAreaId, String value) {
                if (null == editsGridViewList) {
                    return;
                }
                for (int i = 0; i < editsGridViewList.size(); i++) {
                    CustomGridView edit = editsGridViewList.get(i);
                    EditGridAdapter editGridAdapter = (EditGridAdapter) edit.getAdapter();
                    if (value.equals("ok")) {
                        boolean solidActive = false;
                        if (edit.isActivated()) {
                            solidActive = editGridAdapter.clearAllEditActive();
                        }

                        // clearAllEditActive always returns true, so this branch runs whenever the
                        // row is activated.
                        if (solidActive) {
                            //点击完成之后 自动计算一次
                            hideSoftKeyBoard();
                            calculateAndUpdate();
                        }
                    } else if (value.equals("del")) {
                        if (edit.isActivated()) {
                            editGridAdapter.setEditValue("");
                        }
                    } else if (value.equals("left")) {
                        if (edit.isActivated()) {
                            editGridAdapter.preEditActive();
                        }
                    } else if (value.equals("cancel")) {

                    } else if (value.equals("right")) {
                        if (edit.isActivated()) {
                            editGridAdapter.behindEditActive();
                        }
                    } else {
                        if (edit.isActivated()) {
                            editGridAdapter.setEditValue(value);
                        }
                    }
                }
            }

        });
        keyBoard = new WeakReference<L90x5InputKeyBoard>(keyBoardInstance);

        // These give the ordinal suffixes for the row labels 1st, 2nd and 3rd. areaCount is at
        // most 3 here, so bItems[i] stays in range.
        String[] bItems = {"st", "nd", "rd"};

        editsGridViewList = new ArrayList<>();


        LinearLayout singleCon = (LinearLayout) layout.findViewById(R.id.single_con);

        for (int i = 0; i < areaCount; i++) {


            RelativeLayout item = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.item_frag_single, null);

            final CustomGridView editsGridView = (CustomGridView) item.findViewById(R.id.item_single_edit);
            TextView labelIndex = (TextView) item.findViewById(R.id.label_index);
            TextView labelD = (TextView) item.findViewById(R.id.label_d);

            labelIndex.setText(i + 1+"");
            labelD.setText(bItems[i]);

            // The adapter limits the row to 8 cells. This listener is attached to every cell view
            // that the adapter inflates.
            editsGridView.setAdapter(new EditGridAdapter(getContext(), 8, new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // On press, it deactivates every row and reads the cell index from the
                    // TextView tag that getView stores. It then activates only this row and the
                    // touched cell, and shows the keyboard. Returning true consumes the press.
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        if (null != editsGridViewList) {
                            for (int i = 0; i < editsGridViewList.size(); i++) {
                                CustomGridView editsGV = editsGridViewList.get(i);
                                if (editsGV.isActivated()) {
                                    editsGV.setActivated(false);
                                }
                            }
                        }

                        int index = (int) ((TextView) view.getTag()).getTag();
                        editsGridView.setActivated(true);
                        EditGridAdapter editGridAdapter = (EditGridAdapter) editsGridView.getAdapter();
                        editGridAdapter.clearAllEditActive();
                        editGridAdapter.changeEditActive(index, "1");
                        showSoftKeyboard();
                        return true;
                    }
                    return false;
                }
            }));

            // A press on the grid outside a cell activates the row and moves the focus to its last
            // cell. It does not clear other active cells in the row first. Returning false lets
            // the event continue.
            editsGridView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {

                        if (null != editsGridViewList) {
                            for (int i = 0; i < editsGridViewList.size(); i++) {
                                CustomGridView editsGV = editsGridViewList.get(i);
                                if (editsGV.isActivated()) {
                                    editsGV.setActivated(false);
                                }
                            }
                        }

                        if (editsGridView != null) {
                            editsGridView.setActivated(true);
                            EditGridAdapter editGridAdapter = (EditGridAdapter) editsGridView.getAdapter();
                            showSoftKeyboard();
                            editGridAdapter.setEndActive();
                        }
                    }
                    return false;
                }
            });

            editsGridViewList.add(editsGridView);

            singleCon.addView(item);

        }

    }

    @Override
    public boolean isCanRandom() {
        return false;
    }

    /**
     * 更新UI
     */
    public void updateUI() {
        calculateAndUpdate();
    }

    /**
     * 清除全部数据并重新计算UI
     */
    public void clear() {
        if (null == editsGridViewList) {
            return;
        }

        for (int i = 0; i < editsGridViewList.size(); i++) {
            EditGridAdapter editGridAdapter = (EditGridAdapter) editsGridViewList.get(i).getAdapter();
            editGridAdapter.clear();
        }

        ensureCanBetAndBetType();
        updateUI();
    }


    /**
     * 是否满足单注条件
     */
    public boolean isCanBet() {
        if (null == editsGridViewList) {
            return false;
        }

        for (int i = 0; i < editsGridViewList.size(); i++) {
            EditGridAdapter editGridAdapter = (EditGridAdapter) editsGridViewList.get(i).getAdapter();
            if (editGridAdapter.getData().size() < 1) {
                return false;
            }
        }

        return true;
    }

    public void randomOne() {

    }

    public void randomPos(int pos) {

    }

    public void ensureCanBetAndBetType() {

    }

    /**
     * This recomputes and refreshes the UI only; ensureCanBetAndBetType has an empty body here.
     */
    public void randomCommon(int num) {
        ensureCanBetAndBetType();
        updateUI();
    }

    public void randomCommon1(int num) {
        ensureCanBetAndBetType();
        updateUI();
    }
    public void randomCommon2(int num) {

    }
    public void randomCommon3(int num) {

    }
    public void randomCommon4(int num) {

    }

    /**
     * The grid is nested inside the inflated row item, so the loop climbs parents until it reaches
     * the direct child of single_con, then removes that child.
     */
    public void clearUI() {
        // Hides the old keyboard and removes the old rows, then rereads the arguments and builds
        // a new keyboard and a new set of rows, each with one empty cell.
        hideSoftKeyBoard();
        if (null != editsGridViewList) {
            LinearLayout singleCon = (LinearLayout) layout.findViewById(R.id.single_con);
            for (int i = 0; i < editsGridViewList.size(); i++) {
                View row = editsGridViewList.get(i);
                while (row.getParent() != singleCon) {
                    row = (View) row.getParent();
                }
                singleCon.removeView(row);
            }
        }
        this.initData();
        this.initUI();
        addOneEdit();
    }

    /**
     * The digits are joined in cell order, so cells "3", "", "8" produce "3+8". Row i is written
     * through setLine(i+1); if that setter is missing, the exception is printed and that line is
     * not set.
     */
    public void addLineToParam(LineInputParam lineInputParam) {

        for (int i = 0; i < editsGridViewList.size(); i++) {
            EditGridAdapter editGridAdapter = (EditGridAdapter) editsGridViewList.get(i).getAdapter();
            StringBuilder lineBuilder = new StringBuilder();
            List<String> datas = editGridAdapter.getData();
            for (int j = 0; j < datas.size(); j++) {

                if (j > 0) {
                    lineBuilder.append("+");
                }
                lineBuilder.append(datas.get(j));
            }

            //动态添加字段
            try {
                Method lineMethod = lineInputParam.getClass().getMethod("setLine" + (i + 1), String.class);
                lineMethod.invoke(lineInputParam, lineBuilder.toString());
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        hideSoftKeyBoard();
    }

    /**
     * Nothing happens if the keyboard is already visible.
     */
    private void showSoftKeyboard() {
        if (null != keyBoard && !keyBoard.get().isShown()) {
            keyBoard.get().show();
        }
    }

    /**
     * Closing the keyboard also drops the cell focus in activated rows, but the rows stay
     * activated. If the row container has been moved to a negative Y, it is put back at 0.
     */
    private void hideSoftKeyBoard() {
        if (null != keyBoard && keyBoard.get().isShown()) {
            LinearLayout singleCon = (LinearLayout) this.layout.findViewById(R.id.single_con);
            if(singleCon.getY()<0){
                singleCon.setY(0);
            }
            if (null != editsGridViewList) {
                for (int i = 0; i < editsGridViewList.size(); i++) {
                    CustomGridView editsGV = editsGridViewList.get(i);
                    EditGridAdapter editGridAdapter = (EditGridAdapter) editsGV.getAdapter();
                    if (editsGV.isActivated()) {
                        editGridAdapter.clearAllEditActive();
                    }
                }
            }
            keyBoard.get().hide();
        }
    }

    /**
     * Each cell is a map with "value" (the digit text, or "") and "edit" ("1" when the cell has
     * input focus, "0" otherwise). The methods below move that flag and keep the values unique.
     */
    class EditGridAdapter extends BaseAdapter {

        private List<Map<String, String>> data = new ArrayList<>();
        private WeakReference<Context> weakContext = null;
        /**
         * This is the cell limit; the fragment passes 8. It also decides when the last cell keeps
         * focus after a digit.
         */
        private int maxNumber = 0;
        /**
         * The largest digit checkNumber accepts.
         */
        private int maxSingleNumber = 9;
        /**
         * Values that checkNumber rejects; it stays null unless setDisableData is called.
         */
        private List<String> disableData = null;
        private View.OnTouchListener itemClick = null;

        public EditGridAdapter(Context context, int maxNumber, View.OnTouchListener itemClick) {

            this.weakContext = new WeakReference<Context>(context);
            this.maxNumber = maxNumber;
            this.itemClick = itemClick;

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

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                convertView = LayoutInflater.from(weakContext.get()).inflate(R.layout.item_grid_edit, null);
                TextView text = (TextView) convertView.findViewById(R.id.edit_text);
                convertView.setTag(text);
                convertView.setOnTouchListener(itemClick);

            }
            TextView text = (TextView) convertView.getTag();
            text.setTag(position);
            Map<String, String> item = data.get(position);
            //判断是否激活
            if (item.get("edit").equals("1")) {
                text.setSelected(true);
            } else {
                text.setSelected(false);
            }
            if (StringUtils.isEmpty(item.get("value"))) {
                text.setText("");
            } else {
                text.setText(String.valueOf(item.get("value")));
            }

            return convertView;
        }

        /**
         * 新增edit
         *
         * @param edit 1:默认激活  0：不激活
         */
        public void addEdit(int edit) {


            //数据超过最大值（球的个数），则不添加编辑框
            if (this.data.size() >= maxNumber) {
                return;
            }

            Map<String, String> item = new HashMap<>();

            item.put("value", "");
            item.put("edit", String.valueOf(edit));
            this.data.add(item);

            notifyDataSetChanged();
        }

        /**
         * 重置数据为第一格有效
         */
        public void setFirstActive() {
            if (null != data && data.size() > 0) {
                data.get(0).put("edit", "1");
                notifyDataSetChanged();
            }

        }

        /**
         * 重置数据为最后一格 有效
         */
        public void setEndActive() {
            if (null != data && data.size() > 0) {
                data.get(data.size() - 1).put("edit", "1");
                notifyDataSetChanged();
            }

        }

        /**
         * 删除最后一个编辑框
         */
        public void removeEdit() {

            if (this.data.size() > 0) {
                this.data.remove(this.data.size() - 1);
            }
            notifyDataSetChanged();
        }

        /**
         * 给当前激活的编辑框赋值
         */
        public void setEditValue(String value) {

            for (int i = 0; i < data.size(); i++) {

                Map<String, String> item = data.get(i);
                if (item.get("edit").equals("1")) {

                    //删除键
                    String actValue = item.get("value");
                    if (StringUtils.isEmpty(value)) {
                        if (StringUtils.isEmpty(actValue)) {
                            preEditActive();
                        }
                    } else {
                        //校验数字是否重复
                        if (!checkNumber(value)) {
                            notifyDataSetChanged();
                            return;
                        }
                    }

                    item.put("value", value);

                    // After a one-character value, the focus moves to the next cell, or a new
                    // focused cell is added when this is the last one. When i equals maxNumber - 1
                    // (index 7 of 8), the cell keeps its focus and addEdit adds nothing.
                    if (value.length() == 1) {
                        if (i != maxNumber - 1) {
                            item.put("edit", "0");//失去焦点
                        }
                        if (i < this.data.size() - 1) {//存在 下一个edit
                            //获取焦点
                            this.changeEditActive(i + 1, "1");
                        } else {
                            //新增一个
                            this.addEdit(1);
                        }
                    }
                    break;
                }
            }
            notifyDataSetChanged();
        }


        /**
         * This sets one flag and leaves the others unchanged, so callers clear or swap flags
         * themselves. An index outside the list throws from List.get.
         */
        public void changeEditActive(int iIndex, String type) {
            Map<String, String> item = data.get(iIndex);
            item.put("edit", type);
            notifyDataSetChanged();
        }

        /**
         * 清空edit的激活状态
         */
        public boolean clearAllEditActive() {

            for (int i = 0; i < this.data.size(); i++) {
                changeEditActive(i, "0");
            }
            return true;
        }

        /**
         * Only the first focused cell moves. Focus at index 2 moves to 1; at index 0 it stays.
         */
        public void preEditActive() {

            for (int i = 0; i < data.size(); i++) {
                Map<String, String> item = data.get(i);
                if (item.get("edit").equals("1")) {
                    if (i > 0) {//第一个不处理
                        changeEditActive(i - 1, "1");
                        changeEditActive(i, "0");
                    }
                    break;
                }

            }

        }

        /**
         * Focus on the last cell stays put. Otherwise it moves one cell forward.
         */
        public void behindEditActive() {

            for (int i = 0; i < data.size(); i++) {
                Map<String, String> item = data.get(i);
                if (item.get("edit").equals("1")) {
                    if (i < this.data.size() - 1) {//最后一个不处理
                        changeEditActive(i + 1, "1");
                        changeEditActive(i, "0");
                    }
                    break;
                }

            }

        }

        /**
         * 获取数据
         */
        public List<String> getData() {

            List<String> result = new ArrayList<>();
            for (int j = 0; j < this.data.size(); j++) {
                String value = this.data.get(j).get("value");
                if (StringUtils.isEmpty(value)) {
                    continue;
                } else if (value.length() == 1) {
                    result.add(value);
                } else {
                    continue;
                }

            }
            return result;
        }

        /**
         * 清除所有数据
         */
        public void clear() {

            for (int i = 0; i < this.data.size(); i++) {
                Map<String, String> item = this.data.get(i);
                item.put("value", "");
                item.put("edit", "0");
            }

            notifyDataSetChanged();

        }

        public void setDisableData(List<String> disableData) {
            this.disableData = disableData;
        }

        /**
         * This replaces all cells with one inactive cell per given value; values are not checked.
         */
        public void setData(List<String> disableData) {
            this.data.clear();
            for (int i = 0; i < disableData.size(); i++) {
                Map<String, String> item = new HashMap<>();
                item.put("value", disableData.get(i));
                item.put("edit", "0");
                this.data.add(item);
            }
            notifyDataSetChanged();
        }

        /**
         * 校验输入的数字：不在禁用列表中、不重复、不超过最大值
         */
        private boolean checkNumber(String value) {

            int currVal = Integer.valueOf(value);//新输入的数值

            //判断所有设置的不能输入的列表
            if (null != disableData) {
                for (int i = 0; i < disableData.size(); i++) {
                    if (disableData.get(i).equals(value)) {
                        //定位当前的位置
                        for (int iCurr = 0; iCurr < data.size(); iCurr++) {
                            Map<String, String> item = data.get(iCurr);
                            if (item.get("edit").equals("1")) {
                                item.put("value", "");
                                break;
                            }
                        }
                        String warnStr = weakContext.get().getResources().getString(R.string.l90x5ONumDup);
                        ((BaseActivity) weakContext.get()).toast(warnStr);
                        return false;
                    }
                }
            }


            // The focused cell is compared as well. Entering "5" into a cell that already holds
            // "5" counts as a duplicate and clears that cell.
            for (int ib = 0; ib < data.size(); ib++) {

                Map<String, String> item = data.get(ib);

                if (item.get("value").equals(value)) {

                    //定位当前的位置
                    for (int iCurr = 0; iCurr < data.size(); iCurr++) {
                        Map<String, String> item1 = data.get(iCurr);
                        if (item1.get("edit").equals("1")) {
                            item1.put("value", "");
                            break;
                        }
                    }

                    String warnStr = weakContext.get().getResources().getString(R.string.l90x5ONumDup);
                    ((BaseActivity) weakContext.get()).toast(warnStr);

                    return false;


                }

            }

            if (currVal > maxSingleNumber) {

                String warnStr = weakContext.get().getResources().getString(R.string.max_number_is);
                // The "@@" placeholder in the string resource is replaced with the limit, 9.
                warnStr = warnStr.replace("@@", String.valueOf(maxSingleNumber));
                ((BaseActivity) weakContext.get()).toast(warnStr);
                return false;
            }

            return true;
        }


    }

    /**
     * 新增一个编辑框
     */
    private void addOneEdit() {
        // Each row gets one more inactive empty cell, which addEdit skips once a row is full.
        for (int i = 0; i < editsGridViewList.size(); i++) {
            CustomGridView edit = editsGridViewList.get(i);
            if (edit != null) {
                EditGridAdapter editGridAdapter = (EditGridAdapter) edit.getAdapter();
                editGridAdapter.addEdit(0);
            }
        }
    }


    /**
     * Only the first row gets focus: its first cell and the row are activated, and the keyboard
     * opens. This throws if there are no rows.
     */
    private void setFirstActive() {
        CustomGridView edit = editsGridViewList.get(0);
        if (edit != null) {
            EditGridAdapter editGridAdapter = (EditGridAdapter) edit.getAdapter();
            editGridAdapter.setFirstActive();
            edit.setActivated(true);
            showSoftKeyboard();
        }
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (activity == null) {
            return true;
        }
        if (MotionEvent.ACTION_DOWN == ev.getAction()) {

            updateUI();
            if (keyBoard.get().isShown()) {
                hideSoftKeyBoard();
            }

        }
        return true;
    }


    @Override
    public void selected() {
        super.selected();
        setFirstActive();

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
    }
}
