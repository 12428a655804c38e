/*
 * A thin subclass for the list banner; create() is shorthand for the constructor.
 */
package com.torbetra.app.ads.view;

import android.content.Context;

/**
 * The banner slot of the app lists.
 */
public class BannerAdView extends YeahmobiFormatsAdView {

    public static BannerAdView create(Context context) {
        return new BannerAdView(context);
    }

    public BannerAdView(Context context) {
        super(context);
    }
}
