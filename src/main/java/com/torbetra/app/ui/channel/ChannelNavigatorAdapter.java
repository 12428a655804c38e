/*
 * Base adapter for a tab navigator. It turns a title array into clickable title views, each of
 * which moves the shared ViewPager to its own page, and it supplies a line indicator in the main
 * colour. getTitleView builds each title, sets its colours and click handler, and then calls the
 * abstract updateBadge, so subclasses only decide the number shown on each title.
 */
package com.torbetra.app.ui.channel;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.feng.droid.tutv.R;
import com.torbetra.app.ui.widget.gridview.ManagerChannelItemView;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

public abstract class ChannelNavigatorAdapter extends CommonNavigatorAdapter {

    /**
     * The length of this array is the tab count, and a title's index must equal the ViewPager page
     * it opens, because the click handler passes that index straight to setCurrentItem.
     */
    private String[] titles;
    private ViewPager pager;

    public ChannelNavigatorAdapter(ViewPager pager, String[] titles) {
        this.titles = titles;
        this.pager = pager;
    }

    @Override
    public int getCount() {
        // The titles array must be non-null; a null array throws NullPointerException here.
        return titles.length;
    }

    @Override
    public IPagerTitleView getTitleView(Context context, final int index) {
        ManagerChannelItemView managerChannelItemView = ManagerChannelItemView.newInstance(context);
        managerChannelItemView.setText(titles[index]);
        managerChannelItemView.setNormalColor(ContextCompat.getColor(context, R.color.tutu_navigator_default_color));
        managerChannelItemView.setSelectedColor(ContextCompat.getColor(context, R.color.tutu_app_main_color));
        // The index is final so the anonymous listener can capture it. A click on title i selects
        // page i.
        managerChannelItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(index);
            }
        });

        // The badge count is read only here, when the title view is built; this adapter makes no
        // other call to updateBadge.
        updateBadge(managerChannelItemView, index);

        return managerChannelItemView;
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        LinePagerIndicator indicator = new LinePagerIndicator(context);
        indicator.setMode(2);
        // The 2dp offset is converted to pixels for the device's screen density.
        indicator.setYOffset(UIUtil.dip2px(context, 2.0));
        indicator.setColors(ContextCompat.getColor(context, R.color.tutu_app_main_color));
        return indicator;
    }

    /**
     * Called once per title view, after the text, colours and click handler are set;
     * implementations set the view's notify number for that index.
     */
    public abstract void updateBadge(ManagerChannelItemView view, int index);
}
