/*
 * Draws an app as a compact recommendation tile that shows only the name and icon; ListAppBean
 * supplies the data and the parceling.
 */
package com.torbetra.app.common.bean;

import android.widget.ImageView;

import com.welvelor.android.appsupport.StringUtils;
import com.welvelor.android.common.AppConfig;
import com.welvelor.android.tool.image.ImageLoader;
import com.welvelor.recylerview.adapter.base.BaseViewHolder;
import com.feng.droid.tutv.R;

public class OtherLikeHelper extends ListAppBean {

    public OtherLikeHelper() {
        super();
    }

    @Override
    public int getLayoutId() {
        return R.layout.tutu_app_detail_other_like_item_layout;
    }

    @Override
    public void bindViewHolder(BaseViewHolder holder) {
        holder.setText(R.id.tutu_app_detail_other_like_item_name, getAppName());

        ImageView imageView = (ImageView) holder.getView(R.id.tutu_app_detail_other_like_item_icon);
        // Loads the icon only when images are allowed and the URL is non-empty, using the
        // detail-page radius dimension. Otherwise the default icon replaces whatever the recycled
        // view held.
        if (AppConfig.shouldLoadImage(holder.getConvertView().getContext()) && !StringUtils.isEmpty(getAppIconUrl())) {
            int radiusValue = holder.getConvertView().getContext().getResources().getDimensionPixelSize(R.dimen.tutu_app_detail_model_icon_round);
            ImageLoader.getInstance().loadRadiusString(imageView, radiusValue, getAppIconUrl(), R.mipmap.list_default_icon);
        } else {
            imageView.setImageResource(R.mipmap.list_default_icon);
        }

    }
}
