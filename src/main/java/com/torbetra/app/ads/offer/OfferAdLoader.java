/*
 * Shows an in-house offer from the group's first item without using any SDK. If that item uses the
 * "img" template, its id, picture url and tracking url go into a NativeAdInfo tagged "myoffer",
 * and the view's click view gets a listener built on the tracking url. Any other group reports
 * failure at once. On a click, the listener reads the url's api and apidata query parameters; an
 * "app" api with decodable JSON reports an app offer click, and anything else reports failure.
 */
package com.torbetra.app.ads.offer;

import android.view.View;

import com.welvelor.android.appsupport.StringUtils;
import com.torbetra.app.ads.base.AdLoaderBase;
import com.torbetra.app.ads.bean.AdvertGroup;
import com.torbetra.app.ads.bean.NativeAdInfo;
import com.torbetra.app.ads.bean.TutuOfferBean;

import java.net.URLDecoder;

import org.json.JSONObject;

public class OfferAdLoader extends AdLoaderBase {
    @Override
    public void init() {

    }

    @Override
    public void load() {
        // An empty item list fails without reading any item; only the first item is checked, and
        // any later items are ignored.
        if(this.group.getItems().size() > 0 && StringUtils.equals("img", this.group.getItems().get(0).getTemplate())) {

            AdvertGroup.AdvertItem item = this.group.getItems().get(0);


            NativeAdInfo advertInfo = new NativeAdInfo();
            // Slots are filled as follows: item id into headline, picture url into price, tracking
            // url into click url, and the literal "myoffer" into impression url.
            advertInfo.setHeadline(item.getId());
            advertInfo.setImpressionUrl("myoffer");
            advertInfo.setPrice(item.getPicUrl());
            advertInfo.setClickUrl(item.getTrackingUrl());

            tutuAdView.setTutuAdvert(advertInfo);
            // The listener takes the click url just stored, so the click handler works from the
            // same value the view was given.
            tutuAdView.getClickView().setOnClickListener(new OfferClickListener(advertInfo.getClickUrl()));

        } else {
            tutuAdView.getAdFailed();
        }
    }

    /**
     * An inner class, so it can reach the enclosing loader's view to report a click or a failure.
     */
    private class OfferClickListener implements View.OnClickListener {
        private String offerUrl;
        public OfferClickListener(String url) {
            this.offerUrl = url;
        }

        // opens the offered app when the url targets the "app" api with url-encoded json data
        private boolean openOffer() {

            if(!StringUtils.isEmpty(offerUrl)) {
                if(StringUtils.equals("app", StringUtils.getQueryParam(offerUrl, "api"))) {
                    String apiData = StringUtils.getQueryParam(offerUrl, "apidata");
                    if(!StringUtils.isEmpty(apiData)) {
                        try {
                            // Any decoding or parsing error falls through to false. For example,
                            // apidata=%7B%22dataId%22%3A%2212%22%7D decodes to {"dataId":"12"} and
                            // gives app id "12".
                            String jsonData = URLDecoder.decode(apiData, "UTF-8");
                            JSONObject object = new JSONObject(jsonData);
                            if(object != null) {
                                // optString returns an empty string when dataId is missing, and
                                // the click is still reported with that empty id.
                                String id = object.optString("dataId");
                                TutuOfferBean info = new TutuOfferBean();
                                info.setType(TutuOfferBean.KEY_APP);
                                info.setAppId(id);
                                tutuAdView.onOfferClicked(info);
                                return true;
                            }
                        } catch (Exception e) {

                        }
                    }
                }
            }
            return false;
        }

        @Override
        public void onClick(View view) {
            // A url that cannot be opened is reported as an ad failure at click time, after the
            // load has already succeeded.
            if(!openOffer()) {
                tutuAdView.getAdFailed();
            }
        }
    }
}
