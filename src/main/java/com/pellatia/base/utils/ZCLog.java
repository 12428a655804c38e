/*
 * Forwards info and debug messages to android.util.Log unchanged.
 */
package com.pellatia.base.utils;

import android.util.Log;

public class ZCLog {
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
