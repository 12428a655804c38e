/*
 * A grid ranking list of type app. newInstance stores the app ranking type in the arguments, and
 * initView logs an analytics event after RankingListFragment has started loading.
 */
package com.torbetra.app.ui.listing;

import android.os.Bundle;

import com.umeng.analytics.MobclickAgent;

public class SoftClassifyFragment extends RankingListFragment {

    public static SoftClassifyFragment newInstance() {
        SoftClassifyFragment fragment = new SoftClassifyFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_RANKING, APP_RANKING);
        fragment.setArguments(args);
        return fragment;

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Logged after the parent's setup, so after the first request is sent.
        MobclickAgent.onEvent(getActivity().getApplicationContext(), "tutu3_event_14");
    }

    @Override
    public String getTitle() {
        return "SoftClassifyFragment";
    }
}
