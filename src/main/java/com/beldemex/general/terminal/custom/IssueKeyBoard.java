/*
 * A numeric keypad view shown in a full-screen popup for entering an issue count into the key_text
 * field. Digit keys append to that field up to maxValue, del clears it, add and reduce step it by
 * addUnit, and the five shortcut buttons copy their own label into it. Digit, del and ok presses
 * are also passed to the OnKeyListener, with ok carrying the current text. Text changes happen
 * only while key_text is visible. The Context must be an Activity (a BaseActivity for
 * setMaxIssue), and show() must run before hide().
 */
package com.beldemex.general.terminal.custom;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.beldemex.general.terminal.R;
import com.beldemex.general.terminal.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class IssueKeyBoard extends LinearLayout implements View.OnClickListener {
    private View viewHelp;
    private PopupWindow popupWindow;
    private Context mContext = null;


    public interface OnKeyListener{
        void onKey(IssueKeyBoard keyBoard, String value, String key);
    }

    private IssueKeyBoard.OnKeyListener keyListener = null;
    /**
     * Step used by the add and reduce keys; defaults to 1.
     */
    private long addUnit = 1;//加减之一进单位
    private int type = 0;
    private boolean bSel = false;
    /**
     * Upper bound for values typed with the digit keys.
     */
    private int maxValue=1000;//最大1000

    public void setType(int type) {
        this.type = type;
    }
    public void setAddUnit(long unit){
        addUnit = unit;
    }
    public long getAddUnit() {
        return addUnit;
    }

    public void setOnKeyListener(IssueKeyBoard.OnKeyListener listener){
        keyListener = listener;
    }

    public IssueKeyBoard(Context context) {
        super(context);
        init(context);
    }
    public IssueKeyBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    public IssueKeyBoard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
    private void init(Context context) {
        mContext = context;

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));

        viewHelp = LayoutInflater.from(mContext).inflate(R.layout.custom_issue_keyboard, null);
        addView(viewHelp,new LayoutParams(LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));



        findViewById(R.id.key_0).setOnClickListener(this);

        findViewById(R.id.key_1).setOnClickListener(this);
        findViewById(R.id.key_2).setOnClickListener(this);
        findViewById(R.id.key_3).setOnClickListener(this);

        findViewById(R.id.key_4).setOnClickListener(this);
        findViewById(R.id.key_5).setOnClickListener(this);
        findViewById(R.id.key_6).setOnClickListener(this);

        findViewById(R.id.key_7).setOnClickListener(this);
        findViewById(R.id.key_8).setOnClickListener(this);
        findViewById(R.id.key_9).setOnClickListener(this);

        findViewById(R.id.key_del).setOnClickListener(this);
        findViewById(R.id.key_ok).setOnClickListener(this);


        findViewById(R.id.key_add).setOnClickListener(this);
        findViewById(R.id.key_reduce).setOnClickListener(this);

        findViewById(R.id.key_s_1).setOnClickListener(this);
        findViewById(R.id.key_s_2).setOnClickListener(this);
        findViewById(R.id.key_s_3).setOnClickListener(this);
        findViewById(R.id.key_s_4).setOnClickListener(this);
        findViewById(R.id.key_s_5).setOnClickListener(this);

        // Touching the cbg area dismisses the popup on ACTION_DOWN, and returning true consumes
        // the whole gesture so nothing below reacts.
        View foot = findViewById(R.id.cbg);
        if (foot != null){
            foot.setOnTouchListener(new OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        hide();
                    }
                    return true;
                }
            });
        }

        // Keeps the system keyboard away: each touch switches the field to TYPE_NULL and returns
        // false so normal focus handling still runs; the soft keyboard is also hidden once here.
        EditText text = (EditText) findViewById(R.id.key_text);
        if (text.getVisibility() == View.VISIBLE){
            text.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    EditText edit = (EditText) v;//设置不调用系统键盘
                    edit.setInputType(InputType.TYPE_NULL);
                    return false;
                }
            });
            InputMethodManager inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(text.getWindowToken(), 0);
            text.setCursorVisible(false);
        }
    }
    public void show() {
        // Each call builds a new full-screen PopupWindow and replaces the reference, so hide()
        // dismisses only the most recent one.
        popupWindow = new PopupWindow(this, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        popupWindow.setTouchable(true);

        popupWindow.setOutsideTouchable(true);

        // Returning false lets every touch reach the keypad views.
        popupWindow.setTouchInterceptor(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        // Semi-transparent black (ARGB alpha 0x66) dims the screen behind the keypad.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x66000000));

        popupWindow.setAnimationStyle(R.style.AnimationFade);
        // mContext is cast to Activity because its decor view anchors the popup at the
        // bottom-left.
        popupWindow.showAtLocation(((Activity)mContext).getWindow().getDecorView(), Gravity.BOTTOM | Gravity.LEFT, 0, 0);


    }
    /**
     * Sets the alpha of the host activity's whole window, from 0 (transparent) to 1 (opaque).
     */
    public void setBackgroundAlpha(float alpha) {
        Window window = ((Activity)mContext).getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = alpha;
        ((Activity)mContext).getWindow().setAttributes(lp);

    }
    /**
     * Requires a prior show(), since popupWindow is null until then.
     */
    public void hide() {
        popupWindow.dismiss();
    }
    /**
     * Removes the key_more panel and the cbg area from their parents and disables ok; afterwards
     * findViewById no longer finds them, so a second call fails on the null lookup.
     */
    public void hideCustomInput() {
        View v = findViewById(R.id.key_more);
        v.setVisibility(View.INVISIBLE);
        ViewGroup parent = (ViewGroup)v.getParent();
        parent.removeView(v);

        View vCbg = findViewById(R.id.cbg);
        vCbg.setVisibility(View.INVISIBLE);
        parent = (ViewGroup)vCbg.getParent();
        parent.removeView(vCbg);

        findViewById(R.id.key_ok).setEnabled(false);

    }
    /**
     * Builds "<upTo> value <issues>" from string resources, which needs mContext to be a
     * BaseActivity.
     */
    public void setMaxIssue(String value) {
        TextView v = (TextView) findViewById(R.id.maxCount);
        v.setText(((BaseActivity)mContext).getStringFromResources(R.string.upTo)
                + " " + value + " "+ ((BaseActivity)mContext).getStringFromResources(R.string.issues));
    }
    public void setText(String value) {
        EditText v =(EditText) findViewById(R.id.key_text);
        v.setText(value);
    }
    public void setCustomInputTitle(String title) {
        TextView tv = (TextView) findViewById(R.id.key_more_title);
        tv.setText(title);

    }
    /**
     * value needs one to five entries: value[0] becomes the initial text, each entry labels one
     * shortcut button in order, and buttons past value.length keep their old label and visibility.
     * An empty array or more than five entries throws.
     */
    public void setCustomInputButton(String[] value) {
        int i = 0;
        List<Button> list = new ArrayList<Button>();
        list.add((Button) findViewById(R.id.key_s_1));
        list.add((Button) findViewById(R.id.key_s_2));
        list.add((Button) findViewById(R.id.key_s_3));
        list.add((Button) findViewById(R.id.key_s_4));
        list.add((Button) findViewById(R.id.key_s_5));

        setValue(value[0]);

        for (i = 0; i < value.length; i++) {
            Button  btn = list.get(i);
            if (btn.getVisibility() == View.GONE) btn.setVisibility(View.VISIBLE);
            btn.setText(value[i]);
        }
    }
    /**
     * Empty text is left alone. Subtracts only while the result stays positive, e.g. 5 with unit 2
     * becomes 3, but 2 with unit 2 stays 2.
     */
    private void reduce() {
        EditText text = (EditText) findViewById(R.id.key_text);
        String current = text.getText().toString();
        if (current.isEmpty()) {
            return;
        }
        long curdata = Long.valueOf(current);
        curdata = curdata > addUnit ? curdata - addUnit : curdata;
        text.setText(curdata + "");
    }
    /**
     * Empty text counts as 0. A sum over 1000 is discarded and the text kept, e.g. 999 + 1 shows
     * 1000, while 998 with unit 5 gives 1003 and stays 998.
     */
    private void add() {
        EditText text = (EditText) findViewById(R.id.key_text);
        String current = text.getText().toString();
        long curdata = 0;
        if (!current.isEmpty())
            curdata = Long.valueOf(current);
        curdata += addUnit;
        if (curdata >1000) {
            return;
        }

        text.setText(curdata + "");
    }

    /**
     * Ignored while the field is hidden.
     */
    private void setValue(String value) {
        EditText text = (EditText) findViewById(R.id.key_text);

        if (text.getVisibility() == View.VISIBLE)
            text.setText(value);
        else
            return;
    }

    /**
     * Clears the whole field rather than one digit.
     */
    private void reduceValue(String value) {
        EditText text = (EditText) findViewById(R.id.key_text);

        if (text == null || text.getVisibility() != View.VISIBLE) {
            return;
        }
        text.setText("");

    }

    /**
     * Copies the label of the pressed shortcut button into the field.
     */
    private void keySetValue(int id) {
        switch (id) {
            case R.id.key_s_1: {
                setValue((String) ((TextView) findViewById(R.id.key_s_1)).getText());
                break;
            }
            case R.id.key_s_2: {
                setValue((String) ((TextView) findViewById(R.id.key_s_2)).getText());
                break;
            }
            case R.id.key_s_3: {
                setValue((String) ((TextView) findViewById(R.id.key_s_3)).getText());
                break;
            }
            case R.id.key_s_4: {
                setValue((String) ((TextView) findViewById(R.id.key_s_4)).getText());
                break;
            }
            case R.id.key_s_5: {
                setValue((String) ((TextView) findViewById(R.id.key_s_5)).getText());
                break;
            }
        }
    }
    /**
     * Handles the ok, del and digit keys; only these reach the listener.
     */
    private void callListener(String value) {
        EditText text = (EditText) findViewById(R.id.key_text);


        // For ok the listener gets the current text, or "" when the field is hidden, and the text
        // itself is not changed.
        if (value.equals("ok")) {
            LinearLayout layout = (LinearLayout) findViewById(R.id.key_more);
            if (this.keyListener != null) {
                if (text != null && text.getVisibility() == View.VISIBLE) {
                    this.keyListener.onKey(this, text.getText().toString(), value);
                }else {
                    this.keyListener.onKey(this, "", value);

                }
            }
            return;
        }

        // del clears the field first, then notifies with an empty value.
        if (value.equals("del")) {
            reduceValue(value);
            if (this.keyListener != null) {
                this.keyListener.onKey(this, "", value);
            }
            return;
        }



        if (text != null && text.getVisibility() == View.VISIBLE) {
            // Appends the digit and parses, so leading zeros drop: "0" + "5" gives 5. With
            // maxValue 1000, "100" + "0" gives 1000 and is kept, while "1000" + "1" gives 10001
            // and the text is left unchanged; the cap keeps the text short enough that parsing
            // cannot overflow an int.
            int newValue = Integer.valueOf(text.getText()+value);
            if (newValue <= maxValue)//新值不超过最大值
                text.setText(String.valueOf(newValue));
        }
        // The listener hears every digit with an empty value, even one the cap rejected.
        if (this.keyListener != null) {
            this.keyListener.onKey(this, "", value);
        }

    }

    @Override
    public void onClick(View v) {
        // Routes each key: add, reduce and the shortcut buttons change the text without notifying
        // the listener.
        switch(v.getId()) {
            /* 0-9 */
            case R.id.key_0: {
                callListener("0");
                break;
            }
            case R.id.key_1: {
                callListener("1");
                break;
            }
            case R.id.key_2: {
                callListener("2");
                break;
            }
            case R.id.key_3: {
                callListener("3");
                break;
            }
            case R.id.key_4: {
                callListener("4");
                break;
            }
            case R.id.key_5: {
                callListener("5");
                break;
            }
            case R.id.key_6: {
                callListener("6");
                break;
            }
            case R.id.key_7: {
                callListener("7");
                break;
            }
            case R.id.key_8: {
                callListener("8");
                break;
            }
            case R.id.key_9: {
                callListener("9");
                break;
            }
            case R.id.key_reduce: {
                reduce();
                break;
            }
            case R.id.key_add: {
                add();
                break;
            }

            case R.id.key_del: {
                callListener("del");
                break;
            }
            case R.id.key_ok: {
                callListener("ok");
                break;
            }
            case R.id.key_s_1: {

                keySetValue(R.id.key_s_1);
                break;
            }
            case R.id.key_s_2: {
                keySetValue(R.id.key_s_2);
                break;
            }
            case R.id.key_s_3: {
                keySetValue(R.id.key_s_3);
                break;
            }
            case R.id.key_s_4: {
                keySetValue(R.id.key_s_4);
                break;
            }
            case R.id.key_s_5: {
                keySetValue(R.id.key_s_5);
                break;
            }


            default: {
                break;
            }

        }

    }

    /**
     * Relabels the ok key, e.g. to fit the caller's action.
     */
    public void setOkText(String value) {
        ((Button) findViewById(R.id.key_ok)).setText(value);
    }

    /**
     * resID must be a drawable resource; it replaces the ok key's background.
     */
    public void setOkBackground(int resID) {
        ((Button) findViewById(R.id.key_ok)).setBackgroundResource(resID);
    }
}
