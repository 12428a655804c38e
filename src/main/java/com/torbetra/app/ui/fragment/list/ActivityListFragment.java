/*
 * Shows a fixed list in the shared list screen, with no presenter or network load. initView lets
 * the base class build the views and adapters, then fills listAdapter from createItems. Refresh,
 * retry and load more are left to BaseListFragment, because none of them are overridden here.
 */
package com.torbetra.app.ui.fragment.list;

import android.os.Bundle;

import com.welvelor.recylerview.adapter.ListItem;
import com.torbetra.app.common.bean.ActivityItem;
import com.torbetra.app.ui.base.BaseListFragment;

import java.util.ArrayList;
import java.util.List;

public class ActivityListFragment extends BaseListFragment {

    @Override
    public String getTitle() {
        return "ActivityListFragment";
    }

    /**
     * Factory used in place of the constructor. It takes no arguments and sets no state.
     */
    public static ActivityListFragment newInstance() {
        return new ActivityListFragment();
    }

    @Override
    protected void initView(Bundle state) {
        super.initView(state);
        // Runs after super.initView, because listAdapter must already exist. The list is set once
        // here and is not reloaded later.
        listAdapter.setItems(createItems());
    }

    /**
     * Builds a new list on each call, holding 32 default ActivityItem entries. The method is
     * static, so callers can get the same content without a fragment instance.
     */
    public static List<ListItem> createItems() {
        List<ListItem> items = new ArrayList<>();
        items.add(new ActivityItem());
        items.add(new ActivityItem());
        items.add(new ActivityItem());
        items.add(new ActivityItem());
        items.add(new ActivityItem());
        items.add(new ActivityItem());
        items.add(new ActivityItem());
        items.add(new ActivityItem());
        items.add(new ActivityItem());
        items.add(new ActivityItem());
        items.add(new ActivityItem());
        items.add(new ActivityItem());
        items.add(new ActivityItem());
        items.add(new ActivityItem());
        items.add(new ActivityItem());
        items.add(new ActivityItem());
        items.add(new ActivityItem());
        items.add(new ActivityItem());
        items.add(new ActivityItem());
        items.add(new ActivityItem());
        items.add(new ActivityItem());
        items.add(new ActivityItem());
        items.add(new ActivityItem());
        items.add(new ActivityItem());
        items.add(new ActivityItem());
        items.add(new ActivityItem());
        items.add(new ActivityItem());
        items.add(new ActivityItem());
        items.add(new ActivityItem());
        items.add(new ActivityItem());
        items.add(new ActivityItem());
        items.add(new ActivityItem());
        return items;
    }

}
