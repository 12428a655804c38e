/*
 * Binds the first ad of a BralaVo native list into the view. The ad is registered on the view's
 * click view with the same NativeAdController that loaded it, and its fields are then copied into
 * a NativeAdInfo. A load failure reports failure. A shown event reaches the view as an offer click
 * with no offer data, while clicked and closed events are ignored.
 */
package com.torbetra.app.ads.bralavo;

import com.bralavo.ad.nativead.NativeAdController;
import com.bralavo.core.api.AdInfo;
import com.bralavo.core.api.AdListener2;
import com.bralavo.core.api.SdkStatus;
import com.torbetra.app.ad.core.TutuAdView;
import com.torbetra.app.ads.bean.NativeAdInfo;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Forwards BralaVo native callbacks to a weakly held TutuAdView. A null view leaves adRef null,
 * and every callback then does nothing.
 */
public class BralaVoNativeListener implements AdListener2 {
    private WeakReference<TutuAdView> adRef;
    /**
     * Kept for registering the click view; BralaVoAdLoader passes in the controller that performed
     * the load.
     */
    private NativeAdController nativeAd;
    public BralaVoNativeListener(TutuAdView adView, NativeAdController adController) {
        if(adView != null) {
            this.adRef = new WeakReference<TutuAdView>(adView);
        }
        if(adController != null) {
            this.nativeAd = adController;
        }
    }

    private void bindNativeAd(final AdInfo adInfo) {
        // Binding needs both the view and its click view; without either, the ad is dropped and
        // the view gets no callback.
        if (adRef != null && adRef.get() != null && adRef.get().getClickView() != null) {
            TutuAdView thisAdView = adRef.get();
            // Registers the click view with the controller so that the controller links that view
            // to this ad.
            nativeAd.registerView(adInfo, thisAdView.getClickView());

            NativeAdInfo advertInfo = new NativeAdInfo();
            // Slots are filled as follows: click url into price, title into body, description into
            // store, icon url into call-to-action, and rating as text into click url.
            advertInfo.setPrice(adInfo.getClickUrl());
            advertInfo.setBody(adInfo.getTitle());
            advertInfo.setStore(adInfo.getDescription());
            advertInfo.setCallToAction(adInfo.getIconUrl());
            advertInfo.setClickUrl(String.valueOf(adInfo.getRating()));
            thisAdView.setTutuAdvert(advertInfo);
        }
    }

    @Override
    public void onAdLoadSucceeded() {
        // The loaded ads arrive in onAdListLoaded, which binds the first one; only onAdLoadFailed
        // below ends in getAdFailed on the view.
    }

    @Override
    public void onAdLoadFailed(SdkStatus sdkStatus) {
        if(adRef != null && adRef.get() != null) {
            adRef.get().getAdFailed();
        }
    }

    @Override
    public void onAdListLoaded(List<AdInfo> adInfoList) {
        // A null or empty list binds nothing and reports no failure.
        if (adInfoList != null && adInfoList.size() > 0) {
            bindNativeAd(adInfoList.get(0));
        }
    }

    @Override
    public void onAdShown(AdInfo adInfo) {
        // The shown event is passed to the view's click handler, not to onAdExposed.
        if(adRef != null && adRef.get() != null) {
            adRef.get().onOfferClicked(null);
        }
    }

    @Override
    public void onAdClicked(AdInfo adInfo) {

    }

    @Override
    public void onAdClosed(AdInfo adInfo) {

    }
}
