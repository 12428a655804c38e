// Stand-in for the AppLovin SDK (ad services are not rebuilt): an ad.
package com.applovin.sdk;

public interface AppLovinAd {
}
