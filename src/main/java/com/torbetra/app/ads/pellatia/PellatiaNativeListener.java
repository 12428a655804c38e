/*
 * Receives Pellatia SDK callbacks for a native ad and forwards them to a weakly held TutuAdView. A
 * received ad is copied into a NativeAdInfo and set on the view, a failure or a null ad calls
 * getAdFailed(), and a click calls onOfferClicked(null). Each forwarding callback first checks
 * that the view is still reachable and does nothing once it has been collected.
 */
package com.torbetra.app.ads.pellatia;

import com.torbetra.app.ad.core.TutuAdView;
import com.torbetra.app.ads.base.AdLoaderBase;
import com.torbetra.app.ads.bean.NativeAdInfo;
import com.pellatia.base.callback.AdEventListener;
import com.pellatia.base.core.ZCAdvanceNative;
import com.pellatia.base.core.ZCNative;
import com.pellatia.base.vo.AdsNativeVO;

import java.lang.ref.WeakReference;

public class PellatiaNativeListener extends AdEventListener {

    private WeakReference<TutuAdView> adRef;

    public PellatiaNativeListener(TutuAdView adView) {
        adRef = new WeakReference<>(adView);
    }

    protected void fillAdvert(ZCAdvanceNative mNativeAdsMap) {
        // Returns without binding when the view is gone or has no click view to register as the
        // SDK click area.
        if (adRef == null || adRef.get() == null || adRef.get().getClickView() == null)
            return;
        TutuAdView ad = adRef.get();
        mNativeAdsMap.registeADClickArea(ad.getClickView());

        NativeAdInfo info = new NativeAdInfo();
        // Values are stored under other field names: the main image URL goes into price, the title
        // into body, the description into store and the icon URL into callToAction, which is where
        // GenericNativeAdView reads them back.
        info.setImpressionUrl(AdLoaderBase.PLATFORM_YEAHMOBI);
        info.setAdvertiser(mNativeAdsMap.getAdChoiceLinkUrl());
        info.setPrice(mNativeAdsMap.getImageUrl());
        info.setBody(mNativeAdsMap.getTitle());
        info.setStore(mNativeAdsMap.getDesc());
        info.setCallToAction(mNativeAdsMap.getIconUrl());
        info.setClickUrl(mNativeAdsMap.getRate());

        ad.setTutuAdvert(info);
    }

    @Override
    public void onReceiveAdSucceed(ZCNative zcn) {
        // A null ad is routed through the failure path.
        if (zcn == null) {
            onReceiveAdFailed(null);
        } else {
            fillAdvert((ZCAdvanceNative) zcn);
        }
    }

    @Override
    public void onReceiveAdVoSucceed(AdsNativeVO adsNativeVO) {

    }

    @Override
    public void onReceiveAdFailed(ZCNative zcn) {
        if (adRef != null && adRef.get() != null)
            adRef.get().getAdFailed();
    }

    @Override
    public void onInterstitialLoadSucceed(ZCNative zcn) {

    }

    @Override
    public void onLandpageShown(ZCNative zcn) {

    }

    @Override
    public void onAdClicked(ZCNative zcn) {
        if (adRef != null && adRef.get() != null)
            adRef.get().onOfferClicked(null);
    }

    @Override
    public void onAdClosed(ZCNative zcn) {

    }

}
