/*
 * EditText that moves the caret to the end of the text whenever the selection collapses to a
 * single caret, so typed input is always appended.
 */
package com.beldemex.general.terminal.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class CustomPayEditText extends EditText {
    public CustomPayEditText(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    public CustomPayEditText(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomPayEditText(final Context context) {
        super(context);
    }

    @Override
    protected void onSelectionChanged(final int selStart, final int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // Only a collapsed selection, where selStart equals selEnd, is moved; a selected range is
        // left as it is.
        if (selStart == selEnd) {
            setSelection(getText().length());
        }
    }
}
