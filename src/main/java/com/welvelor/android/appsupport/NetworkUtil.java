/*
 * Answers connectivity questions from the ConnectivityManager's active network, read fresh on each
 * call; a missing service or no active network counts as not connected.
 */
package com.welvelor.android.appsupport;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getSystemService can return null, which is treated like having no network.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * "wifi", "mobile" (or another type name in lower case), "unknown" for a network without a type
     * name, or "none".
     */
    public static String getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Type names such as "WIFI" or "MOBILE" are lowered to "wifi" and "mobile".
        return info.getTypeName() == null ? "unknown" : info.getTypeName().toLowerCase();
    }
}
