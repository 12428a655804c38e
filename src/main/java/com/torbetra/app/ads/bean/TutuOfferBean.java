/*
 * Wraps an offer (target URL, app id, type) so that it can travel through an Android Parcel, for
 * example between components. writeToParcel writes the three strings in a fixed order and the
 * Parcel constructor reads them back in that same order.
 */
package com.torbetra.app.ads.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class TutuOfferBean  implements Parcelable {
    /**
     * These key constants are public and fixed, but nothing in this class reads them.
     */
    public static final String KEY_URL = "url";
    public static final String KEY_APP = "app";

    private String targetUrl;
    private String appId;
    private String type;

    public TutuOfferBean(){

    }

    /**
     * The read order (appId, targetUrl, type) must match the write order exactly, or the fields
     * come back swapped.
     */
    protected TutuOfferBean(Parcel in) {
        this.appId = in.readString();
        this.targetUrl = in.readString();
        this.type = in.readString();
    }

    public void setType(String type){
        this.type = type;
    }

    public String getType(){
        return type;
    }

    public void setAppId(String appId){
        this.appId = appId;
    }

    public String getAppId(){
        return appId;
    }

    public void setTargetUrl(String url){
        targetUrl = url;
    }

    public String getTargetUrl(){
        return targetUrl;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel writes null strings without error, so unset fields come back as null.
        dest.writeString(appId);
        dest.writeString(targetUrl);
        dest.writeString(type);
    }

    /**
     * Android builds instances through this public static CREATOR when it unparcels the object.
     */
    public static final Creator<TutuOfferBean> CREATOR = new Creator<TutuOfferBean>() {
        @Override
        public TutuOfferBean createFromParcel(Parcel in) {
            return new TutuOfferBean(in);
        }

        @Override
        public TutuOfferBean[] newArray(int size) {
            return new TutuOfferBean[size];
        }
    };
}
