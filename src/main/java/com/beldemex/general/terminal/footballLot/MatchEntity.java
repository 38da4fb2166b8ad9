/*
 * A plain bean pairing a string code with a JSONArray; the getters return the stored references
 * exactly as they were set, without copying.
 */
package com.beldemex.general.terminal.footballLot;

import com.alibaba.fastjson.JSONArray;

public class MatchEntity {

	private String mcode;
	private JSONArray apt;

	public String getMcode() {
		return mcode;
	}

	public void setMcode(String mcode) {
		this.mcode = mcode;
	}

	public JSONArray getApt() {
		return apt;
	}

	public void setApt(JSONArray apt) {
		this.apt = apt;
	}
}
