/*
 * Builds ad requests and turns the server's reply into AdvertGroup objects. requestAdsWithCallback
 * first makes sure the shared config is loaded, fetching and parsing it when AdConfigManager is
 * not yet initialized, and only then calls fetchAds. fetchAds sends the joined unit ids, sizes and
 * options from a RequestBuilder2 together with the stored action id, and parseUnits maps each
 * requested unit name to its entry in the reply. Failures go both to the builder's listener and to
 * the AdResponseListener, while groups go only to the latter, each carrying the builder's
 * listener.
 */
package com.torbetra.app.ad.core;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.welvelor.android.appsupport.StringUtils;
import com.welvelor.android.net.ApiResponseHandler;
import com.torbetra.app.ad.sdk.AdListener2;
import com.torbetra.app.ads.bean.AdvertGroup;

public class AdRequests {

    public static RequestBuilder2 newRequest() {
        return new RequestBuilder2();
    }

    public static void requestAds(RequestBuilder2 requestBuilder) {
        requestAdsWithCallback(requestBuilder, null);
    }

    /**
     * Uses a plain ApiResponseHandler, so the reply to the tracking request is not inspected here.
     */
    protected static void sendTrackingUrl(String url) {
        com.torbetra.app.ads.config.AdConfigManager.getInstance().requestUrl(url, new ApiResponseHandler());
    }

    /**
     * A result code of 1 means success; any other code passes msg to the builder's listener and
     * calls onNoAd on ls. Two calls made before the first config reply both see an uninitialized
     * manager, and each one fetches configs.
     */
    protected static void requestAdsWithCallback(final RequestBuilder2 requestBuilder, final AdResponseListener ls) {
        // The unqualified AdConfigManager is this package's parsed-config store; the one in the
        // ads.config package is the one that sends the network requests.
        if (!AdConfigManager.getInstance().isInitialized()) {
            com.torbetra.app.ads.config.AdConfigManager.getInstance().requestConfigs(new ApiResponseHandler() {
                @Override
                public void onResult(int code, JSONObject data, String msg) {
                    if (code == 1) {
                        AdConfigManager.getInstance().parseConfigs(data);
                        fetchAds(requestBuilder, ls);
                    } else {
                        if (requestBuilder.getListener() != null) {
                            requestBuilder.getListener().onAdFailed(msg);
                        }
                        if (ls != null) {
                            ls.onNoAd();
                        }
                    }
                }
            });
        } else {
            fetchAds(requestBuilder, ls);
        }
    }

    /**
     * The count is sent as a decimal string and the flag as 1 or 0; an empty placement or format
     * is sent as all, and the action id is empty if the config had none.
     */
    static void fetchAds(final RequestBuilder2 requestBuilder, final AdResponseListener ls) {
        com.torbetra.app.ads.config.AdConfigManager.getInstance().requestComposition(
                requestBuilder.getUnitIds(),
                requestBuilder.getSizes(),
                requestBuilder.getPlacement(),
                String.valueOf(requestBuilder.getCount()),
                requestBuilder.getFormat(),
                requestBuilder.getEnableFlagString(),
                AdConfigManager.getInstance().getActionId(),
                new ApiResponseHandler() {
                    @Override
                    public void onResult(int code, JSONObject data, String msg) {
                        if (code == 1) {
                            List<AdvertGroup> list = parseUnits(requestBuilder, data);

                            if (ls != null) {
                                // A null list, which comes from null data, and an empty list both
                                // count as no ad.
                                if (list == null || list.isEmpty()) {
                                    ls.onNoAd();
                                } else {
                                    ls.onAdsReceived(list);
                                }
                            }
                        } else {
                            if (requestBuilder.getListener() != null) {
                                requestBuilder.getListener().onAdFailed(msg);
                            }
                            if (ls != null) {
                                ls.onNoAd();
                            }
                        }
                    }
                });
    }

