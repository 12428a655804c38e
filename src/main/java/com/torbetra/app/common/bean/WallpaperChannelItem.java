/*
 * Holds a wallpaper special's id and icon URL, parsed from JSON and shown as a rounded image
 * inside a horizontal channel row.
 */
package com.torbetra.app.common.bean;

import android.widget.ImageView;

import com.welvelor.android.common.AppConfig;
import com.welvelor.android.tool.image.ImageLoader;
import com.welvelor.android.appsupport.StringUtils;
import com.welvelor.recylerview.adapter.ListItem;
import com.welvelor.recylerview.adapter.base.BaseViewHolder;
import com.feng.droid.tutv.R;

import org.json.JSONObject;

public class WallpaperChannelItem implements ListItem {

    private String specialId;
    private String specialIcon;


    public void setSpecialId(String specialId) {
        this.specialId = specialId;
    }

    public String getSpecialId() {
        return specialId;
    }

    public void setSpecialIcon(String specialIcon) {
        this.specialIcon = specialIcon;
    }

    public String getSpecialIcon() {
        return specialIcon;
    }


    /**
     * Returns false and leaves both fields untouched for a null object; otherwise missing keys
     * become empty strings and the method returns true.
     */
    public boolean populateFromJson(JSONObject json) {
        if (json == null) {
            return false;
        }
        setSpecialId(json.optString("specialId"));
        setSpecialIcon(json.optString("specialIcon"));
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.tutu_wallpaper_landscape_channel_item_layout;
    }

    @Override
    public void bindViewHolder(BaseViewHolder holder) {

        ImageView icon = (ImageView) holder.getView(R.id.tutu_wallpaper_channel_item_icon);
        // Clearing the drawable matters because views are recycled: without it, a row with a blank
        // icon, or with image loading turned off by AppConfig, would keep the previous row's
        // picture.
        if(!AppConfig.shouldLoadImage(holder.getConvertView().getContext())
                || StringUtils.isBlank(getSpecialIcon())){
            icon.setImageDrawable(null);
            return;
        }

        // A radius of 22 is passed as is, and the placeholder argument is 0 rather than a drawable
        // id.
        ImageLoader.getInstance().loadRadiusString(icon, 22, getSpecialIcon(), 0);
    }
}
