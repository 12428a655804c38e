/*
 * Fills the badge number on each channel title from counts held by the PushManager singleton:
 * index 0 gets the forum count, index 1 the app count and index 2 the system count.
 */
package com.torbetra.app.ui.channel;

import android.support.v4.view.ViewPager;

import com.torbetra.app.ui.widget.gridview.ManagerChannelItemView;
import com.torbetra.market.notify.PushManager;

/**
 * 统计不同类型的数量
 */
public class ChannelCountBadgeAdapter extends ChannelNavigatorAdapter {

    public ChannelCountBadgeAdapter(ViewPager pager, String[] titles) {
        super(pager, titles);
    }

    @Override
    public void updateBadge(ManagerChannelItemView view, int index) {
        // An index outside 0 to 2 matches no case, so setNotifyNumber is not called and that
        // view's badge is left as it is.
        switch (index) {
            case 0:
                view.setNotifyNumber(PushManager.getInstance().getForumNum());
                break;
            case 1:
                view.setNotifyNumber(PushManager.getInstance().getAppNum());
                break;
            case 2:
                view.setNotifyNumber(PushManager.getInstance().getSysNum());
                break;
        }
    }
}
