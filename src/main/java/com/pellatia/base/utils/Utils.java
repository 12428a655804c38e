/*
 * Reads the device's ANDROID_ID from secure settings; the result is null when that setting is
 * absent.
 */
package com.pellatia.base.utils;

import android.content.Context;
import android.provider.Settings;

public class Utils {
    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
