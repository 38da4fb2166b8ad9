/*
 * TextView that measures itself square, taking its height constraint from its width.
 */
package com.beldemex.general.terminal.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class CustomTextView extends TextView {
    public CustomTextView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    public CustomTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomTextView(final Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // The width spec is passed as the height spec too, so an exact width of 200 px also yields
        // a height of 200 px.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
