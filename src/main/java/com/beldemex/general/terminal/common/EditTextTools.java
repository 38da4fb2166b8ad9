package com.beldemex.general.terminal.common;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

/**
 * Limits an amount field to a number of integer digits and a number of decimal digits. Grouping
 * commas in the field are not counted. The limit is attached when the object is made; keeping the
 * object is not needed.
 */
public class EditTextTools {
    private final int maxIntegerDigits;
    private final int maxDecimalDigits;

    public EditTextTools(EditText editText, int maxIntegerDigits, int maxDecimalDigits) {
        this.maxIntegerDigits = maxIntegerDigits;
        this.maxDecimalDigits = maxDecimalDigits;

        // Added after the field's own filters, so a filter the screen set before stays in force.
        InputFilter[] old = editText.getFilters();
        InputFilter[] filters = new InputFilter[old.length + 1];
        System.arraycopy(old, 0, filters, 0, old.length);
        filters[old.length] = new AmountFilter();
        editText.setFilters(filters);
    }

    /**
     * Refuses any change whose result would have too many digits on either side of the point, a
     * second point, or a point when no decimals are allowed.
     */
    private class AmountFilter implements InputFilter {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            String result = dest.subSequence(0, dstart).toString()
                    + source.subSequence(start, end)
                    + dest.subSequence(dend, dest.length());
            result = result.replace(",", "");

            int point = result.indexOf('.');
            String integerPart = point < 0 ? result : result.substring(0, point);
            String decimalPart = point < 0 ? "" : result.substring(point + 1);

            boolean tooLong = integerPart.length() > maxIntegerDigits
                    || decimalPart.length() > maxDecimalDigits
                    || decimalPart.indexOf('.') >= 0
                    || (point >= 0 && maxDecimalDigits == 0);
            if (tooLong) {
                // Keeps the field as it was.
                return dest.subSequence(dstart, dend);
            }
            return null;
        }
    }
}
