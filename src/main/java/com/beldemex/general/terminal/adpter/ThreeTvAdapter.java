/*
 * Shows three parallel string arrays as the three text columns of business_child_item1 rows. The
 * row count comes from the length passed to the constructor, not from the arrays, so each array
 * must hold at least that many entries or getView throws ArrayIndexOutOfBoundsException. A type of
 * "2" shows the currency unit view, and an optional colors array sets the third column's text
 * colour for each row.
 */
package com.beldemex.general.terminal.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beldemex.general.terminal.R;
import com.beldemex.general.terminal.common.CurrencyUnitTextView;

public class ThreeTvAdapter extends LocalAdapter {
    private String[] string1;
    private String[] string2;
    private String[] string3;

    /**
     * These views are re-looked-up on every getView call and hold only the row bound last.
     */
    private TextView tv1;
    private TextView tv2;
    private TextView tv3;
    private CurrencyUnitTextView unit1;
    private int id;
    private int length;
    private String type;
    private int colors[];


    /**
     * type must be non-null, because getView calls equals on it.
     */
    public ThreeTvAdapter(Context context, String[] string1, String[] string2, String[] string3, int length, String type) {
        super(context);
        this.string1 = string1;
        this.string2 = string2;
        this.string3 = string3;
        this.length = length;
        this.type = type;
        this.id = id;
    }

    /**
     * Needs an entry for every row up to length. It does not refresh the list, so the colours
     * appear only on the next redraw.
     */
    public void setColors(int[] colors){
        this.colors = colors;
    }

    /**
     * Swaps in new column arrays and refreshes the list; the row count stays at the constructor's
     * length, so the new arrays need at least that many entries too.
     */
    public void setData(String[] string1, String[] string2, String[] string3) {
        this.string1 = string1;
        this.string2 = string2;
        this.string3 = string3;
        notifyDataSetChanged();
    }


    @Override
    public boolean isEnabled(int i) {
        return false;
    }

    @Override
    public int getCount() {
        return length;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        View view1 = view;
        if (view1 == null) {
            view1 = LayoutInflater.from(mContext).inflate(R.layout.business_child_item1, null);
        }
        tv1 = (TextView) view1.findViewById(R.id.tv1);
        tv2 = (TextView) view1.findViewById(R.id.tv2);
        tv3 = (TextView) view1.findViewById(R.id.tv3);
        unit1 = (CurrencyUnitTextView) view1.findViewById(R.id.unit1);
        // Only the exact string "2" shows the currency unit; every other type hides it.
        if(type.equals("2")){
            unit1.setVisibility(View.VISIBLE);
        }else{
            unit1.setVisibility(View.GONE);
        }
        tv1.setText(string1[i]);
        tv2.setText(string2[i]);
        tv3.setText(string3[i]);
        // Without a colors array, the third column keeps its layout colour, or whatever colour a
        // reused row left on it.
        if(colors != null){
            tv3.setTextColor(colors[i]);
        }
        return view1;
    }
}
