/*
 * Holds one forum post read from a JSON object and draws it as a list row. fromJson creates an
 * instance and populate copies each field in as a string. bindViewHolder then fills the row from
 * those fields: it builds the stick and essential tags through createTagView and loads the avatar
 * and post image through ImageLoader. Every value stays a string until binding, when digest and
 * displayOrder are parsed to decide which tags appear.
 */
package com.torbetra.app.common;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvelor.android.appsupport.StringUtils;
import com.welvelor.android.tool.image.ImageLoader;
import com.welvelor.recylerview.adapter.ListItem;
import com.welvelor.recylerview.adapter.base.BaseViewHolder;
import com.feng.droid.tutv.R;

import org.json.JSONObject;

public class ForumPostBean implements ListItem {

    private String tid;

    private String userId;

    private String userName;

    private String userIcon;

    private String createDate;

    private String commentCount;

    private String favouriteCount;

    private String tidIcon;

    private String tidContent;

    /**
     * populate never fills this field; it changes only through setExtraText.
     */
    private String extraText;

    /**
     * populate never fills this field either. bindViewHolder shows it in the image-size label, and
     * only when it is neither blank nor "0".
     */
    private String extraText2;

    /**
     * Kept as text. At bind time, a value that parses to a positive integer adds the essential
     * tag.
     */
    private String digest;

    /**
     * Kept as text. At bind time, a value that parses to a positive integer adds the stick tag.
     */
    private String displayOrder;

    private String title;

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getTid() {
        return tid;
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

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }

    public String getCommentCount() {
        return commentCount;
    }

    public void setTidIcon(String tidIcon) {
        this.tidIcon = tidIcon;
    }

    public String getTidIcon() {
        return tidIcon;
    }

    public void setTidContent(String tidContent) {
        this.tidContent = tidContent;
    }

    public String getTidContent() {
        return tidContent;
    }

    public void setExtraText(String extraText) {
        this.extraText = extraText;
    }

    public String getExtraText() {
        return extraText;
    }

    public void setExtraText2(String extraText2) {
        this.extraText2 = extraText2;
    }

