/*
 * Sets up the soft tab as a channel pager. After the parent's setup, it loads channel titles from
 * a string-array resource, then the for-you, new and classify pages, in that order.
 */
package com.torbetra.app.ui.base;

import android.os.Bundle;

import com.feng.droid.tutv.R;
import com.torbetra.app.ui.listing.SoftClassifyFragment;
import com.torbetra.app.ui.listing.SoftForYouFragment;
import com.torbetra.app.ui.listing.SoftNewFragment;
import com.welvelor.android.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class SoftFragment extends ChannelPagerFragment {

    @Override
    public String getTitle() {
        return "SoftFragment";
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        loadChannels(R.array.tutu_soft_channel);
        List<BaseFragment> list = new ArrayList<>();
        // The two list pages carry app-list arguments from their factories, while the classify
        // page is a grid ranking list of type app.
        list.add(SoftForYouFragment.newInstance());
        list.add(SoftNewFragment.newInstance());
        list.add(SoftClassifyFragment.newInstance());
        loadPages(list);
    }
}
