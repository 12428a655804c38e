/*
 * List row that hosts a horizontal RecyclerView of hot apps inside a forum list. The constructor
 * creates one VideoListAdapter that lives as long as this item. bindData swaps that adapter's
 * items and click listener, and bindViewHolder attaches the adapter to the nested RecyclerView the
 * first time that view is bound. A click opens the forum screen for the tapped app through the
 * activity, which is held weakly.
 */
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
import com.torbetra.market.activity.TutuAppForumActivity;

import java.lang.ref.WeakReference;
import java.util.List;

public class ForumHotAppHolder implements ListItem {

    /**
     * Held weakly, so a click that arrives after the activity is gone is ignored instead of
     * starting a screen.
     */
    private WeakReference<Activity> activityRef;

    private VideoListAdapter adapter;

    public ForumHotAppHolder(Activity activity) {
        this.activityRef = new WeakReference<Activity>(activity);

        adapter = new VideoListAdapter(activity);
    }

    public void bindData(List<ListItem> items) {
        if (adapter != null) {
            adapter.setItems(items);
            adapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, BaseViewHolder holder, int position) {
                    Activity activity = activityRef.get();
                    if (activity != null) {
                        // Every item passed to bindData must be a HotAppForumItemHelper, or this
                        // cast throws on click.
                        HotAppForumItemHelper itemHelper = (HotAppForumItemHelper) adapter.getItems().get(position);
                        TutuAppForumActivity.start(activity, holder.getView(R.id.tutu_forum_hot_app_item_icon), itemHelper);
                    }
                }

                @Override
                public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                    return false;
                }
            });
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.tutu_forum_hot_app_layout;
    }

    @Override
    public void bindViewHolder(BaseViewHolder holder) {
        RecyclerView vHotApp = (RecyclerView) holder.getView(R.id.tutu_forum_hot_app_recyclerView);
        // A null layout manager marks a view that has not been set up yet. Without this check,
        // every rebind would add another decoration and stack the spacing.
        if (vHotApp.getLayoutManager() == null) {
            vHotApp.setFocusableInTouchMode(false);
            vHotApp.requestFocus();
            vHotApp.setNestedScrollingEnabled(false);
            vHotApp.setLayoutManager(new LinearLayoutManager(holder.getConvertView().getContext(), LinearLayoutManager.HORIZONTAL, false));
            vHotApp.setAdapter(adapter);
            vHotApp.addItemDecoration(new HotAppSpacingDecoration());
        }
    }

    /**
     * The outer items get the start margin on their outside edge, and inner items get the regular
     * margin on both sides. With a single item, position 0 is also the last, and the first branch
     * wins.
     */
    private class HotAppSpacingDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect rect, View view, RecyclerView parent, RecyclerView.State state) {
            if (parent.getChildLayoutPosition(view) == 0) {
                rect.left = (int) parent.getResources().getDimension(R.dimen.tutu_forum_hot_app_margin_start);
                rect.right = (int) parent.getResources().getDimension(R.dimen.tutu_forum_hot_app_margin);
            } else if (parent.getChildLayoutPosition(view) == adapter.getItemCount() - 1) {
                rect.left = (int) parent.getResources().getDimension(R.dimen.tutu_forum_hot_app_margin);
                rect.right = (int) parent.getResources().getDimension(R.dimen.tutu_forum_hot_app_margin_start);
            } else {
                rect.left = (int) parent.getResources().getDimension(R.dimen.tutu_forum_hot_app_margin);
                rect.right = (int) parent.getResources().getDimension(R.dimen.tutu_forum_hot_app_margin);
            }
        }
    }
}
