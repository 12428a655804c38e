/*
 * Shows wallpapers in a three-column grid, loaded through WallpaperPresenter and opened in a
 * detail screen when tapped. initView requests mode 0, and refresh, load more and retry request
 * modes 1, 2 and 0. showItemResult puts a channel group at the head of each page that has forum
 * items, and the span lookup lets channel rows fill the whole width. A tap on a wallpaper cell
 * passes every wallpaper item in the adapter, plus a position, to the detail screen.
 */
package com.torbetra.app.ui.fragment.list;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.welvelor.pulllist.widget.PtrFrameLayout;
import com.welvelor.recylerview.adapter.ListItem;
import com.welvelor.recylerview.adapter.base.BaseViewHolder;
import com.feng.droid.tutv.R;
import com.torbetra.app.common.bean.WallpaperChannelGroup;
import com.torbetra.app.common.bean.WallpaperItemHelper;
import com.torbetra.app.model.HomePageData;
import com.torbetra.app.presenter2.WallpaperPresenter;
import com.torbetra.app.ui.base.BaseListFragment;
import com.torbetra.market.activity.TutuWallpaperDetailActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class WallpaperListFragment extends BaseListFragment {

  private WallpaperPresenter wallpaperPresenter;

  @Override
  public void showListData(HomePageData data) {
    showItemResult(data);
  }

  @Override
  public String getTitle() {
    return "WallpaperListFragment";
  }

  public static WallpaperListFragment newInstance() {
    return new WallpaperListFragment();
  }

  @Override
  protected void initView(Bundle state) {
    super.initView(state);
    MobclickAgent.onEvent(getActivity().getApplicationContext(), "tutu3_event_8");
    wallpaperPresenter = new WallpaperPresenter(this);
    wallpaperPresenter.setWallpaperMode(0);
  }

  @Override
  public void showItemResult(HomePageData data) {
    super.showItemResult(data);

    if (data.currentPage == 1) {
      refreshLayout.refreshComplete();
      listAdapter.clear();
    }

    // The group is inserted at index 0 of the incoming page before the page is added, so it comes
    // first among the page's items.
    if (data.forumItems != null) {
      WallpaperChannelGroup group = new WallpaperChannelGroup(getActivity());
      data.items.add(0, group);
      group.bindChannels(data.forumItems);
    }

    if (data.items.size() > 0) {
      listAdapter.addItems(data.items);
    }

    loadMoreAdapter.enableLoadMore();
    // Load more ends once the adapter holds at least data.dataCount items, counting the channel
    // group.
    if (listAdapter.getItems().size() >= data.dataCount) {
      loadMoreAdapter.finishLoadMore();
    }
  }

  /**
   * Replaces the base layout manager with a three-column grid and adds the spacing decoration.
   */
  @Override
  protected void initLayoutManager() {
    GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
    recyclerView.addItemDecoration(new WallpaperItemDecoration());
    layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

      @Override
      public int getSpanSize(int position) {
        // channel rows span the whole grid width
        if (listAdapter.getItemViewType(position) == R.layout.tutu_landscape_scroll_channel_layout) {
          return 3;
        } else {
          return 1;
        }
      }
    });
    recyclerView.setLayoutManager(layoutManager);
  }

  @Override
  public void onItemClick(View v, BaseViewHolder vh, int index) {
    super.onItemClick(v, vh, index);
    // The position passed on is one less than the adapter index. For example, a tap at index 5
    // passes 4.
    index = index - 1;
    if (vh.getLayoutId() == R.layout.tutu_wallpaper_grid_item_layout) {
      // Collects only WallpaperItemHelper entries, in adapter order, so channel groups and other
      // item types are left out of the list sent to the detail screen.
      List<WallpaperItemHelper> urls = new ArrayList<>();
      for (int i = 0; i < listAdapter.getItemCount(); i++) {
        ListItem item = listAdapter.getItems().get(i);
        if (item instanceof WallpaperItemHelper) {
          urls.add((WallpaperItemHelper) item);
        }
      }
      TutuWallpaperDetailActivity.start(getActivity(), index, urls);
    }
  }

  /**
   * Offsets are in pixels. Items for which parent.getChildLayoutPosition(view) is 0 get none. Every other item gets 2
   * on the left and right and 4 at the bottom, whichever branch applies.
   */
  public class WallpaperItemDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
      // The item at layout position 0 keeps all offsets at zero.
      if (parent.getChildLayoutPosition(view) != 0) {
        if (parent.getChildLayoutPosition(view) % 3 == 1) {
          outRect.left = 2;
          outRect.right = 2;
        } else if (parent.getChildLayoutPosition(view) % 3 == 0) {
          outRect.right = 2;
          outRect.left = 2;
        } else {
          outRect.right = 2;
          outRect.left = 2;
        }
        outRect.bottom = 4;
      }
    }
  }

  @Override
  public void onRetryClick(Object tag) {
    super.onRetryClick(tag);
    wallpaperPresenter.setWallpaperMode(0);
  }

  @Override
  public void onLoadMore() {
    super.onLoadMore();
    wallpaperPresenter.setWallpaperMode(2);
  }

  @Override
  public void onRefresh(PtrFrameLayout frame) {
    super.onRefresh(frame);
    wallpaperPresenter.setWallpaperMode(1);
  }
}
