/*
 * Keeps a grid of channel labels and a ViewPager of child fragments in step. Tapping a label moves
 * the pager, and paging highlights the matching label. Subclasses call loadChannels with a string
 * array and then loadPages with fragments in the same order, because label index and page index
 * are used interchangeably. Both directions go through selectChannel, and its equality check stops
 * the pager callback from looping back.
 */
package com.torbetra.app.ui.base;

import android.os.Bundle;
import android.support.annotation.ArrayRes;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.welvelor.android.ui.base.BaseFragment;
import com.feng.droid.tutv.R;
import com.torbetra.app.ui.pager.ViewPagerAdapter;
import com.torbetra.app.ui.widget.gridview.ViewpagerChannelItemView;
import com.torbetra.app.ui.widget.view.SquareGridView;

import java.util.List;

/**
 * 频道切换ViewPager
 */

public class ChannelPagerFragment extends BaseFragment
        implements SquareGridView.OnChildClickListener {

    private ViewPager viewPager;
    /**
     * Starts at -1 so the first selectChannel(0), called from loadPages, is not skipped by the
     * equality check.
     */
    private int selectedIndex = -1;

    private String[] channelNames;

    private ViewPagerAdapter pagerAdapter;
    private SquareGridView channelGrid;

    @Override
    public int getLayoutId() {
        return R.layout.tutu_basic_main_pager_layout;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        channelGrid = (SquareGridView) findView(R.id.tutu_viewpager_channel_root_layout);
        viewPager = (ViewPager) findView(R.id.tutu_home_pager_viewpager);

        viewPager.addOnPageChangeListener(new PageChangeListener());
        pagerAdapter = new ViewPagerAdapter(getChildFragmentManager(), viewPager);
        viewPager.setAdapter(pagerAdapter);
    }

    protected void loadPages(List<BaseFragment> fragments){
        pagerAdapter.addItems(fragments);
        // Highlights the first label, so loadChannels must already have added the labels.
        selectChannel(0);
    }

    protected void loadChannels(@ArrayRes int id){
        channelNames = getResources().getStringArray(id);
        // Adds one label view per array entry, in array order, so a grid child's index is its
        // channel index.
        for (int i = 0; i < channelNames.length; i++) {
            ViewpagerChannelItemView channelItemView
                    = ViewpagerChannelItemView.newInstance(getContext());
            channelItemView.setText(channelNames[i]);
            channelGrid.addView(channelItemView);
        }
        channelGrid.setOnSquareGridChildClickListener(this);
    }

    protected void selectChannel(int position){
        if (selectedIndex != position){
            for (int i = 0; i <  channelGrid.getChildCount(); i++){
                // Marks exactly one child as selected; a position outside the grid leaves every
                // label unselected.
                channelGrid.getChildAt(i).setSelected(position == i);
            }

            // Stored before setCurrentItem, so the onPageSelected call that paging may trigger
            // sees the same index and returns at once.
            selectedIndex = position;
            viewPager.setCurrentItem(position);
        }
    }

    @Override
    public void onChildClick(View view, int position) {
        selectChannel(position);
    }

    /**
     * OnPageChangeListener
     *
     */
    class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            selectChannel(position);
        }
    }
}
