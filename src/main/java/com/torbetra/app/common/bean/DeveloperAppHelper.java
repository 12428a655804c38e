/*
 * Renders one app in a developer's app list, using the name and icon URL inherited from
 * OtherLikeHelper. The icon is fetched with rounded corners only when AppConfig.shouldLoadImage
 * allows it for the current context and a URL exists. Otherwise the default icon is set, which
 * also replaces any image left on a recycled view.
 */
package com.torbetra.app.common.bean;

import android.widget.ImageView;

import com.welvelor.android.appsupport.StringUtils;
import com.welvelor.android.common.AppConfig;
import com.welvelor.android.tool.image.ImageLoader;
import com.welvelor.recylerview.adapter.base.BaseViewHolder;
import com.feng.droid.tutv.R;

public class DeveloperAppHelper extends OtherLikeHelper {

    @Override
    public int getLayoutId() {
        return R.layout.tutu_app_detail_developer_item_layout;
    }

    @Override
    public void bindViewHolder(BaseViewHolder holder) {
        holder.setText(R.id.tutu_app_detail_developer_item_name, getAppName());
        ImageView icon = (ImageView) holder.getView(R.id.tutu_app_detail_developer_item_icon);
        if (AppConfig.shouldLoadImage(holder.getConvertView().getContext()) && !StringUtils.isEmpty(getAppIconUrl())) {
            // getDimensionPixelSize converts the dimension resource to whole pixels for the corner
            // radius.
            int radius = holder.getConvertView().getContext().getResources().getDimensionPixelSize(
                    R.dimen.tutu_app_detail_model_icon_round);
            ImageLoader.getInstance().loadRadiusString(icon, radius,
                    getAppIconUrl(), R.mipmap.list_default_icon);
        } else {
            icon.setImageResource(R.mipmap.list_default_icon);
        }
    }
}
