/*
 * Click listener that holds a list position and its JSON object for the click handler, which is
 * empty.
 */
package com.beldemex.general.terminal.footballLot;

import android.view.View;

import com.alibaba.fastjson.JSONObject;

public class QuickListOnClicker implements View.OnClickListener{

	public int pos;
	public JSONObject jo;
	public  QuickListOnClicker(int pos,JSONObject jo){
		this.pos = pos;
		this.jo = jo;
	}
	
	@Override
	public void onClick(View v) {
	}
}
