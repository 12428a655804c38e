package com.torbetra.app.ads.bralavo;

import com.bralavo.componentad.interstitial.api.b_2;
import com.torbetra.app.ad.core.TutuAdView;

import java.lang.ref.WeakReference;

/**
 * Maps interstitial callbacks to the weakly held view: b() reports exposure, c() a click and
 * a(int) failure, while a() and d() do nothing. A null view makes every callback a no-op.
 */
public class BralaVoInterstitialListener implements b_2 {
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
    public void a() {

    }

    @Override
    public void b() {
        TutuAdView thisAdView = getAdController();
        if(thisAdView != null) {
            thisAdView.onAdExposed();
        }
    }

    @Override
    public void c() {
        TutuAdView thisAdView = getAdController();
        if(thisAdView != null) {
            thisAdView.onOfferClicked(null);
        }
    }

    @Override
    public void d() {

    }

    @Override
    public void a(int i) {
        TutuAdView thisAdView = getAdController();
        if(thisAdView != null) {
            thisAdView.getAdFailed();
        }
    }
}
