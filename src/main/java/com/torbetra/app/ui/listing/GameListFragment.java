/*
 * A resource list for the game list key with the select table. newInstance writes both arguments,
 * and initView, after the parent starts loading, logs an analytics event and adds the carousel
 * header.
 */
package com.torbetra.app.ui.listing;

import android.os.Bundle;

import com.umeng.analytics.MobclickAgent;

public class GameListFragment extends ChannelListFragment {

    public static GameListFragment newInstance() {
        GameListFragment fragment = new GameListFragment();
        Bundle args = new Bundle();
        args.putString(GS_TYPE_KEY, GAME_LIST_KEY);
        args.putString(TABLE_TYPE_KEY, SELECT_TABLE);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        MobclickAgent.onEvent(getActivity().getApplicationContext(), "tutu3_event_9");
        // With the header added, showItemResult fills the carousel and inserts the ad items on
        // page 1.
        initAdHeader();
    }

    @Override
    public String getTitle() {
        return "GameListFragment";
    }
}
