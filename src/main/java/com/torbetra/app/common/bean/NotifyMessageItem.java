/*
 * Models one notification row built from JSON and binds it into the message detail layout.
 * populateFromJson reads seven string fields through optString. bindViewHolder picks the message
 * text by type, shows the creation date exactly as received, and loads the sender's icon as a
 * circle. Praise and forum-praise rows show fixed localized strings, while every other type shows
 * the content field.
 */
package com.torbetra.app.common.bean;

import android.widget.ImageView;

import com.welvelor.android.tool.image.ImageLoader;
import com.welvelor.android.appsupport.StringUtils;
import com.welvelor.recylerview.adapter.ListItem;
import com.welvelor.recylerview.adapter.base.BaseViewHolder;
import com.feng.droid.tutv.R;

import org.json.JSONObject;

public class NotifyMessageItem implements ListItem {

    private String messageSource;
    private String messageType;
    private String userId;
    private String userIcon;
    private String userName;
    private String content;
    private String createDate;


    public void setMessageSource(String messageSource) {
        this.messageSource = messageSource;
    }

    public String getMessageSource() {
        return messageSource;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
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

    /**
     * Missing keys become empty strings through optString, so these getters return "" rather than
     * null for absent fields.
     */
    public void populateFromJson(JSONObject json) {
        setMessageSource(json.optString("message_source"));
        setMessageType(json.optString("message_type"));
        setUserId(json.optString("user_id"));
        setUserName(json.optString("user_name"));
        setUserIcon(json.optString("user_icon"));
        setContent(json.optString("content"));
        setCreateDate(json.optString("create_date"));
    }

    @Override
    public int getLayoutId() {
        return R.layout.tutu_notify_message_detail_item_layout;
    }

    @Override
    public void bindViewHolder(BaseViewHolder holder) {
        // Only two types map to fixed strings. forumReply, reply and any unrecognized type all
        // show the raw content, so a new type still displays its text.
        if (StringUtils.isEqual(getMessageType(), "praise")) {
            holder.setText(R.id.tutu_notify_message_detail_message,
                    holder.getConvertView().getResources().getString(R.string.tutu_notify_praise));
        } else if (StringUtils.isEqual(getMessageType(), "forumReply")) {
            holder.setText(R.id.tutu_notify_message_detail_message, getContent());
        } else if (StringUtils.isEqual(getMessageType(), "forumPraise")) {
            holder.setText(R.id.tutu_notify_message_detail_message,
                    holder.getConvertView().getResources().getString(R.string.tutu_notify_forum_praise));
        } else if (StringUtils.isEqual(getMessageType(), "reply")) {
            holder.setText(R.id.tutu_notify_message_detail_message, getContent());
        } else {
            holder.setText(R.id.tutu_notify_message_detail_message, getContent());
        }

        // The date string is placed as received, with no parsing or formatting.
        holder.setText(R.id.tutu_notify_message_detail_time, getCreateDate());

        // The circle loader is used only when an icon URL is present; otherwise the default image
        // is shown.
        ImageView userIcon = (ImageView) holder.getView(R.id.tutu_notify_message_detail_user_icon);
        if (StringUtils.isEmpty(getUserIcon())) {
            userIcon.setImageResource(R.drawable.tutu_user_center_icon_default);
            return;
        }
        ImageLoader.getInstance().loadCircleString(userIcon, getUserIcon(),
                R.drawable.tutu_user_center_icon_default);
    }
}
