package com.torbetra.app.common.bean;

import android.app.Activity;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.welvelor.recylerview.adapter.ListItem;
import com.welvelor.recylerview.adapter.RecyclerAdapter;
import com.welvelor.recylerview.adapter.base.BaseViewHolder;
import com.feng.droid.tutv.R;
import com.torbetra.app.ui.video.VideoListAdapter;
import com.torbetra.market.activity.TutuWallpaperSpecialActivity;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Horizontal row of wallpaper specials. It uses the same weak activity reference and rebind guard
 * as the landscape channel row.
 */
@Deprecated
public class WallpaperChannelGroup implements ListItem {

    private WeakReference<Activity> activityRef;
    private VideoListAdapter adapter;

    public WallpaperChannelGroup(Activity activity) {
        activityRef = new WeakReference<>(activity);
        adapter = new VideoListAdapter(activity);
    }

    public void bindChannels(List<ListItem> channels) {
        if (adapter == null) {
            return;
        }
        adapter.setItems(channels);
        adapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, BaseViewHolder holder, int position) {
                // Every item in the data must be a WallpaperChannelItem for the cast below to
                // succeed.
                Activity activity = activityRef.get();
                if (activity == null) {
                    return;
                }
                TutuWallpaperSpecialActivity.start(activity,
                        ((WallpaperChannelItem) adapter.getItems().get(position)).getSpecialId());
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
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
        // Already configured on an earlier bind. Returning avoids adding the decoration a second
        // time; the adapter is set again only when it belongs to another group.
        if (recyclerView.getLayoutManager() != null) {
            if (recyclerView.getAdapter() != adapter) {
                recyclerView.setAdapter(adapter);
            }
            return;
        }

        recyclerView.setFocusableInTouchMode(false);
        recyclerView.requestFocus();
        recyclerView.setNestedScrollingEnabled(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(holder.getConvertView().getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // The decoration is added after the adapter, but still only once because of the guard
        // above.
        recyclerView.addItemDecoration(new WallpaperSpacingDecoration());
    }

    // Narrower outer margin on the first and last items of the row
    private class WallpaperSpacingDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // The first item gets 10 left and 14 right, the last 14 and 10, and the others 14 on
            // each side, so neighbours sit 28 pixels apart. A one-item row takes the first branch.
            // The item count comes from the parent's adapter, which may be a later group's.
            if (parent.getChildLayoutPosition(view) == 0) {
                outRect.left = 10;
                outRect.right = 14;
            } else if (parent.getChildLayoutPosition(view) == (parent.getAdapter().getItemCount() - 1)) {
                outRect.left = 14;
                outRect.right = 10;
            } else {
                outRect.left = 14;
                outRect.right = 14;
            }
        }
    }
}
