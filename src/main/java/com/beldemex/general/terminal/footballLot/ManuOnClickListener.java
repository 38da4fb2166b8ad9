/*
 * Keeps the ListView and ImageButton given to its constructor in public fields; its onClick has an
 * empty body.
 */
package com.beldemex.general.terminal.footballLot;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

public class ManuOnClickListener implements View.OnClickListener{
    public ListView list;
    @Override
    public void onClick(View v) {

    }

    public ImageButton ib;

    public ManuOnClickListener(ListView list,ImageButton ib) {
        this.list = list;
        this.ib = ib;
    }
}
