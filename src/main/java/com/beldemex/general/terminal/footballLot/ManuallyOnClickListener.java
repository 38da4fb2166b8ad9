/*
 * A click listener holding the two labels to recolor, an outcome index and the row holder, for an
 * anonymous subclass in the adapter to use; its own onClick is empty, and the constructor leaves
 * check unset.
 */
package com.beldemex.general.terminal.footballLot;

import android.view.View;
import android.widget.TextView;

public class ManuallyOnClickListener implements View.OnClickListener {

    public TextView v1;
    public TextView v2;
    /**
     * Index into holder.check: the adapter passes 0 for win, 1 for draw and 2 for away.
     */
    public int id;
    public int[] check;
    public ManuallyViewHolder holder;

    public ManuallyOnClickListener(TextView v1, TextView v2, int id, ManuallyViewHolder holder){
        this.v1 = v1;
        this.v2 = v2;
        this.id = id;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {

    }
}
