/*
 * Fills a vertical container with a grid of inflated views. Each constructor inflates
 * letter_paper_layout into this view and looks up its container, so the container exists before
 * init runs. init then adds rows inflated from letter_paper_line, each holding units inflated from
 * letter_paper_unit. It appends rather than replaces, so calling it twice doubles the rows.
 */
package com.beldemex.general.terminal.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.beldemex.general.terminal.R;

public class LetterPaperLayout extends LinearLayout {
    private Context context;
    private int    lineUnitNum;
    private LinearLayout container;

    public LetterPaperLayout(Context context) {
        super(context);
        this.context = context;
        // Inflating with this as the root attaches the resource's views as children, which the
        // findViewById on the next line relies on.
        LayoutInflater.from(context).inflate(R.layout.letter_paper_layout, this);
        container = (LinearLayout) findViewById(R.id.container);
    }

    public LetterPaperLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.letter_paper_layout, this);
        container = (LinearLayout) findViewById(R.id.container);
    }

    public LetterPaperLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.letter_paper_layout, this);
        container = (LinearLayout) findViewById(R.id.container);
    }

    /**
     * Builds linePis rows of lineNum units each; init(10, 3) adds 3 rows of 10 units, 30 units in
     * all.
     */
    public void init(int lineNum, int linePis) {
        Log.e("lxd7", "container.getWidth()"+getSize(container)[1]);
        container.getWidth();
        for (int i = 0; i < linePis; i++) {
            // Inflated with no parent, so the root layout params in the line resource are dropped
            // and addView later gives the row default ones from the receiving LinearLayout.
            LinearLayout ll = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.letter_paper_line, null);
            for (int j = 0; j < lineNum; j++) {
                View view = LayoutInflater.from(context).inflate(R.layout.letter_paper_unit, null);
                ll.addView(view);
            }
            container.addView(ll);
        }
    }

    /**
     * Measures with UNSPECIFIED specs so the view reports its unconstrained natural size; index 0
     * holds the height and index 1 the width.
     */
    private int[] getSize(View view){
        int[] size = new int[2];
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        size[0] = view.getMeasuredHeight();
        size[1] = view.getMeasuredWidth();
        return size;
    }
}
