/*
 * Holds one video entry: its text fields, media URLs, like count and like flag, and the app it
 * promotes, which is stored in the inherited ListAppBean fields. parseJson fills the video fields
 * from the top-level keys and hands a nested "app_info" object to the parent parser. writeToParcel
 * and the Parcel constructor must stay in step. The parent writes and reads first, then this
 * class's fields follow in one fixed order.
 */
package com.torbetra.app.common.bean.video;

import android.os.Parcel;
import android.os.Parcelable;

import com.torbetra.app.common.bean.ListAppBean;

import org.json.JSONObject;

public class VideoBean extends ListAppBean implements Parcelable{
    private String id;
    private String title;
    private String size;
    private String description;
    private String url;
    private String screenshotUrl;
    /**
     * Kept as the raw string from JSON; readers compare it with "1" rather than parsing it.
     */
    private String vertical;
    private String createDate;

    /**
     * Not filled by parseJson, so it is 0 unless a caller sets it or the bean is restored from a
     * Parcel.
     */
    private long lastUpdate;

    /**
     * Chooses between the two layouts and bind paths of VideoHelper; it is not written to the
     * Parcel.
     */
    private boolean listItemMode;
    private boolean autoPlay;

    private int goodButtons;
    private int goodButtonFlag;

    public VideoBean(){}

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return this.id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return this.title;
    }


    public void setSize(String size) {
        this.size = size;
    }

    public String getSize() {
        return this.size;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return this.description;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return this.url;
    }

    public void setScreenshotUrl(String screenshotUrl) {
        this.screenshotUrl = screenshotUrl;
    }

    public String getScreenshotUrl() {
        return this.screenshotUrl;
    }

    public void setListItemMode(boolean listItemMode) {
        this.listItemMode = listItemMode;
    }

    public boolean isListItemMode() {
        return this.listItemMode;
    }

    public void setLastUpdate(long lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public long getLastUpdate() {
        return this.lastUpdate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getCreateDate() {
        return this.createDate;
    }

    public void setVertical(String vertical) {
        this.vertical = vertical;
    }

    public String getVertical() {
        return this.vertical;
    }

    public void setGoodButtons(int goodButtons) {
        this.goodButtons = goodButtons;
    }

    public int getGoodButtons() {
        return this.goodButtons;
    }

    public void setGoodButtonFlag(int goodButtonFlag) {
        this.goodButtonFlag = goodButtonFlag;
    }

    public int getGoodButtonFlag() {
        return this.goodButtonFlag;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public boolean isAutoPlay() {
        return this.autoPlay;
    }

    @Override
    public void parseJson(JSONObject jsonObject) {
        setId(jsonObject.optString("id"));
        setTitle(jsonObject.optString("video_title"));
        setDescription(jsonObject.optString("video_description"));
        setScreenshotUrl(jsonObject.optString("screenshot_url"));
        setSize(jsonObject.optString("video_size"));
        setUrl(jsonObject.optString("video_url"));
        setVertical(jsonObject.optString("is_vertical"));
        setCreateDate(jsonObject.optString("create_date"));
        setGoodButtons(jsonObject.optInt("good_buttons", 0));
        setGoodButtonFlag(jsonObject.optInt("good_button_flag", 0));

        // The app fields are filled only when the key exists. Otherwise the inherited app fields
        // keep their current values.
        if (jsonObject.has("app_info")) {
            super.parseJson(jsonObject.optJSONObject("app_info"));
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent's data goes first because the Parcel constructor calls super(in) before
        // reading its own fields. Reordering either side would shift every later read.
        super.writeToParcel(dest, flags);

        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeString(this.size);
        dest.writeString(this.description);
        dest.writeString(this.url);
        // vertical is written before screenshotUrl, which differs from the field declaration
        // order. The constructor reads in this same order, and the two must match.
        dest.writeString(this.vertical);
        dest.writeString(this.screenshotUrl);
        dest.writeString(this.createDate);
        dest.writeLong(this.lastUpdate);
        dest.writeInt(this.goodButtons);
        dest.writeInt(this.goodButtonFlag);
        // The boolean is stored as an int, 1 or 0. On restore, only 1 becomes true.
        dest.writeInt(this.autoPlay?1:0);
    }

    /**
     * Reads the values in exactly the order writeToParcel wrote them. For example, swapping the
     * reads of title and size would give each field the other's value.
     */
    protected VideoBean(Parcel in) {
        super(in);

        this.id = in.readString();
        this.title = in.readString();
        this.size = in.readString();
        this.description = in.readString();
        this.url = in.readString();
        this.vertical = in.readString();
        this.screenshotUrl = in.readString();
        this.createDate = in.readString();
        this.lastUpdate = in.readLong();
        this.goodButtons = in.readInt();
        this.goodButtonFlag = in.readInt();
        this.autoPlay = in.readInt() == 1? true : false;
    }

    /**
     * Lets Android rebuild a VideoBean from a Parcel through the protected constructor.
     */
    public static final Parcelable.Creator<VideoBean> CREATOR = new Parcelable.Creator<VideoBean>() {
        public VideoBean createFromParcel(Parcel source) {
            return new VideoBean(source);
        }

        public VideoBean[] newArray(int size) {
            return new VideoBean[size];
        }
    };
}
