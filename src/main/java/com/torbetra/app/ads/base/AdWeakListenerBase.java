/*
 * Base for ad listeners that hold their TutuAdView weakly, so a pending callback doesn't keep the
 * view alive; getAd() returns null once the view has been collected.
 */
package com.torbetra.app.ads.base;

import com.torbetra.app.ad.core.TutuAdView;

import java.lang.ref.WeakReference;

public abstract class AdWeakListenerBase<T> {

    private WeakReference<TutuAdView> adRef;

    public AdWeakListenerBase(TutuAdView adView) {
        adRef = new WeakReference<>(adView);
    }

    protected TutuAdView getAd() {
        return adRef != null ? adRef.get() : null;
    }


    protected abstract void bind(T ad);


}
