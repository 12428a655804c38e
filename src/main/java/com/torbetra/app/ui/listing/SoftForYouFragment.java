/*
 * A resource list for the app list key with the for-you table. newInstance writes both arguments,
 * and initView logs an analytics event and then adds the carousel header once the parent has
 * started loading.
 */
package com.torbetra.app.ui.listing;

import android.os.Bundle;

import com.umeng.analytics.MobclickAgent;

public class SoftForYouFragment extends ChannelListFragment {

    public static SoftForYouFragment newInstance() {
        SoftForYouFragment fragment = new SoftForYouFragment();
        Bundle args = new Bundle();
        args.putString(GS_TYPE_KEY, APP_LIST_KEY);
        args.putString(TABLE_TYPE_KEY, FOR_YOU_TABLE);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        MobclickAgent.onEvent(getActivity().getApplicationContext(), "tutu3_event_12");
        // With the header in place, page 1 of the results fills the carousel and gets the ad items
        // inserted into the list.
        initAdHeader();
    }

    @Override
    public String getTitle() {
        return "SoftForYouFragment";
    }
}
