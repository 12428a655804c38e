// Stand-in for the AppLovin SDK (ad services are not rebuilt): the click callback.
package com.applovin.sdk;

public interface AppLovinAdClickListener {
    void adClicked(AppLovinAd ad);
}
