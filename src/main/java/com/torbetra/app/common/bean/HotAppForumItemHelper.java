/*
 * Represents one app in a hot-app forum list, with an id, name, post count, icon URL and score.
 * fillFromJson fills it from a JSON object, and the Parcelable pair copies the five strings in one
 * fixed order. bindViewHolder shows the name, the post count and a rounded icon. appId and score
 * are carried along but not displayed here.
 */
package com.torbetra.app.common.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.widget.ImageView;

import com.welvelor.android.appsupport.StringUtils;
import com.welvelor.android.tool.image.ImageLoader;
import com.welvelor.recylerview.adapter.ListItem;
import com.welvelor.recylerview.adapter.base.BaseViewHolder;
import com.feng.droid.tutv.R;

import org.json.JSONObject;

public class HotAppForumItemHelper implements Parcelable, ListItem {

    private String appId;
    private String appName;
    private String postCount;
    private String appIcon;
    /**
     * Defaults to "0" when the JSON has no "score" key, while the other fields default to "".
     */
    private String score;

    public HotAppForumItemHelper() {
    }

    protected HotAppForumItemHelper(Parcel in) {
        appId = in.readString();
        appName = in.readString();
        postCount = in.readString();
        appIcon = in.readString();
        score = in.readString();
    }

    public static final Creator<HotAppForumItemHelper> CREATOR = new Creator<HotAppForumItemHelper>() {
        @Override
        public HotAppForumItemHelper createFromParcel(Parcel in) {
            return new HotAppForumItemHelper(in);
        }

        @Override
        public HotAppForumItemHelper[] newArray(int size) {
            return new HotAppForumItemHelper[size];
        }
    };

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

    public void setPostCount(String postCount) {
        this.postCount = postCount;
    }

    public String getPostCount() {
        return postCount;
    }

    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }

    public String getAppIcon() {
        return appIcon;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    /**
     * jsonData must be non-null, because the first optString call on null throws.
     */
    public void fillFromJson(JSONObject jsonData) {
        setAppIcon(jsonData.optString("appIcon"));
        setAppName(jsonData.optString("appName"));
        setAppId(jsonData.optString("appId"));
        setPostCount(jsonData.optString("postCount"));
        setScore(jsonData.optString("score", "0"));
    }

    @Override
    public int getLayoutId() {
        return R.layout.tutu_forum_hot_app_item_layout;
    }

    @Override
    public void bindViewHolder(BaseViewHolder holder) {
        holder.setText(R.id.tutu_forum_hot_app_item_name, getAppName());
        // The post count string is shown as received, with no number formatting.
        holder.setText(R.id.tutu_forum_hot_app_item_threads_size, getPostCount());
        if (!StringUtils.isEmpty(getAppIcon())) {
            ImageView icon = (ImageView) holder.getView(R.id.tutu_forum_hot_app_item_icon);
            // getDimension returns float pixels, and the cast truncates them, so 7.8 becomes a
            // radius of 7.
            int radius = (int) holder.getConvertView().getResources().getDimension(R.dimen.tutu_forum_hot_app_icon_radius);
            ImageLoader.getInstance().loadRadiusString(icon, radius, getAppIcon(),
                    R.mipmap.list_default_icon);
        } else {
            ((ImageView) holder.getView(R.id.tutu_forum_hot_app_item_icon))
                    .setImageResource(R.mipmap.list_default_icon);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appId);
        dest.writeString(appName);
        dest.writeString(postCount);
        dest.writeString(appIcon);
        dest.writeString(score);
    }
}
