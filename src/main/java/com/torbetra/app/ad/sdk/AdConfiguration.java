/*
 * Shared settings the SDK reads at init: the context, the app key and secret, and the image cache
 * directory. TutuAdSdk.init passes the context to the network client and AdManager, and the cache
 * directory to ImageLoader.
 */
package com.torbetra.app.ad.sdk;

import android.content.Context;

import com.welvelor.android.appsupport.FileUtils;
import com.welvelor.android.appsupport.StringUtils;

/**
 * ad configration
 */
public class AdConfiguration {
    /**
     * Built by string concatenation, so FileUtils.getCacheDirPath must end with a separator for
     * .tutuAd/ to become a subfolder.
     */
    private String cacheDir = FileUtils.getCacheDirPath() + ".tutuAd/";
    private Context context;
    private static AdConfiguration instance;
    private String appKey;
    private String appSecret;
    private AdConfiguration(Context context) {
        this.context = context;
    }

    /**
     * Singleton: context, appKey and appSecret are overwritten on every call, so it holds the
     * application that created it last.
     */
    public static AdConfiguration create(Context context, String appKey, String appSecret) {
        if (instance == null) {
            synchronized (AdConfiguration.class) {
                instance = new AdConfiguration(context);
            }
        }
        instance.context = context;
        instance.setAppKey(appKey);
        instance.setAppSecret(appSecret);
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public String getCacheDir() {
        return cacheDir;
    }

    /**
     * set cache path
     *
     * @param cacheDir
     */
    public void setCacheDir(String cacheDir) {
        // Blank values are ignored, and the previous directory stays.
        if (!StringUtils.isBlank(cacheDir)) {
            this.cacheDir = cacheDir;
        }
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    public String getAppSecret() {
        return appSecret;
    }
}
