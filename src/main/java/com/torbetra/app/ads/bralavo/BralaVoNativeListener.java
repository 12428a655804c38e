package com.torbetra.app.ads.bralavo;

import com.bralavo.core.api.a_2;
import com.bralavo.core.api.c_2;
import com.torbetra.app.ad.core.TutuAdView;
import com.torbetra.app.ads.bean.NativeAdInfo;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Forwards BralaVo native callbacks to a weakly held TutuAdView. A null view leaves adRef null,
 * and every callback then does nothing.
 */
public class BralaVoNativeListener implements c_2 {
    private WeakReference<TutuAdView> adRef;
    private com.bralavo.a.b.b_2 nativeAd;
    public BralaVoNativeListener(TutuAdView adView, com.bralavo.a.b.b_2 adController) {
        if(adView != null) {
            this.adRef = new WeakReference<TutuAdView>(adView);
        }
        if(adController != null) {
            this.nativeAd = adController;
        }
    }

    private void bindNativeAd(final a_2 adInfo) {
        if (adRef != null && adRef.get() != null && adRef.get().getClickView() != null) {
            TutuAdView thisAdView = adRef.get();
            // The controller binds the ad to the click view before the advert data is set on the
            // view.
            nativeAd.a(adInfo, thisAdView.getClickView());

            NativeAdInfo advertInfo = new NativeAdInfo();
            advertInfo.setPrice(adInfo.f());
            advertInfo.setBody(adInfo.c());
            advertInfo.setStore(adInfo.d());
            advertInfo.setCallToAction(adInfo.g());
            advertInfo.setClickUrl(String.valueOf(adInfo.h()));
            thisAdView.setTutuAdvert(advertInfo);
        }
    }

    @Override
    public void a() {
        // Both this callback and a(b_2) below end in getAdFailed on the view, if it is still
        // alive.
        if(adRef != null && adRef.get() != null) {
            adRef.get().getAdFailed();
        }
    }

    @Override
    public void a(com.bralavo.core.a.b_2 sdkStatus) {
        if(adRef != null && adRef.get() != null) {
            adRef.get().getAdFailed();
        }
    }

    @Override
    public void a(List<a_2> adInfoList) {
        // Only the first entry is bound. A null or empty list reports nothing, while the AppLovin
        // native path reports an empty list as a failure.
        if (adInfoList != null && adInfoList.size() > 0) {
            bindNativeAd(adInfoList.get(0));
        }
    }

    @Override
    public void a(a_2 adInfo) {
        if(adRef != null && adRef.get() != null) {
            adRef.get().onOfferClicked(null);
        }
    }

    @Override
    public void b(a_2 adInfo) {

    }

    @Override
    public void c(a_2 adInfo) {

    }
}
