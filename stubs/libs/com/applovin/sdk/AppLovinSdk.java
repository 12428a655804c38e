// Stand-in for the AppLovin SDK (ad services are not rebuilt): the SDK handle and its native ad service.
package com.applovin.sdk;

import android.content.Context;

import com.applovin.nativeAds.AppLovinNativeAdService;

public class AppLovinSdk {
    private static final AppLovinSdk instance = new AppLovinSdk();

    /**
     * This stub's body is empty, while the SDK starts initialization here.
     */
    public static void initializeSdk(Context context) {
    }

    public static AppLovinSdk getInstance(Context context) {
        return instance;
    }

    public AppLovinNativeAdService getNativeAdService() {
        return new AppLovinNativeAdService();
    }
}
