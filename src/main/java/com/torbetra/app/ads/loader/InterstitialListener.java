/*
 * Handles the events of an interstitial ad. It shows the ad as soon as it loads and passes the
 * open, click and load-failure events to a TutuAdView. The view is held weakly, so events that
 * arrive after the view has been collected are dropped, while the ad is held strongly so that it
 * can still be shown.
 */
package com.torbetra.app.ads.loader;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.torbetra.app.ad.core.TutuAdView;

import java.lang.ref.WeakReference;

public class InterstitialListener extends AdListener {
    private WeakReference<TutuAdView> listenerRef;
    /**
     * This is held strongly because onAdLoaded must call show on this same ad.
     */
    private InterstitialAd interstitialAd;

    public InterstitialListener(InterstitialAd interstitialAd,TutuAdView listener){
        this.interstitialAd = interstitialAd;
        listenerRef = new WeakReference<TutuAdView>(listener);
    }

    private TutuAdView getListener(){
        // Returns null when there is no reference or when the view has been collected, so every
        // callback checks for null first.
        return (listenerRef != null) ? listenerRef.get() : null;
    }

    @Override
    public void onAdLoaded() {
        if(interstitialAd != null){
            // The ad is shown as soon as it loads, with no further call from the caller.
            interstitialAd.show();
        }
    }

    @Override
    public void onAdOpened() {
        TutuAdView adView = getListener();
        if(adView != null){
            // An opened interstitial is reported as the ad exposure.
            adView.onAdExposed();
        }
    }

    @Override
    public void onAdClicked() {
        TutuAdView adView = getListener();
        if(adView != null){
            adView.onOfferClicked(null);
        }
    }

    @Override
    public void onAdFailedToLoad(int i) {
        TutuAdView listener = getListener();
        if(listener != null){
            listener.getAdFailed();
        }
    }
}
