/*
 * Places the WebView cache in a pellatia_web folder under the app's cache dir and sizes it from
 * the free space.
 */
package com.pellatia.base.b;

import android.content.Context;

import java.io.File;

/**
 * Where and how large the WebView resource cache is.
 */
final class CacheUtils {
    private static final long MAX_CACHE_SIZE = 50L * 1024 * 1024;

    static File getCacheDir(Context context) {
        return new File(context.getCacheDir(), "pellatia_web");
    }

    // a tenth of the free space, at most 50 MB
    static long getCacheSize(File dir) {
        // The folder is created first because getUsableSpace reports 0 for a path that does not
        // exist.
        dir.mkdirs();
        // Example: 2 GB free gives 200 MB, which is capped to 50 MB; 300 MB free gives 30 MB.
        return Math.min(MAX_CACHE_SIZE, dir.getUsableSpace() / 10);
    }

    // the header reads e.g. "CACHE 200" when the cache answered without the network
    static boolean isFromCache(String responseSource) {
        return responseSource != null && responseSource.startsWith("CACHE");
    }
}
