/*
 * Wraps one screenshot URL and draws it in two places. As a list item it binds a thumbnail with
 * rounded corners; as a pager page it binds a zoomable full image with a progress view. The URL is
 * the only state and the only field written to a Parcel.
 */
package com.torbetra.app.common.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.widget.ImageView;

import com.welvelor.android.appsupport.StringUtils;
import com.welvelor.android.tool.image.ImageLoader;
import com.welvelor.recylerview.adapter.ListItem;
import com.welvelor.recylerview.adapter.base.BaseViewHolder;
import com.welvelor.rollviewpager.adapter.PagerItem;
import com.welvelor.rollviewpager.adapter.PagerViewHolder;
import com.feng.droid.tutv.R;
import com.torbetra.app.view.photo.PinchImageView;

public class AppInfoScreenShotHelper implements Parcelable, ListItem, PagerItem {

    private String imageUrl;

    public AppInfoScreenShotHelper() {
    }

    /**
     * Reads back only imageUrl, which is the single value writeToParcel writes.
     */
    protected AppInfoScreenShotHelper(Parcel in) {
        imageUrl = in.readString();
    }

    public static final Creator<AppInfoScreenShotHelper> CREATOR = new Creator<AppInfoScreenShotHelper>() {
        @Override
        public AppInfoScreenShotHelper createFromParcel(Parcel in) {
            return new AppInfoScreenShotHelper(in);
        }

        @Override
        public AppInfoScreenShotHelper[] newArray(int size) {
            return new AppInfoScreenShotHelper[size];
        }
    };

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    @Override
    public int getLayoutId() {
        return R.layout.tutu_app_info_shot_detail_item_layout;
    }

    @Override
    public void bindViewHolder(BaseViewHolder holder) {
        // An empty URL sets the background drawable directly, so a reused view never keeps an old
        // thumbnail.
        if (!StringUtils.isEmpty(getImageUrl())) {
            ImageView imageView = (ImageView) holder.getView(R.id.tutu_app_detail_shot_icon);
            // The corner radius is read from a dimension resource in pixels and passed with the
            // URL to the loader.
            int rx = holder.getConvertView().getContext().getResources().getDimensionPixelSize(R.dimen.tutu_app_detail_shot_radius);
            ImageLoader.getInstance().loadRadiusString(imageView, rx, getImageUrl(), R.drawable.tutu_app_info_shot_item_background);
        } else {
            ((ImageView) holder.getView(R.id.tutu_app_detail_shot_icon)).setImageResource(R.drawable.tutu_app_info_shot_item_background);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imageUrl);
    }

    @Override
    public int getPagerLayoutId() {
        return R.layout.tutu_app_shot_item_layout;
    }

    @Override
    public void bindPagerView(final PagerViewHolder holder) {
        // The click listener is registered on the image view so the pager can report taps on it.
        PinchImageView imageView = (PinchImageView) holder.getView(R.id.tutu_app_screen_shot_item);

        holder.addOnClickListener(R.id.tutu_app_screen_shot_item);
        // Resets the zoom view before loading, so zoom left from a page this view showed before is
        // cleared.
        imageView.reset();
        if (!StringUtils.isEmpty(getImageUrl())) {
            // Both callbacks hide the progress view, so it goes away whether the load works or
            // fails. With an empty URL nothing is loaded and the progress view keeps its layout
            // visibility.
            ImageLoader.getInstance().loadOriginalStringWithCallback(imageView, getImageUrl(), new ImageLoader.LoadCallback() {
                @Override
                public void onFailed() {
                    holder.setVisible(R.id.tutu_app_screen_shot_progress, false);
                }

                @Override
                public void onReady() {
                    holder.setVisible(R.id.tutu_app_screen_shot_progress, false);
                }

            });
        }

    }
}
