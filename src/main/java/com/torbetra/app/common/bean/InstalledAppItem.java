/*
 * Wraps an installed package's details as a list row for the manager screen, with a selection flag
 * and an uninstall-check flag. bindViewHolder shows either the uninstall button or the check icon,
 * depending on selection. It fills the title, version and size text, and tags both clickable views
 * with this item. Clearing the selection also clears the uninstall check, so a checked state never
 * outlives deselection.
 */
package com.torbetra.app.common.bean;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.ImageView;

import com.welvelor.android.device.AppInfo;
import com.welvelor.android.tool.image.ImageLoader;
import com.welvelor.android.appsupport.StringUtils;
import com.welvelor.recylerview.adapter.ListItem;
import com.welvelor.recylerview.adapter.base.BaseViewHolder;
import com.feng.droid.tutv.R;

import java.io.File;

public class InstalledAppItem extends AppInfo implements ListItem {

    private boolean selected;
    private boolean uninstallChecked = false;

    public InstalledAppItem() {
        super();
    }

    public InstalledAppItem(Context context, PackageManager pm, PackageInfo info) {
        super(context, pm, info);
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
        // Deselecting resets the check, so the row cannot stay marked for uninstall while its
        // check icon is hidden.
        if (!selected) {
            setUninstallChecked(false);
        }
    }

    public boolean isSelected() {
        return selected;
    }

    public void setUninstallChecked(boolean uninstallChecked) {
        this.uninstallChecked = uninstallChecked;
    }

    public boolean isUninstallChecked() {
        return uninstallChecked;
    }

    @Override
    public int getLayoutId() {
        return R.layout.tutu_manager_install_app_item_layout;
    }

    @Override
    public void bindViewHolder(BaseViewHolder holder) {
        // Exactly one of the two controls is visible: the uninstall button when the row is not
        // selected, and the check icon when it is.
        holder.setVisible(R.id.tutu_manager_install_app_uninstall, !isSelected());
        holder.setVisible(R.id.tutu_manager_install_app_selected_icon, isSelected());

        holder.setText(R.id.tutu_manager_install_app_title, appName);
        holder.setText(R.id.tutu_manager_install_app_version, holder.getConvertView().getContext().getString(R.string.manager_app_version)
                +versionName);
        holder.setText(R.id.tutu_manager_install_app_space, holder.getConvertView().getContext().getString(R.string.manager_app_space_size)+ StringUtils.formatSize(totalSize));

        // The tag lets the adapter's click handler recover this item from whichever view was
        // clicked.
        holder.getView(R.id.tutu_manager_install_app_uninstall).setTag(this);
        holder.getView(R.id.tutu_manager_install_app_selected_icon).setTag(this);

        holder.addOnClickListener(R.id.tutu_manager_install_app_uninstall);
        holder.addOnClickListener(R.id.tutu_manager_install_app_selected_icon);

        ImageView icon = (ImageView) holder.getView(R.id.tutu_manager_install_app_icon);
        int roundSize = holder.getConvertView().getContext().getResources().getDimensionPixelSize(R.dimen.tutu_list_item_icon_round);
        // The icon is read from a local file path and drawn with rounded corners sized by the
        // dimension resource; list_default_icon is the fallback image.
        ImageLoader.getInstance().loadRadiusFile(icon, roundSize, new File(iconPath), R.mipmap.list_default_icon);

        // The check image mirrors uninstallChecked on every bind, so a recycled view never shows
        // another row's state.
        holder.setImageResource(R.id.tutu_manager_install_app_selected_icon, isUninstallChecked() ? R.mipmap.manager_uninstall_selected
                : R.mipmap.manager_uninstall_unselected);

    }
}
