package com.torbetra.app.ad.sdk;

import com.torbetra.app.ads.bean.NativeAdInfo;

/**
 * Callbacks for one ad load. AdManager also reports a failed config fetch through onAdFailed.
 */
public interface AdListener2 {
    /**
     * receive ad
     */
    void onAdLoaded(NativeAdInfo nativeAdInfo);

    /**
     * request fail
     */
    void onAdFailed(String msg);

    /**
     * show sucess
     */
    void onAdShown(NativeAdInfo nativeAdInfo);

    /**
     * this ad closed
     */
    void onAdClosed();

    /**
     * ad load failed
     */
    void onAdLoadFailed(String msg);
}
