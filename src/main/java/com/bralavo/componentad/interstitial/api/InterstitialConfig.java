/*
 * Holds optional display settings for the interstitial screen as plain ints, and makes them
 * Parcelable so they can be written into and rebuilt from a Parcel. InterstitialAdActivity treats
 * zero in the color and background fields as keeping the layout's default. It compares
 * adChoiceMode with Const.AD_CHOICE_VISIBLE. writeToParcel and readConfig must list the six fields
 * in the same order, because a parcel stores values by position with no field names.
 */
package com.bralavo.componentad.interstitial.api;

import android.os.Parcel;
import android.os.Parcelable;

public class InterstitialConfig implements Parcelable {

    /**
     * Only Const.AD_CHOICE_VISIBLE has an effect: it shows the ad choice view. Any other value
     * leaves that view as the layout sets it.
     */
    private int adChoiceMode;
    /**
     * The color fields hold color resource ids, not ARGB values, because the activity resolves
     * them with getResources().getColor.
     */
    private int titleColor;
    private int descColor;
    private int buttonColor;
    private int buttonTextColor;
    /**
     * A drawable resource id applied to the screen background and the banner background.
     */
    private int backgroundRes;

    public int getAdChoiceMode() {
        return adChoiceMode;
    }

    public void setAdChoiceMode(int adChoiceMode) {
        this.adChoiceMode = adChoiceMode;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public int getDescColor() {
        return descColor;
    }

    public void setDescColor(int descColor) {
        this.descColor = descColor;
    }

    public int getButtonColor() {
        return buttonColor;
    }

    public void setButtonColor(int buttonColor) {
        this.buttonColor = buttonColor;
    }

    public int getButtonTextColor() {
        return buttonTextColor;
    }

    public void setButtonTextColor(int buttonTextColor) {
        this.buttonTextColor = buttonTextColor;
    }

    public int getBackgroundRes() {
        return backgroundRes;
    }

    public void setBackgroundRes(int backgroundRes) {
        this.backgroundRes = backgroundRes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the six ints in a fixed order. Adding a field means writing and reading it at the
     * same position in both methods.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(adChoiceMode);
        dest.writeInt(titleColor);
        dest.writeInt(descColor);
        dest.writeInt(buttonColor);
        dest.writeInt(buttonTextColor);
        dest.writeInt(backgroundRes);
    }

    /**
     * Android uses this creator to rebuild configs from a parcel; readConfig fills a new config
     * with the ints in write order.
     */
    public static final Parcelable.Creator<InterstitialConfig> CREATOR = new Parcelable.Creator<InterstitialConfig>() {
        @Override
        public InterstitialConfig createFromParcel(Parcel in) {
            return readConfig(in);
        }

        @Override
        public InterstitialConfig[] newArray(int size) {
            return newConfigArray(size);
        }
    };

    private static InterstitialConfig readConfig(Parcel in) {
        InterstitialConfig config = new InterstitialConfig();
        config.setAdChoiceMode(in.readInt());
        config.setTitleColor(in.readInt());
        config.setDescColor(in.readInt());
        config.setButtonColor(in.readInt());
        config.setButtonTextColor(in.readInt());
        config.setBackgroundRes(in.readInt());
        return config;
    }

    private static InterstitialConfig[] newConfigArray(int size) {
        return new InterstitialConfig[size];
    }
}
