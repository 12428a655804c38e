/*
 * Category list row built from a JSON object that holds a code, a name and an icon URL, then bound
 * to a name label and an icon view. bindViewHolder loads the icon with rounded corners only when a
 * URL exists and the app config allows image loading. Otherwise it shows the bundled default icon.
 */
package com.torbetra.app.common.bean;

import android.widget.ImageView;

import com.welvelor.android.appsupport.StringUtils;
import com.welvelor.android.common.AppConfig;
import com.welvelor.android.tool.image.ImageLoader;
import com.welvelor.recylerview.adapter.ListItem;
import com.welvelor.recylerview.adapter.base.BaseViewHolder;
import com.feng.droid.tutv.R;

import org.json.JSONObject;

public class CategoryItem implements ListItem {

    private String icon;
    private String code;
    private String name;


    public CategoryItem() {
    }

    /**
     * Fills the fields at construction; a null object leaves all three null.
     */
    public CategoryItem(JSONObject jsonObject) {
        fillFromJson(jsonObject);
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIcon() {
        return icon;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void fillFromJson(JSONObject jsonObject) {
        if (jsonObject != null) {
            setCode(jsonObject.optString("category_code"));
            setName(jsonObject.optString("category_name"));
            setIcon(jsonObject.optString("category_icon_url"));
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.tutu_classify_list_item_layout;
    }

    @Override
    public void bindViewHolder(BaseViewHolder holder) {
        holder.setItem(this);
        ImageView vImage = (ImageView) holder.getView(R.id.tutu_gs_classify_item_icon);
        //判断分类名称
        holder.setText(R.id.tutu_gs_classify_item_name,
                getName());
        // Both conditions must hold. The else branch resets the icon so a recycled row never keeps
        // an earlier category's picture.
        if (!StringUtils.isBlank(getIcon()) && AppConfig.shouldLoadImage(holder.getConvertView().getContext())) {
            // The corner radius comes from a pixel-size dimension, so it is rounded to whole
            // pixels.
            int round = holder.getConvertView().getContext()
                    .getResources()
                    .getDimensionPixelSize(R.dimen.tutu_list_item_icon_round);
            ImageLoader.getInstance().loadRadiusString(vImage, round, getIcon(), R.mipmap.tutu_classify_default_icon);
        } else {
            vImage.setImageResource(R.mipmap.tutu_classify_default_icon);
        }
    }

}
