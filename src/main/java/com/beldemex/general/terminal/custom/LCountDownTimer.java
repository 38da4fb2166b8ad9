/*
 * CountDownTimer subclass whose tick and finish callbacks do nothing. The longer constructor also
 * stores a number and two strings in public fields for callers to read.
 */
package com.beldemex.general.terminal.custom;

import android.os.CountDownTimer;

public class LCountDownTimer extends CountDownTimer {

    public String startS;
    public String s;
    public long t;

    public LCountDownTimer(long millsecond, long interval) {
        super(millsecond, interval);
    }
    public LCountDownTimer(long millsecond, long interval, long l, String start, String end) {
        super(millsecond, interval);
        this.t = l;
        this.startS = start;
        this.s = end;
    }

    @Override
    public void onTick(long l) {

    }

    @Override
    public void onFinish() {

    }
    
}
