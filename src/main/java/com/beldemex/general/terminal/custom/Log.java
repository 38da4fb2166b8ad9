/*
 * Gates logging behind one static flag: each method forwards its tag, message and optional
 * Throwable to the same-named android.util.Log level only while debug is true.
 */
package com.beldemex.general.terminal.custom;

public class Log {
    /**
     * Defaults to false, so every call is silently dropped until some code sets it true.
     */
    public static boolean debug;

    public static void d(String tag, String msg){
        if(debug) android.util.Log.d(tag, msg);
    }

    public static void e(String tag, String msg){
        if(debug) android.util.Log.e(tag, msg);
    }

    public static void v(String tag, String msg){
        if(debug) android.util.Log.v(tag, msg);
    }

    public static void i(String tag, String msg){
        if(debug) android.util.Log.i(tag, msg);
    }

    public static void w(String tag, String msg){
        if(debug) android.util.Log.w(tag, msg);
    }

    /**
     * The Throwable variants behave the same and pass the exception on, so its stack trace is
     * logged too.
     */
    public static void d(String tag, String msg, Throwable tr){
        if(debug) android.util.Log.d(tag, msg, tr);
    }

    public static void e(String tag, String msg, Throwable tr){
        if(debug) android.util.Log.e(tag, msg, tr);
    }

    public static void v(String tag, String msg, Throwable tr){
        if(debug) android.util.Log.v(tag, msg, tr);
    }

    public static void i(String tag, String msg, Throwable tr){
        if(debug) android.util.Log.i(tag, msg, tr);
    }

    public static void w(String tag, String msg, Throwable tr){
        if(debug) android.util.Log.w(tag, msg, tr);
    }
}
