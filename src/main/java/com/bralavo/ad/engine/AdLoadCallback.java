/*
 * Receives one ad source's load results, each marked as preload or not, and its click events.
 */
package com.bralavo.ad.engine;

import com.bralavo.core.api.AdInfo;
import com.bralavo.core.api.SdkStatus;

import java.util.List;

/**
 * Load and click events of one ad source. A click reports start, clicked and end in that order.
 */
public interface AdLoadCallback {
    void onLoadError(SdkStatus status, boolean preload);

    void onAdsLoaded(List<AdInfo> ads, boolean preload);

    void onClickStart(AdInfo adInfo);

    void onAdClicked(AdInfo adInfo);

    void onClickEnd(AdInfo adInfo);
}
