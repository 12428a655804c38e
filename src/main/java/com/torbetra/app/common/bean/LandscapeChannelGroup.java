/*
 * Shows a horizontally scrolling row of channels as a single item inside an outer list. The row
 * owns a nested VideoListAdapter. bindChannels loads the items and installs a click listener that
 * routes each tap by channel type. bindViewHolder sets up the nested RecyclerView once, and on
 * later binds only puts this group's adapter back. The activity is held weakly, so taps after it
 * is collected do nothing, and release passes cleanup on to the nested adapter.
 */
package com.torbetra.app.common.bean;

import android.app.Activity;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.welvelor.android.appsupport.AppUtils;
import com.welvelor.android.appsupport.StringUtils;
import com.welvelor.recylerview.adapter.ListItem;
import com.welvelor.recylerview.adapter.RecyclerAdapter;
import com.welvelor.recylerview.adapter.base.BaseViewHolder;
import com.feng.droid.tutv.R;
import com.torbetra.app.ui.video.VideoListAdapter;
import com.torbetra.market.activity.TutuAppDetailActivity;
import com.torbetra.market.activity.TutuAppSpecialActivity;
import com.torbetra.market.activity.TutuWebActivity;

import java.lang.ref.WeakReference;
import java.util.List;

public class LandscapeChannelGroup implements ListItem {

    /**
     * Held weakly so the row does not keep a finished activity alive; every click checks it again
     * before use.
     */
    private WeakReference<Activity> activityRef;
    private VideoListAdapter adapter;

    public LandscapeChannelGroup(Activity activity) {
        activityRef = new WeakReference<>(activity);
        adapter = new VideoListAdapter(activity);
    }

    /**
     * Each call replaces both the items and the click listener on the nested adapter.
     */
    public void bindChannels(List<ListItem> channels) {
        if (adapter == null) {
            return;
        }
        adapter.setItems(channels);
        adapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, BaseViewHolder holder, int position) {
                Activity activity = activityRef.get();
                if (activity == null) {
                    return;
                }
                // The cast requires every item passed to bindChannels to be a
                // SpecialChannelInfoHelper; any other ListItem throws ClassCastException here.
                SpecialChannelInfoHelper channel = (SpecialChannelInfoHelper) adapter.getItems().get(position);
                String channelType = channel.getType();
                // A url channel opens inner_url links in the in-app web activity and any other url
                // type through AppUtils.openUrl. An app channel opens the detail page by id. Every
                // other type opens the special page with the whole channel object.
                if (StringUtils.isEqual(channelType, "url")) {
                    if (StringUtils.isEqual(channel.getUrlType(), "inner_url")) {
                        TutuWebActivity.launch(activity, channel.getLinkUrl());
                    } else {
                        AppUtils.openUrl(activity, channel.getLinkUrl());
                    }
                } else if (StringUtils.isEqual(channelType, "app")) {
                    TutuAppDetailActivity.start(activity, channel.getId());
                } else {
                    TutuAppSpecialActivity.start(activity, channel);
                }

            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Returning false leaves long presses unconsumed.
                return false;
            }
        });
    }


    @Override
    public int getLayoutId() {
        return R.layout.tutu_landscape_scroll_channel_layout;
    }

    @Override
    public void bindViewHolder(BaseViewHolder holder) {
        RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.tutu_landscape_channel_recyclerView);
        // A layout manager means this view was set up on an earlier bind. Returning keeps a rebind
        // from stacking a second decoration; the adapter is set again only when it belongs to another group.
        if (recyclerView.getLayoutManager() != null) {
            if (recyclerView.getAdapter() != adapter) {
                recyclerView.setAdapter(adapter);
            }
            return;
        }
        recyclerView.addItemDecoration(new ChannelSpacingDecoration());
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.requestFocus();
        recyclerView.setNestedScrollingEnabled(false);
        // Horizontal and not reversed, so item 0 sits at the left edge and receives the 45-pixel
        // leading margin from the decoration.
        LinearLayoutManager layoutManager = new LinearLayoutManager(holder.getConvertView().getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Cleanup is handed to the nested adapter; this group's own fields are left as they are.
     */
    public void release() {
        if (adapter != null) {
            adapter.release();
        }
    }

    // Wider outer margin on the first and last items of the row
    private class ChannelSpacingDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            RecyclerView.Adapter adapter = parent.getAdapter();
            // With no adapter or no items there is nothing to space, so outRect is left untouched.
            if (adapter == null || adapter.getItemCount() <= 0) {
                return;
            }
            outRect.top = 0;
            outRect.bottom = 0;
            // Example with five items: position 0 gets 45 left and 20 right, position 4 gets 20
            // and 45, and positions 1 to 3 get 20 on each side, so neighbours sit 40 pixels apart.
            // A one-item row matches this first branch and gets 45 and 20.
            if (parent.getChildLayoutPosition(view) == 0) {
                outRect.left = 45;
                outRect.right = 20;
            }else if(parent.getChildLayoutPosition(view) == (adapter.getItemCount() -1)){
                outRect.left = 20;
                outRect.right = 45;
            }else {
                outRect.left = 20;
                outRect.right = 20;
            }
        }
    }
}
