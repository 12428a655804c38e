// Stand-in for the AdMob SDK (ad services are not rebuilt): a plain app-install fill that names the network and its unit.
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.AdListener;

import java.util.ArrayList;
import java.util.List;

public class NativeAppInstallAd extends NativeAd {
    private final String unitId;
    private final AdListener listener;

    public interface OnAppInstallAdLoadedListener {
        void onAppInstallAdLoaded(NativeAppInstallAd ad);
    }

    public NativeAppInstallAd(String unitId, AdListener listener) {
        this.unitId = unitId;
        this.listener = listener;
    }

    /**
     * These getters give fixed values (a null icon URI, no images, no rating) instead of the
     * assets AdMob serves.
     */
    public CharSequence getHeadline() {
        return "AdMob ad";
    }

    public CharSequence getBody() {
        return "AdMob unit " + unitId;
    }

    public CharSequence getCallToAction() {
        return "Install";
    }

    public Image getIcon() {
        return new Image(null);
    }

    public List<Image> getImages() {
        return new ArrayList<>();
    }

    public Double getStarRating() {
        return null;
    }

    void performClick() {
        if (listener != null) {
            listener.onAdClicked();
        }
    }
}
