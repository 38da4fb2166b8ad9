package com.beldemex.general.terminal.common;

/**
 * Standard Base64 text (alphabet with '+' and '/', '=' padding, no line breaks), as HTTP Basic
 * authorization needs it.
 */
public class Base64 {
    public static String encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }
}
