/*
 * Holds one app record for list screens. parseJson fills it from a server JSON object on top of
 * the fields AppInfoBean parses, the Parcel constructor and writeToParcel carry it between
 * components, and bindViewHolder draws it into the standard app-list row. Both parcel methods
 * handle the parent first and then this class's fields in one fixed order that must stay identical
 * on both sides. Subclasses in this package reuse the parsed data and the parcel format, and
 * override getLayoutId and bindViewHolder to draw other row layouts.
 */
package com.torbetra.app.common.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welvelor.android.appsupport.StringUtils;
import com.welvelor.android.common.AppConfig;
import com.welvelor.android.tool.image.ImageLoader;
import com.welvelor.recylerview.adapter.ListItem;
import com.welvelor.recylerview.adapter.base.BaseViewHolder;
import com.feng.droid.tutv.R;
import com.torbetra.app.ui.widget.view.ListTypeStyleTextView;
import com.torbetra.app.view.downloadview.DownloadButton;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ListAppBean extends AppInfoBean implements ListItem {

    /**
     * Creator the platform calls to rebuild a ListAppBean from a Parcel; it delegates to the
     * protected Parcel constructor.
     */
    public static final Parcelable.Creator<ListAppBean> CREATOR = new Parcelable.Creator<ListAppBean>() {
        @Override
        public ListAppBean createFromParcel(Parcel source) {
            return new ListAppBean(source);
        }

        @Override
        public ListAppBean[] newArray(int size) {
            return new ListAppBean[size];
        }
    };
    /**
     * Counts, scores and flags are kept as the raw strings from JSON. getAverageScore is the only
     * getter here that substitutes a default, and getNewFeature the only one that rewrites its
     * text.
     */
    private String downloadCount;
    private String averageScore;
    private String downloadUrl;
    private String introduction;
    /**
     * Starts empty and only grows: parseJson appends each element of the JSON tags array, so
     * parsing a second object into the same bean adds its tags after the earlier ones.
     */
    private List<String> tags = new ArrayList<>();
    private String price;
    private String screenshotCount;
    private String newFeature;
    private String official;
    private String fileId;

    private String alert;
    private String commentCount;
    private String fileType;
    private String scoreCount;
    private String categoryName;
    private String categoryCode;
    private String appType;

    private String lastUpdateDate;
    private String newFunctionIntroduction;
    public String coverType;

    /**
     * UI state that does not come from JSON. expanded controls how many lines ListUpdateHelper
     * shows for the update note; both flags are parceled as ints.
     */
    private boolean expanded;
    private boolean selected;

    public static final String VALUE_ZERO = "0";
    public static final String VALUE_ONE = "1";
    public static final String VALUE_TWO = "2";

    /**
     * Empty bean for fromJson or manual filling: every string field starts null and tags starts
     * empty.
     */
    public ListAppBean() {
        super();
    }

    /**
     * Reads in exactly the order writeToParcel writes: parent fields, twelve strings, seven more
     * strings, two int flags, then the tag list. Changing one side without the other shifts every
     * later value.
     */
    protected ListAppBean(Parcel in) {
        super(in);
        downloadCount = in.readString();
        averageScore = in.readString();
        downloadUrl = in.readString();
        introduction = in.readString();
        price = in.readString();
        screenshotCount = in.readString();
        newFeature = in.readString();
        official = in.readString();
        fileId = in.readString();
        alert = in.readString();
        commentCount = in.readString();
        fileType = in.readString();

        scoreCount = in.readString();
        categoryName = in.readString();
        categoryCode = in.readString();
        appType = in.readString();
        lastUpdateDate = in.readString();
        newFunctionIntroduction = in.readString();
        coverType = in.readString();
        // Only the value 1 maps to true; writeToParcel writes either 1 or 0.
        expanded = in.readInt() == 1;
        selected = in.readInt() == 1;

        // tags already holds an empty list from its initializer, and readList appends the parceled
        // tags into it.
        in.readList(tags, List.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The first twelve values are read through getters. getNewFeature strips paragraph tags
        // and getAverageScore turns a blank score into "0", so the parcel carries those processed
        // values, not the raw fields.
        dest.writeString(getDownloadCount());
        dest.writeString(getAverageScore());
        dest.writeString(getDownloadUrl());
        dest.writeString(getIntroduction());
        dest.writeString(getPrice());
        dest.writeString(getScreenshotCount());
        dest.writeString(getNewFeature());
        dest.writeString(getOfficial());
        dest.writeString(getFileId());
        dest.writeString(getAlert());
        dest.writeString(getCommentCount());
        dest.writeString(getFileType());

        // The remaining fields are written directly, in the same order the constructor reads them.
        dest.writeString(scoreCount);
        dest.writeString(categoryName);
        dest.writeString(categoryCode);
        dest.writeString(appType);
        dest.writeString(lastUpdateDate);
        dest.writeString(newFunctionIntroduction);
        dest.writeString(coverType);
        dest.writeInt((expanded ? 1 : 0));
        dest.writeInt((selected ? 1 : 0));

        dest.writeList(tags);
    }

    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }

    public String getCommentCount() {
        return commentCount;
    }

    public void setAlert(String alert) {
        this.alert = alert;
    }

    public String getAlert() {
        return alert;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getFileId() {
        return fileId;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public String getAppType() {
        return appType;
    }

    public void setOfficial(String official) {
        this.official = official;
    }

    public String getOfficial() {
        return official;
    }

    public void setScreenshotCount(String screenshotCount) {
        this.screenshotCount = screenshotCount;
    }

    public String getScreenshotCount() {
        return screenshotCount;
    }

    public void setNewFeature(String newFeature) {
        this.newFeature = newFeature;
    }

    public String getNewFeature() {
        // Removes every <p> and </p> and stores the result back in the field, so the tags are gone
        // for good after the first call. For example, "<p>Bug fixes</p>" becomes "Bug fixes".
        // Values that StringUtils.isEmpty accepts are returned unchanged.
        if (!StringUtils.isEmpty(newFeature)) {
            newFeature = newFeature.replaceAll("<p>", "").replaceAll("</p>", "");
        }
        return newFeature;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPrice() {
        return price;
    }

    public void setDownloadCount(String downloadCount) {
        this.downloadCount = downloadCount;
    }

    public String getDownloadCount() {
        return downloadCount;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getFileType() {
        return fileType;
    }

    /**
     * Appends without checking for duplicates or empty text; bindViewHolder skips empty tags when
     * it draws them.
     */
    public void addTag(String tag) {
        tags.add(tag);
    }

    /**
     * Returns the internal list itself, so a caller that changes it changes this bean's tags.
     */
    public List<String> getTags() {
        return tags;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setAverageScore(String averageScore) {
        this.averageScore = averageScore;
    }

    public String getAverageScore() {
        // null or "" gives "0", while "4.5" is returned as it is. bindViewHolder parses this
        // result as a float for the rating bar.
        return StringUtils.isBlank(averageScore) ? "0" : averageScore;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setScoreCount(String scoreCount) {
        this.scoreCount = scoreCount;
    }

    public String getScoreCount() {
        return scoreCount;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryCode(String categoryCode) {
        this.categoryCode = categoryCode;
    }

    public String getCategoryCode() {
        return categoryCode;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setSelected(boolean check) {
        this.selected = check;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setLastUpdateDate(String lastUpdateDate) {
        this.lastUpdateDate = lastUpdateDate;
    }

    public String getLastUpdateDate() {
        return lastUpdateDate;
    }

    public void setNewFunctionIntroduction(String newFunctionIntroduction) {
        this.newFunctionIntroduction = newFunctionIntroduction;
    }

    public String getNewFunctionIntroduction() {
        return newFunctionIntroduction;
    }

    public void setCoverType(String coverType) {
        this.coverType = coverType;
    }

    public String getCoverType() {
        return coverType;
    }

    @Override
    public void parseJson(JSONObject object) {
        super.parseJson(object);
        if (object != null) {
            // download_count2 wins whenever the key exists, even if its value is empty; only
            // without it is download_count used.
            if (object.has("download_count2")) {
                downloadCount = object.optString("download_count2");
            } else {
                downloadCount = object.optString("download_count");
            }

            averageScore = object.optString("average_score");
            coverType = object.optString("cover_type");

            scoreCount = object.optString("score_count");
            downloadUrl = object.optString("app_download_url");
            introduction = object.optString("app_introduction");
            setFileType(object.optString("file_type"));
            price = object.optString("app_price");

            screenshotCount = object.optString("screen_shot_count");
            newFeature = object.optString("app_new_feature");
            official = object.optString("is_official");
            fileId = object.optString("app_file_id");

            alert = object.optString("alert");
            commentCount = object.optString("comment_count");

            categoryCode = object.optString("app_category_code");
            categoryName = object.optString("app_category_name");
            appType = object.optString("app_type");

            lastUpdateDate = object.optString("last_update_date");
            newFunctionIntroduction = object.optString("app_new_function_introduction");

            // Each array element is appended as a string. A missing or empty array adds nothing
            // and leaves tags from earlier parses in place.
            JSONArray array = object.optJSONArray("tags");
            int index = 0;
            if (array != null && array.length() > 0) {
                for (index = 0; index < array.length(); index++) {
                    String str = array.optString(index);
                    addTag(str);
                }
            }
        }
    }

    /**
     * Builds a fresh bean from JSON. With a null object this class's fields stay null and tags
     * stays empty.
     */
    public static ListAppBean fromJson(JSONObject object) {
        ListAppBean app = new ListAppBean();
        app.parseJson(object);
        return app;
    }

    @Override
    public int getLayoutId() {
        return R.layout.tutu_app_list_item_layout;
    }

    @Override
    public void bindViewHolder(BaseViewHolder holder) {
        holder.setText(R.id.tutu_app_list_item_name, getAppName());
        holder.setText(R.id.tutu_app_list_item_desc, getIntroduction());
        holder.setText(R.id.tutu_app_list_item_size, StringUtils.formatSize(getFileSize()));
        holder.setText(R.id.tutu_app_list_item_get_count, getDownloadCount());
        holder.setText(R.id.tutu_app_list_item_score, getAverageScore());
        // The score has already been defaulted to "0" when blank, so "4.5" sets the rating to 4.5
        // and a missing score sets it to 0.
        holder.setRating(R.id.tutu_app_list_item_ratingBar, Float.parseFloat(getAverageScore()), 5);

        LinearLayout typeLayout = (LinearLayout) holder.getView(R.id.tutu_app_list_item_type_layout);
        // Removes the chips left by the item this recycled row showed before, so new ones are not
        // added on top of them.
        typeLayout.removeAllViews();
        for (String text : getTags()) {
            if (!StringUtils.isEmpty(text)) {
                ListTypeStyleTextView textView = new ListTypeStyleTextView(holder.getConvertView().getContext());
                textView.setText(text);

                // A chip gets a 20-pixel left margin unless indexOf finds its text at position 0.
                // For tags [A, B], A gets no margin and B gets a 20-pixel margin.
                if (getTags().indexOf(text) != 0) {
                    LinearLayout.LayoutParams params = new
                            LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.setMargins(20, 0, 0, 0);
                    textView.setLayoutParams(params);
                }
                typeLayout.addView(textView);
            }
        }


        DownloadButton button = (DownloadButton) holder.getView(R.id.tutu_app_list_item_get);
        // Tags the button with this bean and then calls reset(). Both happen on every bind because
        // the button may come from a row recycled from another app.
        button.setTag(this);
        button.reset();

        ImageView imageView = (ImageView) holder.getView(R.id.tutu_app_list_item_icon);
        // The icon loads only when AppConfig allows images and the URL is non-empty, with the
        // corner radius taken from a dimension resource. Otherwise the default icon is set
        // explicitly, so a recycled row never keeps another app's picture.
        if (AppConfig.shouldLoadImage(holder.getConvertView().getContext()) && !StringUtils.isEmpty(getAppIconUrl())) {
            int radiusValue = holder.getConvertView().getContext().getResources().getDimensionPixelSize(R.dimen.tutu_list_item_icon_round);
            ImageLoader.getInstance().loadRadiusString(imageView, radiusValue, getAppIconUrl(), R.mipmap.list_default_icon);
        } else {
            imageView.setImageResource(R.mipmap.list_default_icon);
        }
    }
}
