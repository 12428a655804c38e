/*
 * Represents a channel card that is parsed from a different JSON shape than its parent
 * SpecialInfoHelper and drawn as a landscape image card. It reuses the parent's id, title and icon
 * fields and adds type, area code, subtitle, link URL and URL type. These extra fields are set
 * only by parseJson or the setters.
 */
package com.torbetra.app.common.bean;

import android.widget.ImageView;

import com.welvelor.android.appsupport.StringUtils;
import com.welvelor.android.tool.image.ImageLoader;
import com.welvelor.recylerview.adapter.base.BaseViewHolder;
import com.feng.droid.tutv.R;

import org.json.JSONObject;

public class SpecialChannelInfoHelper extends SpecialInfoHelper {

    private String type;
    private String areaCode;
    private String subTitle;
    private String linkUrl;
    private String urlType;

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setUrlType(String urlType) {
        this.urlType = urlType;
    }

    public String getUrlType() {
        return urlType;
    }

    @Override
    public int getLayoutId() {
        return R.layout.tutu_chosen_landscape_channel_item_layout;
    }

    @Override
    public void bindViewHolder(BaseViewHolder holder) {
        // Only the icon is drawn, with a fixed radius of 25 passed to the loader. A blank icon
        // falls back to the carousel background drawable.
        ImageView imageView = (ImageView) holder.getView(R.id.tutu_landscape_channel_icon);
        if (!StringUtils.isBlank(getIcon())) {
            ImageLoader.getInstance().loadRadiusString(imageView, 25, getIcon(), com.welvelor.app.frame.R.drawable.tutu_carousel_ad_background);
        } else {
            imageView.setImageResource(com.welvelor.app.frame.R.drawable.tutu_carousel_ad_background);
        }
    }

    @Override
    public void parseJson(JSONObject object) {
        if (object != null) {
            setId(object.optString("relate_id"));
            setTitle(object.optString("title"));
            setType(object.optString("type"));
            setAreaCode(object.optString("area_code"));
            // picture_url wins whenever the key exists, even with an empty value; only without it
            // does detailIcon supply the icon.
            if (object.has("picture_url")) {
                setIcon(object.optString("picture_url"));
            } else {
                setIcon(object.optString("detailIcon"));
            }

            setSubTitle(object.optString("sub_title"));
            setLinkUrl(object.optString("link_url"));
            setUrlType(object.optString("url_type"));
        }
    }
}
