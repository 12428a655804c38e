/*
 * Builds PermissionHelper.Options for the explanation dialog: one shared title and a different
 * message for each topic, both read from the context's string resources.
 */
package com.torbetra.common.permission;

import android.content.Context;

import com.feng.droid.tutv.R;

/**
 * The explanations shown before the store asks again for a permission it was refused.
 */
public class PermissionUtils {

    public static PermissionHelper.Options getCameraOptions(Context context) {
        return create(context, R.string.tutu_permission_camera);
    }

    public static PermissionHelper.Options getStartupOptions(Context context) {
        return create(context, R.string.tutu_permission_startup);
    }

    public static PermissionHelper.Options getStorageOptions(Context context) {
        return create(context, R.string.tutu_permission_storage);
    }

    /**
     * Strings are looked up on each call, so they follow the current locale.
     */
    private static PermissionHelper.Options create(Context context, int messageId) {
        return new PermissionHelper.Options(context.getString(R.string.tutu_permission_title),
                context.getString(messageId));
    }
}
