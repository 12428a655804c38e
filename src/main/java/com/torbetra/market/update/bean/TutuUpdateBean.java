/*
 * Holds the version check's answer for the store itself, filled through setters and passed between
 * components as a Parcelable. The Parcel constructor reads the fields in the exact order
 * writeToParcel writes them, and CREATOR rebuilds instances through that constructor. Getter names
 * differ from the fields: getStatus returns updateState, getContent newFunction, getDownloadUrl
 * url, and isForced forciblyUpdate.
 */
package com.torbetra.market.update.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The store's own newest version, as the version check answers it.
 */
public class TutuUpdateBean implements Parcelable {

    private int updateState;
    private String url;
    private String fileSize;
    private String version;
    private String newFunction;
    private int versionCode;
    private int forciblyUpdate;

    public TutuUpdateBean() {
    }

    /**
     * Must read the same types in the same order as writeToParcel; swapping two lines would give
     * each field another field's value, or read an int where a string was written.
     */
    protected TutuUpdateBean(Parcel in) {
        updateState = in.readInt();
        url = in.readString();
        fileSize = in.readString();
        version = in.readString();
        newFunction = in.readString();
        versionCode = in.readInt();
        forciblyUpdate = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(updateState);
        dest.writeString(url);
        dest.writeString(fileSize);
        dest.writeString(version);
        dest.writeString(newFunction);
        dest.writeInt(versionCode);
        dest.writeInt(forciblyUpdate);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * Required by Parcelable: the system calls createFromParcel to rebuild a bean and newArray to
     * size arrays of them.
     */
    public static final Creator<TutuUpdateBean> CREATOR = new Creator<TutuUpdateBean>() {
        @Override
        public TutuUpdateBean createFromParcel(Parcel in) {
            return new TutuUpdateBean(in);
        }

        @Override
        public TutuUpdateBean[] newArray(int size) {
            return new TutuUpdateBean[size];
        }
    };

    /** 0 = already the newest. */
    public int getStatus() {
        return updateState;
    }

    public void setUpdateState(int updateState) {
        this.updateState = updateState;
    }

    public String getDownloadUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /** The new version's notes (HTML). */
    public String getContent() {
        return newFunction;
    }

    public void setNewFunction(String newFunction) {
        this.newFunction = newFunction;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    /** 1 = the update is forced. */
    public int isForced() {
        // Returns the raw int rather than a boolean, so callers compare it with 1.
        return forciblyUpdate;
    }

    public void setForciblyUpdate(int forciblyUpdate) {
        this.forciblyUpdate = forciblyUpdate;
    }
}
