/*
 * Callback that receives an int code, a result string and a ticket JSON object.
 */
package com.beldemex.general.terminal.common;

import com.alibaba.fastjson.JSONObject;

public interface OptTicketUtilListener {
	public void onOptTicketResult(int what,String res,JSONObject ticket);
}
