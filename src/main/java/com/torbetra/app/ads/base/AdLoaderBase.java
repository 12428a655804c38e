/*
 * Base for per-network ad loaders. The constructor takes the Context from the configuration held
 * by AdManager, and callers supply an AdvertGroup and a TutuAdView through the setters. load()
 * then runs loadAd() and showAd(), which subclasses override and which read the protected group,
 * tutuAdView and context fields. The TYPE and PLATFORM strings are matched against unit types and
 * group sources.
 */
package com.torbetra.app.ads.base;

import android.content.Context;

import com.torbetra.app.ad.manager.AdManager;
import com.torbetra.app.ad.sdk.AdConfiguration;
import com.torbetra.app.ad.core.TutuAdView;
import com.torbetra.app.ads.bean.AdvertGroup;
import com.torbetra.app.ads.bean.NativeAdInfo;

public abstract class AdLoaderBase {

    public static final String TYPE_INTERSTITIAL = "interstitial";
    public static final String TYPE_NATIVE = "native";
    public static final String TYPE_BANNER = "banner";
    public static final String TYPE_MYOFFER = "myoffer";

    public static final String PLATFORM_ADMOB = "admob";
    public static final String PLATFORM_APPLOVIN = "applovin";
    public static final String PLATFORM_BRALAVO = "bralavo";
    public static final String PLATFORM_YEAHMOBI = "yeahmobi";


    protected AdvertGroup group;
    protected TutuAdView tutuAdView;
    protected Context context;
    private NativeAdInfo advert;


    /**
     * Fails with IllegalStateException from getAdSdk() when AdManager has no configuration yet, so
     * no loader can be constructed before the SDK is set up.
     */
    public AdLoaderBase() {
        this.context = getAdSdk().getContext();
    }

    public void prepare() {
        init();
    }

    public void init() {
    }

    /**
     * The order matters for subclasses: loadAd() runs first, so a network can be initialized
     * before showAd() requests an ad.
     */
    public void load() {
        loadAd();
        showAd();
    }

    public void loadAd() {
    }

    public void showAd() {
    }

    protected AdConfiguration getAdSdk() {
        AdConfiguration mAdConfig = AdManager.getConfig();
        if (mAdConfig == null)
            throw new IllegalStateException("Please initialize TutuAdSdk first");
        return mAdConfig;
    }

    public void setAdvert(AdvertGroup advertId) {
        this.group = advertId;
    }

    public void setAdView(TutuAdView adContainer) {
        this.tutuAdView = adContainer;
    }

    public void onReady() {
    }

    /**
     * Requires setAdView() to have been called first; with no container this throws a
     * NullPointerException.
     */
    public void deliverAdvert(NativeAdInfo advert) {
        tutuAdView.setTutuAdvert(advert);
    }

}
