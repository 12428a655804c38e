/*
 * Static entry point for view-scoped Glide requests; the class cannot be instantiated.
 */
package com.welvelor.android.tool.image;

import android.support.annotation.NonNull;
import android.view.View;

import com.bumptech.glide.Glide;

/**
 * Entry to the app's Glide requests: the request manager for a view, an AppRequestManager because
 * com.bumptech.glide.GeneratedAppGlideModuleImpl makes Glide build those.
 */
public final class GlideRequests {

    private GlideRequests() {
    }

    @NonNull
    public static AppRequestManager with(@NonNull View view) {
        // Throws ClassCastException if Glide's manager for this view is not an AppRequestManager.
        return (AppRequestManager) Glide.with(view);
    }
}
