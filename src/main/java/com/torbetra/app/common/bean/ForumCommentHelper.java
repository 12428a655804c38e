/*
 * Holds one forum reply with an optional quoted comment. It builds itself from a JSON object, is
 * parcelled between components, and binds itself to a recycler row. bindViewHolder shows the name,
 * date, reply body, a like count styled by isSupport, the avatar and, when present, the quoted
 * text, which collapses to one line unless expanded is set. The like, reply and quoted-text views
 * carry this object as their tag and are registered for clicks, so a handler can tell which reply
 * was tapped.
 */
package com.torbetra.app.common.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvelor.android.appsupport.AppUtils;
import com.welvelor.android.appsupport.StringUtils;
import com.welvelor.android.tool.image.ImageLoader;
import com.welvelor.recylerview.adapter.ListItem;
import com.welvelor.recylerview.adapter.base.BaseViewHolder;
import com.feng.droid.tutv.R;

import org.json.JSONObject;

public class ForumCommentHelper implements Parcelable, ListItem {

    private String commentId;
    private String userId;
    private String userName;
    private String userIcon;
    /**
     * The body of this post, shown in the content view; replyComment is the separate quoted text.
     */
    private String reply;
    private String date;
    private String replyName;
    private String replyComment;
    private String supportTimes;
    /**
     * Only "y" is treated as liked when binding; other values, null included, render as not liked.
     */
    private String isSupport;
    /**
     * The value "-1" means the quoted comment was deleted, and a fixed string then replaces
     * replyComment.
     */
    private String parentId;
    /**
     * UI-only state, false until setExpanded changes it; it is parcelled as 1 or 0.
     */
    private boolean expanded;

    public ForumCommentHelper() {
    }

    /**
     * Reads in the same order writeToParcel writes, where userName comes before userId, unlike the
     * field declarations; any change must be made on both sides.
     */
    protected ForumCommentHelper(Parcel in) {
        commentId = in.readString();
        userName = in.readString();
        userId = in.readString();
        userIcon = in.readString();
        reply = in.readString();
        date = in.readString();
        replyName = in.readString();
        replyComment = in.readString();
        supportTimes = in.readString();
        isSupport = in.readString();
        parentId = in.readString();
        expanded = (in.readInt() == 1);
    }

    public static final Creator<ForumCommentHelper> CREATOR = new Creator<ForumCommentHelper>() {
        @Override
        public ForumCommentHelper createFromParcel(Parcel in) {
            return new ForumCommentHelper(in);
        }

        @Override
        public ForumCommentHelper[] newArray(int size) {
            return new ForumCommentHelper[size];
        }
    };

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getCommentId() {
        return commentId;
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

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }

