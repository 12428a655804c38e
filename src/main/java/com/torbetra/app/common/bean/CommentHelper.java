/*
 * Holds one app comment and its optional quoted reply. It fills itself from a JSON object, moves
 * between Android components as a Parcelable, and renders itself into a recycler row as a
 * ListItem. fillFromJson or the setters populate the fields, the Parcel constructor and
 * writeToParcel copy them in one fixed order, and bindViewHolder reads them to set texts,
 * visibility, the like state and the avatar. The reply, like and quoted-text views carry this
 * object as their tag and are registered for clicks, so a click handler can tell which comment was
 * tapped.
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

public class CommentHelper implements Parcelable, ListItem {

    private String commentId;
    private String userId;
    private String userIcon;
    private String userName;
    private String date;
    private String grade;
    private String version;
    private String commentContent;
    private String replyName;
    /**
     * Kept as a string and never displayed by bindViewHolder, but still parcelled and filled from
     * JSON.
     */
    private String opposeTimes;
    /**
     * Shown verbatim as the text of the like view; no numeric parsing happens here.
     */
    private String supportTimes;
    /**
     * Only the exact value "y" counts as liked in bindViewHolder; any other value, including empty
     * or null, renders the not-liked colour and icon.
     */
    private String isSupport;
    private String replyComment;
    /**
     * The value "-1" marks the quoted comment as deleted, and bindViewHolder then shows a fixed
     * resource string instead of replyComment.
     */
    private String parentId;
    /**
     * Stored and parcelled but not read by bindViewHolder.
     */
    private int position;
    /**
     * UI state that starts false and is changed only through setExpanded; it decides whether the
     * quoted text is clamped to one line.
     */
    private boolean expanded;

    public CommentHelper() {
    }

    /**
     * Reads values in the same order writeToParcel wrote them, so reordering either side alone
     * shifts every later value into the wrong field.
     */
    protected CommentHelper(Parcel in) {
        setCommentId(in.readString());
        setUserId(in.readString());
        setUserName(in.readString());
        setDate(in.readString());
        setGrade(in.readString());
        setVersion(in.readString());
        setPosition(in.readInt());
        setCommentContent(in.readString());
        setUserIcon(in.readString());
        setReplyName(in.readString());
        setSupportTimes(in.readString());
        setOpposeTimes(in.readString());
        setIsSupport(in.readString());
        setReplyComment(in.readString());
        setParentId(in.readString());
        setExpanded(in.readByte() == 1);
    }

    /**
     * The Parcelable framework uses this to rebuild single instances and typed arrays from a
     * Parcel.
     */
    public static final Creator<CommentHelper> CREATOR = new Creator<CommentHelper>() {
        @Override
        public CommentHelper createFromParcel(Parcel in) {
            return new CommentHelper(in);
        }

        @Override
        public CommentHelper[] newArray(int size) {
            return new CommentHelper[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getCommentId());
        dest.writeString(getUserId());
        dest.writeString(getUserName());
        dest.writeString(getDate());
        dest.writeString(getGrade());
        dest.writeString(getVersion());
        dest.writeInt(getPosition());
        dest.writeString(getCommentContent());
        dest.writeString(getUserIcon());
        dest.writeString(getReplyName());
        dest.writeString(getSupportTimes());
        dest.writeString(getOpposeTimes());
        dest.writeString(getIsSupport());
        dest.writeString(getReplyComment());
        dest.writeString(getParentId());
        dest.writeInt(expanded ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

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

    public void setDate(String date) {
        this.date = date;
    }

    public String getDate() {
        return date;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getGrade() {
        return grade;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getVersion() {
        return version;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    public void setCommentContent(String commentContent) {
        this.commentContent = commentContent;
    }

    public String getCommentContent() {
        return commentContent;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void setReplyName(String replyName) {
        this.replyName = replyName;
    }

    public String getReplyName() {
        return replyName;
    }

    public void setOpposeTimes(String opposeTimes) {
        this.opposeTimes = opposeTimes;
    }

    public String getOpposeTimes() {
        return opposeTimes;
    }

    public void setSupportTimes(String supportTimes) {
        this.supportTimes = supportTimes;
    }

    public String getSupportTimes() {
        return supportTimes;
    }

    public void setIsSupport(String isSupport) {
        this.isSupport = isSupport;
    }

    public String getIsSupport() {
        return isSupport;
    }

    public void setReplyComment(String replyComment) {
        this.replyComment = replyComment;
    }

    public String getReplyComment() {
        return replyComment;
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

    @Override
    public int getLayoutId() {
        return R.layout.tutu_comment_item_layout;
    }

    @Override
    public void bindViewHolder(BaseViewHolder holder) {
        holder.setText(R.id.tutu_comment_item_user_name, getUserName());
        StringUtils.styleTextView((TextView) holder.getView(R.id.tutu_comment_item_submit_time));
        holder.setText(R.id.tutu_comment_item_submit_time, getDate());
        View reply = holder.getView(R.id.tutu_comment_item_reply);
        // The tag lets the click listener registered below recover this comment from the tapped
        // view.
        reply.setTag(this);
        TextView replyContent = (TextView) holder.getView(R.id.tutu_comment_item_reply_content);
        holder.addOnClickListener(R.id.tutu_comment_item_reply_content);
        // Visibility is set before the text branch, so an empty reply hides any text a recycled
        // row still holds.
        replyContent.setVisibility(StringUtils.isEmpty(getReplyComment()) ? View.GONE : View.VISIBLE);
        if (!StringUtils.isEmpty(getReplyComment())) {
            //if the parent_id is -1, this information has been deleted
            if (StringUtils.isEqual(getParentId(), "-1")) {
                // For example, parentId "-1" with replyComment "hi" shows the deleted-comment
                // string rather than "hi".
                replyContent.setText(holder.getConvertView().getResources().getString(R.string.tutu_app_comment_delete));
            } else {
                replyContent.setTag(this);
                // With replyName "user1" and replyComment "nice", the view shows "user1: nice"; an
                // empty replyName gives just "nice".
                replyContent.setText((StringUtils.isEmpty(getReplyName()) ? "" : getReplyName() + ": ") + getReplyComment());
            }
            // 100 lines acts as the expanded limit, and one line is the collapsed view.
            replyContent.setMaxLines(isExpanded() ? 100 : 1);
        }
        View thumbUp = holder.getView(R.id.tutu_comment_item_thumb_up);
        StringUtils.styleTextView((TextView) thumbUp);
        // The count text, the colour and the left drawable below all depend on the same isSupport
        // == "y" test, so they stay in step.
        thumbUp.setTag(this);
        ((TextView) thumbUp).setText(getSupportTimes());
        ((TextView) thumbUp).setTextColor(StringUtils.isEqual(getIsSupport(), "y") ?
                0xFFFFC42F : 0xFFB0B7C2);
        // The drawable is picked with the same condition as the text colour above, so the liked
        // icon only appears with the liked colour.
        AppUtils.setDrawableLeft((TextView) thumbUp, holder.getConvertView().getResources(),
                StringUtils.isEqual(getIsSupport(), "y")
                        ? R.mipmap.home_activity_ic_agree_selected
                        : R.mipmap.home_activity_ic_agree_default);
        holder.addOnClickListener(R.id.tutu_comment_item_reply);
        holder.addOnClickListener(R.id.tutu_comment_item_thumb_up);
        holder.setText(R.id.tutu_comment_item_content, getCommentContent());
        ImageView imageView = (ImageView) holder.getView(R.id.tutu_comment_item_user_icon);
        // An empty URL skips the loader and sets the placeholder directly, which also clears a
        // previous user's avatar from a recycled view.
        if (!StringUtils.isEmpty(getUserIcon())) {
            ImageLoader.getInstance().loadCircleString(imageView, getUserIcon(),
                    R.drawable.tutu_comment_header_icon);
        } else {
            imageView.setImageResource(R.drawable.tutu_comment_header_icon);
        }
    }

    /**
     * A null argument leaves every field unchanged. optString returns "" for a missing key, so
     * absent fields become empty strings rather than null.
     */
    public void fillFromJson(JSONObject jsonData) {
        if (jsonData != null) {
            setCommentId(jsonData.optString("id"));
            setUserId(jsonData.optString("userId"));
            setUserName(jsonData.optString("userName"));
            setUserIcon(jsonData.optString("userIcon"));
            setCommentContent(jsonData.optString("commentContent"));
            setDate(jsonData.optString("date"));
            setGrade(jsonData.optString("grade"));
            setVersion(jsonData.optString("version"));
            setParentId(jsonData.optString("parent_id"));
            setReplyName(jsonData.optString("replyName"));
            setSupportTimes(jsonData.optString("supportTimes"));
            setOpposeTimes(jsonData.optString("opposeTimes"));
            setIsSupport(jsonData.optString("is_support"));
            setReplyComment(jsonData.optString("reply_comment"));
            // When is_uptodate is "y", the version read from "version" is replaced by the literal
            // "Top version"; any other value keeps the JSON version.
            if (StringUtils.isEqual(jsonData.optString("is_uptodate"), "y")) {
                setVersion("Top version");
            }
        }
    }
}
