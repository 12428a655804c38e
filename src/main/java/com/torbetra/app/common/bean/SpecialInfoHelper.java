/*
 * Holds one topic (专题) with its title, icons, counts and description, built from JSON, from a
 * carousel ad or from an id alone. It is Parcelable so it can pass between components, and as a
 * ListItem it draws itself into the topic list row. Counts and amounts stay strings. parseJson
 * defaults saveMoney and favoriteCount to "0" when their keys are absent, and the bind hides the
 * cost block for that value.
 */
package com.torbetra.app.common.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.widget.ImageView;

import com.welvelor.android.appsupport.StringUtils;
import com.welvelor.android.common.AppConfig;
import com.welvelor.android.tool.image.ImageLoader;
import com.welvelor.recylerview.adapter.ListItem;
import com.welvelor.recylerview.adapter.base.BaseViewHolder;
import com.feng.droid.tutv.R;

import org.json.JSONObject;

public class SpecialInfoHelper implements Parcelable, ListItem {
    /**
     * 专题名称
     */
    private String title;
    /**
     * 专题id
     */
    private String id;
    /**
     * 专题图标
     */
    private String icon;

    /**
     * This is the image the list row loads. icon is parsed and parceled, but this class does not
     * draw it.
     */
    private String detailIcon;


    /**
     * 专题下的应用的个数
     */
    private String appCount;

    /**
     * 专题浏览的次数
     */
    private String viewCount;


    /**
     * 专题评论的次数
     */
    private String commentCount;

    /**
     * 专题的描述
     */
    private String desc;

    /**
     * 帮助节省的钱数
     */
    private String saveMoney;

    /**
     * 专题发布的日期
     */
    private String date;

    /**
     * 喜欢专题的数目
     */
    private String favoriteCount;

    /**
     * 是否 喜欢专题
     */
    private String favorite;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Copies four ad fields into a new topic: headline into id, body into title, subtitle into
     * desc and price into detailIcon. All other fields stay null.
     */
    public static SpecialInfoHelper fromInfo(CarouselAd carouselAd) {
        SpecialInfoHelper info = new SpecialInfoHelper();
        info.setId(carouselAd.getHeadline());
        info.setTitle(carouselAd.getBody());
        info.setDesc(carouselAd.getSubTitle());
        info.setDetailIcon(carouselAd.getPrice());
        return info;
    }

    /**
     * Builds a placeholder that holds only the id. title, desc and detailIcon are set to empty
     * strings rather than null, and the counts stay null.
     */
    public static SpecialInfoHelper fromId(String id) {
        SpecialInfoHelper info = new SpecialInfoHelper();
        info.setId(id);
        info.setTitle("");
        info.setDesc("");
        info.setDetailIcon("");
        return info;
    }

    /**
     * Must read in the order writeToParcel writes. favorite comes before date and favoriteCount,
     * which differs from the order the fields are declared in.
     */
    protected SpecialInfoHelper(Parcel in) {
        title = in.readString();
        id = in.readString();
        icon = in.readString();

        detailIcon = in.readString();
        appCount = in.readString();
        viewCount = in.readString();

        commentCount = in.readString();
        desc = in.readString();
        saveMoney = in.readString();

        favorite = in.readString();
        date = in.readString();
        favoriteCount = in.readString();
    }

