/*
 * Plain holder for one forum topic and the app it belongs to, with every value kept as a string.
 * Topic fields come from fillFromJson and app fields come from fillAppInfo. The two methods touch
 * separate fields, so they can be called in either order, and each leaves the other's fields
 * unchanged. Counts and flags stay unparsed strings, so callers convert them where they need
 * numbers or booleans.
 */
package com.torbetra.app.common.bean;

import org.json.JSONObject;

public class ForumTopicBean {
    private String tid;
    /**
     * Kept as text. A missing key yields an empty string, so any numeric parse of this value needs
     * a guard for that case.
     */
    private String commentCount;
    private String content;
    private String createDate;
    private String supportCount;
    /**
     * A flag string stored as read from is_favor, with no conversion here.
     */
    private String isFavor;
    private String title;
    private String userIcon;
    private String userName;
    private String userId;
    private String appId;
    private String appIcon;
    private String appName;
    private String score;
    /**
     * Like isFavor, this is stored exactly as received from is_support.
     */
    private String isSupport;
    private String shareImage;

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getTid() {
        return tid;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setIsFavor(String isFavor) {
        this.isFavor = isFavor;
    }

    public String getIsFavor() {
        return isFavor;
    }

    public void setSupportCount(String supportCount) {
        this.supportCount = supportCount;
    }

    public String getSupportCount() {
        return supportCount;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }

    public String getCommentCount() {
        return commentCount;
    }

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

    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }

    public String getAppIcon() {
        return appIcon;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getScore() {
        return score;
    }

    public void setIsSupport(String isSupport) {
        this.isSupport = isSupport;
    }

    public String getIsSupport() {
        return isSupport;
    }

    public void setShareImage(String shareImage) {
        this.shareImage = shareImage;
    }

    public String getShareImage() {
        return shareImage;
    }

    /**
     * Covers the topic keys only; the app fields stay as they were until fillAppInfo runs. Needs a
     * non-null object, and each absent key becomes an empty string through optString.
     */
    public void fillFromJson(JSONObject jsonObject) {
        setTid(jsonObject.optString("tid"));
        setCommentCount(jsonObject.optString("comment_count"));
        setContent(jsonObject.optString("content"));
        setCreateDate(jsonObject.optString("create_date"));
        setSupportCount(jsonObject.optString("support_count"));
        setIsFavor(jsonObject.optString("is_favor"));
        setTitle(jsonObject.optString("title"));
        setUserIcon(jsonObject.optString("user_icon"));
        setUserName(jsonObject.optString("user_name"));
        setUserId(jsonObject.optString("user_id"));
        setIsSupport(jsonObject.optString("is_support"));
        setShareImage(jsonObject.optString("share_image"));
    }

    /**
     * Reads the camelCase keys appId, appName, appIcon and score, while fillFromJson reads
     * snake_case keys, so the JSON passed here must use this spelling. Needs a non-null object.
     */
    public void fillAppInfo(JSONObject jsonObject) {
        setAppId(jsonObject.optString("appId"));
        setAppName(jsonObject.optString("appName"));
        setAppIcon(jsonObject.optString("appIcon"));
        setScore(jsonObject.optString("score"));
    }
}
