/*
 * Gives a two-page navigator its badges. Page 0 shows DownloadController's active task count, and
 * page 1 shows UpdateManager's pending count. Any other index leaves the badge untouched.
 */
package com.torbetra.app.ui.channel;

import android.support.v4.view.ViewPager;

import com.torbetra.app.ui.widget.gridview.ManagerChannelItemView;
import com.torbetra.market.download.DownloadController;
import com.torbetra.market.update.UpdateManager;

/**
 * 下载页与更新页的数字角标
 */
public class ChannelUpdateBadgeAdapter extends ChannelNavigatorAdapter {

    public ChannelUpdateBadgeAdapter(ViewPager pager, String[] titles) {
        super(pager, titles);
    }

    @Override
    public void updateBadge(ManagerChannelItemView view, int index) {
        if (index == 0) {
            view.setNotifyNumber(DownloadController.getInstance().getActiveTaskCount());
        } else if (index == 1) {
            view.setNotifyNumber(UpdateManager.getInstance().getPendingCount());
        }
    }
}
