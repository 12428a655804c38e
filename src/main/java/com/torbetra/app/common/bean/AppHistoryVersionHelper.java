/*
 * Shows one past version of an app as a list row. It reuses the parent's JSON parsing, adds the
 * release date from create_date, and binds name, size, version, date, download button and icon
 * without calling the parent's binding.
 */
package com.torbetra.app.common.bean;

import android.widget.ImageView;

import com.welvelor.android.appsupport.StringUtils;
import com.welvelor.android.common.AppConfig;
import com.welvelor.android.tool.image.ImageLoader;
import com.welvelor.recylerview.adapter.base.BaseViewHolder;
import com.feng.droid.tutv.R;
import com.torbetra.app.view.downloadview.DownloadButton;

import org.json.JSONObject;

public class AppHistoryVersionHelper extends ListAppBean {

    private String releaseDate;

    public void setReleaseDate(String releaseDate) {
        this.releaseDate = releaseDate;
    }

    public String getReleaseDate() {
        return releaseDate;
    }


    @Override
    public int getLayoutId() {
        return R.layout.tutu_app_history_version_item_layout;
    }

    @Override
    public void parseJson(JSONObject jsonObject) {
        super.parseJson(jsonObject);

        // The release date comes from the create_date key and is shown as received.
        setReleaseDate(jsonObject.optString("create_date"));
    }

    @Override
    public void bindViewHolder(BaseViewHolder holder) {
        holder.setText(R.id.tutu_app_history_version_list_item_name, getAppName());
        holder.setText(R.id.tutu_app_history_version_list_item_size, StringUtils.formatSize(getFileSize()));
        // Prefixes the version text with "V", so "2.1" is shown as "V2.1".
        holder.setText(R.id.tutu_app_history_version_list_item_version, "V" + getFileVersion());
        holder.setText(R.id.tutu_app_history_version_list_item_release_date, getReleaseDate());
        DownloadButton downloadButton = (DownloadButton) holder.getView(R.id.tutu_app_history_version_list_item_get);
        // Tags the button with this item so the button can reach the app it downloads. reset then
        // clears any state left from an earlier bind.
        downloadButton.setTag(this);
        downloadButton.reset();
        ImageView imageView = (ImageView) holder.getView(R.id.tutu_app_history_version_list_item_icon);
        // The icon is loaded only when AppConfig allows images for this context and a URL exists.
        // Otherwise the default icon is set, which also replaces an icon from an earlier bind.
        if (AppConfig.shouldLoadImage(holder.getConvertView().getContext()) && !StringUtils.isEmpty(getAppIconUrl())) {
            // The corner radius comes from a dimension resource, so it is in pixels for the
            // current screen density.
            int radius = holder.getConvertView().getContext().getResources().getDimensionPixelSize(R.dimen.tutu_list_item_icon_round);
            ImageLoader.getInstance().loadRadiusString(imageView, radius, getAppIconUrl(), R.mipmap.list_default_icon);
        } else {
            imageView.setImageResource(R.mipmap.list_default_icon);
        }
    }
}
