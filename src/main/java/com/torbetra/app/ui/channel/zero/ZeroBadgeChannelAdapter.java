/*
 * Navigator adapter that sets every title's badge number to zero, so no count is shown, while
 * keeping the base class's title views, click handling and indicator.
 */
package com.torbetra.app.ui.channel.zero;

import android.support.v4.view.ViewPager;

import com.torbetra.app.ui.channel.ChannelNavigatorAdapter;
import com.torbetra.app.ui.widget.gridview.ManagerChannelItemView;

/**
 * 没有数字气泡或者角标
 */
public class ZeroBadgeChannelAdapter extends ChannelNavigatorAdapter {

    public ZeroBadgeChannelAdapter(ViewPager pager, String[] titles) {
        super(pager, titles);
    }

    @Override
    public void updateBadge(ManagerChannelItemView view, int index) {
        view.setNotifyNumber(0);
    }
}
