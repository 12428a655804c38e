/*
 * Holds a login result and a user profile parsed from JSON. parseLoginResult sets only
 * loginSuccess, and parseUserInfo fills the profile fields. The token, scope and expiry fields are
 * public and are not set by either method.
 */
package com.torbetra.app.user.bean;

import com.welvelor.android.appsupport.StringUtils;

import org.json.JSONObject;

public class WechatUserInfo {

    public String openid;
    public boolean loginSuccess;
    public String accessToken;
    public String refreshToken;
    public String expireTime;
    public String nickname;
    public int sex;
    public String headImgUrl;
    public String scope;
    public String unionid;

    public void parseLoginResult(JSONObject json) {
        // Success only when result reads as the string "1"; a numeric 1 also passes, because
        // optString converts numbers to text.
        loginSuccess = StringUtils.isEqual("1", json.optString("result"));
    }

    public void parseUserInfo(JSONObject json) {
        nickname = json.optString("nickname");
        headImgUrl = json.optString("headimgurl");
        unionid = json.optString("unionid");
        openid = json.optString("openid");
        sex = json.optInt("sex");
    }
}
