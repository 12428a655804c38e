/*
 * Loader for the Pellatia SDK: loadAd() initializes the SDK with the group's third-party id and
 * uploads consent, then showAd() requests a native ad that a PellatiaNativeListener delivers into
 * the bound TutuAdView.
 */
package com.torbetra.app.ads.pellatia;

import com.welvelor.android.appsupport.StringUtils;
import com.torbetra.app.ads.base.AdLoaderBase;
import com.pellatia.base.core.PellatiaSDK;
import com.pellatia.base.utils.HttpRequester;

public class PellatiaAdProvider extends AdLoaderBase {


    @Override
    public void loadAd() {
        PellatiaSDK.initialize(context, group.getThirdParty().getThirdId());

        // Both consent callbacks have empty bodies, so the upload succeeding or failing changes
        // nothing in the ad request that follows.
        PellatiaSDK.uploadConsent(context, true, "GDPR", new HttpRequester.Listener() {
            @Override
            public void onGetDataSucceed(byte[] bytes) {

            }

            @Override
            public void onGetDataFailed(String s) {

            }
        });

    }

    @Override
    public void showAd() {
        // An ad is requested only when isShowable() returns false and the unit type equals
        // TYPE_NATIVE; the banner and interstitial unit types make no request.
        if (!group.isShowable()) {
            if (StringUtils.equals(group.getThirdParty().getUnitType(), TYPE_NATIVE)) {
                PellatiaSDK.getNativeAd(group.getThirdParty().getThirdId(), context, new PellatiaNativeListener(tutuAdView));
            } else if (StringUtils.equals(group.getThirdParty().getUnitType(), TYPE_BANNER)) {
            } else if (StringUtils.equals(group.getThirdParty().getUnitType(), TYPE_INTERSTITIAL)) {
            }
        }
    }


}
