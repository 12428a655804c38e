// Stand-in for the mpcore offer SDK (ad services are not rebuilt): it has no offer server to resolve an offer id, so it only reports completion.
package com.mpcore.offer;

import android.app.Activity;
import android.content.Context;

public class OfferLauncher {
    private static final OfferLauncher instance = new OfferLauncher();

    public static OfferLauncher getInstance(Context context) {
        return instance;
    }

    public void open(String offerId, Activity activity, OfferCallback callback) {
        if (callback != null) {
            callback.onComplete();
        }
    }
}
