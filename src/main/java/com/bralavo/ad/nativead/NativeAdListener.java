/*
 * Adapts native ad callbacks from the Facebook Audience Network SDK to the engine's
 * AdLoadCallback. On load it copies the NativeAd's fields into a single AdInfo, reports an event
 * and hands over a one-item list with the preload flag. On click it rebuilds the same AdInfo,
 * reports and fires the click start, clicked and end callbacks. On error it wraps the SDK message
 * in an SdkStatus; impressions are ignored.
 */
package com.bralavo.ad.nativead;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.bralavo.ad.engine.AdLoadCallback;
import com.bralavo.core.api.AdInfo;
import com.bralavo.core.api.SdkStatus;
import com.mpcore.common.tracking.report.EventReporter;

import java.util.ArrayList;
import java.util.List;

public class NativeAdListener implements AdListener {
	private NativeAd nativeAd;
	private AdLoadCallback listener;
	/**
	 * Passed back unchanged with every load result or error, and encoded in the load report.
	 */
	private boolean preload;

	public NativeAdListener(NativeAd nativeAd, boolean preload, AdLoadCallback listener) {
		this.nativeAd = nativeAd;
		this.preload = preload;
		this.listener = listener;
	}

	@Override
	public void onError(Ad ad, AdError error) {
		SdkStatus sdkstatus = new SdkStatus();
		// Code 3 is used for every load failure; only the message differs.
		sdkstatus.setCode(3);
		sdkstatus.setMessage(error.getErrorMessage());
		listener.onLoadError(sdkstatus, preload);
	}

	@Override
	public void onLoggingImpression(Ad ad) {
	}

	@Override
	public void onAdLoaded(Ad ad) {
		// Any other Ad type is dropped with no callback, so the caller hears neither success nor
		// error.
		if (ad instanceof NativeAd) {
			NativeAd nativeAd = (NativeAd) ad;

			AdInfo adInfo = new AdInfo();
			adInfo.setIconUrl(nativeAd.getAdIcon().getUrl());
			adInfo.setDescription(nativeAd.getAdBody());
			adInfo.setCategory(nativeAd.getAdChoicesIcon().getUrl());
			adInfo.setId(nativeAd.getId());
			adInfo.setClickUrl(nativeAd.getAdCoverImage().getUrl());
			// The url field holds the cover size; a 1200 by 628 cover gives "1200x628".
			adInfo.setUrl(nativeAd.getAdCoverImage().getWidth() + "x" + nativeAd.getAdCoverImage().getHeight());
			adInfo.setTitle(nativeAd.getAdTitle());
			adInfo.setExtra(nativeAd);
			adInfo.setType(1);

			List<AdInfo> ads = new ArrayList<AdInfo>();
			ads.add(adInfo);
			// msg1 is 2 for a preload and 1 for a normal load.
			EventReporter.report(1004614, new StringBuilder("campaign_id=").append(adInfo.getId()).append("&msg=").append(adInfo.getTitle()).append("&type=1&msg1=").append(preload ? 2 : 1).toString());

			listener.onAdsLoaded(ads, preload);
		}
	}

	@Override
	public void onAdClicked(Ad ad) {

		NativeAd nativeAd = (NativeAd) ad;

		AdInfo adInfo = new AdInfo();
		adInfo.setIconUrl(nativeAd.getAdIcon().getUrl());
		adInfo.setDescription(nativeAd.getAdBody());
		adInfo.setId(nativeAd.getId());
		adInfo.setCategory(nativeAd.getAdChoicesIcon().getUrl());
		adInfo.setClickUrl(nativeAd.getAdCoverImage().getUrl());
		adInfo.setUrl(nativeAd.getAdCoverImage().getWidth() + "x" + nativeAd.getAdCoverImage().getHeight());
		adInfo.setTitle(nativeAd.getAdTitle());
		adInfo.setExtra(nativeAd);
		adInfo.setType(1);

		EventReporter.report(1004616, "campaign_id=" + adInfo.getId() + "&msg=" + adInfo.getTitle() + "&type=1");

		// Start, clicked and end are called in this fixed order on the same thread.
		listener.onClickStart(adInfo);
		listener.onAdClicked(adInfo);
		listener.onClickEnd(adInfo);
	}
}
