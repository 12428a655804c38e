/*
 * Reads and writes typed values in the private "system_shared" preferences file. The overload is
 * picked from the type of the value or default passed. Writes go through apply: they are visible
 * in memory at once and reach the disk later.
 */
package com.welvelor.android.tool.db;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings in one SharedPreferences file, e.g. "tutu_domain" (the API host).
 */
public class SystemShared {

    private static final String NAME = "system_shared";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getValue(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    /**
     * Reading a key that was stored under another type, such as one saved with saveValue(..., 5L),
     * throws ClassCastException.
     */
    public static int getValue(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static long getLongValue(Context context, String key, long defValue) {
        return prefs(context).getLong(key, defValue);
    }

    public static void saveValue(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static void saveValue(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    /**
     * This overload needs a long argument such as 5L; a plain 5 picks the int overload, and the
     * value can then only be read back with the int getter.
     */
    public static void saveValue(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public static void saveValue(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }
}
