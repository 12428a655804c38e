/*
 * Receives AppLovin native ad loads and binds the first ad into the view held by
 * AdWeakListenerBase. Both load callbacks post their work to the main looper, so binding and
 * failure reporting reach the view on the UI thread. Binding copies the ad's fields into a
 * NativeAdInfo, tracks an impression and makes the view's click view open the ad's target and
 * report a click. An empty list or a load failure reports failure instead.
 */
package com.torbetra.app.ads.applovin;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.applovin.nativeAds.AppLovinNativeAd;
import com.applovin.nativeAds.AppLovinNativeAdLoadListener;
import com.torbetra.app.ad.core.TutuAdView;
import com.torbetra.app.ads.base.AdWeakListenerBase;
import com.torbetra.app.ads.bean.NativeAdInfo;

import java.util.List;

public class AppLovinNativeListener extends AdWeakListenerBase<AppLovinNativeAd> implements AppLovinNativeAdLoadListener {
    public AppLovinNativeListener(TutuAdView adView) {
        super(adView);
    }

    @Override
    protected void bind(final AppLovinNativeAd nativeAd) {
        final TutuAdView thisAdView = getAd();
        // If the view is gone or has no click view, nothing is bound and no failure is reported,
        // so the view gets no callback at all.
        if(thisAdView != null && thisAdView.getClickView() != null) {
            NativeAdInfo advertInfo = new NativeAdInfo();
            // Slots are filled as follows: image url into price, title into body, description into
            // store, icon url into call-to-action, and star rating as text into click url.
            advertInfo.setPrice(nativeAd.getImageUrl());
            advertInfo.setBody(nativeAd.getTitle());
            advertInfo.setStore(nativeAd.getDescriptionText());
            advertInfo.setCallToAction(nativeAd.getIconUrl());
            // String.valueOf turns the rating into text; for example, a rating of 4.5 becomes
            // "4.5".
            advertInfo.setClickUrl(String.valueOf(nativeAd.getStarRating()));

            thisAdView.setTutuAdvert(advertInfo);
            // The impression is tracked as soon as the ad is bound, with no separate display
            // event.
            nativeAd.trackImpression();
            thisAdView.getClickView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    nativeAd.launchClickTarget(view.getContext());
                    thisAdView.onOfferClicked(null);
                }
            });
        }
    }

    @Override
    public void onNativeAdsLoaded(final List<AppLovinNativeAd> nativeAds) {
        // Posting to the main looper runs the work on the UI thread, whichever thread delivers the
        // callback.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Only the first ad is used, and AppLovinAdLoader requests just one.
                if(nativeAds.size() > 0) {
                    bind(nativeAds.get(0));
                } else {
                    TutuAdView thisAdView = getAd();
                    if(thisAdView != null) {
                        thisAdView.getAdFailed();
                    }
                }
            }
        });
    }

    @Override
    public void onNativeAdsFailedToLoad(int i) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                TutuAdView thisAdView = getAd();
                if(thisAdView != null) {
                    thisAdView.getAdFailed();
                }
            }
        });
    }
}
