/*
 * Runnable whose run does nothing; it carries an issue number, a text and a TextView in public
 * fields.
 */
package com.beldemex.general.terminal.custom;

import android.widget.TextView;

public class LRunnable implements Runnable{
    public long issue = 0L;
    public String tStr = "";
    public TextView tv;
    public LRunnable(long issue,String tText){
        this.issue = issue;
        tStr = tText;
    }
    @Override
    public void run() {

    }
}
