package com.torbetra.app.ads.bralavo;

import com.bralavo.componentad.interstitial.api.InterstitialAdListener;
import com.torbetra.app.ad.core.TutuAdView;

import java.lang.ref.WeakReference;

/**
 * Maps interstitial callbacks to the weakly held view: onAdShown reports exposure, onAdClicked a
 * click and onLoadFailed failure, while onAdLoaded and onAdClosed do nothing. A null view makes every callback a no-op.
 */
public class BralaVoInterstitialListener implements InterstitialAdListener {
    private WeakReference<TutuAdView> adRef;
    public BralaVoInterstitialListener(TutuAdView adController) {
        if(adController != null) {
            this.adRef = new WeakReference<TutuAdView>(adController);
        }
    }

    private TutuAdView getAdController() {
        return adRef != null ? adRef.get() : null;
    }

    @Override
    public void onAdLoaded() {

    }

    @Override
    public void onAdShown() {
        TutuAdView thisAdView = getAdController();
        if(thisAdView != null) {
            thisAdView.onAdExposed();
        }
    }

    @Override
    public void onAdClicked() {
        TutuAdView thisAdView = getAdController();
        if(thisAdView != null) {
            thisAdView.onOfferClicked(null);
        }
    }

    @Override
    public void onAdClosed() {

    }

    @Override
    public void onLoadFailed(int i) {
        TutuAdView thisAdView = getAdController();
        if(thisAdView != null) {
            thisAdView.getAdFailed();
        }
    }
}
