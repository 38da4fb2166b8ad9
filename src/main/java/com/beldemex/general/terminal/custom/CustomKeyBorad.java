/*
 * Numeric amount keypad that can be shown in a PopupWindow over the host Activity. Digit, dot and
 * delete keys edit the key_text field, the five preset keys copy their labels into it, and the add
 * and reduce keys step the amount by signalAmt. The setters supply the limits: startAmt is the
 * minimum, maxAmountPerTicket and maxBetAmt are the maximums, and dotIsShow chooses decimal or
 * integer entry. A TextWatcher on the field keeps the add and reduce keys enabled or disabled to
 * match the current amount. Digit, dot and delete presses notify the OnKeyListener with an empty
 * value, while OK passes the entered text only after the range and step checks succeed and
 * otherwise shows a toast.
 */
package com.beldemex.general.terminal.custom;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import android.widget.Toast;

import com.beldemex.general.terminal.R;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class CustomKeyBorad extends LinearLayout implements View.OnClickListener {
    /**
     * Only a weak reference is kept; show, show2 and setBackgroundAlpha cast it to Activity, so
     * the keyboard must be built with an Activity context that is still alive when they run.
     */
    private WeakReference<Context> mContext = null;
    private OnKeyListener keyListener = null;
    private View viewHelp = null;
    private double addUnit = 0.01;
    private int type = 0;
    private boolean bSel = false;
    private int maxValue = 1000;
    private double startAmt = 0.00;
    private double maxAmountPerTicket = 0.00;
    private double signalAmt = 0.00;  // 当前投注项最小倍数金额
    private int maxBetAmt = 1000; //单次投注最大金额
    private boolean dotIsShow = true; //小数点是否显示
    /**
     * Created anew by each show or show2 call and null before the first one; hide dismisses only
     * the popup created last.
     */
    private PopupWindow popupWindow = null;

    /**
     * value is the entered amount only for an OK press that passes validation and empty otherwise;
     * action is the key string: a digit, ".", "del" or "ok".
     */
    public interface OnKeyListener {
        public void onKey(CustomKeyBorad keyboard, String value, String action);
    }

    /**
     * Every constructor ends in init, which inflates the layout and wires all keys.
     */
    public CustomKeyBorad(Context context) {
        super(context);
        init(context);
    }

    public CustomKeyBorad(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public CustomKeyBorad(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context);
    }

    public void setType(int value) {
        this.type = value;
    }

    public void setAddUnit(long value) {
        this.addUnit = value;
    }

    public double getAddUnit() {
        return this.addUnit;
    }

    public void setOnKeyListener(OnKeyListener keyListener) {
        this.keyListener = keyListener;
    }

    private void init(Context context) {
        mContext = new WeakReference<Context>(context);

        // 获取屏幕尺寸
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);

        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        setLayoutParams(lp);

        // 填充键盘
        LayoutInflater inflater = LayoutInflater.from(mContext.get());
        // Inflated with a null root, so the layout's own root parameters are dropped; addView
        // supplies match-parent width and wrap-content height instead.
        viewHelp = inflater.inflate(R.layout.custom_keyboard, null);
        addView(viewHelp, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // Every id wired here must exist in custom_keyboard, otherwise findViewById returns null
        // and setOnClickListener throws.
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

        TextView tv = findViewById(R.id.key_text);
        tv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String s1 = s.toString();
                // Empty text leaves both keys as they are. Example: with startAmt 2,
                // maxAmountPerTicket 100, maxBetAmt 1000 and text "100", add is disabled (not
                // below 100) and reduce is enabled (above 2); while maxAmountPerTicket is still
                // 0.00, any non-empty text disables add.
                if (!StringUtils.isEmpty(s1)) {
                    double change_var = (double) Double.valueOf(s1);

                    if ((change_var < maxAmountPerTicket) && (change_var < maxBetAmt)) {
                        findViewById(R.id.key_add).setEnabled(true);
                    } else {
                        findViewById(R.id.key_add).setEnabled(false);
                    }

                    if (change_var <= startAmt) {
                        findViewById(R.id.key_reduce).setEnabled(false);
                    } else {
                        findViewById(R.id.key_reduce).setEnabled(true);
                    }
                }
            }
        });

        View cbg = findViewById(R.id.cbg);
        if (cbg != null) {
            // The first down event dismisses the popup; returning true consumes the whole gesture,
            // so nothing beneath receives it.
            cbg.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View arg0, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        hide();
                    }
                    return true;
                }
            });
        }

        EditText enText = (EditText) findViewById(R.id.key_text);

        // The touch and input-method settings below apply only if key_text is visible when the
        // layout is inflated.
        if (enText.getVisibility() == View.VISIBLE) {
            // Returning false lets the EditText still process the touch itself after the input
            // type has been reset.
            enText.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    ((EditText) v).setInputType(InputType.TYPE_NULL); // disable soft input
                    return false;
                }
            });

            // 隐藏输入法
            InputMethodManager imm = (InputMethodManager) mContext.get().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(enText.getWindowToken(), 0); //强制隐藏键盘
            // Text only changes through the keys, which rebuild the string at its end, so no caret
            // is needed.
            enText.setCursorVisible(false);
        }
    }

    /**
     * Wraps this view in a new full-screen PopupWindow at the bottom-left of the activity's decor
     * view, over a semi-transparent black background. The view becomes the popup's content, so it
     * must not already be attached to another parent.
     */
    public void show() {
        popupWindow = new PopupWindow(CustomKeyBorad.this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // 加上下面几句代码，表示点击PopupWindow之外的地方，PopupWindow会dismiss
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        // The interceptor returns false, so touches reach the popup content normally.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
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
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x66000000));
        popupWindow.setAnimationStyle(R.style.AnimationFade);
        popupWindow.showAtLocation(((Activity) mContext.get()).getWindow().getDecorView(), Gravity.BOTTOM | Gravity.LEFT, 0, 0);
    }

    /**
     * Same as show, but the popup is only as tall as the keyboard, so the dimmed background covers
     * only the keyboard's own area.
     */
    public void show2() {
        popupWindow = new PopupWindow(CustomKeyBorad.this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // 加上下面几句代码，表示点击PopupWindow之外的地方，PopupWindow会dismiss
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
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
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x66000000));
        popupWindow.setAnimationStyle(R.style.AnimationFade);
        popupWindow.showAtLocation(((Activity) mContext.get()).getWindow().getDecorView(), Gravity.BOTTOM | Gravity.LEFT, 0, 0);
    }

    /**
     * Changes the alpha of the host activity's whole window, not of the popup.
     */
    public void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = ((Activity) mContext.get()).getWindow().getAttributes();
        lp.alpha = bgAlpha;
        ((Activity) mContext.get()).getWindow().setAttributes(lp);
    }

    /**
     * Requires an earlier show or show2, because popupWindow is null until then.
     */
    public void hide() {
        popupWindow.dismiss();
    }

    /**
     * Upper bound checked by the TextWatcher and by OK validation; add checks only
     * maxAmountPerTicket.
     */
    public void setMaxBetAmt(int maxBetAmt) {
        this.maxBetAmt = maxBetAmt;
    }

    /**
     * Removes key_more and cbg from the layout and disables OK. After removal findViewById returns
     * null for them, so only one call to this method or to hideCustomInput2 can succeed, and the
     * cbg touch-to-hide handler goes with it.
     */
    public void hideCustomInput() {
        View more = findViewById(R.id.key_more);
        more.setVisibility(View.INVISIBLE);
        ((ViewGroup) more.getParent()).removeView(more);

        View cbg = findViewById(R.id.cbg);
        cbg.setVisibility(View.INVISIBLE);
        ((ViewGroup) cbg.getParent()).removeView(cbg);

        findViewById(R.id.key_ok).setEnabled(false);
    }

    /**
     * Same removal as hideCustomInput, but the OK key stays enabled.
     */
    public void hideCustomInput2() {
        View more = findViewById(R.id.key_more);
        more.setVisibility(View.INVISIBLE);
        ((ViewGroup) more.getParent()).removeView(more);

        View cbg = findViewById(R.id.cbg);
        cbg.setVisibility(View.INVISIBLE);
        ((ViewGroup) cbg.getParent()).removeView(cbg);
    }

    /**
     * Decimal mode writes the Double.toString form, so 5 shows as "5.0"; integer mode truncates,
     * so 5.9 shows as "5".
     */
    public void setText(double value) {
        TextView tv = findViewById(R.id.key_text);

        if (dotIsShow) {
            tv.setText(String.valueOf(value));
        } else {
            tv.setText(String.valueOf((int) value));
        }
    }

    public void setCustomInputTitle(String str) {
        TextView tv = findViewById(R.id.key_more_title);
        tv.setText(str);
    }

    /**
     * Puts the first value into key_text and labels the preset keys in order. strValues needs one
     * to five entries: index 0 is always read and a sixth entry would overrun the five-key list.
     * Keys past the array keep their label, and keys set to GONE are shown when they receive a
     * value.
     */
    public void setCustomInputButton(String[] strValues) {
        List<TextView> tvList = new ArrayList<TextView>();
        tvList.add((Button) findViewById(R.id.key_s_1));
        tvList.add((Button) findViewById(R.id.key_s_2));
        tvList.add((Button) findViewById(R.id.key_s_3));
        tvList.add((Button) findViewById(R.id.key_s_4));
        tvList.add((Button) findViewById(R.id.key_s_5));

        setValue(strValues[0]);

        for (int i = 0; i < strValues.length; i++) {
            TextView tv = tvList.get(i);
            if (tv.getVisibility() == View.GONE) {
                tv.setVisibility(View.VISIBLE);
            }
            String strValue = strValues[i];
            tv.setText(strValue);
        }
    }

    /**
     * Also rescales the preset labels, each parsed as an integer and multiplied by startAmt.
     * Example: label "2" with startAmt 5.0 gives "10.0" in decimal mode, while integer mode
     * truncates 5.5 to 5 and gives "10". Call setDotEnable and setCustomInputButton first and call
     * this once, since "10.0" would not parse as an integer again.
     */
    public void setStartAmt(double startAmt) {
        this.startAmt = startAmt;

        TextView tv_1 = findViewById(R.id.key_s_1);
        TextView tv_2 = findViewById(R.id.key_s_2);
        TextView tv_3 = findViewById(R.id.key_s_3);
        TextView tv_4 = findViewById(R.id.key_s_4);
        TextView tv_5 = findViewById(R.id.key_s_5);

        if (dotIsShow) {
            tv_1.setText(String.valueOf(Integer.valueOf(tv_1.getText().toString()) * startAmt));
            tv_2.setText(String.valueOf(Integer.valueOf(tv_2.getText().toString()) * startAmt));
            tv_3.setText(String.valueOf(Integer.valueOf(tv_3.getText().toString()) * startAmt));
            tv_4.setText(String.valueOf(Integer.valueOf(tv_4.getText().toString()) * startAmt));
            tv_5.setText(String.valueOf(Integer.valueOf(tv_5.getText().toString()) * startAmt));
        } else {
            tv_1.setText(String.valueOf(Integer.valueOf(tv_1.getText().toString()) * ((int) startAmt)));
            tv_2.setText(String.valueOf(Integer.valueOf(tv_2.getText().toString()) * ((int) startAmt)));
            tv_3.setText(String.valueOf(Integer.valueOf(tv_3.getText().toString()) * ((int) startAmt)));
            tv_4.setText(String.valueOf(Integer.valueOf(tv_4.getText().toString()) * ((int) startAmt)));
            tv_5.setText(String.valueOf(Integer.valueOf(tv_5.getText().toString()) * ((int) startAmt)));
        }
    }

    /**
     * Left at 0.00, add refuses any positive step and OK rejects any positive amount.
     */
    public void setMaxAmountPerTicket(double maxAmountPerTicket) {
        this.maxAmountPerTicket = maxAmountPerTicket;
    }

    /**
     * Subtracts signalAmt in BigDecimal built from Double.toString, so 0.3 minus 0.1 gives 0.2
     * rather than 0.19999999999999998. Empty text is left unchanged.
     */
    private void reduce() {
        TextView tv = findViewById(R.id.key_text);

        String strValue = tv.getText().toString();
        if (strValue.isEmpty()) {
            return;
        }

        BigDecimal curr_var = new BigDecimal(strValue);
        double change_var = curr_var.subtract(new BigDecimal(Double.toString(signalAmt))).doubleValue();
        if (change_var < maxAmountPerTicket) {
            findViewById(R.id.key_add).setEnabled(true);
        }

        // Clamps to the minimum. Example: text "1.5", signalAmt 1 and startAmt 1 give 0.5, which
        // is below 1, so the text becomes "1.0" and reduce is disabled.
        if (change_var < startAmt) {
            findViewById(R.id.key_reduce).setEnabled(false);
            change_var = startAmt;
        }

        // Setting the text also fires the TextWatcher, which recomputes both key states.
        if (dotIsShow) {
            tv.setText(String.valueOf(change_var));
        } else {
            tv.setText(String.valueOf((int) change_var));
        }
    }

    /**
     * Empty text counts as zero. Example: with maxAmountPerTicket 10 and signalAmt 0.5, "9.5"
     * becomes "10.0" and the TextWatcher then disables add; from "9.8" the step to 10.3 is refused
     * here, add is disabled and the text stays.
     */
    private void add() {
        TextView tv = findViewById(R.id.key_text);

        String strValue = tv.getText().toString();
        if (StringUtils.isEmpty(strValue)) {
            strValue = "0.00";
        }

        BigDecimal curr_var = new BigDecimal(strValue);
        double change_var = curr_var.add(new BigDecimal(Double.toString(signalAmt))).doubleValue();

        if (change_var > maxAmountPerTicket) {
            findViewById(R.id.key_add).setEnabled(false);
            return;
        }

        if (change_var > startAmt) {
            findViewById(R.id.key_reduce).setEnabled(true);
        }

        if (dotIsShow) {
            tv.setText(String.valueOf(change_var));
        } else {
            tv.setText(String.valueOf((int) change_var));
        }
    }

    /**
     * Writes only while key_text is visible; otherwise the value is dropped.
     */
    private void setValue(String value) {
        EditText tv = (EditText) findViewById(R.id.key_text);
        if (tv.getVisibility() == View.VISIBLE) {
            tv.setText(value);
        }
    }

    /**
     * Deletes the last character: a single character becomes empty and empty text stays empty.
     */
    private void reduceValue() {
        EditText tv = (EditText) findViewById(R.id.key_text);
        if (tv == null) {
            return;
        }

        if (tv.getVisibility() == View.VISIBLE) {
            String value = tv.getText().toString();
            if (!StringUtils.isEmpty(value)) {
                if (value.length() > 1) {
                    value = value.substring(0, value.length() - 1);
                } else {
                    value = "";
                }
            }

            tv.setText(value);
        }
    }

    /**
     * Copies the pressed preset key's label into key_text; the listener is not notified for preset
     * presses.
     */
    private void keySetValue(int keyId) {
        switch (keyId) {
            case R.id.key_s_1: {
                TextView tv = findViewById(R.id.key_s_1);
                setValue((String) tv.getText());
                break;
            }
            case R.id.key_s_2: {
                TextView tv = findViewById(R.id.key_s_2);
                setValue((String) tv.getText());
                break;
            }
            case R.id.key_s_3: {
                TextView tv = findViewById(R.id.key_s_3);
                setValue((String) tv.getText());
                break;
            }
            case R.id.key_s_4: {
                TextView tv = findViewById(R.id.key_s_4);
                setValue((String) tv.getText());
                break;
            }
            case R.id.key_s_5: {
                TextView tv = findViewById(R.id.key_s_5);
                setValue((String) tv.getText());
                break;
            }
            default:
                break;
        }
    }

    /**
     * Handles digit, dot, delete and OK presses: OK validates and reports, delete trims the text,
     * and the other keys append under the entry rules before the listener learns which key was
     * pressed.
     */
    private void callListener(String value) {
        TextView tv = findViewById(R.id.key_text);
        if (value.equals("ok")) {
            LinearLayout more = findViewById(R.id.key_more);
            // With no listener set, OK does nothing, not even validation.
            if (keyListener != null) {
                if (tv != null && tv.getVisibility() == View.VISIBLE) {
                    String str = tv.getText().toString();
                    if (TextUtils.isEmpty(str)) {
                        Toast.makeText(mContext.get(), "The amount format is incorrect", Toast.LENGTH_LONG).show();
                        return;
                    }

                    // Rejected with a toast unless startAmt <= amount <= maxAmountPerTicket and
                    // amount <= maxBetAmt.
                    double betAmt = (double) Double.valueOf(str);
                    if (StringUtils.isEmpty(str) || (betAmt > maxAmountPerTicket) || (betAmt < startAmt) || betAmt > maxBetAmt) {
                        Toast.makeText(mContext.get(), "The amount format is incorrect", Toast.LENGTH_LONG).show();
                        return;
                    } else {
                        // The amount must also be a whole multiple of signalAmt: with signalAmt
                        // 0.5, "2.5" leaves remainder 0 and passes, but "2.3" leaves 0.3 and
                        // fails. signalAmt must be non-zero, since divideAndRemainder by zero
                        // throws ArithmeticException.
                        BigDecimal b1 = new BigDecimal(str);
                        BigDecimal min = BigDecimal.valueOf(signalAmt);
                        BigDecimal[] bigDecimals = b1.divideAndRemainder(min);
                        double var2 = bigDecimals[1].doubleValue();
                        if (var2 != 0) {
                            Toast.makeText(mContext.get(), "The amount format is incorrect", Toast.LENGTH_LONG).show();
                            return;
                        }
                    }

                    keyListener.onKey(this, str, value);
                } else {
                    // When key_text is hidden, OK is passed on with an empty value and no checks.
                    keyListener.onKey(this, "", value);
                }
            }
            // Returns so that OK is not reported a second time by the notification at the end of
            // the method.
            return;
        } else if (value.equals("del")) {
            reduceValue();
            if (keyListener != null) {
                keyListener.onKey(this, "", value);
            }
            return;
        } else if (tv != null && tv.getVisibility() == View.VISIBLE) {
            String str = tv.getText().toString();
            if (dotIsShow) {  // 金额可为小数
                // A dot is ignored on empty text or when one is already present, but the listener
                // is still notified below.
                if ((StringUtils.isEmpty(str) && value.equals(".")) || (str.contains(".") && value.equals("."))) { // 判断是否存在.
                } else {
                    // At most four digits before the dot: on "1234" a further digit is dropped and
                    // the method returns without notifying the listener.
                    if (str.length() == 4 && !str.contains(".") && !value.equals(".")) {
                        return;
                    }

                    int i = str.indexOf(".");
                    if (i > -1) {
                        String ioSub = str.substring(i, str.length());
                        // At most two digits after the dot: ioSub includes the dot, so "12.34"
                        // yields ".34" of length 3 and further digits are dropped.
                        if (ioSub.length() == 3) { // 判断小数点后两位
                            return;
                        }
                    }

                    str = str.concat(value);
                    tv.setText(str);
                }
            } else { // 整数输入
                // Integer mode caps the text at four characters, such as "9999";
                // setDotEnable(false) also disables the dot key in this mode.
                if (str.length() == 4) {
                    return;
                }

                if (StringUtils.isEmpty(str)) {
                    tv.setText(value);
                } else {
                    str = str.concat(value);
                    tv.setText(str);
                }
            }
        }

        // Reached by accepted digits, by every dot press and by any key while key_text is hidden;
        // only the key string is passed.
        if (keyListener != null) {
            keyListener.onKey(this, "", value);
        }
    }

    /**
     * Presets go through keySetValue, and add and reduce go straight to their methods, so none of
     * these notify the listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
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
            case R.id.key_del: {
                callListener("del");
                break;
            }
            case R.id.key_ok: {
                callListener("ok");
                break;
            }
            case R.id.key_dot: {
                callListener(".");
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
            case R.id.key_add: {
                add();
                break;
            }
            case R.id.key_reduce: {
                reduce();
                break;
            }
            default:
                break;
        }
    }

    public void setOkText(String strValue) {
        ((Button) this.findViewById(R.id.key_ok)).setText(strValue);
    }

    public void setOkBackground(int drawable) {
        ((Button) this.findViewById(R.id.key_ok)).setBackgroundResource(drawable);
    }

    /**
     * false disables and blanks the dot key, and dotIsShow then makes setText, setStartAmt, add,
     * reduce and key entry use whole numbers.
     */
    public void setDotEnable(boolean Bool) {
        Button tv = findViewById(R.id.key_dot);
        if (Bool) {
            tv.setEnabled(true);
            tv.setText(".");
        } else {
            tv.setEnabled(false);
            tv.setText("");
        }
        this.dotIsShow = Bool;
    }

    /**
     * Step for add and reduce and the divisor for OK's multiple check; at the default 0.00, add
     * and reduce leave the amount unchanged, so set it before use.
     */
    public void setSignalAmt(double signalAmt) {
        this.signalAmt = signalAmt;
    }
}
