/*
 * Shows the l90x5_issue layout as a full-screen pop-up over the activity, with six tagged views
 * that toggle their selected state on each tap. A press on the cbg view closes the pop-up. Every
 * show builds a new PopupWindow and keeps only the latest one in popupWindow, which hide
 * dismisses, so calls to show and hide should be paired. The context must be an Activity, because
 * show casts it to one.
 */
package com.beldemex.general.terminal.custom;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.beldemex.general.terminal.R;

public class L90x5IssueKeyBoard extends LinearLayout implements View.OnClickListener{

    private Context mContext = null;
    private View viewHelp = null;
    private OnKeyListener keyListener = null;
    private long addUnit = 1;
    private int type = 0;
    private boolean bSel = false;
    private PopupWindow popupWindow = null;
    public L90x5IssueKeyBoard(Context context) {
        super(context);
        init(context);
    }

    public L90x5IssueKeyBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public L90x5IssueKeyBoard(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }
    public void setType(int t)
    {
        this.type = t;
    }

    public void setOnKeyListener(OnKeyListener onKeyListener)
    {
        keyListener = onKeyListener;
    }
    private void init(Context context) {
        this.mContext = context;
        WindowManager wm = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        this.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        viewHelp = LayoutInflater.from(mContext).inflate(R.layout.l90x5_issue, null);
        this.addView(viewHelp, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Binds the views tagged "0" to "5". findViewWithTag compares tags with equals, so the
        // layout must set these as string tags; otherwise the lookup returns null and the call
        // throws.
        for(int i = 0; i<6; i++)
            viewHelp.findViewWithTag(i+"").setOnClickListener(this);
        View cbgView = findViewById(R.id.cbg);
        // cbg may be absent. When present, a press on it closes the pop-up, and returning true
        // consumes the whole gesture so views under it get nothing.
        if(cbgView != null)
        {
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

    }
    public void show()
    {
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

        // 0x66000000 is black at alpha 0x66, which is 102 of 255 or about 40 percent, so it dims
        // the screen around the keys.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x66000000));
        popupWindow.setAnimationStyle(R.style.AnimationFade);
        popupWindow.showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.BOTTOM|Gravity.LEFT, 0, 0);
    }
    public void hide()
    {
        popupWindow.dismiss();
    }
    @Override
    public void onClick(View v) {
        // Flipping the flag means a second tap on the same view clears its selection.
        v.setSelected(!v.isSelected());
        switch (v.getId())
        {
        }
    }

    /**
     * Callback shape for key events from this pop-up: the board, a title and a key string.
     */
    public interface OnKeyListener{
        void onKey(L90x5IssueKeyBoard keyboard, String title, String key);
    }
}
