/*
 * Widens the gaps between characters by placing a non-breaking space after each character except
 * the last and scaling each space horizontally by (spacing + 1) / 10. A spacing of 0 shrinks each
 * space to a tenth of its width, and 9 keeps it at full width. The unspaced text is kept
 * separately and returned by getText, so callers never see the inserted spaces. Both setText and
 * setSpacing rebuild the displayed text.
 */
package com.beldemex.general.terminal.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ScaleXSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.beldemex.general.terminal.R;

public class ZYTextView extends TextView
{
    public class Spacing
    {
        public static final float NORMAL = 0f;
    }

    private float spacing = Spacing.NORMAL;
    private CharSequence originalText;

    public ZYTextView(Context context)
    {
        super(context);
    }

    public ZYTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ZYTextView);
        // Reads the first attribute of the ZYTextView styleable as the spacing, then reapplies it
        // to any text set during construction.
        spacing = ta.getFloat(0, Spacing.NORMAL);
        ta.recycle();
        applySpacing();
    }

    public float getSpacing()
    {
        return this.spacing;
    }

    public void setSpacing(float spacing)
    {
        this.spacing = spacing;
        applySpacing();
    }

    @Override
    public void setText(CharSequence text, BufferType type)
    {
        // null is stored as "". Empty text is shown as is; any other text is rebuilt with spacing
        // and shown as SPANNABLE, whatever buffer type was passed.
        originalText = text == null ? "" : text;
        if(originalText.equals(""))
        {
            super.setText(originalText, BufferType.NORMAL);
        }
        else
        {
            applySpacing();
        }
    }

    @Override
    public CharSequence getText()
    {
        return originalText;
    }

    // Inserts a non-breaking space between characters and scales those spaces by the spacing value
    private void applySpacing()
    {
        if(originalText == null)
        {
            return;
        }

        StringBuilder builder = new StringBuilder();
        for(int i = 0; i < originalText.length(); i++)
        {
            builder.append(originalText.charAt(i));
            if(i + 1 < originalText.length())
            {
                builder.append("\u00A0");
            }
        }

        SpannableString finalText = new SpannableString(builder.toString());
        if(builder.toString().length() > 1)
        {
            for(int i = 1; i < builder.toString().length(); i+=2)
            {
                finalText.setSpan(new ScaleXSpan((spacing + 1) / 10), i, i+1,
                                  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        super.setText(finalText, BufferType.SPANNABLE);

    }

}
