// Stand-in for the AppLovin SDK (ad services are not rebuilt): a plain native fill that names the network; it has no click target.
package com.applovin.nativeAds;

import android.content.Context;

public class AppLovinNativeAd {
    public String getImageUrl() {
        return null;
    }

    public String getTitle() {
        return "AppLovin ad";
    }

    public String getDescriptionText() {
        return "AppLovin native ad";
    }

    public String getIconUrl() {
        return null;
    }

    public float getStarRating() {
        return 0f;
    }

    public void trackImpression() {
    }

    /**
     * This stub does nothing here, where the SDK opens the ad's destination.
     */
    public void launchClickTarget(Context context) {
    }
}
