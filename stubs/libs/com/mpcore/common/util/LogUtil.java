// Stand-in for the mpcore offer SDK (ad services are not rebuilt): its log.
package com.mpcore.common.util;

import android.util.Log;

public class LogUtil {
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
