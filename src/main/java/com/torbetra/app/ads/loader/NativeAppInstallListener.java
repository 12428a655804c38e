/*
 * Receives the app-install native ad that an AdLoader loads and hands it to a TutuAdView that the
 * base class holds weakly. A null ad is reported as a failure. Otherwise a NativeAdInfo that
 * carries only the SDK ad object is set on the view. When the view has already been collected, the
 * ad is dropped without any report.
 */
package com.torbetra.app.ads.loader;

import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.torbetra.app.ad.core.TutuAdView;
import com.torbetra.app.ads.base.AdWeakListenerBase;
import com.torbetra.app.ads.bean.NativeAdInfo;

public class NativeAppInstallListener extends AdWeakListenerBase<NativeAppInstallAd> implements NativeAppInstallAd.OnAppInstallAdLoadedListener {

    public NativeAppInstallListener(TutuAdView listener) {
        super(listener);
    }

    @Override
    protected void bind(NativeAppInstallAd nativeAppInstallAd) {
        TutuAdView listener = getAd();
        if(listener != null){
            // Only the SDK ad is set, and none of the string fields are copied out of it.
            NativeAdInfo tutuInfo = new NativeAdInfo();
            tutuInfo.setNativeAd(nativeAppInstallAd);
            listener.setTutuAdvert(tutuInfo);
        }
    }

    @Override
    public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
        TutuAdView listener = getAd();
        if(listener != null){
            // A null ad is reported through the same failure path as a failed load.
            if(nativeAppInstallAd == null){
                listener.getAdFailed();
            }
            else{
                bind(nativeAppInstallAd);
            }
        }
    }
}
