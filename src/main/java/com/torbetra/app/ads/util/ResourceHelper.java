/*
 * Wraps getIdentifier lookups by name and type in the app's own package, with one method per
 * resource type.
 */
package com.torbetra.app.ads.util;

import android.content.Context;

/**
 * Looks the ad views' resources up by name in the host app's package; 0 when there is none.
 */
public class ResourceHelper {
    private static int get(Context context, String name, String type) {
        // getIdentifier returns 0 for a missing name, so callers check for 0 before using the id.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayout(Context context, String name) {
        return get(context, name, "layout");
    }

    public static int getIdRes(Context context, String name) {
        return get(context, name, "id");
    }

    public static int getDimenRes(Context context, String name) {
        return get(context, name, "dimen");
    }

    public static int getDrawableRes(Context context, String name) {
        return get(context, name, "drawable");
    }

    public static int getMipmapRes(Context context, String name) {
        return get(context, name, "mipmap");
    }

    public static int getStringRes(Context context, String name) {
        return get(context, name, "string");
    }
}
