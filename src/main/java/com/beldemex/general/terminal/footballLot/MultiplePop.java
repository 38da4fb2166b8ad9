/*
 * A numeric keypad view that inflates the custom_keyboard layout and is shown full screen in a
 * PopupWindow by show, or below an anchor by showTipPopupWindow. Digit keys append to the key_text
 * field up to maxValue. The add and reduce keys step its value by addUnit, and the five preset
 * keys copy their labels into it. Digit, del and ok presses are each reported to the
 * OnKeyListener, and ok also dismisses the popup while the key_more row is still in the layout.
 * hide and the backdrop touch dismiss only the popup made by the latest show call. Both show
 * methods and setBackgroundAlpha need an Activity as context.
 */
package com.beldemex.general.terminal.footballLot;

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

public class MultiplePop extends LinearLayout implements View.OnClickListener{

    /**
     * Context given at construction; show and setBackgroundAlpha cast it to Activity, so it must
     * be one for those calls.
     */
    private Context mContext = null;
    /**
     * Initial text that init puts into key_text; only the constructor taking a String sets it.
     */
    private String num;
    /**
     * Receives ok, del and digit presses from callListener; while it is null, presses only change
     * the field.
     */
    private  OnKeyListener keyListener = null;
    /**
     * Step used by add and reduce; defaults to 1.
     */
    private long addUnit = 1;
    private int type = 0;
    private boolean bSel = false;
    /**
     * Largest number a digit press may leave in key_text; see callListener.
     */
    private int maxValue = 1000;
    View view;
    private View viewHelp;
    /**
     * The popup created by the latest show or showTipPopupWindow call. Each call replaces it, so
     * hide and the content click listener dismiss only that one. It is null until the first show.
     */
    private PopupWindow popupWindow = null;

    /**
     * Callback for keypad presses. value is the field text on ok while the field is visible and
     * empty otherwise, and kind is "ok", "del" or the pressed digit.
     */
    public interface OnKeyListener{
        void onKey(String value,String kind);
    }

