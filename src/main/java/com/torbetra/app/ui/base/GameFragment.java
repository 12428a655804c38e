/*
 * Game section: a ChannelPagerFragment whose labels come from R.array.tutu_game_channel and whose
 * pages are a game list, new games and game categories. The array entries must line up with the
 * fragment order, because label i selects page i.
 */
package com.torbetra.app.ui.base;

import android.os.Bundle;

import com.welvelor.android.ui.base.BaseFragment;
import com.feng.droid.tutv.R;
import com.torbetra.app.ui.listing.GameClassifyFragment;
import com.torbetra.app.ui.listing.GameListFragment;
import com.torbetra.app.ui.listing.GameNewFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏模块导航
 */

public class GameFragment extends ChannelPagerFragment {

    @Override
    public String getTitle() {
        return "GameFragment";
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Labels are added before loadPages so that its initial selectChannel(0) can highlight the
        // first one.
        loadChannels(R.array.tutu_game_channel);

        List<BaseFragment> fragments = new ArrayList<>();
        fragments.add(GameListFragment.newInstance());
        fragments.add(GameNewFragment.newInstance());
        fragments.add(GameClassifyFragment.newInstance());
        loadPages(fragments);
    }
}
