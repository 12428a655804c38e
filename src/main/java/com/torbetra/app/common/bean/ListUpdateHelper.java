/*
 * Draws an app in the update-manager row, reusing all of ListAppBean's parsing and parceling. The
 * expanded flag links the bind to click handling: the expand arrow is registered for clicks and
 * tagged with this bean, and each bind shows the update note as one line or up to 100 lines, with
 * the matching arrow image.
 */
package com.torbetra.app.common.bean;

import android.widget.ImageView;
import android.widget.TextView;

import com.welvelor.android.appsupport.StringUtils;
import com.welvelor.android.tool.image.ImageLoader;
import com.welvelor.recylerview.adapter.base.BaseViewHolder;
import com.feng.droid.tutv.R;
import com.torbetra.app.view.downloadview.DownloadButton;

public class ListUpdateHelper extends ListAppBean {

    public ListUpdateHelper() {
        super();
    }

    @Override
    public int getLayoutId() {
        return R.layout.tutu_manager_update_item_layout;
    }

    @Override
    public void bindViewHolder(BaseViewHolder holder) {
        holder.setText(R.id.tutu_manager_update_item_name, getAppName());
        // The label is a string resource followed directly by the file version, with no separator
        // added.
        holder.setText(R.id.tutu_manager_update_item_version_name, holder.getConvertView().getResources().getString(R.string.tutu_app_version_name) + getFileVersion());
        holder.setText(R.id.tutu_manager_update_item_size, StringUtils.formatSize(getFileSize()));

        TextView textView = (TextView) holder.getView(R.id.tutu_manager_update_item_tips);
        textView.setText(getNewFeature());
        textView.setMaxLines(isExpanded() ? 100 : 1);

        ImageView imageView = (ImageView) holder.getView(R.id.tutu_manager_update_item_icon);
        // Unlike the standard list row, this icon loads whenever the URL is non-empty, without
        // checking AppConfig.shouldLoadImage.
        if (!StringUtils.isEmpty(getAppIconUrl())) {
            int radiusValue = holder.getConvertView().getContext().getResources().getDimensionPixelSize(R.dimen.tutu_list_item_icon_round);
            ImageLoader.getInstance().loadRadiusString(imageView, radiusValue, getAppIconUrl(), R.mipmap.list_default_icon);
        } else {
            imageView.setImageResource(R.mipmap.list_default_icon);
        }

        DownloadButton button = (DownloadButton) holder.getView(R.id.tutu_manager_update_item_button);
        button.setTag(this);
        button.reset();

        // The arrow is registered through the holder and carries this bean as its tag. The line
        // count and arrow image change only after expanded is set and the row is bound again.
        holder.addOnClickListener(R.id.tutu_manager_update_tips_expand);
        ImageView expandImageView = (ImageView) holder.getView(R.id.tutu_manager_update_tips_expand);
        expandImageView.setTag(this);
        expandImageView.setImageResource(isExpanded() ? R.mipmap.update_tips_ic_packup : R.mipmap.update_tips_ic_expand);
    }
}
