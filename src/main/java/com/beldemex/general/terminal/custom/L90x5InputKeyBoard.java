/*
 * Builds a numeric keypad from the l90x5_input_keyboard layout and shows it as a pop-up pinned to
 * the bottom-left corner of the hosting activity's window. Taps on the ten digit keys and on left,
 * right, del and ok arrive in onClick. onClick turns the view id into a key string and passes it
 * to callListener, which forwards the string to the registered OnKeyListener. The keypad writes no
 * text itself, so the listener decides what each key does. The context given to a constructor must
 * be an Activity, because show and setBackgroundAlpha cast it to one.
 */
package com.beldemex.general.terminal.custom;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.beldemex.general.terminal.R;

import java.util.ArrayList;
import java.util.List;

public class L90x5InputKeyBoard extends LinearLayout implements View.OnClickListener{

    private Context mContext = null;
    private View viewHelp = null;
    private OnKeyListener keyListener = null;
    private long addUnit = 1;
    private int type = 0;
    private boolean bSel = false;
    private int maxValue = 1000;
    /**
     * Built by the first show and reused by later ones; hide dismisses it, so hide must not run
     * before show has run once.
     */
    private PopupWindow popupWindow = null;
    public L90x5InputKeyBoard(Context context) {
        super(context);
        init(context);
    }

    public L90x5InputKeyBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public L90x5InputKeyBoard(Context context, AttributeSet attrs, int defStyle) {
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
     * Runs from every constructor. The layout must define each id wired below, since findViewById
     * returns null for a missing one and the setOnClickListener call on it then throws.
     */
    private void init(Context context) {
        this.mContext = context;
        WindowManager  wm = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        this.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Inflating with a null root drops the layout's own root size settings, which is why
        // addView supplies match-parent width and wrap-content height explicitly.
        viewHelp = LayoutInflater.from(mContext).inflate(R.layout.l90x5_input_keyboard, null);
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

        findViewById(R.id.key_left).setOnClickListener(this);
        findViewById(R.id.key_right).setOnClickListener(this);

        findViewById(R.id.key_del).setOnClickListener(this);
        findViewById(R.id.key_ok).setOnClickListener(this);
        View cbgView = findViewById(R.id.cbg);
    }
    /**
     * The first call creates the wrap-content window, sets its touch handling and fade animation,
     * and shows it; later calls show the same window again at the same spot.
     */
    public void show()
    {
        if (popupWindow == null) {
            popupWindow = new PopupWindow(this,LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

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
            popupWindow.setAnimationStyle(R.style.AnimationFade);
            // BOTTOM|LEFT with a zero offset places the keypad against the bottom-left corner of
            // the activity's decor view.
            popupWindow.showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.BOTTOM|Gravity.LEFT, 0, 0);
        }else
        {
            popupWindow.showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.BOTTOM|Gravity.LEFT, 0, 0);
        }
    }
    /**
     * Sets the alpha of the activity's window, for example 0.5f for half opacity and 1f for fully
     * opaque.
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
     * Removes the key_more panel and the cbg view from their parents, so they no longer take up
     * space, and disables ok. Call it at most once: afterwards findViewById finds neither view,
     * and a second call throws on the null.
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
    public void setCustomInputTitle(String title) {

        TextView view = (TextView) findViewById(R.id.key_more_title);
        view.setText(title);
    }
    /**
     * Writes values into the five shortcut buttons in order and shows any that were GONE. With
     * three values, only the first three change and the other two keep their text and visibility.
     * More than five values makes ll.get throw IndexOutOfBoundsException.
     */
    public void setCustomInputButton(String[] values)
    {
        List<Button> ll = new ArrayList<Button>();
        ll.add((Button) findViewById(R.id.key_s_1));
        ll.add((Button) findViewById(R.id.key_s_2));
        ll.add((Button) findViewById(R.id.key_s_3));
        ll.add((Button) findViewById(R.id.key_s_4));
        ll.add((Button) findViewById(R.id.key_s_5));
        for(int i=0;i<values.length;i++)
        {
            TextView t = ll.get(i);
            if(t.getVisibility() == GONE)
                t.setVisibility(VISIBLE);
            t.setText(values[i]);
        }

    }
    /**
     * Every branch passes an empty title and the key unchanged, so ok, del and cancel reach the
     * listener the same way a digit does; with no listener set, every key is ignored.
     */
    private void callListener(String key)
    {
        EditText et = (EditText) findViewById(R.id.key_text);

        if(key.equals("ok")) {
            LinearLayout customView = (LinearLayout) findViewById(R.id.key_more);
            if (keyListener != null)
                keyListener.onKey(L90x5InputKeyBoard.this, "", "ok");

            return;
        }
        if(key.equals("del"))
        {
            if(keyListener != null)
                keyListener.onKey(L90x5InputKeyBoard.this,"","del");
            return;
        }
        if(key.equals("cancel"))
        {
            if(keyListener != null)
                keyListener.onKey(L90x5InputKeyBoard.this,"","cancel");
            return;
        }
        if(keyListener != null)
            keyListener.onKey(L90x5InputKeyBoard.this,"",key);

    }
    /**
     * Maps the tapped view to its key string: the digit keys give "0" to "9", and the arrows give
     * "left" and "right"; ids without a case do nothing.
     */
    @Override
    public void onClick(View v) {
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
            case R.id.key_del:
                callListener("del");
                break;
            case R.id.key_left:
                callListener("left");
                break;
            case R.id.key_ok:
                callListener("ok");
                break;
            case R.id.key_right:
                callListener("right");
                break;
            default:
                break;
        }
    }

    /**
     * Receives the keypad that fired, a title that this class passes as an empty string, and the
     * key string.
     */
    public interface OnKeyListener{
        void onKey(L90x5InputKeyBoard keyboard, String title, String key);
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
