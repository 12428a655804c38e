/*
 * Holds one wallpaper, an id and an image path, and draws it in two places: as a grid cell through
 * the ListItem methods and as a full page in a pager through the PagerItem methods. parseJson
 * fills both fields from JSON, and the Parcelable methods carry them as two strings, id first.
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
import com.welvelor.rollviewpager.adapter.PagerItem;
import com.welvelor.rollviewpager.adapter.PagerViewHolder;
import com.feng.droid.tutv.R;

import org.json.JSONObject;

public class WallpaperItemHelper implements Parcelable,
        ListItem,
        PagerItem {
    private String id;
    /**
     * 壁纸url
     */
    private String filepath;

    public WallpaperItemHelper() {
    }

    /**
     * Reads id and then filepath, the order writeToParcel writes them.
     */
    protected WallpaperItemHelper(Parcel in) {
        this.id = in.readString();
        this.filepath = in.readString();
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    public String getFilepath() {
        return filepath;
    }

    /**
     * Missing keys become empty strings; a null object leaves both fields unchanged.
     */
    public void parseJson(JSONObject object) {
        if (object != null) {
            setId(object.optString("id"));
            setFilepath(object.optString("filepath"));
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.tutu_wallpaper_grid_item_layout;
    }

    @Override
    public void bindViewHolder(BaseViewHolder holder) {
        // Loads only when image loading is allowed and the path is not blank. Otherwise the grid
        // cell is cleared.
        if (AppConfig.shouldLoadImage(holder.getConvertView().getContext()) && !StringUtils.isBlank(getFilepath())) {
            ImageView imageView = (ImageView) holder.getView(R.id.tutu_wallpaper_list_item_ic);
            ImageLoader.getInstance().loadStringPlaceholder(imageView, getFilepath(), 0);
        } else {
            ((ImageView) holder.getView(R.id.tutu_wallpaper_list_item_ic)).setImageDrawable(null);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.filepath);
    }

    public static final Parcelable.Creator<WallpaperItemHelper> CREATOR = new Parcelable.Creator<WallpaperItemHelper>() {
        @Override
        public WallpaperItemHelper createFromParcel(Parcel source) {
            return new WallpaperItemHelper(source);
        }

        @Override
        public WallpaperItemHelper[] newArray(int size) {
            return new WallpaperItemHelper[size];
        }
    };

    @Override
    public int getPagerLayoutId() {
        return R.layout.tutu_wallpaper_detail_item_layout;
    }

    @Override
    public void bindPagerView(final PagerViewHolder holder) {
        final ImageView ic = (ImageView) holder.getView(R.id.tutu_wallpaper_detail_item_image);
        holder.addOnClickListener(R.id.tutu_wallpaper_detail_item_image);
        if (!StringUtils.isEmpty(getFilepath())) {
            // The callback captures the final holder so it can hide the progress indicator after
            // the loader calls onReady or onFailed.
            ImageLoader.getInstance().loadOriginalStringWithCallback(ic,
                    getFilepath(), new ImageLoader.LoadCallback() {
                        @Override
                        public void onReady() {
                            holder.setVisible(R.id.tutu_wallpaper_detail_item_progress, false);
                        }

                        @Override
                        public void onFailed() {
                            holder.setVisible(R.id.tutu_wallpaper_detail_item_progress, false);
                        }
                    });

        }
    }
}
