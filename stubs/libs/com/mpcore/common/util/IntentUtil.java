// Stand-in for the mpcore offer SDK (ad services are not rebuilt): commands to its service (none here) and opening links outside.
package com.mpcore.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class IntentUtil {
    public static void sendCommand(Context context, String command, Intent intent) {
    }

    public static class UrlHandler {
        public static boolean isExternalUrl(String url) {
            return url != null && (url.startsWith("market:") || url.startsWith("intent:")
                    || url.contains("play.google.com/store"));
        }

        public static boolean openExternal(Activity activity, String url) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                return true;
            } catch (Exception e) {
                return false;
            }
        }
    }
}
