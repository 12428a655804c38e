/*
 * Requests one ad for a placement id, shows the first returned group through a network-specific
 * loader, and sends that group's tracking URLs on later ad events. loadAdWithListener sends the
 * request through AdRequests; ResponseCallback stores the URLs from the first group and hands the
 * group to AdFactory, whose loader reports back through the shared AdEventListener2. The loading
 * flag, the two URLs and the event listener are shared by all requests on the single instance, so
 * only one request runs at a time.
 */
package com.torbetra.app.ad.core;

import android.view.View;

import com.welvelor.android.appsupport.StringUtils;
import com.torbetra.app.ad.sdk.AdListener2;
import com.torbetra.app.ads.bean.AdvertGroup;
import com.torbetra.app.ads.bean.NativeAdInfo;
import com.torbetra.app.ads.bean.TutuOfferBean;

import java.lang.ref.WeakReference;
import java.util.List;

public class AdLoader2 {
    private static AdLoader2 instance;

    /**
     * One event listener is reused for every ad shown, so its events act on the URLs stored by the
     * latest response.
     */
    private AdEventListener2 adCallback = new AdEventListener2();

    /**
     * True from the start of a request until ResponseCallback receives a result; while true, new
     * loads are ignored.
     */
    private boolean loading;
    private String impressionTrackUrl;
    private String clickTrackUrl;

    private AdLoader2() {
    }

    public static AdLoader2 getInstance() {
        if (instance == null) {
            synchronized (AdLoader2.class) {
                instance = new AdLoader2();
            }
        }

        return instance;
    }

    public void loadAd(String pid) {
        loadAdWithListener(pid, null);
    }

    public void loadAdWithListener(String pid, AdListener2 listener) {
        // Empty ids and calls made during an active load are dropped without telling the listener.
        // Both URLs are cleared so events from an earlier ad send nothing.
        if (!this.loading && !StringUtils.isEmpty(pid)) {
            this.loading = true;
            this.clickTrackUrl = "";
            this.impressionTrackUrl = "";

            // Width and height of 0 make the request's size string read 0x0 for this slot.
            AdRequests.PlacementSpec pl = new AdRequests.PlacementSpec(pid, 0, 0);

            AdRequests.requestAdsWithCallback(
                    AdRequests.newRequest().addSlot(pl),
                    new ResponseCallback(listener));
        }
    }

    /**
     * Builds an admob interstitial group locally from the id and shows it directly, with no server
     * request.
     */
    public void loadInterstitial(String pid) {
        AdvertGroup ag = new AdvertGroup();
        ag.setSource("admob");
        ag.setTitle("interstitial");
        ag.setClosed(false);
        AdvertGroup.ThirdPartyAdvert ta = new AdvertGroup.ThirdPartyAdvert();
        ta.setThirdId(pid);
        ta.setUnitType(ag.getTitle());
        ag.setThirdParty(ta);

        showAd(ag, false, null);
    }

    private void showAd(AdvertGroup group, boolean is_video, AdListener2 listener) {
        // AdFactory creates and starts the loader that matches the group's source, with adCallback
        // as its view callback.
        AdFactory.createAdapter(group, adCallback);
    }

    class AdEventListener2 implements com.torbetra.app.ad.core.TutuAdView {

        @Override
        public void getAdFailed() {

        }

        @Override
        public void setTutuAdvert(NativeAdInfo advert) {

        }

        @Override
        public void onOfferClicked(TutuOfferBean offerBean) {
            // Each URL is sent at most once: it is cleared after sending, so repeated events do
            // nothing until a new response stores another URL.
            if (!StringUtils.isBlank(impressionTrackUrl)) {
                AdRequests.sendTrackingUrl(impressionTrackUrl);
                impressionTrackUrl = "";
            }
        }

        @Override
        public void onAdExposed() {
            if (!StringUtils.isBlank(clickTrackUrl)) {
                AdRequests.sendTrackingUrl(clickTrackUrl);
                clickTrackUrl = "";
            }
        }

        @Override
        public View getClickView() {
            return null;
        }
    }

    private class ResponseCallback implements AdResponseListener {
        /**
         * Weak so a pending request does not keep the caller's listener alive; null when no
         * listener was given.
         */
        private WeakReference<AdListener2> listenerRef;

        public ResponseCallback(AdListener2 listener) {
            if (listener != null) {
                this.listenerRef = new WeakReference<>(listener);
            }
        }

        AdListener2 getListener() {
            return this.listenerRef != null ? this.listenerRef.get() : null;
        }

        @Override
        public void onNoAd() {
            // loading is cleared before the listener runs, so onAdFailed can start a new load.
            loading = false;
            AdListener2 listener = getListener();
            if (listener != null) {
                listener.onAdFailed("");
            }
        }

        /**
         * Only the first group is used. For myoffer groups the URLs come from its first offer item
         * and stay empty when it has none; other sources take them from the third-party config.
         */
        @Override
        public void onAdsReceived(List<AdvertGroup> list) {
            loading = false;
            if (list.size() >= 1) {
                if (StringUtils.equals(list.get(0).getSource(), "myoffer")) {
                    if (list.get(0).getItems().size() > 0) {
                        clickTrackUrl = list.get(0).getItems().get(0).getShowUrl();
                        impressionTrackUrl = list.get(0).getItems().get(0).getClickUrl();
                    }
                } else {
                    clickTrackUrl = list.get(0).getThirdParty().getShowUrl();
                    impressionTrackUrl = list.get(0).getThirdParty().getClickUrl();
                }
                if (listenerRef == null) {
                    showAd(list.get(0), true, null);
                } else {
                    showAd(list.get(0), true, listenerRef.get());
                }
            }
        }
    }
}
