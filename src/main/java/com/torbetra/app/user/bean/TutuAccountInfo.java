/*
 * Account record used three ways. It is an xUtils row in table tutu_user, with column names from
 * the @Column annotations and id as the key. It is a Parcelable that crosses Binder calls such as
 * ITutuUserInterface. It is also filled from login JSON by fillFromJson. The Parcel constructor
 * reads fields in exactly the order writeToParcel writes them: the id, nine strings, the selected
 * byte, the phone number, then the add time. Any new field must take the same position in both.
 * AccountManager uses selected to find the current account and addTime to order accounts.
 */
package com.torbetra.app.user.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvelor.android.log.Logger;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;
import org.json.JSONObject;

@Table(name = "tutu_user")
public class TutuAccountInfo implements Parcelable {

    /**
     * Generated key column; it is 0 until saveBindingId inserts the row and sets it.
     */
    @Column(name = "id", isId = true)
    private long accountId;

    @Column(name = "user_id")
    private String userId;

    @Column(name = "user_name")
    private String userName;

    @Column(name = "feng_uid")
    private String fengUid;

    @Column(name = "feng_openid")
    private String fengOpenId;

    @Column(name = "tutu_uid")
    private String tutuUid;

    @Column(name = "tutu_name")
    private String tutuName;

    @Column(name = "login_cookie")
    private String loginCookie;

    @Column(name = "access_token")
    private String accessToken;

    @Column(name = "user_icon")
    private String userIcon;

    /**
     * AccountManager treats the first selected row as the current account, and updateAllUserIds
     * sets this flag for one user id and clears it for the rest.
     */
    @Column(name = "is_select")
    private boolean selected;

    @Column(name = "phone_number")
    private String phoneNumber;

    /**
     * Epoch milliseconds set by AccountManager.saveAccount; the sort key for getAccounts.
     */
    @Column(name = "add_time")
    private long addTime;

    /**
     * Empty constructor for the ORM when it builds rows, and for callers that then use
     * fillFromJson.
     */
    public TutuAccountInfo() {
    }

    /**
     * Must mirror writeToParcel exactly; reading in any other order shifts every later field.
     */
    protected TutuAccountInfo(Parcel in) {
        accountId = in.readLong();
        userId = in.readString();
        userName = in.readString();
        fengUid = in.readString();
        fengOpenId = in.readString();
        tutuUid = in.readString();
        tutuName = in.readString();
        loginCookie = in.readString();
        accessToken = in.readString();
        userIcon = in.readString();
        // The boolean travels as one byte, and any nonzero value means true.
        selected = in.readByte() != 0;
        phoneNumber = in.readString();
        addTime = in.readLong();
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }

    public void setFengUid(String fengUid) {
        this.fengUid = fengUid;
    }

    public String getFengUid() {
        return fengUid;
    }

    public void setFengOpenId(String fengOpenId) {
        this.fengOpenId = fengOpenId;
    }

    public String getFengOpenId() {
        return fengOpenId;
    }

    public void setTutuUid(String tutuUid) {
        this.tutuUid = tutuUid;
    }

    public String getTutuUid() {
        return tutuUid;
    }

    public void setTutuName(String tutuName) {
        this.tutuName = tutuName;
    }

    public String getTutuName() {
        return tutuName;
    }

    public void setLoginCookie(String loginCookie) {
        this.loginCookie = loginCookie;
    }

    public String getLoginCookie() {
        return loginCookie;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public long getAddTime() {
        return addTime;
    }

    /**
     * org.json optString returns "" for a missing key, so absent fields become empty strings
     * rather than null. The id, selected and addTime are left untouched. Some keys differ from the
     * column names, such as feng_open_id, logincookie and bindphonenumber.
     */
    public void fillFromJson(JSONObject json) {
        setUserId(json.optString("user_id"));
        setUserName(json.optString("user_name"));
        setFengUid(json.optString("feng_uid"));
        setFengOpenId(json.optString("feng_open_id"));
        setTutuUid(json.optString("tutu_uid"));
        setTutuName(json.optString("tutu_name"));
        setLoginCookie(json.optString("logincookie"));
        setAccessToken(json.optString("access_token"));
        setUserIcon(json.optString("user_icon"));
        setPhoneNumber(json.optString("bindphonenumber"));
    }

    /**
     * Logs at error level; the login cookie, access token and phone number are not included.
     */
    public void logDetails() {
        Logger.error("userId:" + getUserId()
                + "  userName:" + getUserName()
                + "  fengUid:" + getFengUid()
                + "  fengOpenId:" + getFengOpenId()
                + "  tutuUid:" + getTutuUid()
                + "  tutuName:" + getTutuName()
                + "  userIcon:" + getUserIcon()
                + "  addTime:" + addTime);
    }

    @Override
    public int describeContents() {
        // 0 because the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the wire format the Parcel constructor reads back.
        dest.writeLong(accountId);
        dest.writeString(userId);
        dest.writeString(userName);
        dest.writeString(fengUid);
        dest.writeString(fengOpenId);
        dest.writeString(tutuUid);
        dest.writeString(tutuName);
        dest.writeString(loginCookie);
        dest.writeString(accessToken);
        dest.writeString(userIcon);
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeString(phoneNumber);
        dest.writeLong(addTime);
    }

    /**
     * Static creator that Parcel readers such as Proxy2 use to rebuild instances.
     */
    public static final Parcelable.Creator<TutuAccountInfo> CREATOR = new Creator<TutuAccountInfo>() {
        @Override
        public TutuAccountInfo createFromParcel(Parcel source) {
            return new TutuAccountInfo(source);
        }

        @Override
        public TutuAccountInfo[] newArray(int size) {
            return new TutuAccountInfo[size];
        }
    };
}