    public String getExtraText2() {
        return extraText2;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public void setFavouriteCount(String favouriteCount) {
        this.favouriteCount = favouriteCount;
    }

    public String getFavouriteCount() {
        return favouriteCount;
    }

    public void setDigest(String digest) {
        this.digest = digest;
    }

    public String getDigest() {
        return digest;
    }

    public void setDisplayOrder(String displayOrder) {
        this.displayOrder = displayOrder;
    }

    public String getDisplayOrder() {
        return displayOrder;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Creates an instance and fills it in one step, so every field from the JSON is set before the
     * item is handed to an adapter.
     */
    public static ForumPostBean fromJson(JSONObject jsonObject) {
        ForumPostBean forumPostBean = new ForumPostBean();
        forumPostBean.populate(jsonObject);
        return forumPostBean;
    }

    /**
     * optString yields an empty string for a missing key, so absent keys give "" rather than
     * leaving the old value. Calling this again overwrites every parsed field but leaves extraText
     * and extraText2 untouched. The displayOrder key is camelCase while the others are snake_case;
     * each must match the JSON exactly.
     */
    public void populate(JSONObject jsonObject) {
        setTid(jsonObject.optString("tid"));
        setUserId(jsonObject.optString("user_id"));
        setCommentCount(jsonObject.optString("comment_count"));
        setFavouriteCount(jsonObject.optString("favourite_count"));
        setTitle(jsonObject.optString("title"));
        setDigest(jsonObject.optString("digest"));
        setDisplayOrder(jsonObject.optString("displayOrder"));
        setCreateDate(jsonObject.optString("create_date"));
        setUserName(jsonObject.optString("user_name"));
        setUserIcon(jsonObject.optString("user_icon"));
        setTidIcon(jsonObject.optString("tid_icon"));
        setTidContent(jsonObject.optString("tid_content"));
    }

    @Override
    public int getLayoutId() {
        return R.layout.tutu_forum_list_item_layout;
    }

    protected TextView createStickView(Context context) {
        return createTagView(context, true);
    }

    protected TextView createEssentialView(Context context) {
        return createTagView(context, false);
    }

    /**
     * Builds a wrap-content label, centred vertically in the title row, with a 10-pixel end margin
     * (raw pixels, not dp). The stick flag chooses both the background drawable and the text
     * resource, so the two tag kinds differ only in those.
     */
    protected TextView createTagView(Context context, boolean stick) {

        TextView textView = new TextView(context);
        textView.setBackgroundResource(stick ? R.drawable.tutu_forum_post_stick_ic_background : R.drawable.tutu_forum_post_essential_ic_background);
        textView.setTextAppearance(context, R.style.ForumPostTitleTypeStyle);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        layoutParams.setMarginEnd(10);

        textView.setLayoutParams(layoutParams);
        textView.setText(stick ? R.string.forum_stick : R.string.forum_essential);

        return textView;
    }

    @Override
    public void bindViewHolder(BaseViewHolder holder) {
        holder.setText(R.id.tutu_forum_post_item_user_name, getUserName());
        TextView textView = (TextView) holder.getView(R.id.tutu_forum_post_item_time);
        // The creation date and the post content go through StringUtils.fromHtml, so markup in
        // them is rendered. The user name, title and counts are set as plain text.
        textView.setText(StringUtils.fromHtml(getCreateDate()));
        holder.setText(R.id.tutu_forum_post_item_title, getTitle());
        textView = (TextView) holder.getView(R.id.tutu_forum_post_item_content);
        textView.setText(StringUtils.fromHtml(getTidContent()));
        holder.setText(R.id.tutu_forum_post_item_comment_count, getCommentCount());
        holder.setText(R.id.tutu_forum_post_item_image_size, getExtraText2());
        // Hides the label for both blank and "0", so a post whose value is "0" shows no label at
        // all.
        holder.setVisible(R.id.tutu_forum_post_item_image_size, !StringUtils.isBlank(getExtraText2()) && !StringUtils.isEqual(getExtraText2(), "0"));
        int digest = 0;
        int displayOrder = 0;
        LinearLayout titleLayout = (LinearLayout) holder.getView(R.id.tutu_forum_post_item_title_layout);
        // Clears tags left by an earlier bind of the same row view before new ones are added.
        // Without this, tags would pile up when the row is reused.
        titleLayout.removeAllViews();

        // A failure in either parse leaves both values at 0, so no tags appear. For example, a
        // missing digest gives "", parseInt throws, and displayOrder is never parsed. With digest
        // "1" and displayOrder "x", digest parses but the catch resets it to 0.
        try {
            digest = Integer.parseInt(getDigest());
            displayOrder = Integer.parseInt(getDisplayOrder());
        } catch (Exception e) {
            digest = 0;
        }


        // Both tags are inserted at index 0, and the essential tag is added first. When both
        // apply, the stick tag therefore ends up before the essential tag.
        if (digest > 0) {
            titleLayout.addView(createEssentialView(holder.getConvertView().getContext()), 0);
        }

        if (displayOrder > 0) {
            titleLayout.addView(createStickView(holder.getConvertView().getContext()), 0);
        }

        ImageView imageView = (ImageView) holder.getView(R.id.tutu_forum_post_item_image);

        ImageView headIcon = (ImageView) holder.getView(R.id.tutu_forum_post_item_user_icon);
        // An empty URL skips the loader and sets the default icon directly. This also replaces any
        // avatar left from an earlier bind.
        if (!StringUtils.isEmpty(getUserIcon())) {
            ImageLoader.getInstance().loadCircleString(headIcon, getUserIcon(), R.drawable.tutu_user_center_icon_default);
        } else {
            headIcon.setImageResource(R.drawable.tutu_user_center_icon_default);
        }

        // The whole image container is shown or hidden with the icon, so rows without a post image
        // take no space for it.
        if (!StringUtils.isEmpty(getTidIcon())) {
            holder.setVisible(R.id.tutu_forum_post_item_image_layout, true);
            ImageLoader.getInstance().loadStringPlaceholder(imageView, getTidIcon(), R.drawable.tutu_app_info_shot_item_background);
        } else {
            holder.setVisible(R.id.tutu_forum_post_item_image_layout, false);
        }
    }
}
