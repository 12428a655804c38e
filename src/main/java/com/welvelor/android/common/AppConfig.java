/*
 * Builds the app's storage paths once, when the class loads, from FileUtils.getSdcardPath, and
 * decides whether an image load should go ahead for a context.
 */
package com.welvelor.android.common;

import android.app.Activity;
import android.content.Context;

import com.welvelor.android.appsupport.FileUtils;

/**
 * The app's folders on external storage.
 */
public class AppConfig {

    /**
     * Unlike the other two paths, this one has no trailing slash, so CachePaths appends
     * "/images/".
     */
    public static final String CACHE_DIR = FileUtils.getSdcardPath() + "TutuApp/cache";
    public static final String DOWNLOAD_DIR = FileUtils.getSdcardPath() + "TutuApp/download/";
    public static final String WALLPAPER_DIR = FileUtils.getSdcardPath() + "TutuApp/wallpaper/";

    /**
     * False once the screen that would show the image is finishing.
     */
    public static boolean shouldLoadImage(Context context) {
        // A context that is not an Activity, such as the application context, always passes; only
        // null or a finishing Activity fails.
        return context != null && !(context instanceof Activity && ((Activity) context).isFinishing());
    }
}
