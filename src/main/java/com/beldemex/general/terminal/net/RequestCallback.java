/*
 * Single-method callback through which NetRequest delivers both parsed replies and error objects.
 */
package com.beldemex.general.terminal.net;

import com.alibaba.fastjson.JSONObject;

public interface RequestCallback {
    void onResult(JSONObject result);
}
