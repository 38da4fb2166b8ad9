/*
 * Static helpers reading a server response: storageMatchs stores its matchList array in
 * FootballEntity.allMatches; storageBetType does nothing.
 */
package com.beldemex.general.terminal.footballLot;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class TODO {

	public static void storageMatchs(JSONObject resultJo){
		JSONArray matchList = resultJo.getJSONArray("matchList");
		FootballEntity.allMatches = matchList;
		
	}
	public static void storageBetType(JSONObject resultJo){
	}
}