    /**
     * Writes twelve strings straight from the fields, in the order the Parcel constructor reads
     * them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(id);
        dest.writeString(icon);

        dest.writeString(detailIcon);
        dest.writeString(appCount);
        dest.writeString(viewCount);

        dest.writeString(commentCount);
        dest.writeString(desc);
        dest.writeString(saveMoney);

        dest.writeString(favorite);
        dest.writeString(date);
        dest.writeString(favoriteCount);

    }

    public static final Parcelable.Creator<SpecialInfoHelper> CREATOR = new Parcelable.Creator<SpecialInfoHelper>() {
        @Override
        public SpecialInfoHelper createFromParcel(Parcel source) {
            return new SpecialInfoHelper(source);
        }

        @Override
        public SpecialInfoHelper[] newArray(int size) {
            return new SpecialInfoHelper[size];
        }
    };

    public SpecialInfoHelper() {
        super();
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIcon() {
        return icon;
    }

    public void setDetailIcon(String detailIcon) {
        this.detailIcon = detailIcon;
    }

    public String getDetailIcon() {
        return detailIcon;
    }

    public void setAppCount(String appCount) {
        this.appCount = appCount;
    }

    public String getAppCount() {
        return appCount;
    }

    public void setViewCount(String viewCount) {
        this.viewCount = viewCount;
    }

    public String getViewCount() {
        return viewCount;
    }

    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }


    public String getCommentCount() {
        return commentCount;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        // Strips <p> and </p> and keeps the result in the field. writeToParcel writes the field
        // directly, so it sends stripped text only once getDesc has been called.
        if (!StringUtils.isEmpty(desc)) {
            desc = desc.replaceAll("<p>", "").replaceAll("</p>", "");
        }
        return desc;
    }

    public void setSaveMoney(String saveMoney) {
        this.saveMoney = saveMoney;
    }

    public String getSaveMoney() {
        return saveMoney;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDate() {
        return date;
    }

    public void setFavoriteCount(String favoriteCount) {
        this.favoriteCount = favoriteCount;
    }

    public String getFavoriteCount() {
        return favoriteCount;
    }

    public void setFavorite(String favorite) {
        this.favorite = favorite;
    }

    public String getFavorite() {
        return favorite;
    }

    /**
     * Builds a fresh topic from JSON; with a null object every field stays null.
     */
    public static SpecialInfoHelper fromJson(JSONObject object) {
        SpecialInfoHelper specialInfo = new SpecialInfoHelper();
        specialInfo.parseJson(object);
        return specialInfo;
    }

    /**
     * Each field comes from optString, so a missing key gives an empty string. The exceptions are
     * saveMoney and favoriteCount, which default to "0". The is_favorite key fills favorite. A
     * null object leaves all fields untouched.
     */
    public void parseJson(JSONObject object) {
        if (object != null) {
            setTitle(object.optString("title"));
            setId(object.optString("id"));
            setDetailIcon(object.optString("detailIcon"));
            setIcon(object.optString("icon"));

            setAppCount(object.optString("appCount"));
            setViewCount(object.optString("viewCount"));
            setCommentCount(object.optString("commentCount"));

            setDesc(object.optString("desc"));
            setSaveMoney(object.optString("saveMoney", "0"));
            setDate(object.optString("date"));
            setFavoriteCount(object.optString("favoriteCount", "0"));
            setFavorite(object.optString("is_favorite"));
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.tutu_special_item_layout;
    }

    @Override
    public void bindViewHolder(BaseViewHolder holder) {
        holder.setText(R.id.tutu_special_title, getTitle());
        // The count is joined directly to the resource text, for example "12" followed by the
        // suffix string.
        holder.setText(R.id.tutu_special_app_count, getAppCount() + holder.getConvertView().getContext().getString(R.string.tutu_spacial_app_count));
        holder.setText(R.id.tutu_special_show_count, getViewCount());

        ImageView imageView = (ImageView) holder.getView(R.id.tutu_spacial_item_icon);


        // 显示总代价
        if (StringUtils.isBlank(getSaveMoney()) || StringUtils.isEqual(getSaveMoney(), "0")) {
            // A blank or "0" saving hides the whole cost block, while any other value, such as
            // "30", shows the block with that text. Both branches set visibility so that recycled
            // rows stay correct.
            holder.setVisible(R.id.tutu_spacial_cost_root_layout, false);
        } else {
            holder.setVisible(R.id.tutu_spacial_cost_root_layout, true);
            holder.setText(R.id.tutu_special_cost_money, getSaveMoney());
        }

        // The detail icon, not icon, is loaded here. When images are off or the path is empty, the
        // image view is cleared.
        if (AppConfig.shouldLoadImage(holder.getConvertView().getContext()) && !StringUtils.isEmpty(getDetailIcon())) {
            int mWidth;
            int mHeight;
            mWidth = (int) (holder.getConvertView().getContext().getResources().getDisplayMetrics().widthPixels - holder.getConvertView().getContext().getResources()
                    .getDimension(R.dimen.tutu_spacial_page_padding_width) * 2);
            mHeight = (int) holder.getConvertView().getContext().getResources().getDimension(R.dimen.tutu_spacial_list_item_height);
            ImageLoader.getInstance().loadRoundedString(imageView,20,3,getDetailIcon(),0);
        } else {
            imageView.setImageDrawable(null);
        }
    }
}
