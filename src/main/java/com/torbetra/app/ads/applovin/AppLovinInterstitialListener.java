/*
 * Relays AppLovin interstitial events to a view held through a weak reference. A click reports an
 * offer click with no offer data, a display reports exposure, and a failed load reports failure.
 * Hidden and received events are ignored, and once the view has been collected every callback does
 * nothing.
 */
package com.torbetra.app.ads.applovin;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.torbetra.app.ad.core.TutuAdView;

import java.lang.ref.WeakReference;

public class AppLovinInterstitialListener implements AppLovinAdClickListener, AppLovinAdDisplayListener, AppLovinAdLoadListener {
    private WeakReference<TutuAdView> adRef;

    public AppLovinInterstitialListener(TutuAdView adView) {
        // The weak reference keeps this listener from holding the view in memory for as long as
        // the SDK holds the listener.
        this.adRef = new WeakReference(adView);
    }

    public TutuAdView getAdController() {
        // Returns null once the view has been collected, which is why every callback checks the
        // result before using it.
        return adRef != null ? adRef.get() : null;
    }

    @Override
    public void adClicked(AppLovinAd appLovinAd) {
        TutuAdView thisAdView = getAdController();
        if(thisAdView != null) {
            thisAdView.onOfferClicked(null);
        }
    }

    @Override
    public void adDisplayed(AppLovinAd appLovinAd) {
        TutuAdView thisAdView = getAdController();
        if(thisAdView != null) {
            thisAdView.onAdExposed();
        }
    }

    @Override
    public void adHidden(AppLovinAd appLovinAd) {

    }

    @Override
    public void adReceived(AppLovinAd appLovinAd) {

    }

    @Override
    public void failedToReceiveAd(int i) {
        TutuAdView thisAdView = getAdController();
        if(thisAdView != null) {
            thisAdView.getAdFailed();
        }
    }
}
