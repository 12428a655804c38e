/*
 * Loads BralaVo ads into the view once the SDK reports a successful init. init reads the "bralavo"
 * platform config and starts the SDK, and the SDK's callback sets sdkReady. Until that flag is
 * true, load restarts initialization and loads nothing. Once the flag is set, a showable group or
 * an "interstitial" unit type shows an interstitial, and a "native" unit type starts a native
 * controller for the group's third-party id.
 */
package com.torbetra.app.ads.bralavo;

import com.welvelor.android.appsupport.StringUtils;
import com.bralavo.ad.nativead.NativeAdController;
import com.bralavo.componentad.interstitial.loader.InterstitialAdManager;
import com.bralavo.core.api.BralaVoSdk;
import com.bralavo.core.api.InitListener;
import com.torbetra.app.ad.core.AdConfigManager;
import com.torbetra.app.ads.base.AdLoaderBase;

public class BralaVoAdLoader extends AdLoaderBase {
    /**
     * Written only by the init callback: it stays false until a success arrives and goes back to
     * false after any failure.
     */
    boolean sdkReady;

    @Override
    public void init() {
        AdConfigManager.PlatformConfig2 config = AdConfigManager.getInstance().getConfig("bralavo");
        // Without a "bralavo" platform config nothing is called, so sdkReady stays false and
        // every load just calls init again.
        if(config != null) {
            BralaVoSdk.setUploadDataLevel(context, 1);
            BralaVoSdk.init(context, config.getAppId(), config.getApiKey(), new InitListener() {
                @Override
                public void onSuccess() {
                    sdkReady = true;
                }

                @Override
                public void onFailure(String msg) {
                    sdkReady = false;
                }
            });
        }
    }

    @Override
    public void load() {
        // the SDK is not initialized yet: retry the initialization instead of loading
        if(!sdkReady) {
            // A load that triggers init loads nothing afterwards, so a later call to load is
            // needed once init succeeds.
            init();
        } else {
            if(this.group.isShowable()) {
                showInterstitialAd();
            } else if(StringUtils.equals(this.group.getThirdParty().getUnitType(), "native")) {

                // The controller is also passed to the listener, which registers the view's click
                // view on it when the ads arrive.
                NativeAdController controller = new NativeAdController(context, group.getThirdParty().getThirdId(), 1);
                controller.setEventListener(new BralaVoNativeListener(this.tutuAdView, controller));
                controller.load();

            } else if(StringUtils.equals(this.group.getThirdParty().getUnitType(), "interstitial")) {
                showInterstitialAd();
            }
        }
    }

    private void showInterstitialAd() {
        // A new manager is built for each show, and its listener reports shown, click and failure
        // events to the view.
        InterstitialAdManager interstitialAd = new InterstitialAdManager(context, group.getThirdParty().getThirdId());
        interstitialAd.setStyle(1);
        interstitialAd.setListener(new BralaVoInterstitialListener(this.tutuAdView));
        interstitialAd.show();
    }
}
