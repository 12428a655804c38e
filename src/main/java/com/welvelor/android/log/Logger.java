/*
 * Static logging helpers gated by the public enabled flag: the print methods write to standard
 * output, and the rest send to Android's log at error, info or debug level under the fixed
 * WelvelorNet tag unless a tag is passed.
 */
package com.welvelor.android.log;

import android.text.TextUtils;
import android.util.Log;

public class Logger {
    private static final String TAG = "WelvelorNet";
    /**
     * Public and mutable; setting it to false makes every method here skip its output.
     */
    public static boolean enabled = true;

    public static void println() {
        if (Logger.enabled) {
            System.out.println();
        }
    }

    public static void printInt(int obj) {
        if (Logger.enabled) {
            System.out.println(obj);
        }
    }

    public static void printText(String obj) {
        if (Logger.enabled) {
            System.out.println(obj == null ? "null" : obj);
        }
    }

    public static void printObject(Object object) {
        if (Logger.enabled) {
            System.out.println(object);
        }
    }

    public static void error(String msg) {
        if (Logger.enabled) {
            Log.e(TAG, msg);
        }
    }

    public static void errorWithTag(String tag, String msg) {
        if (Logger.enabled) {
            Log.e(tag, msg);
        }
    }

    public static void info(String msg) {
        if (Logger.enabled) {
            Log.i(TAG, msg);
        }
    }

    public static void infoWithTag(String tag, String msg) {
        if (Logger.enabled) {
            Log.i(tag, msg);
        }
    }

    public static void debug(String msg) {
        // A null or empty message is logged as an empty string.
        if (TextUtils.isEmpty(msg)) {
            msg = "";
        }
        if (Logger.enabled) {
            Log.d(TAG, msg);
        }
    }

    public static void debugInt(int i) {
        if (Logger.enabled) {
            Log.d(TAG, String.valueOf(i));
        }
    }

    public static void debugWithTag(String tag, String msg) {
        if (Logger.enabled) {
            Log.d(tag, msg);
        }
    }

    public static void debugWithClass(Object instance, String content) {
        if (Logger.enabled) {
            // The tag is the simple class name of instance, for example Logger for a Logger
            // object; a null instance throws when logging is enabled.
            Log.d(instance.getClass().getSimpleName(), content);
        }
    }
}
