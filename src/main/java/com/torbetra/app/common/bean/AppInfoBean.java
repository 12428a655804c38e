/*
 * Carries the core data of one app: ids, name, icon, package, version, signatures, file size and
 * the cpa flag and URL. parseJson fills it from a JSON object. The Parcel constructor and
 * writeToParcel move it between components and must read and write the fields in the same order.
 * Three fields carry xutils column annotations for database mapping.
 */
package com.torbetra.app.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class AppInfoBean implements Parcelable {

    public static final String TYPE_APK = "apk";

    public static final String TYPE_TPK = "tpk";
    /**
     * Maps to the appId database column. Only appId, appName and packageName carry column names
     * here.
     */
    @org.xutils.db.annotation.Column(name = "appId")
    private String appId;
    @org.xutils.db.annotation.Column(name = "appName")
    private String appName;

    private String appIconUrl;
    @org.xutils.db.annotation.Column(name = "package_name")
    private String packageName;
    /**
     * Parsed from a string in parseJson, and 0 whenever that string is not a valid integer.
     */
    private int versionCode;

    private String fileVersion;

    private String contentType;

    private String appSignatureMd5;

    private String officialSignatureMd5;

    private String fileSize;

    private boolean cpa;

    private String cpaUrl;


    public AppInfoBean() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding or moving a field in one
     * place without the other shifts every later value.
     */
    protected AppInfoBean(Parcel in) {
        appId = in.readString();
        appName = in.readString();
        appIconUrl = in.readString();
        packageName = in.readString();
        fileVersion = in.readString();
        versionCode = in.readInt();
        contentType = in.readString();
        appSignatureMd5 = in.readString();
        fileSize = in.readString();
        // The boolean travels as one byte: 1 for true, 0 for false.
        cpa = in.readByte() != 0;
        cpaUrl = in.readString();
        officialSignatureMd5 = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appId);
        dest.writeString(appName);
        dest.writeString(appIconUrl);
        dest.writeString(packageName);
        dest.writeString(fileVersion);
        dest.writeInt(versionCode);
        dest.writeString(this.contentType);
        dest.writeString(this.appSignatureMd5);
        dest.writeString(fileSize);
        dest.writeByte((byte) (cpa ? 1 : 0));
        dest.writeString(cpaUrl);
        dest.writeString(officialSignatureMd5);
    }

    /**
     * Rebuilds instances through the Parcel constructor. newArray supplies the typed array that
     * Parcelable arrays need.
     */
    public static final Creator<AppInfoBean> CREATOR = new Creator<AppInfoBean>() {
        @Override
        public AppInfoBean createFromParcel(Parcel in) {
            return new AppInfoBean(in);
        }

        @Override
        public AppInfoBean[] newArray(int size) {
            return new AppInfoBean[size];
        }
    };

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppIconUrl(String appIconUrl) {
        this.appIconUrl = appIconUrl;
    }

    public String getAppIconUrl() {
        return appIconUrl;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }


    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setFileVersion(String fileVersion) {
        this.fileVersion = fileVersion;
    }

    public String getFileVersion() {
        return fileVersion;
    }


    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getContentType() {
        return contentType;
    }

    public void setAppSignatureMd5(String appSignatureMd5) {
        this.appSignatureMd5 = appSignatureMd5;
    }

    public String getAppSignatureMd5() {
        return appSignatureMd5;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getFileSize() {
        return fileSize;
    }

    public boolean isCpa() {
        return cpa;
    }

    public void setCpa(boolean cpa) {
        this.cpa = cpa;
    }

    public String getCpaUrl() {
        return cpaUrl;
    }

    public void setCpaUrl(String cpaUrl) {
        this.cpaUrl = cpaUrl;
    }


    public void setOfficialSignatureMd5(String officialSignatureMd5) {
        this.officialSignatureMd5 = officialSignatureMd5;
    }

    public String getOfficialSignatureMd5() {
        return officialSignatureMd5;
    }


    /**
     * A null object leaves every field unchanged. Otherwise each field is overwritten, and a
     * missing string key becomes "".
     */
    protected void parseJson(JSONObject jsonObject) {
        if (jsonObject != null) {
            setAppId(jsonObject.optString("entity_id"));
            setAppName(jsonObject.optString("app_name"));
            setAppIconUrl(jsonObject.optString("app_icon_url"));
            setPackageName(jsonObject.optString("package_name"));
            setFileVersion(jsonObject.optString("file_version"));
            // The version code arrives as text. For example, "12" gives 12, while "" or "1.2"
            // throws and falls back to 0.
            String versionCode = jsonObject.optString("version_code");
            try {
                setVersionCode(Integer.parseInt(versionCode));

            } catch (Exception e) {
                setVersionCode(0);
            }

            setContentType(jsonObject.optString("content_type"));
            setAppSignatureMd5(jsonObject.optString("app_signature_md5"));

            setOfficialSignatureMd5(jsonObject.optString("app_official_signature_md5"));


            setFileSize(jsonObject.optString("file_size"));
            // optBoolean gives false when is_cpa is missing and also accepts the strings "true"
            // and "false".
            setCpa(jsonObject.optBoolean("is_cpa"));
            setCpaUrl(jsonObject.optString("cpa_url"));

        }
    }
}
