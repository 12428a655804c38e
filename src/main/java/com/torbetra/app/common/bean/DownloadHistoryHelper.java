/*
 * Renders one downloaded app, from the fields of ListAppBean, into a download-history row: name, a
 * version line, formatted file size, a download button and a rounded icon. The button is tagged
 * with this item and its reset method is called on every bind, before any other code updates it
 * for this app.
 */
package com.torbetra.app.common.bean;

import android.widget.ImageView;

import com.welvelor.android.appsupport.StringUtils;
import com.welvelor.android.common.AppConfig;
import com.welvelor.android.tool.image.ImageLoader;
import com.welvelor.recylerview.adapter.base.BaseViewHolder;
import com.feng.droid.tutv.R;
import com.torbetra.app.view.downloadview.DownloadButton;

public class DownloadHistoryHelper extends ListAppBean {

    @Override
    public int getLayoutId() {
        return R.layout.tutu_manager_history_item_layout;
    }

    @Override
    public void bindViewHolder(BaseViewHolder holder) {
        holder.setText(R.id.tutu_manager_history_item_name, getAppName());
        // Builds the resource label followed by " v" and the file version; with a fileVersion of
        // "2.1" the line ends in " v2.1".
        holder.setText(R.id.tutu_manager_history_item_version_name,
                holder.getConvertView().getResources().getString(R.string.tutu_app_version_name)
                        + " v" + getFileVersion());
        holder.setText(R.id.tutu_manager_history_item_size, StringUtils.formatSize(getFileSize()));
        DownloadButton downloadButton = (DownloadButton) holder.getView(R.id.tutu_manager_history_item_button);
        // The tag lets code handling the button find the app this row shows.
        downloadButton.setTag(this);
        downloadButton.reset();
        ImageView icon = (ImageView) holder.getView(R.id.tutu_manager_history_item_icon);
        // Only AppConfig.shouldLoadImage controls loading here. The URL goes to the loader as it
        // is, with the default icon as placeholder.
        if (AppConfig.shouldLoadImage(holder.getConvertView().getContext())) {
            int radius = holder.getConvertView().getContext().getResources().getDimensionPixelSize(
                    R.dimen.tutu_list_item_icon_round);
            ImageLoader.getInstance().loadRadiusString(icon, radius,
                    getAppIconUrl(), R.mipmap.list_default_icon);
        } else {
            icon.setImageResource(R.mipmap.list_default_icon);
        }
    }
}
