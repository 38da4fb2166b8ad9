/*
 * TimerTask holding a date string, an empty start string, a TextView and a long; run does nothing.
 */
package com.beldemex.general.terminal.custom;

import android.widget.TextView;

import java.util.TimerTask;

public class LocalTimerTask extends TimerTask {
	public long t;
	public String date = "", startS = "";
	public TextView tv;

	public LocalTimerTask(String s, TextView _tv, long t) {
		date = s;
		startS = "";
		tv = _tv;
		this.t = t;
	}

	@Override
	public void run() {
	}

}
