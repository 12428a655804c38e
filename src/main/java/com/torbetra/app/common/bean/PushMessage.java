/*
 * Carries one push message as twelve string fields read from JSON, with plain accessors and no
 * display logic. populateFromJson is the only place where keys map to fields. It reads eight core
 * message fields first, then four that hold the related item, the read state and a post title.
 * Every value goes through optString, so a missing key yields an empty string, not null.
 */
package com.torbetra.app.common.bean;

import org.json.JSONObject;

public class PushMessage {

    private String messageId;
    private String sendId;
    private String userIcon;
    private String sendName;
    private String content;
    private String messageSource;
    private String createDate;
    private String messageType;

    /**
     * Related item, read state and post title, filled by the second block of populateFromJson.
     */
    private String relateName;
    private String relateId;
    private String readStatus;
    private String postTitle;


    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setSendId(String sendId) {
        this.sendId = sendId;
    }

    public String getSendId() {
        return sendId;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void setSendName(String sendName) {
        this.sendName = sendName;
    }

    public String getSendName() {
        return sendName;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setMessageSource(String messageSource) {
        this.messageSource = messageSource;
    }

    public String getMessageSource() {
        return messageSource;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setRelateName(String relateName) {
        this.relateName = relateName;
    }

    public String getRelateName() {
        return relateName;
    }

    public void setRelateId(String relateId) {
        this.relateId = relateId;
    }

    public String getRelateId() {
        return relateId;
    }

    public void setReadStatus(String readStatus) {
        this.readStatus = readStatus;
    }

    public String getReadStatus() {
        return readStatus;
    }

    public void setPostTitle(String postTitle) {
        this.postTitle = postTitle;
    }

    public String getPostTitle() {
        return postTitle;
    }


    public void populateFromJson(JSONObject json) {
        setMessageId(json.optString("message_id"));
        setContent(json.optString("content"));
        setSendId(json.optString("send_id"));
        setSendName(json.optString("send_name"));
        // Key naming is mixed: userIcon and relateName are camelCase, while the other keys use
        // snake_case, so each key must be matched exactly as written.
        setUserIcon(json.optString("userIcon"));
        setMessageSource(json.optString("message_source"));
        setCreateDate(json.optString("create_date"));
        setMessageType(json.optString("message_type"));

        setRelateName(json.optString("relateName"));
        setRelateId(json.optString("relate_id"));
        // The read status is kept as the raw string, not converted to a boolean.
        setReadStatus(json.optString("read_status"));
        setPostTitle(json.optString("post_title"));

    }

}
