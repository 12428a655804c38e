/*
 * Holds a native ad's text and image fields, which are filled within its package, and makes a
 * given view open landingUrl when tapped.
 */
package com.pellatia.base.core;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.pellatia.base.callback.AdEventListener;

/**
 * A native ad's assets. The view given to registeADClickArea opens the landing page on a tap and
 * reports the click to the request's listener.
 */
public class ZCAdvanceNative extends ZCNative {
    String title;
    String desc;
    String imageUrl;
    String iconUrl;
    String rate;
    String adChoiceLinkUrl;
    String landingUrl;
    AdEventListener listener;

    public void registeADClickArea(View view) {
        // Replaces any click listener the view had. A click with an empty landingUrl opens nothing
        // but is still reported to the listener.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(landingUrl)) {
                    // NEW_TASK lets the view's context start the viewer even when that context is
                    // not an Activity.
                    v.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(landingUrl))
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
                if (listener != null) {
                    listener.onAdClicked(ZCAdvanceNative.this);
                }
            }
        });
    }

    public String getAdChoiceLinkUrl() {
        return adChoiceLinkUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getRate() {
        return rate;
    }
}
