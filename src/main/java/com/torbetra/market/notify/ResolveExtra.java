/*
 * Carries seven optional strings between Android components as a Parcelable. writeToParcel
 * flattens them in a fixed order, and CREATOR rebuilds an instance through the protected Parcel
 * constructor, which reads them back in that same order.
 */
package com.torbetra.market.notify;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Strings passed between components, e.g. a deep link's target; any of them may be null.
 */
public class ResolveExtra implements Parcelable {
    /**
     * Android locates this public static field named CREATOR by reflection when it unparcels a
     * ResolveExtra.
     */
    public static final Creator<ResolveExtra> CREATOR = new Creator<ResolveExtra>() {
        @Override
        public ResolveExtra createFromParcel(Parcel source) {
            return parse(source);
        }

        @Override
        public ResolveExtra[] newArray(int size) {
            // The returned array is filled with nulls; the framework fills in the elements.
            return createArray(size);
        }

        public ResolveExtra parse(Parcel source) {
            return new ResolveExtra(source);
        }

        public ResolveExtra[] createArray(int size) {
            return new ResolveExtra[size];
        }
    };

    private String title;
    private String message;
    private String action;
    private String url;
    private String appId;
    private String type;
    private String relateId;

    public ResolveExtra() {
    }

    /**
     * The read order must match the write order in writeToParcel: title, message, action, url,
     * appId, type, relateId.
     */
    protected ResolveExtra(Parcel in) {
        title = in.readString();
        message = in.readString();
        action = in.readString();
        url = in.readString();
        appId = in.readString();
        type = in.readString();
        relateId = in.readString();
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getAction() {
        return action;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setRelateId(String relateId) {
        this.relateId = relateId;
    }

    public String getRelateId() {
        return relateId;
    }

    @Override
    public int describeContents() {
        // Zero declares that the parceled contents include no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null and readString gives null back, so unset fields survive the
        // round trip as null.
        dest.writeString(title);
        dest.writeString(message);
        dest.writeString(action);
        dest.writeString(url);
        dest.writeString(appId);
        dest.writeString(type);
        dest.writeString(relateId);
    }
}
