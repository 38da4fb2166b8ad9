/*
 * Static helper whose public methods either call reset, which has an empty body, or do nothing, so
 * no call changes its fields; getVersonReq returns a new empty JSONArray.
 */
package com.beldemex.general.terminal.net;

import com.alibaba.fastjson.JSONArray;

public class Packer {
    private static final String Des3Key = "DES_KEY_PLACEHOLDER";

    private static final boolean useCompress = false;// 是否使用压缩

    private static String msnPrefix;
    private static String secureKey;
    private static int msn;
    private static String token = "";

    public static void init() {
        reset();
    }

    public static JSONArray getVersonReq() {
        init();
        JSONArray array = new JSONArray();
        return array;
    }

    public static void resetSession() {
        reset();
    }

    public static void resetLogin() {

    }

    public static void reset() {

    }
}
