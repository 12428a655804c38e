/*
 * Keeps one process-wide context for code that has none at hand; getGlobalAppContext() returns
 * null until it is set.
 */
package com.pellatia.base.utils;

import android.content.Context;

/**
 * The application context, kept from the SDK's initialization.
 */
public class ContextHolder {
    private static Context globalAppContext;

    public static Context getGlobalAppContext() {
        return globalAppContext;
    }

    public static void setGlobalAppContext(Context context) {
        // Storing the application context instead of the caller's keeps an activity from being
        // held by the static field.
        globalAppContext = context.getApplicationContext();
    }
}
