/*
 * A thin subclass that ties the detail-page ad card to its native-format base.
 */
package com.torbetra.app.ads.view;

import android.app.Activity;

/**
 * The native ad card of the app detail page.
 */
public class AdView extends NativeFormatsAdView {

    public static AdView newInstance(Activity activity) {
        return new AdView(activity);
    }

    public AdView(Activity activity) {
        super(activity);
    }
}
