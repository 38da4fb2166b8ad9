/*
 * Shows a numeric keypad from the l90x5_key_board layout as a full-screen dimmed pop-up and uses
 * it to build an amount in the price field. Digit keys are appended to the price in callListener,
 * capped at maxValue, and then reported to the OnKeyListener. The ok key reports the current price
 * as the title, del clears it, and the five preset buttons copy their label into it. The add and
 * reduce keys instead step the number in key_text by addUnit and report nothing. A press on cbg or
 * a call to hide closes the pop-up, and the context must be an Activity because show casts it.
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
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.beldemex.general.terminal.R;

import java.util.ArrayList;
import java.util.List;

public class L90x5KeyBoard extends LinearLayout implements View.OnClickListener{

    private Context mContext = null;
    private View viewHelp = null;
    private OnKeyListener keyListener = null;
    /**
     * Step for add and reduce on key_text, set through setAddUnit; defaults to 1.
     */
    private long addUnit = 1;
    private int type = 0;
    private boolean bSel = false;
    /**
     * Largest price that callListener accepts when appending a digit.
     */
    private int maxValue = 1000;
    private PopupWindow popupWindow = null;
    public L90x5KeyBoard(Context context) {
        super(context);
        init(context);
    }

    public L90x5KeyBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public L90x5KeyBoard(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }
    public void setType(int t)
    {
        this.type = t;
    }
    public void setAddUnit(long v)
    {

        this.addUnit = v;
    }
    public long getAddUnit()
    {
        return this.addUnit;
    }
    public void setOnKeyListener(OnKeyListener onKeyListener)
    {
        keyListener = onKeyListener;
    }
    /**
     * Runs from every constructor. All ids wired below, and price, must exist in the layout, since
     * a null lookup makes the next call on it throw.
     */
    private void init(Context context) {
        this.mContext = context;
        WindowManager  wm = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        this.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // The null root drops the layout's root size settings, so addView supplies them.
        viewHelp = LayoutInflater.from(mContext).inflate(R.layout.l90x5_key_board, null);
        this.addView(viewHelp, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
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
        findViewById(R.id.key_dot).setOnClickListener(this);
        findViewById(R.id.key_add).setOnClickListener(this);
        findViewById(R.id.key_reduce).setOnClickListener(this);
        findViewById(R.id.key_s_1).setOnClickListener(this);
        findViewById(R.id.key_s_2).setOnClickListener(this);
        findViewById(R.id.key_s_3).setOnClickListener(this);
        findViewById(R.id.key_s_4).setOnClickListener(this);
        findViewById(R.id.key_s_5).setOnClickListener(this);
        View cbgView = findViewById(R.id.cbg);

        // cbg may be absent. When present, a press on it closes the pop-up and the gesture is
        // consumed.
        if (cbgView != null) {
            cbgView.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        hide();
                    }
                    return true;
                }
            });
        }
        TextView priceTV = (TextView) this.findViewById(R.id.price);
        // A visible price field is kept from raising the system keyboard: each touch sets its
        // input type to TYPE_NULL before the field handles the event, and returning false still
        // lets the touch reach it. The cast in onTouch requires price to be an EditText.
        if(priceTV.getVisibility() == VISIBLE) {
            priceTV.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    EditText textTV = (EditText) v;
                    textTV.setInputType(InputType.TYPE_NULL);
                    return false;
                }
            });
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);  //隐藏软键盘
            imm.hideSoftInputFromWindow(priceTV.getWindowToken(), 0);
            priceTV.setCursorVisible(false);//设置输入框中的光标不可见
        }
    }
    public void show()
    {
        // Every call makes a new full-screen window and keeps only the latest one for hide, so
        // show and hide should be paired.
        popupWindow = new PopupWindow(this,LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
                return false;
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
            }
        });

        // 0x66000000 is black at about 40 percent alpha, dimming the screen around the keys.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x66000000));
        popupWindow.setAnimationStyle(R.style.AnimationFade);
        popupWindow.showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.BOTTOM|Gravity.LEFT, 0, 0);
    }
    /**
     * Sets the activity window's alpha, for example 0.5f for half opacity and 1f for fully opaque.
     */
    public void setBackgroundAlpha(float f) {
        WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
        lp.alpha = f;
        ((Activity) mContext).getWindow().setAttributes(lp);
    }
    public void hide()
    {
        popupWindow.dismiss();
    }
    /**
     * Removes key_more and cbg from their parents and disables ok. A second call finds neither
     * view and throws, so call it at most once.
     */
    public void hideCustomInput()
    {
        View customView = findViewById(R.id.key_more);
        customView.setVisibility(View.INVISIBLE);
        ViewGroup parent = (ViewGroup)customView.getParent();
        parent.removeView(customView);

        View cbg = findViewById(R.id.cbg);

        cbg.setVisibility(View.INVISIBLE);
        parent = (ViewGroup)cbg.getParent();
        parent.removeView(cbg);

        findViewById(R.id.key_ok).setEnabled(false);
    }
    /**
     * Writes v in decimal into key_text, the field that add and reduce step, so 25 becomes "25".
     */
    public void setText(long v)
    {
        ((EditText) findViewById(R.id.key_text)).setText(""+v);
    }
    public void setCustomInputTitle(String title) {

        TextView view = (TextView) findViewById(R.id.key_more_title);
        view.setText(title);
    }
    /**
     * When the price is visible, this also sets it to values[0], so an empty array throws
     * ArrayIndexOutOfBoundsException before any button changes. More than five values makes ll.get
     * throw; with fewer, the remaining buttons keep their text and visibility.
     */
    public void setCustomInputButton(String[] values)
    {
        List<Button> ll = new ArrayList<Button>();
        ll.add((Button) findViewById(R.id.key_s_1));
        ll.add((Button) findViewById(R.id.key_s_2));
        ll.add((Button) findViewById(R.id.key_s_3));
        ll.add((Button) findViewById(R.id.key_s_4));
        ll.add((Button) findViewById(R.id.key_s_5));

        setValue(values[0]);

        for(int i=0;i<values.length;i++)
        {
            TextView t = ll.get(i);
            if(t.getVisibility() == GONE)
                t.setVisibility(VISIBLE);
            t.setText(values[i]);
        }

    }
    /**
     * Subtracts addUnit only when the value is larger than it, so with whole-number steps the
     * result stays at least 1. For example, with addUnit 5, 12 becomes 7 and 6 becomes 1, but 5
     * stays 5. Empty text is left alone, and text that is not a whole number makes Long.valueOf
     * throw NumberFormatException.
     */
    private void reduce()
    {
        EditText et = (EditText) findViewById(R.id.key_text);
        String text = et.getText().toString();
        if(text.isEmpty())
            return;
        long v = Long.valueOf(text);
        if(v > this.addUnit)
            v-=this.addUnit;
        et.setText(""+v);
    }
    /**
     * Empty text counts as 0, and the step is skipped when it would pass 1000: with addUnit 10,
     * 990 becomes 1000 but 995 stays 995.
     */
    private void add()
    {
        EditText et = (EditText) findViewById(R.id.key_text);
        String text = et.getText().toString();
        long v = 0;
        if(!text.isEmpty())
            v = Long.valueOf(text);
        if(v+this.addUnit > 1000)
            return;
        v += this.addUnit;
        et.setText(""+v);
    }

    /**
     * Writes to the price only while it is visible, so a hidden price keeps its old text.
     */
    private void setValue(String value)
    {
        TextView priceTV = (TextView) this.findViewById(R.id.price);
        if(priceTV.getVisibility() == VISIBLE)
        {
            priceTV.setText(value);
        }
    }
    /**
     * Clears the whole visible price rather than one character, so del turns "125" into "".
     */
    private void reduceValue(String value)
    {
        TextView priceTV = (TextView) this.findViewById(R.id.price);
        if(priceTV != null && priceTV.getVisibility() == VISIBLE)
        {
            priceTV.setText("");
        }
    }
    /**
     * Copies the tapped preset's label into the price through setValue. The String cast needs the
     * label to be a plain String; styled text would make it throw ClassCastException.
     */
    private void keySetValue(int id)
    {
        switch (id)
        {
            case R.id.key_s_1:{
                String text = (String) ((TextView) findViewById(R.id.key_s_1)).getText();
                setValue(text);
            }
            break;
            case R.id.key_s_2:{
                String text = (String) ((TextView) findViewById(R.id.key_s_2)).getText();
                setValue(text);
            }
            break;
            case R.id.key_s_3:{
                String text = (String) ((TextView) findViewById(R.id.key_s_3)).getText();
                setValue(text);
            }
            break;
            case R.id.key_s_4:{
                String text = (String) ((TextView) findViewById(R.id.key_s_4)).getText();
                setValue(text);
            }
            break;
            case R.id.key_s_5:{
                String text = (String) ((TextView) findViewById(R.id.key_s_5)).getText();
                setValue(text);
            }
            break;
            default:
                break;
        }
    }
    /**
     * ok, del and the dot are handled and return first, so none of them is ever appended to the
     * price as a digit.
     */
    private void callListener(String key)
    {
        TextView priceTV = (TextView) this.findViewById(R.id.price);

        if(key.equals("ok")) {
            LinearLayout customView = (LinearLayout) findViewById(R.id.key_more);
            if (keyListener != null)
            {
                // The title carries the visible price text, for example "12.5", so the listener
                // reads the amount from it; with no visible price the title is empty.
                if(priceTV != null && priceTV.getVisibility() == VISIBLE)
                {
                    keyListener.onKey(L90x5KeyBoard.this, priceTV.getText().toString(), "ok");
                }else
                    keyListener.onKey(L90x5KeyBoard.this, "", "ok");
            }
            return;
        }
        if(key.equals("del"))
        {
            // A visible price is cleared before the listener hears del, so the listener already
            // sees the empty field.
            reduceValue(key);
            if(keyListener != null)
                keyListener.onKey(L90x5KeyBoard.this,"","del");
            return;
        }
        // The dot replaces the whole price with "." and tells no listener. The next digit takes
        // the decimal branch below, so "." plus "5" parses as 0.5 and shows ".5".
        if(key.equals("."))
        {
            priceTV.setText(key);
            return;
        }
        // append the digit only while the price stays within maxValue
        if(priceTV != null && priceTV.getVisibility() == VISIBLE)
        {
            String valueText = priceTV.getText().toString();
            if(valueText.contains(".")) {
                // A fraction keeps its text, for example "2.5" plus "1" gives "2.51".
                if(Double.parseDouble(valueText+key) <= maxValue)
                    priceTV.setText(valueText+key);
            } else {
            // Integer parsing drops leading zeros, so "0" followed by "7" shows "7". With maxValue
            // 1000, "100" plus "0" gives 1000 and is kept, while "1000" plus "5" gives 10005 and
            // is rejected, leaving the text unchanged.
            int priceValue = Integer.valueOf(valueText+key);
            if(priceValue <= maxValue) {
                priceTV.setText(String.valueOf(priceValue));
            }
            }
        }
        // Digits reach the listener whether or not the cap let them into the price.
        if(keyListener != null)
            keyListener.onKey(L90x5KeyBoard.this,"",key);

    }
    @Override
    public void onClick(View v) {
        // add, reduce and the presets act on the fields locally and never call the listener;
        // digits, del, ok and dot go through callListener.
        switch (v.getId())
        {
            //号码
            case R.id.key_0:
                callListener("0");
                break;
            case R.id.key_1:
                callListener("1");
                break;
            case R.id.key_2:
                callListener("2");
                break;
            case R.id.key_3:
                callListener("3");
                break;
            case R.id.key_4:
                callListener("4");
                break;
            case R.id.key_5:
                callListener("5");
                break;
            case R.id.key_6:
                callListener("6");
                break;
            case R.id.key_7:
                callListener("7");
                break;
            case R.id.key_8:
                callListener("8");
                break;
            case R.id.key_9:
                callListener("9");
                break;

            //功能
            case R.id.key_add:
                add();
                break;
            case R.id.key_reduce:
                reduce();
                break;
            case R.id.key_del:
                callListener("del");
                break;
            case R.id.key_ok:
                callListener("ok");
                break;
            case R.id.key_dot:
            {
                callListener(".");
            }break;
            case R.id.key_s_1:{
                keySetValue(R.id.key_s_1);
            }break;
            case R.id.key_s_2:{
                keySetValue(R.id.key_s_2);
            }break;
            case R.id.key_s_3:{
                keySetValue(R.id.key_s_3);
            }break;
            case R.id.key_s_4:{
                keySetValue(R.id.key_s_4);
            }break;
            case R.id.key_s_5:{
                keySetValue(R.id.key_s_5);
            }break;
            default:
                break;
        }
    }

    /**
     * title holds the price text on ok when the price is visible, and is empty for every other
     * key.
     */
    public interface OnKeyListener{
        void onKey(L90x5KeyBoard keyboard, String title, String key);
    }
    /**
     * Replaces the label on the ok key.
     */
    public void setOkText(String text)
    {
        ((Button)findViewById(R.id.key_ok)).setText(text);
    }
    /**
     * Sets the ok key's background from a drawable resource id.
     */
    public void setOkBackground(int resid)
    {
        ((Button)findViewById(R.id.key_ok)).setBackgroundResource(resid);
    }
}
