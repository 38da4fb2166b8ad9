/*
 * A dialog that shows a title, a message and up to two buttons, using one of three layouts
 * inflated by the constructor. The text and listener setters only store values. show() binds them
 * to views: it uses createCopyTicketDialog when the align type is 2, and myCreate otherwise. Those
 * setters must therefore be called before show. setView and setTitleVisibility touch views
 * immediately, so they rely on a content view already being set.
 */
package com.beldemex.general.terminal.custom;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldemex.general.terminal.R;
import com.beldemex.general.terminal.common.App;
import com.beldemex.general.terminal.common.CurrencyUnitTextView;

public class CustomDialog extends Dialog {

    /**
     * The value 2 selects the copy-ticket path in setView, createCopyTicketDialog's icon and show.
     * Only the three-argument constructor sets it; every other constructor leaves it 0.
     */
    private int mBtnAlignType;
    /**
     * Drawable id for the bottom button's left icon in the copy-ticket layout. A value of 0 falls
     * back to icon_print.
     */
    private int mBottomImageId;

    /**
     * The "negative" text and listener drive the confirm (bottom) button, and the "positive" pair
     * drives the cancel (top) button. Setting a text to null hides that button when the dialog is
     * shown.
     */
    private CharSequence mNegativeButtonText = "Ok";
    private View.OnClickListener mNegativeButtonListener = null;
    private CharSequence mPositiveButtonText = "Cancel";
    private View.OnClickListener mPositiveButtonListener = null;
    private CharSequence mMessage = null;
    private CharSequence mTitle = null;

    /**
     * Uses the standard layout. Because mBtnAlignType stays 0, show() goes through myCreate.
     */
    public CustomDialog(Context context) {
        super(context, R.style.dialogTheme);
        View contentView = LayoutInflater.from(context).inflate(R.layout.custom_dialog, null);
        setContentView(contentView);
    }

    /**
     * Sets no content view. The caller must supply one containing the ids myCreate looks up before
     * calling show or setView.
     */
    public CustomDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Uses the copy-ticket layout. Passing 2 as btnAlignType makes show() use
     * createCopyTicketDialog for it.
     */
    public CustomDialog(Context context, int btnAlignType, int imageId) {
        super(context, R.style.dialogTheme);
        mBtnAlignType = btnAlignType;
        mBottomImageId = imageId;
        View contentView = LayoutInflater.from(context).inflate(R.layout.custom_dialog_copyticket, null);
        setContentView(contentView);
    }

    /**
     * Inflates custom_dialog2 but keeps align type 0. That layout is therefore bound by myCreate
     * and needs the same view ids.
     */
    public CustomDialog(Context context, boolean cancelable) {
        super(context, R.style.dialogTheme);
        View contentView = LayoutInflater.from(context).inflate(R.layout.custom_dialog2, null);
        setContentView(contentView);
    }

    protected CustomDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * 设置确认按钮
     */
    public void setNegativeButton(CharSequence btnText, View.OnClickListener listener) {
        // Only stored; it takes effect at show(). A null text hides the confirm button and its
        // divider.
        mNegativeButtonText = btnText;
        mNegativeButtonListener = listener;
    }

    /**
     * 设置取消按钮
     */
    public void setPositiveButton(CharSequence btnText, View.OnClickListener listener) {
        // Only stored; a null text hides the cancel button and its divider at show().
        mPositiveButtonText = btnText;
        mPositiveButtonListener = listener;
    }

    /**
     * 设置Dialog正文内容
     */
    public void setMessage(CharSequence msg) {
        mMessage = msg;

    }

    /**
     * 设置Dialog标题
     */
    @Override
    public void setTitle(CharSequence title) {
        // Does not call super, so the window title is left unset. The text goes to the custom
        // title view when show() binds the views.
        mTitle = title;
    }

    /**
     * 设置Dialog标题显示或隐藏
     */
    public void setTitleVisibility(int visibility) {
        // Applied immediately. If the current content view has no dialog_title, findViewById
        // returns null and this throws.
        findViewById(R.id.dialog_title).setVisibility(visibility);
    }