    public MultiplePop(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MultiplePop(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Builds the keypad with num as the starting text of the input field.
     */
    public MultiplePop(Context context,String num){
        super(context);
        this.num = num;
        init(context);
    }

    public void setType(int type){
        this.type = type;
    }

    public void setAddUnit(long addUnit){
        this.addUnit = addUnit;
    }

    public long getAddUnit(){
        return this.addUnit;
    }

    public void setOnKeyListener(OnKeyListener lis){
        this.keyListener = lis;

    }

    /* 初始化函数 */
    private void init(Context context){
        // Inflates the keyboard layout into this view, so every later findViewById searches inside
        // it; every key listener points at onClick, which dispatches by view id.
        mContext = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        this.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        viewHelp = LayoutInflater.from(mContext).inflate(R.layout.custom_keyboard, null);
        addView(viewHelp,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));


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

        // The cbg area acts as a backdrop: pressing it dismisses the popup, and returning true
        // consumes its touch events.
        View more = findViewById(R.id.cbg);
        if(more != null){
            more.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if(motionEvent.getAction() == MotionEvent.ACTION_DOWN){
                        hide();
                    }
                    return true;
                }
            });
        }

        // key_text is expected in the layout; its touch handling and keyboard suppression are set
        // up only when it is visible.
        EditText keytext = (EditText) findViewById(R.id.key_text);
        keytext.setText(num);
        if(keytext.getVisibility() == View.VISIBLE) {
            keytext.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // Clearing the input type on each touch keeps the system soft keyboard from
                    // opening, so only these keys edit the field; returning false lets the
                    // EditText still handle the touch itself.
                    EditText edt = (EditText) view;
                    edt.setInputType(InputType.TYPE_NULL);

                    return false;
                }
            });

            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(keytext.getWindowToken(), 0); //强制隐藏键盘

            keytext.setCursorVisible(false);
        }
    }

    public void show(){
       // A new full-screen popup with this view as content is made on every call, so the cbg
       // backdrop covers the whole window.
       popupWindow = new PopupWindow(this,ViewGroup.LayoutParams.MATCH_PARENT,
               ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        // The interceptor returns false, so each touch goes on to the popup's content as usual.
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
        // Alpha 0x66 over black gives a translucent dark layer behind the keypad.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x66000000));
        popupWindow.setAnimationStyle(R.style.AnimationFade);

        // Anchored to the Activity's decor view at the bottom-left corner with no offset; a
        // context that is not an Activity makes the cast throw ClassCastException.
        popupWindow.showAtLocation(((Activity)mContext).getWindow().getDecorView(), Gravity.BOTTOM | Gravity.LEFT, 0, 0);
    }

    /**
     * Shows this view below anchorView in a focusable, full-width popup of fixed height, and
     * returns it so the caller can dismiss it. A click on this view's own background dismisses it
     * through createPopupContentView. The view argument is only stored in the field.
     */
    public PopupWindow showTipPopupWindow(View anchorView, View view) {
        this.view = view;

        View contentView = createPopupContentView(anchorView.getContext());

        // get anchorView's location
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);

        ScreenUtils.getScreenHeight(mContext.getApplicationContext());

        int height = 900;

        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                height, true);

        popupWindow.showAsDropDown(anchorView);

        return popupWindow;
    }

    /**
     * Sets the alpha of the whole Activity window, e.g. 0.5f to fade it while the keypad is up and
     * 1f to restore it.
     */
    public void setBackgroundAlpha(float bgAlpha){
        WindowManager.LayoutParams lp = ((Activity)mContext).getWindow().getAttributes();
        lp.alpha = bgAlpha;
        ((Activity)mContext).getWindow().setAttributes(lp);
    }

    /**
     * Reuses this view as the popup content rather than inflating a new one; the listener set here
     * dismisses popupWindow on clicks that reach this layout itself.
     */
    private View createPopupContentView(final Context context) {
        // 使整个大layout区域点击消失
        this.setOnClickListener(mClickContentCancelListener);

        return this;
    }
    /***
     * 点击空白取消显示的listener
     */
    private OnClickListener mClickContentCancelListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
        }
    };

    /**
     * Does nothing before the first show call, since popupWindow is still null.
     */
    public void hide(){
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /**
     * Removes the key_more preset row and the cbg backdrop from their parents and disables OK.
     * Afterwards callListener's ok branch finds no key_more and no longer dismisses the popup, and
     * no backdrop remains to hide it on touch. Both views must still be present when this is
     * called.
     */
    public void hideCustomInput(){
        View view = findViewById(R.id.key_more);
        view.setVisibility(INVISIBLE);
        ViewGroup viewGroup = (ViewGroup)view.getParent();
        viewGroup.removeView(view);

        view = findViewById(R.id.cbg);
        view.setVisibility(INVISIBLE);
        viewGroup = (ViewGroup)view.getParent();
        viewGroup.removeView(view);

        findViewById(R.id.key_ok).setEnabled(false);
    }

    /**
     * Writes the value as decimal text, whether or not the field is visible.
     */
    public void setText(long value){
        EditText keytext = (EditText) findViewById(R.id.key_text);
        keytext.setText(""+value);
    }

    public void setCustomInputTitle(String title){
        TextView textView = (TextView)findViewById(R.id.key_more_title);
        textView.setText(title);
    }

    //设置自定义弹窗的内容
    public void setCustomInputButton(String[] btnTXT){
        // Fills the preset buttons s_1 to s_5 in order and makes the first label the current
        // value. btnTXT must hold one to five entries, since index 0 is read and btnList has five
        // buttons. Buttons past its length keep their old text and visibility.
        List<Button> btnList = new ArrayList<Button>();
        btnList.add((Button)findViewById(R.id.key_s_1));
        btnList.add((Button)findViewById(R.id.key_s_2));
        btnList.add((Button)findViewById(R.id.key_s_3));
        btnList.add((Button)findViewById(R.id.key_s_4));
        btnList.add((Button)findViewById(R.id.key_s_5));

        // setValue writes only while key_text is visible.
        setValue(btnTXT[0]);

        for(int i = 0; i < btnTXT.length; i++){
            TextView txt = btnList.get(i);
            if(txt.getVisibility() == GONE)
                txt.setVisibility(VISIBLE);
            txt.setText(btnTXT[i]);
        }
    }

    /**
     * Lowers the value by addUnit only while it is larger than addUnit, so it never reaches zero:
     * with addUnit 5, 12 becomes 7, then 2, and 2 stays 2. An empty field is left untouched.
     */
    private void reduce(){
        EditText keytext = (EditText) findViewById(R.id.key_text);

        String value = keytext.getText().toString();
        if(value.isEmpty())
            return;
        long currentValue = Long.valueOf(value);
        if(currentValue > addUnit){
            currentValue -= addUnit;
        }

        // The value is written back even when unchanged, which normalizes the text, e.g. "007"
        // becomes "7".
        keytext.setText("" + currentValue);
    }

    /**
     * Treats an empty field as 0 and steps up by addUnit unless the result would pass 1000: with
     * addUnit 10, 990 becomes 1000 while 995 stays 995.
     */
    private void add(){
        EditText keytext = (EditText) findViewById(R.id.key_text);
        long currentValue = 0;
        if(!keytext.getText().toString().isEmpty()){
            currentValue = Long.valueOf(keytext.getText().toString());
        }

        if(currentValue + addUnit > 1000)
            return;

        currentValue += addUnit;
        keytext.setText(""+currentValue);
    }

    private void setValue(String s){
        EditText keytext = (EditText) findViewById(R.id.key_text);
        if(keytext.getVisibility() == View.VISIBLE) {
            keytext.setText(s);
        }
    }

    /**
     * The argument is ignored; the whole field is cleared, not just the last digit.
     */
    private void reduceValue(String s){
        EditText keytext = (EditText) findViewById(R.id.key_text);
        if(keytext != null && keytext.getVisibility() == View.VISIBLE)
            keytext.setText("");
    }

    /**
     * Copies the label of the pressed preset button into the field; the label is cast to String.
     */
    private void keySetValue(int key){
        switch (key){
            case R.id.key_s_1:setValue((String)((TextView)findViewById(R.id.key_s_1)).getText());break;
            case R.id.key_s_2:setValue((String)((TextView)findViewById(R.id.key_s_2)).getText());break;
            case R.id.key_s_3:setValue((String)((TextView)findViewById(R.id.key_s_3)).getText());break;
            case R.id.key_s_4:setValue((String)((TextView)findViewById(R.id.key_s_4)).getText());break;
            case R.id.key_s_5:setValue((String)((TextView)findViewById(R.id.key_s_5)).getText());break;
        }
    }

    private void callListener(String key){
        EditText keytext = (EditText) findViewById(R.id.key_text);

        if(key.equals("ok")){
            //是否添加了自定义btn
            LinearLayout more = (LinearLayout)findViewById(R.id.key_more);
            // key_more is present unless hideCustomInput removed it, and only then does ok dismiss
            // the popup.
            if(more != null){
                hide();
            }
            if(keyListener != null) {
                if(keytext != null && keytext.getVisibility() == View.VISIBLE){
                    keyListener.onKey(keytext.getText().toString(),"ok");
                }else{
                    keyListener.onKey("","ok");
                }
            }
            return;
        }

        if(key.equals("del")){
            reduceValue(key);
            if(keyListener != null){
                keyListener.onKey("","del");
            }
            return;
        }

        // The digit is appended to the current text and parsed, and the result is kept only if it
        // stays within maxValue: "99" plus "9" gives 999 and "100" plus "0" gives 1000, but "1000"
        // plus "1" gives 10001 and leaves the text unchanged. A leading zero is dropped, so "0"
        // plus "5" shows "5".
        int value = 0;
        if(keytext != null && keytext.getVisibility() == View.VISIBLE){
            value = Integer.valueOf(keytext.getText() + key);
            if(value <= maxValue)
                keytext.setText(String.valueOf(value));
        }

        // The listener hears every digit press, accepted or not, with an empty value and the digit
        // as kind.
        if(keyListener != null){
            keyListener.onKey("",key);
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.key_0:callListener("0");break;
            case R.id.key_1:callListener("1");break;
            case R.id.key_2:callListener("2");break;
            case R.id.key_3:callListener("3");break;
            case R.id.key_4:callListener("4");break;
            case R.id.key_5:callListener("5");break;
            case R.id.key_6:callListener("6");break;
            case R.id.key_7:callListener("7");break;
            case R.id.key_8:callListener("8");break;
            case R.id.key_9:callListener("9");break;
            case R.id.key_del:callListener("del");break;
            case R.id.key_ok:callListener("ok");break;
            case R.id.key_add:add();break;
            case R.id.key_reduce:reduce();break;
            case R.id.key_s_1:keySetValue(R.id.key_s_1);break;
            case R.id.key_s_2:keySetValue(R.id.key_s_2);break;
            case R.id.key_s_3:keySetValue(R.id.key_s_3);break;
            case R.id.key_s_4:keySetValue(R.id.key_s_4);break;
            case R.id.key_s_5:keySetValue(R.id.key_s_5);break;
        }
    }

    public void setOkText(String text){
        Button btn = (Button)findViewById(R.id.key_ok);
        btn.setText(text);
    }

    public void setOkBackground(int id){
        Button btn = (Button)findViewById(R.id.key_ok);
        btn.setBackgroundResource(id);
    }

}
