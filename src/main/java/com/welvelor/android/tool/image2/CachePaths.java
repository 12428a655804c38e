/*
 * Derives the image cache folder from AppConfig.CACHE_DIR and exposes the storage root from
 * FileUtils.
 */
package com.welvelor.android.tool.image2;

import com.welvelor.android.appsupport.FileUtils;
import com.welvelor.android.common.AppConfig;

/**
 * Where the loader keeps downloaded images; both paths end with "/".
 */
public class CachePaths {

    public static String getRootPath() {
        return FileUtils.getSdcardPath();
    }

    public static String getCacheDir() {
        // CACHE_DIR has no trailing slash, hence the leading slash here.
        return AppConfig.CACHE_DIR + "/images/";
    }
}