    /**
     * 自定义Dialog主体内容
     */
    public void setView(View view) {
        // Hides the message text and appends the given view to the content container. Each call
        // adds another view rather than replacing the previous one.
        if (2 == mBtnAlignType) {
            TextView messageView = (TextView) findViewById(R.id.dialog_copyticket_message);
            messageView.setVisibility(View.GONE);
            RelativeLayout contentLayout = (RelativeLayout) findViewById(R.id.dialog_copyticket_content);
            contentLayout.addView(view, new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            TextView messageView = (TextView) findViewById(R.id.dialog_message);
            messageView.setVisibility(View.GONE);
            RelativeLayout contentLayout = (RelativeLayout) findViewById(R.id.dialog_content);
            contentLayout.addView(view, new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * 创建Dialog
     */
    public void myCreate() {
        // The layout's dialog_message view must be a CurrencyUnitTextView, or this cast throws
        // ClassCastException.
        TextView titleView = (TextView) findViewById(R.id.dialog_title);
        CurrencyUnitTextView messageView = (CurrencyUnitTextView) findViewById(R.id.dialog_message);
        Button cancelBtn = (Button) findViewById(R.id.dialog_cancel);
        Button confirmBtn = (Button) findViewById(R.id.dialog_confirm);
        View lineView = findViewById(R.id.dialog_line);
        View lineView2 = findViewById(R.id.dialog_big_line);
        titleView.setText(mTitle);
        messageView.setText(mMessage);
        // A null text hides the button and the thin divider line between the two buttons.
        if (mPositiveButtonText != null) {
            cancelBtn.setText(mPositiveButtonText);
        } else {
            lineView.setVisibility(View.GONE);
            cancelBtn.setVisibility(View.GONE);
        }
        if (mNegativeButtonText != null) {
            confirmBtn.setText(mNegativeButtonText);
        } else {
            lineView.setVisibility(View.GONE);
            confirmBtn.setVisibility(View.GONE);
        }
        // With both buttons gone, the big line becomes INVISIBLE rather than GONE, so it still
        // keeps its space in the layout.
        if (cancelBtn.getVisibility() == View.GONE && confirmBtn.getVisibility() == View.GONE) {
            lineView2.setVisibility(View.INVISIBLE);
        }
        
        // Dismisses before calling the listener, so the listener runs with this dialog already
        // closed and can safely open another.
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                dismiss();
                if (mPositiveButtonListener != null) {
                    mPositiveButtonListener.onClick(v);
                }
                
            }
        });
        
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                dismiss();
                if (mNegativeButtonListener != null) {
                    mNegativeButtonListener.onClick(v);
                }
                
            }
        });
        
    }

    /**
     * 创建复制票据Dialog
     */
    public void createCopyTicketDialog() {
        TextView titleView = (TextView) findViewById(R.id.dialog_copyticket_title);
        TextView messageView = (TextView) findViewById(R.id.dialog_copyticket_message);
        Button topBtn = (Button) findViewById(R.id.dialog_copyticket_btn_top);
        TextView bottomBtn = (TextView) findViewById(R.id.dialog_copyticket_btn_bottom);
        if (2 == mBtnAlignType) {
            // Icons are only attached in align type 2. mBottomImageId being 0 means no custom
            // image was given.
            Drawable drawable = App.mAppContext.getResources().getDrawable(
                    mBottomImageId != 0 ? mBottomImageId : R.drawable.icon_print);
            // setCompoundDrawables draws nothing unless bounds are set, so the drawable's minimum
            // size is applied first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            bottomBtn.setCompoundDrawables(drawable, null, null, null);
        }
        LinearLayout bottomBtnLayout = (LinearLayout) findViewById(R.id.dialog_copyticket_bottom);
        View lineView1 = findViewById(R.id.dialog_copyticket_line1);
        View lineView2 = findViewById(R.id.dialog_copyticket_line2);
        titleView.setText(mTitle);
        messageView.setText(mMessage);
        if (mPositiveButtonText != null) {
            topBtn.setText(mPositiveButtonText);
        } else {
            lineView1.setVisibility(View.GONE);
            topBtn.setVisibility(View.GONE);
        }
        if (mNegativeButtonText != null) {
            bottomBtn.setText(mNegativeButtonText);
        } else {
            lineView1.setVisibility(View.GONE);
            bottomBtn.setVisibility(View.GONE);
        }

        if (topBtn.getVisibility() == View.GONE && bottomBtn.getVisibility() == View.GONE) {
            lineView2.setVisibility(View.INVISIBLE);
        }

        topBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mPositiveButtonListener != null) {
                    mPositiveButtonListener.onClick(v);
                }
            }
        });
        // The listener is set on the whole bottom row rather than on the text view alone, so a tap
        // anywhere in that row counts.
        bottomBtnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mNegativeButtonListener != null) {
                    mNegativeButtonListener.onClick(v);
                }
            }
        });
    }

    private void setTopBtn(CharSequence btnText, View.OnClickListener listener) {
        mNegativeButtonText = btnText;
        mNegativeButtonListener = listener;
    }
    private void setBottomBtn(CharSequence btnText, View.OnClickListener listener) {
        mPositiveButtonText = btnText;
        mPositiveButtonListener = listener;
    }

    @Override
    public void show() {
        // Views are rebound on every show, so text or listeners changed between shows are applied
        // the next time the dialog opens.
        if (2 == mBtnAlignType) {
            createCopyTicketDialog();
        } else {
            myCreate();
        }
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
