/*
 * Loads Google Mobile Ads for one ad group, using the loader's inherited group, context and
 * tutuAdView. An open group titled "interstitial", or a third-party unit of type "interstitial",
 * loads an interstitial that InterstitialListener shows as soon as it loads. A unit of type
 * "native" builds an AdLoader for app-install ads and binds the result into tutuAdView through
 * NativeAppInstallListener. Any other unit type makes no request at all.
 */
package com.torbetra.app.ads.loader;

import com.welvelor.android.appsupport.StringUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.torbetra.app.ads.base.AdLoaderBase;

public class AdmobAdLoader extends AdLoaderBase {

    /**
     * This interstitial is created once and reused on each later interstitial load.
     */
    private InterstitialAd interstitialAd;

    /**
     * Has nothing to set up, so loadAd can be called directly.
     */
    @Override
    public void prepare() {

    }

    @Override
    public void loadAd() {
        // isShowable is checked before the unit type, so a group that is showable always gets an
        // interstitial.
        if(group.isShowable()){
            loadInterstitial();
            return;
        }
        if(StringUtils.isEqual(group.getThirdParty().getUnitType(),"native")) { //原生广告
            // The trimmed third-party id is used as the ad unit id.
            AdLoader.Builder builder = new AdLoader.Builder(context, group.getThirdParty().getThirdId());
            builder.forAppInstallAd(new NativeAppInstallListener(tutuAdView));

            VideoOptions videoOptions = new VideoOptions.Builder()
                    .setStartMuted(false)
                    .build();

            // Video starts with sound, image assets come back as URLs rather than loaded images,
            // and several images may be returned.
            NativeAdOptions adOptions = new NativeAdOptions.Builder()
                    .setVideoOptions(videoOptions)
                    .setAdChoicesPlacement(2)
                    .setReturnUrlsForImageAssets(true)
                    .setRequestMultipleImages(true)
                    .build();
            builder.withNativeAdOptions(adOptions);

            builder.withAdListener(
                    new AdListener() {
                        @Override
                        public void onAdFailedToLoad(int i) {
                            // Load failures and clicks go to tutuAdView. The loaded ad itself
                            // arrives through NativeAppInstallListener.
                            tutuAdView.getAdFailed();
                        }

                        @Override
                        public void onAdClicked() {
                            tutuAdView.onOfferClicked(null);
                        }
                    }).build().loadAd(new AdRequest.Builder().build());
        }
        else if(StringUtils.isEqual(group.getThirdParty().getUnitType(),"interstitial")) {
            loadInterstitial();
        }
    }

    /**
     * The unit id and a new listener are set again on every load, so each load reports to the
     * current tutuAdView.
     */
    private void loadInterstitial(){
        if(interstitialAd == null){
            interstitialAd = new InterstitialAd(context);
        }
        interstitialAd.setAdUnitId(group.getThirdParty().getThirdId());

        interstitialAd.setAdListener(new InterstitialListener(interstitialAd,tutuAdView));
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }
}
