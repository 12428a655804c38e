/*
 * Maps an ad group's source string to a matching loader, then configures and starts it.
 * createAdapter gives the loader the group, runs prepare, attaches the view callback and calls
 * load in that order, and returns the loader, or null for an unknown source.
 */
package com.torbetra.app.ad.core;

import com.welvelor.android.appsupport.StringUtils;
import com.torbetra.app.ads.applovin.AppLovinAdLoader;
import com.torbetra.app.ads.base.AdLoaderBase;
import com.torbetra.app.ads.bean.AdvertGroup;
import com.torbetra.app.ads.loader.AdmobAdLoader;
import com.torbetra.app.ads.bralavo.BralaVoAdLoader;
import com.torbetra.app.ads.offer.OfferAdLoader;
import com.torbetra.app.ads.pellatia.PellatiaAdProvider;

public class AdFactory {

    public static AdLoaderBase createAdapter(AdvertGroup group, TutuAdView callback) {
        AdLoaderBase adLoader = null;

        // Sources are compared exactly; any source not listed here yields no loader, and nothing
        // is loaded.
        if (StringUtils.equals(group.getSource(), "yeahmobi")) {
            adLoader = new PellatiaAdProvider();
        } else if (StringUtils.equals(group.getSource(), "admob")) {
            adLoader = new AdmobAdLoader();
        } else if (StringUtils.equals(group.getSource(), "applovin")) {
            adLoader = new AppLovinAdLoader();
        } else if (StringUtils.equals(group.getSource(), "bralavo")) {
            adLoader = new BralaVoAdLoader();
        } else if (StringUtils.equals(group.getSource(), "myoffer")) {
            adLoader = new OfferAdLoader();
        }

        if (adLoader != null) {
            adLoader.setAdvert(group);
            adLoader.prepare();
            adLoader.setAdView(callback);
            adLoader.load();
        }

        return adLoader;
    }
}
