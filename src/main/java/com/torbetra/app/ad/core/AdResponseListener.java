/*
 * Callbacks for an ad request: either no ad, or the returned ad groups.
 */
package com.torbetra.app.ad.core;

import com.torbetra.app.ads.bean.AdvertGroup;

import java.util.List;

public interface AdResponseListener {

    void onNoAd();

    void onAdsReceived(List<AdvertGroup> advertGroups);
}
