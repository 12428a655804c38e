/*
 * Loads an AppLovin ad into the view held by the base loader, choosing the path from the ad group.
 * A showable group, or one whose unit type is "interstitial", opens an interstitial dialog. A
 * "native" unit type requests native ads and hands them to a native listener. Any other unit type
 * does nothing.
 */
package com.torbetra.app.ads.applovin;

import com.welvelor.android.appsupport.StringUtils;
import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinSdk;
import com.torbetra.app.ads.base.AdLoaderBase;

public class AppLovinAdLoader extends AdLoaderBase {
    @Override
    public void init() {
        AppLovinSdk.initializeSdk(context);
    }

    @Override
    public void load() {
        // isShowable is checked first, so a showable group gets an interstitial even when its unit
        // type is "native".
        if(this.group.isShowable()) {
            showInterstitialAd();
        } else if(StringUtils.equals(this.group.getThirdParty().getUnitType(), "native")) {
            AppLovinSdk.getInstance(context).getNativeAdService().loadNativeAds(1, new AppLovinNativeListener(tutuAdView));
        } else if(StringUtils.equals(this.group.getThirdParty().getUnitType(), "interstitial")) {
            showInterstitialAd();
        }
    }

    private void showInterstitialAd() {
        AppLovinInterstitialListener listener = new AppLovinInterstitialListener(tutuAdView);
        // One listener object receives the load, display and click events of this dialog.
        AppLovinInterstitialAdDialog dialog = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(context), context);
        dialog.setAdDisplayListener(listener);
        dialog.setAdClickListener(listener);
        dialog.setAdLoadListener(listener);
        dialog.show();
    }
}
