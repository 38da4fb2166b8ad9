/*
 * A LinearLayout that inflates clearance_way_layout, fills its keyBoard container with rows of
 * three toggle buttons, and can show itself inside a PopupWindow. init runs from every
 * constructor, so the buttons exist before show() or showTipPopupWindow is called. Both of those
 * methods replace the single popupWindow field, which hide() and the cancel listener then dismiss.
 * Tapping a button flips its selected state. keyListener is only stored by the shown code.
 */
package com.beldemex.general.terminal.footballLot;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.beldemex.general.terminal.R;

public class ClearanceWayPop extends LinearLayout implements View.OnClickListener {
    /**
     * Number of button rows that addButtonRow builds; each row holds three buttons.
     */
    private int row = 2;
    private Context mContext = null;
    private OnKeyListener keyListener = null;
    View view;
    private View viewHelp;
    /**
     * createPopupContentView sets this as the click listener of this whole view, so a tap on the
     * layout dismisses whichever popup is current.
     */
    private View.OnClickListener mClickContentCancelListener = new View.OnClickListener() {// 取消

        @Override
        public void onClick(View v) {
            // Covers a click that arrives before any popup has been created.
            if (popupWindow != null)
                popupWindow.dismiss();
        }
    };
    public ClearanceWayPop(Context context) {
        super(context);
        init(context);
    }

    public ClearanceWayPop(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ClearanceWayPop(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public interface OnKeyListener {
        public void onKey(String value, String type);
    }

    public void setOnKeyListener(OnKeyListener keyListener) {
        this.keyListener = keyListener;
    }

    /**
     * The layout must be inflated and added before addButtonRow runs, because addButtonRow finds
     * keyBoard through this view's findViewById.
     */
    private void init(Context context) {
        this.mContext = context;
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        this.setLayoutParams(new LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        viewHelp = LayoutInflater.from(context).inflate(R.layout.clearance_way_layout, null);
        addView(viewHelp, new LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        View v = findViewById(R.id.cbg);
        // Touches on cbg are consumed by returning true. Taps on that area therefore never reach
        // this layout's cancel click listener.
        if (v != null) {
            v.setOnTouchListener(new OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    event.getAction();
                    return true;
                }

            });
        }
        addButtonRow();
    }

    @Override
    public void onClick(View v) {

    }


    /**
     * Returns this same view as the popup content, with a tap on it wired to dismiss the popup.
     */
    private View createPopupContentView(Context context) {
        setOnClickListener(mClickContentCancelListener);
        return this;
    }

    private PopupWindow popupWindow = null;

    /**
     * The popup drops down below the anchor, is as wide as the screen and is focusable. The view
     * argument is only kept in the view field.
     */
    public PopupWindow showTipPopupWindow(View anchor, View view) {
        this.view = view;
        View contentView = createPopupContentView(anchor.getContext());
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int screenHeight = ScreenUtils.getScreenHeight(mContext
                .getApplicationContext());
        // Height runs from the anchor's top to the screen bottom plus 120 px. For example, with a
        // screen height of 1920 and an anchor top of 600, the height is 1920 - 600 + 120 = 1440.
        int height = screenHeight - location[1] + 120;
        popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT,height, true);
        popupWindow.showAsDropDown(anchor);
        return popupWindow;
    }

    /**
     * Sets the host window's alpha, where 0 is transparent and 1 is opaque; mContext must be an
     * Activity for the cast.
     */
    private void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = ((Activity) mContext).getWindow()
                .getAttributes();
        lp.alpha = bgAlpha;
        ((Activity) mContext).getWindow().setAttributes(lp);
    }
    private void addButtonRow() {

        OnClickListener clickedListener = new OnClickListener() {

            public void onClick(View v) {
                // Tags have the form "row-column", for example "1-2", as rewritten in
                // addButtonRow.
                String[] args = ((String) v.getTag()).split("-");
                if (v.isSelected()) {// 已选中
                    LinearLayout linear = (LinearLayout) findViewById(R.id.ballC);
                    v.setSelected(false);
                } else {// 未选中
                    LinearLayout linear = (LinearLayout) findViewById(R.id.ballC);
                    v.setSelected(true);
                }
            }
        };
        LinearLayout keyBoard = (LinearLayout) findViewById(R.id.keyBoard);
        // p is the number on the first button of the current row, so row 0 reads "2 x 1", "3 x 1",
        // "4 x 1" and row 1 reads "5 x 1" to "7 x 1".
        int p = 2;
        for (int j = 0; j < row; j++) {
            LinearLayout linearRow = (LinearLayout) LayoutInflater.from(
                    mContext).inflate(R.layout.clearance_way_item, null);
            for (int i1 = 0; i1 < 3; i1++) {
                // Each inflated row must contain views tagged "0", "1" and "2" that are TextViews.
                // The tag is then prefixed with the row, so j=1, i1=2 becomes "1-2".
                View v = linearRow.findViewWithTag(String.valueOf(i1));
                v.setOnClickListener(clickedListener);
                v.setTag(j + "-" + v.getTag());
                ((TextView)v).setText((p+i1)+" x 1");
            }
            p = p+3;
            keyBoard.addView(linearRow);
        }
    }

    /**
     * Shows this view full screen over the activity's decor view at x 0 and y 560. mContext must
     * be an Activity.
     */
    public void show() {
        popupWindow = new PopupWindow(this,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchInterceptor(new OnTouchListener() {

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
        // 0x66000000 is ARGB black with partial alpha, which dims the screen behind the popup.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x66000000));
        popupWindow.setAnimationStyle(R.style.AnimationFade);
        popupWindow.showAtLocation(((Activity)mContext).getWindow().getDecorView(), Gravity.TOP|Gravity.LEFT,0,560);
    }
    /**
     * Needs show() or showTipPopupWindow to have run first; otherwise popupWindow is still null.
     */
    public void hide(){
        popupWindow.dismiss();
    }
}
