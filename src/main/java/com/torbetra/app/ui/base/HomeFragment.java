/*
 * Sets up the home tab as a channel pager. After the parent's view setup, it loads the channel
 * titles from a string-array resource and then hands over three list fragments: chosen, special
 * and discovery, in that order.
 */
package com.torbetra.app.ui.base;

import android.os.Bundle;

import com.feng.droid.tutv.R;
import com.torbetra.app.ui.fragment.list.ChosenListFragment;
import com.torbetra.app.ui.fragment.list.DiscoveryListFragment;
import com.torbetra.app.ui.fragment.list.SpecialListFragment;
import com.welvelor.android.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends ChannelPagerFragment {

    @Override
    public String getTitle() {
        // The title is the fixed class name, not a resource string.
        return "HomeFragment";
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        loadChannels(R.array.tutu_home_channel);
        List<BaseFragment> list = new ArrayList<>();
        list.add(ChosenListFragment.newInstance());
        list.add(SpecialListFragment.newInstance());
        list.add(DiscoveryListFragment.newInstance());
        loadPages(list);
    }
}
