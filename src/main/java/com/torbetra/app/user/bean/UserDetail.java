/*
 * Profile data for the logged-in user, filled from a JSON object by fillFromJson and read back
 * through getters. It has no database or Parcel support. Each field is read from one JSON key.
 * optString gives "" and optInt gives 0 for a missing key, so a partial object leaves empty values
 * rather than nulls. Many keys are spelled differently from the fields they fill, so the mapping
 * in fillFromJson is the only place to match them.
 */
package com.torbetra.app.user.bean;

import org.json.JSONObject;

public class UserDetail {

    private String userName;
    /**
     * True only when userSignInToday holds exactly 1; a value of 2 or a missing key both give
     * false.
     */
    private boolean signedInToday;
    /**
     * Read from the tubi key; 0 when absent.
     */
    private int tubi;
    private String userIcon;
    private int score;
    private int vipLevel;
    private String tutuName;
    private String tutuUid;
    private int gender;
    private String bindPhoneNumber;
    /**
     * Raw int from the haspwd key; it is stored as an int, not turned into a boolean.
     */
    private int hasPassword;
    private String phoneCode;
    /**
     * Starts at 0. fillFromJson overwrites it, and optInt also yields 0 when the key is absent.
     */
    private int canModifyUsername = 0;
    private String email;
    /**
     * The birth date parts are kept as the strings sent in birthyear, birthmonth and birthday,
     * with no parsing.
     */
    private String birthYear;
    private String birthMonth;
    private String birthDay;
    private String country;
    private String province;
    private String city;
    private String education;
    private String industry;
    private String openId;
    private String loginCookie;
    private String safetyLevel;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setSignedInToday(boolean signedInToday) {
        this.signedInToday = signedInToday;
    }

    public boolean isSignedInToday() {
        return signedInToday;
    }

    public void setTubi(int tubi) {
        this.tubi = tubi;
    }

    public int getTubi() {
        return tubi;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getScore() {
        return score;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public void setTutuName(String tutuName) {
        this.tutuName = tutuName;
    }

    public String getTutuName() {
        return tutuName;
    }

    public void setTutuUid(String tutuUid) {
        this.tutuUid = tutuUid;
    }

    public String getTutuUid() {
        return tutuUid;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getGender() {
        return gender;
    }

    public void setBindPhoneNumber(String bindPhoneNumber) {
        this.bindPhoneNumber = bindPhoneNumber;
    }

    public String getBindPhoneNumber() {
        return bindPhoneNumber;
    }

    public void setHasPassword(int hasPassword) {
        this.hasPassword = hasPassword;
    }

    public int getHasPassword() {
        return hasPassword;
    }

    public void setPhoneCode(String phoneCode) {
        this.phoneCode = phoneCode;
    }

    public String getPhoneCode() {
        return phoneCode;
    }

    public void setCanModifyUsername(int canModifyUsername) {
        this.canModifyUsername = canModifyUsername;
    }

    public int getCanModifyUsername() {
        return canModifyUsername;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }

    public void setBirthYear(String birthYear) {
        this.birthYear = birthYear;
    }

    public String getBirthYear() {
        return birthYear;
    }

    public void setBirthMonth(String birthMonth) {
        this.birthMonth = birthMonth;
    }

    public String getBirthMonth() {
        return birthMonth;
    }

    public void setBirthDay(String birthDay) {
        this.birthDay = birthDay;
    }

    public String getBirthDay() {
        return birthDay;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCountry() {
        return country;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getProvince() {
        return province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCity() {
        return city;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public String getEducation() {
        return education;
    }

    public void setIndustry(String industry) {
        this.industry = industry;
    }

    public String getIndustry() {
        return industry;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getOpenId() {
        return openId;
    }

    public void setLoginCookie(String loginCookie) {
        this.loginCookie = loginCookie;
    }

    public String getLoginCookie() {
        return loginCookie;
    }

    public void setSafetyLevel(String safetyLevel) {
        this.safetyLevel = safetyLevel;
    }

    public String getSafetyLevel() {
        return safetyLevel;
    }

    /**
     * Sets every field on each call, so calling it with a sparse object resets earlier values to
     * "" or 0.
     */
    public void fillFromJson(JSONObject json) {
        setUserName(json.optString("user_name"));
        // The explicit default of 0 makes a missing key read as not signed in.
        setSignedInToday(json.optInt("userSignInToday", 0) == 1);
        setTubi(json.optInt("tubi"));
        setScore(json.optInt("score"));
        setVipLevel(json.optInt("vipLevel"));
        setTutuName(json.optString("tutu_name"));
        setTutuUid(json.optString("tutu_uid"));
        setBindPhoneNumber(json.optString("bindphonenumber"));
        // The phone code comes from the bphonecode key.
        setPhoneCode(json.optString("bphonecode"));
        setEmail(json.optString("email"));
        setGender(json.optInt("gender", 0));
        setBirthYear(json.optString("birthyear"));
        setBirthMonth(json.optString("birthmonth"));
        setBirthDay(json.optString("birthday"));
        setCountry(json.optString("country"));
        setProvince(json.optString("province"));
        setCity(json.optString("city"));
        setEducation(json.optString("education"));
        setIndustry(json.optString("industry"));
        setOpenId(json.optString("open_id"));
        // haspwd is read with the default optInt, so a missing key gives 0.
        setHasPassword(json.optInt("haspwd"));
        setLoginCookie(json.optString("logincookie"));
        // The key spelling differs from the field name; the lookup uses the key exactly as written
        // here.
        setSafetyLevel(json.optString("saftylevel"));
        // user_icon wins whenever the key is present, even if its value is empty; otherwise
        // usericon is used, and "" when neither key exists. For example, {"usericon":"a.png"}
        // gives a.png, but {"user_icon":"","usericon":"a.png"} gives "".
        if (json.has("user_icon")) {
            setUserIcon(json.optString("user_icon"));
        } else {
            setUserIcon(json.optString("usericon"));
        }
        setCanModifyUsername(json.optInt("canModifyUsername"));
    }
}
