// Stand-in for the AppLovin SDK (ad services are not rebuilt): answers a native load with plain fills, off the main thread like the SDK.
package com.applovin.nativeAds;

import java.util.ArrayList;
import java.util.List;

public class AppLovinNativeAdService {
    /**
     * This stub makes no request and never reports a failure: it always returns count plain ads.
     */
    public void loadNativeAds(final int count, final AppLovinNativeAdLoadListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<AppLovinNativeAd> ads = new ArrayList<>();
                for (int i = 0; i < count; i++) {
                    ads.add(new AppLovinNativeAd());
                }
                listener.onNativeAdsLoaded(ads);
            }
        }).start();
    }
}
