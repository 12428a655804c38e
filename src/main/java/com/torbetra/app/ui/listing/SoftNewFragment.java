/*
 * A resource list for the app list key with the new table. newInstance writes both arguments, and
 * initView logs an analytics event after the parent starts loading.
 */
package com.torbetra.app.ui.listing;

import android.os.Bundle;

import com.umeng.analytics.MobclickAgent;

public class SoftNewFragment extends ChannelListFragment {

    public static SoftNewFragment newInstance() {
        SoftNewFragment fragment = new SoftNewFragment();
        Bundle args = new Bundle();
        args.putString(GS_TYPE_KEY, APP_LIST_KEY);
        args.putString(TABLE_TYPE_KEY, NEW_TABLE);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // No carousel header is added here, unlike SoftForYouFragment.
        MobclickAgent.onEvent(getActivity().getApplicationContext(), "tutu3_event_13");
    }

    @Override
    public String getTitle() {
        return "SoftNewFragment";
    }
}
