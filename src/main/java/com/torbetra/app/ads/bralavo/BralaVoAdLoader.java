package com.torbetra.app.ads.bralavo;

import com.welvelor.android.appsupport.StringUtils;
import com.bralavo.ad.nativead.b_2;
import com.bralavo.componentad.interstitial.api.a_2;
import com.bralavo.core.api.d_2;
import com.bralavo.core.api.e_2;
import com.torbetra.app.ad.core.AdConfigManager;
import com.torbetra.app.ads.base.AdLoaderBase;

public class BralaVoAdLoader extends AdLoaderBase {
    /**
     * Set only from the callbacks passed in init, and read by load to choose between calling init
     * again and loading.
     */
    boolean sdkReady;

    @Override
    public void init() {
        AdConfigManager.PlatformConfig2 config = AdConfigManager.getInstance().getConfig("bralavo");
        // Without a "bralavo" platform config nothing is called, so sdkReady stays false and
        // every load just calls init again.
        if(config != null) {
            d_2.a(context, 1);
            d_2.a(context, config.getAppId(), config.getApiKey(), new e_2() {
                @Override
                public void a() {
                    sdkReady = true;
                }

                @Override
                public void a(String msg) {
                    sdkReady = false;
                }
            });
        }
    }

    @Override
    public void load() {
        // the SDK is not initialized yet: retry the initialization instead of loading
        if(!sdkReady) {
            init();
        } else {
            // A showable group gets an interstitial before the template is checked.
            if(this.group.isShowable()) {
                showInterstitialAd();
            } else if(StringUtils.equals(this.group.getThirdParty().getTemplate(), "native")) {

                // A new controller is made for each load, and the listener keeps it to bind the ad
                // to the click view.
                b_2 controller = new b_2(context, group.getThirdParty().getId(), 1);
                controller.a(new BralaVoNativeListener(this.tutuAdView, controller));
                controller.b();

            } else if(StringUtils.equals(this.group.getThirdParty().getTemplate(), "interstitial")) {
                showInterstitialAd();
            }
        }
    }

    private void showInterstitialAd() {
        a_2 interstitialAd = new a_2(context, group.getThirdParty().getId());
        interstitialAd.a(1);
        interstitialAd.a(new BralaVoInterstitialListener(this.tutuAdView));
        interstitialAd.c();
    }
}