    /**
     * Walks the requested slots in order and looks up each unit name as a top-level key of the
     * reply. Empty names and names missing from the reply produce no group, so the list can be
     * shorter than the slots. Example: slots a and b with a reply holding only b give one group,
     * for b. Returns null only when the reply itself is null.
     */
    static List<AdvertGroup> parseUnits(RequestBuilder2 rb, JSONObject response) {
        List<AdvertGroup> list = null;
        if (response != null) {
            list = new ArrayList<>();

            for (PlacementSpec spec : rb.getSlots()) {
                String unitName = spec.unitName;

                if (!StringUtils.isEmpty(unitName)) {
                    JSONObject unit = response.optJSONObject(unitName);

                    if (unit != null) {
                        AdvertGroup group = new AdvertGroup();
                        group.setCallback(rb.getListener());
                        group.setGroupId(unit.optString("unitid"));
                        group.setTitle(unit.optString("unit_type"));
                        group.setSource(unit.optString("source"));
                        group.setType(unit.optString("default_img"));

                        // own offers come as a list, third-party units as a single config
                        if (StringUtils.equals(group.getSource(), "myoffer")) {
                            // Null array entries are skipped; an offer unit without an offer array
                            // still yields a group, with no items.
                            JSONArray ja = unit.optJSONArray("offer");

                            if (ja != null) {
                                for (int k = 0; k < ja.length(); k++) {
                                    JSONObject jo = ja.optJSONObject(k);

                                    if (jo != null) {
                                        AdvertGroup.AdvertItem item = new AdvertGroup.AdvertItem();
                                        item.fromJson(jo);
                                        group.addItem(item);
                                    }
                                }
                            }
                        } else {
                            // A non-offer unit without a config object gets no third-party advert.
                            JSONObject jo = unit.optJSONObject("config");

                            if (jo != null) {
                                AdvertGroup.ThirdPartyAdvert ta = new AdvertGroup.ThirdPartyAdvert();
                                ta.fromJson(jo);
                                group.setThirdParty(ta);
                            }
                        }

                        list.add(group);
                    }
                }
            }
        }

        return list;
    }

    /**
     * One requested unit; width and height go into the size string as WxH.
     */
    public static class PlacementSpec {
        protected String unitName;
        protected int width;
        protected int height;

        public PlacementSpec(String unitName, int width, int height) {
            this.unitName = unitName;
            this.width = width;
            this.height = height;
        }
    }

    public static class RequestBuilder2 {
        /**
         * Kept in insertion order; getUnitIds, getSizes and parseUnits all read it in this order,
         * so the nth id matches the nth size.
         */
        private List<PlacementSpec> slots;

        private String placement;

        private int count;

        private boolean enableFlag;

        private String format;

        private WeakReference<AdListener2> listenerRef;

        public RequestBuilder2() {
            this.slots = new ArrayList<>();
            // Requests one ad unless setCount changes it.
            this.count = 1;
        }

        public RequestBuilder2 addSlot(PlacementSpec slot) {
            this.slots.add(slot);
            return this;
        }

        public RequestBuilder2 addSlots(List<PlacementSpec> slots) {
            this.slots.addAll(slots);
            return this;
        }

        protected List<PlacementSpec> getSlots() {
            return this.slots;
        }

        /**
         * Joins the unit names with commas and trims the trailing one. Example: units a and b give
         * a,b; no slots give an empty string; a null name appears as the text null.
         */
        public String getUnitIds() {
            String ids = "";
            for (PlacementSpec spec : slots) {
                ids += spec.unitName + ",";
            }
            if (ids.endsWith(",")) {
                ids = ids.substring(0, ids.length() - 1);
            }
            return ids;
        }

        /**
         * Example: slots of 320 by 50 and 0 by 0 give 320x50,0x0.
         */
        public String getSizes() {
            String sizes = "";
            for (PlacementSpec spec : slots) {
                sizes += spec.width + "x" + spec.height + ",";
            }
            if (sizes.endsWith(",")) {
                sizes = sizes.substring(0, sizes.length() - 1);
            }
            return sizes;
        }

        public RequestBuilder2 setPlacement(String placement) {
            this.placement = placement;
            return this;
        }

        public String getPlacement() {
            return StringUtils.isEmpty(this.placement) ? "all" : this.placement;
        }

        public RequestBuilder2 setCount(int count) {
            this.count = count;
            return this;
        }

        public int getCount() {
            return this.count;
        }

        public RequestBuilder2 setEnableFlag(boolean enableFlag) {
            this.enableFlag = enableFlag;
            return this;
        }

        public String getEnableFlagString() {
            return this.enableFlag ? "1" : "0";
        }

        public RequestBuilder2 setFormat(String format) {
            this.format = format;
            return this;
        }

        public String getFormat() {
            return StringUtils.isEmpty(this.format) ? "all" : this.format;
        }

        public RequestBuilder2 setListener(AdListener2 listener) {
            // Weak reference, so the request does not keep the listener alive; once it is
            // collected, failures go nowhere and groups carry null.
            this.listenerRef = new WeakReference<>(listener);
            return this;
        }

        public AdListener2 getListener() {
            return this.listenerRef != null ? this.listenerRef.get() : null;
        }

    }
}
