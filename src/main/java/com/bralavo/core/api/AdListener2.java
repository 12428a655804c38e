/*
 * Callbacks for an ad load's outcome: success, failure with an SdkStatus, a delivered list of
 * AdInfo, and per-ad shown, clicked and closed events.
 */
package com.bralavo.core.api;

import java.util.List;

public interface AdListener2
{

    public abstract void onAdLoadSucceeded();

    public abstract void onAdShown(AdInfo adInfo);

    public abstract void onAdLoadFailed(SdkStatus sdkStatus);

    public abstract void onAdListLoaded(List<AdInfo> adInfos);

    public abstract void onAdClicked(AdInfo adInfo);

    public abstract void onAdClosed(AdInfo adInfo);
}
