/*
 * A click listener that carries a ManuallyViewHolder for subclasses; its own onClick does nothing,
 * so the adapter overrides it anonymously.
 */
package com.beldemex.general.terminal.footballLot;

import android.view.View;

public class ManuallyMoreOnClickListener implements View.OnClickListener {

    public ManuallyViewHolder holder;

    public ManuallyMoreOnClickListener(ManuallyViewHolder holder){
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {

    }
}
