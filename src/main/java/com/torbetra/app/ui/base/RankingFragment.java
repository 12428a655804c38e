/*
 * Sets up the ranking tab as a channel pager. After the parent's setup, it loads channel titles
 * from a string-array resource, then two ranking pages for the types game and app, then a tabbed
 * ranking fragment, in that order.
 */
package com.torbetra.app.ui.base;

import android.os.Bundle;

import com.feng.droid.tutv.R;
import com.torbetra.app.ui.ranking.RankingPageFragment;
import com.torbetra.app.ui.ranking.RankingTabsFragment;
import com.welvelor.android.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class RankingFragment extends ChannelPagerFragment {

    @Override
    public String getTitle() {
        return "RankingFragment";
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        loadChannels(R.array.tutu_ranking_channel);
        List<BaseFragment> list = new ArrayList<>();
        // Both ranking pages get the same second argument, -1, so only the type string tells them
        // apart.
        list.add(RankingPageFragment.newInstance("game", -1));
        list.add(RankingPageFragment.newInstance("app", -1));
        list.add(RankingTabsFragment.newInstance());
        loadPages(list);
    }
}
