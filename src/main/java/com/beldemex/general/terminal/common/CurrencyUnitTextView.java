package com.beldemex.general.terminal.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that shows the currency unit when its layout gives it no text. Text set from code is
 * shown as given.
 */
public class CurrencyUnitTextView extends TextView {
    /**
     * The unit shown; DynamicData sets it from every login reply.
     */
    public static String CurrencyUnit = "GH\uFFE0";

    public CurrencyUnitTextView(Context context) {
        super(context);
        showUnitIfEmpty();
    }

    public CurrencyUnitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        showUnitIfEmpty();
    }

    public CurrencyUnitTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        showUnitIfEmpty();
    }

    private void showUnitIfEmpty() {
        if (getText().length() == 0) {
            setText(CurrencyUnit);
        }
    }
}
