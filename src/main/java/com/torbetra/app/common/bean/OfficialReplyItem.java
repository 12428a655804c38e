/*
 * Holds an official reply to a user comment, read from JSON and bound into a row that shows the
 * comment, its author, the date and the reply. Each string is copied into its text view unchanged.
 */
package com.torbetra.app.common.bean;

import com.welvelor.recylerview.adapter.ListItem;
import com.welvelor.recylerview.adapter.base.BaseViewHolder;
import com.feng.droid.tutv.R;

import org.json.JSONObject;

public class OfficialReplyItem implements ListItem {

    private String officialReply;
    private String comment;
    private String userName;
    private String createDate;

    public void setOfficialReply(String officialReply) {
        this.officialReply = officialReply;
    }

    public String getOfficialReply() {
        return officialReply;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getComment() {
        return comment;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getCreateDate() {
        return createDate;
    }

    @Override
    public int getLayoutId() {
        return R.layout.tutu_official_reply_item_layout;
    }

    @Override
    public void bindViewHolder(BaseViewHolder holder) {
        holder.setText(R.id.tutu_official_reply_comment, getComment());
        holder.setText(R.id.tutu_official_reply_user_name, getUserName());
        holder.setText(R.id.tutu_official_reply_create_date, getCreateDate());
        holder.setText(R.id.tutu_official_reply_content, getOfficialReply());
    }

    public void populateFromJson(JSONObject json) {
        // The JSON key is "officalReply", spelled differently from the field; a key that does not
        // match leaves the reply as an empty string.
        setOfficialReply(json.optString("officalReply"));
        setComment(json.optString("comment"));
        setUserName(json.optString("user_name"));
        setCreateDate(json.optString("create_date"));
    }

}