    public String getReply() {
        return reply;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDate() {
        return date;
    }

    public void setReplyName(String replyName) {
        this.replyName = replyName;
    }

    public String getReplyName() {
        return replyName;
    }

    public void setReplyComment(String replyComment) {
        this.replyComment = replyComment;
    }

    public String getReplyComment() {
        return replyComment;
    }

    public void setIsSupport(String isSupport) {
        this.isSupport = isSupport;
    }

    public String getIsSupport() {
        return isSupport;
    }

    public void setSupportTimes(String supportTimes) {
        this.supportTimes = supportTimes;
    }

    public String getSupportTimes() {
        return supportTimes;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getParentId() {
        return parentId;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public boolean isExpanded() {
        return expanded;
    }

    /**
     * A null argument throws NullPointerException on the first optString call. Missing keys become
     * "", and the user name is read from the lowercase key "username".
     */
    public void fillFromJson(JSONObject jsonData) {
        setCommentId(jsonData.optString("id"));
        setUserName(jsonData.optString("username"));
        setUserId(jsonData.optString("userId"));
        setUserIcon(jsonData.optString("userIcon"));
        setReply(jsonData.optString("reply"));
        setDate(jsonData.optString("date"));
        setReplyName(jsonData.optString("replyName"));
        setReplyComment(jsonData.optString("reply_comment"));
        setIsSupport(jsonData.optString("is_support"));
        setSupportTimes(jsonData.optString("supportTimes"));
        setParentId(jsonData.optString("parent_id"));
    }

    @Override
    public int getLayoutId() {
        return R.layout.tutu_forum_comment_item_layout;
    }

    @Override
    public void bindViewHolder(BaseViewHolder holder) {
        holder.setText(R.id.tutu_forum_comment_item_user_name, getUserName());
        holder.setText(R.id.tutu_forum_comment_item_submit_time, getDate());
        View thumbUp = holder.getView(R.id.tutu_forum_comment_item_thumb_up);
        thumbUp.setTag(this);
        holder.addOnClickListener(R.id.tutu_forum_comment_item_thumb_up);

        View reply = holder.getView(R.id.tutu_forum_comment_item_reply);
        reply.setTag(this);
        holder.addOnClickListener(R.id.tutu_forum_comment_item_reply);
        TextView replyContent = (TextView) holder.getView(R.id.tutu_forum_comment_item_reply_content);
        holder.addOnClickListener(R.id.tutu_forum_comment_item_reply_content);
        // The quoted-text view is shown only when replyComment is non-empty; the branch below
        // fills it.
        holder.setVisible(R.id.tutu_forum_comment_item_reply_content, !StringUtils.isEmpty(getReplyComment()));
        if (!StringUtils.isEmpty(getReplyComment())) {
            //if the parent_id is -1, this information has been deleted
            if (StringUtils.isEqual(getParentId(), "-1")) {
                // For example, parentId "-1" with a non-empty replyComment shows the
                // deleted-comment string instead of the quoted text.
                replyContent.setText(holder.getConvertView().getResources().getString(R.string.tutu_app_comment_delete));
            } else {
                replyContent.setTag(this);
                // With replyName "user1" and replyComment "ok", the view shows "user1: ok"; an
                // empty replyName leaves just "ok".
                replyContent.setText((StringUtils.isEmpty(getReplyName()) ? "" : getReplyName() + ": ") + getReplyComment());
            }
            // 100 lines serves as the expanded limit, and one line is the collapsed state.
            replyContent.setMaxLines(isExpanded() ? 100 : 1);
        }
        // This uses the same view id as thumbUp above, so the count text, colour and icon below
        // style that same like view.
        TextView agreeTextView = (TextView) holder.getView(R.id.tutu_forum_comment_item_thumb_up);
        StringUtils.styleTextView(agreeTextView);
        agreeTextView.setTag(this);
        agreeTextView.setText(getSupportTimes());
        agreeTextView.setTextColor(StringUtils.isEqual(getIsSupport(), "y")
                ? 0xFFFFC42F : 0xFFB0B7C2);
        // The drawable uses the same isSupport test as the colour, so the liked icon and liked
        // colour always appear together.
        AppUtils.setDrawableLeft(agreeTextView, holder.getConvertView().getResources(),
                StringUtils.isEqual(getIsSupport(), "y")
                        ? R.mipmap.home_activity_ic_agree_selected
                        : R.mipmap.home_activity_ic_agree_default);
        // The content view shows reply, the post body, not the quoted replyComment.
        holder.setText(R.id.tutu_forum_comment_item_content, getReply());
        // An empty URL sets the placeholder directly, so a recycled row does not keep another
        // user's avatar.
        if (!StringUtils.isEmpty(getUserIcon())) {
            ImageView imageView = (ImageView) holder.getView(R.id.tutu_forum_comment_item_user_icon);
            ImageLoader.getInstance().loadCircleString(imageView, getUserIcon(),
                    R.drawable.tutu_comment_header_icon);
        } else {
            ((ImageView) holder.getView(R.id.tutu_forum_comment_item_user_icon))
                    .setImageResource(R.drawable.tutu_comment_header_icon);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(commentId);
        dest.writeString(userName);
        dest.writeString(userId);
        dest.writeString(userIcon);
        dest.writeString(reply);
        dest.writeString(date);
        dest.writeString(replyName);
        dest.writeString(replyComment);
        dest.writeString(supportTimes);
        dest.writeString(isSupport);
        dest.writeString(parentId);
        dest.writeInt(expanded ? 1 : 0);
    }
}
