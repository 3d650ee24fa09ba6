/*
 * Wraps android.util.Log at five levels behind one switch: each method forwards tag and message
 * only while LOG_ENABLE is true.
 */
package com.pelvotra.superlive10.utils;

import android.util.Log;

/**
 * 描述： Log工具类
 */
public class Logger {

    /**
     * Compile-time constant; setting it to false silences every method here.
     */
    private static final boolean LOG_ENABLE = true;


    public static void i(String tag, String msg) {
        if (LOG_ENABLE) {
            Log.i(tag, msg);
        }
    }

    public static void v(String tag, String msg) {
        if (LOG_ENABLE) {
            Log.v(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (LOG_ENABLE) {
            Log.d(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (LOG_ENABLE) {
            Log.w(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (LOG_ENABLE) {
            Log.e(tag, msg);
        }
    }
}
