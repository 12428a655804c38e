/*
 * One feedback entry parsed from JSON and shown as a list row with question text, reply status and
 * creation time. fillFromJson copies nine string fields. bindViewHolder builds the question line
 * from a localized label chosen by type plus the free-text content, using getQuestionText, which
 * the detail subclasses reuse. fromJson is the one-step way to create and fill an item.
 */
package com.torbetra.app.common.bean;

import android.content.Context;

import com.welvelor.android.appsupport.StringUtils;
import com.welvelor.recylerview.adapter.ListItem;
import com.welvelor.recylerview.adapter.base.BaseViewHolder;
import com.feng.droid.tutv.R;

import org.json.JSONObject;

public class FeedbackItem implements ListItem {

    private String avatar;
    private String createdAt;
    private String content;
    private String uid;
    private String username;
    private String role;
    private String type;
    private String id;
    /**
     * The reply flag is kept as a string; bindViewHolder compares it with "1".
     */
    private String isReply;

    public static FeedbackItem fromJson(JSONObject jsonObject) {
        FeedbackItem feedbackItem = new FeedbackItem();
        feedbackItem.fillFromJson(jsonObject);
        return feedbackItem;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getRole() {
        return role;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setIsReply(String isReply) {
        this.isReply = isReply;
    }

    public String getIsReply() {
        return isReply;
    }

    @Override
    public int getLayoutId() {
        return R.layout.tutu_feedback_list_item_layout;
    }

    @Override
    public void bindViewHolder(BaseViewHolder holder) {
        // An empty type shows the content alone. Otherwise the label and the content are joined
        // with a comma only when both are non-empty. For example, type "2" with content "crash"
        // gives the second label, a comma, then "crash". Type "9" has no label, so only "crash"
        // appears.
        if (StringUtils.isEmpty(getType())) {
            holder.setText(R.id.tutu_feedback_list_item_question, getContent());
        } else {
            StringBuffer vQuestionBuffer = new StringBuffer(getQuestionText(holder.getConvertView().getContext()));
            if (!StringUtils.isEmpty(vQuestionBuffer.toString()) && !StringUtils.isEmpty(getContent())) {
                vQuestionBuffer.append(", ");
            }
            holder.setText(R.id.tutu_feedback_list_item_question, vQuestionBuffer.append(getContent()).toString());
        }
        // Only the exact string "1" counts as replying. Any other value, including an empty one,
        // shows the not-replied text.
        holder.setText(R.id.tutu_feedback_list_item_reply_status, StringUtils.equals("1", getIsReply())
                ? holder.getConvertView().getContext().getString(R.string.tutu_feedback_replying)
                : holder.getConvertView().getContext().getString(R.string.tutu_feedback_not_reply));
        holder.setText(R.id.tutu_feedback_list_item_time, getCreatedAt());

    }

    /**
     * Maps types "1" to "7" onto indices 0 to 6 of the feedback question array, so that array
     * needs at least seven entries for type "7". Any other type yields an empty string.
     */
    protected final String getQuestionText(Context context) {
        String[] vCommitQuestions = context
                .getResources()
                .getStringArray(R.array.tutu_app_feedback_question);
        return StringUtils.equals(getType(), "1") ? vCommitQuestions[0]
                : StringUtils.equals(getType(), "2") ? vCommitQuestions[1]
                : StringUtils.equals(getType(), "3") ? vCommitQuestions[2]
                : StringUtils.equals(getType(), "4") ? vCommitQuestions[3]
                : StringUtils.equals(getType(), "5") ? vCommitQuestions[4]
                : StringUtils.equals(getType(), "6") ? vCommitQuestions[5]
                : StringUtils.equals(getType(), "7") ? vCommitQuestions[6]
                : "";

    }

    /**
     * Needs a non-null object. Missing keys become empty strings through optString, which is why
     * bindViewHolder checks for emptiness rather than for null.
     */
    public void fillFromJson(JSONObject jsonObject) {
        setCreatedAt(jsonObject.optString("created_at"));
        setContent(jsonObject.optString("content"));
        setType(jsonObject.optString("type"));
        setUid(jsonObject.optString("uid"));
        setUsername(jsonObject.optString("username"));
        setRole(jsonObject.optString("role"));
        setId(jsonObject.optString("id"));
        setIsReply(jsonObject.optString("is_reply"));
        setAvatar(jsonObject.optString("avatar"));
    }

}
