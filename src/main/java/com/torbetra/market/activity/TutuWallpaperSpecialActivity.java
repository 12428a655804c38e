/*
 * Shows one wallpaper topic, named by the id in the intent, as a header with title, description
 * and icon above a three-column grid, with pull-to-refresh and load-more. Every request goes
 * through setLegacyWallpaper with a mode: 0 for the first load or a retry, 1 for a refresh and 2
 * for the next page. Pages come back through showListData into onSpecialLoaded. The grid adapter
 * is wrapped first by a header wrapper and then by a load-more wrapper, and only the outer one is
 * set on the RecyclerView. showState switches between the loading view and the list, and tapping a
 * grid item opens the detail activity with every wallpaper loaded so far.
 */
package com.torbetra.market.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvelor.android.activity.base.BaseActivity;
import com.welvelor.android.appsupport.StringUtils;
import com.welvelor.android.appsupport.ToastUtils;
import com.welvelor.android.tool.image.ImageLoader;
import com.welvelor.pulllist.widget.PtrDefaultHandler;
import com.welvelor.pulllist.widget.PtrFrameLayout;
import com.welvelor.pulllist.widget.PtrHandler;
import com.welvelor.recylerview.adapter.ListItem;
import com.welvelor.recylerview.adapter.RecyclerAdapter;
import com.welvelor.recylerview.adapter.base.BaseViewHolder;
import com.welvelor.recylerview.adapter.wrapper.HeaderAndFooterWrapper;
import com.feng.droid.tutv.R;
import com.torbetra.app.common.bean.WallpaperItemHelper;
import com.torbetra.app.model.HomePageData;
import com.torbetra.app.presenter2.LegacyWallpaperPresenter;
import com.torbetra.app.mvp.view.ListView2;
import com.torbetra.app.ui.video.VideoListAdapter;
import com.torbetra.app.ui.widget.view.LoadMoreAdapter;
import com.torbetra.app.ui.widget.view.PtrHTFrameLayout;
import com.torbetra.app.view.TutuLoadingView;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class TutuWallpaperSpecialActivity extends BaseActivity implements View.OnClickListener, PtrHandler, RecyclerAdapter
        .OnItemClickListener, ListView2, LoadMoreAdapter.OnLoadMoreListener, TutuLoadingView.OnRetryClickListener {

    private static final String EXTRA_SPECIAL_ID = "special_id";
    protected RecyclerView recyclerView;
    protected VideoListAdapter wallpaperAdapter;
    protected HeaderAndFooterWrapper headerAdapter;
    protected LoadMoreAdapter loadMoreAdapter;
    protected PtrHTFrameLayout refreshLayout;
    protected TutuLoadingView loadingView;
    private String specialId;
    private ImageView iconView;
    private TextView nameView;
    private TextView descView;
    private LegacyWallpaperPresenter presenter;
    private int screenWidth;
    private int iconHeight;

    @Override
    public void showListData(HomePageData data) {
        onSpecialLoaded(data);
    }

    @Override
    public int getLayoutId() {
        return R.layout.tutu_wallpaper_special_layout;
    }

    @Override
    public void initStatusBar(Bundle savedInstanceState) {
        super.initStatusBar(savedInstanceState);
        PushAgent.getInstance(getApplicationContext()).onAppStart();
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        iconHeight = (int) getResources().getDimension(R.dimen.tutu_wallpaper_special_detail_icon_height);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        if (getIntent() != null) {
            specialId = getIntent().getStringExtra(EXTRA_SPECIAL_ID);
        }

        // Without a topic id nothing can be requested, so the screen closes with an error toast.
        if (StringUtils.isBlank(specialId)) {
            ToastUtils.getInstance().show(getApplicationContext(), com.welvelor.app.frame.R.string.app_error);
            finish();
        } else {
            presenter = new LegacyWallpaperPresenter(this);

            findViewById(R.id.tutu_wallpaper_special_widget_back).setOnClickListener(this);
            loadingView = (TutuLoadingView) findViewById(R.id.tutu_loading_layout);
            loadingView.setOnRetryClickListener(this);
            refreshLayout = (PtrHTFrameLayout) findViewById(R.id.tutu_main_refresh_view);
            recyclerView = (RecyclerView) findViewById(R.id.tutu_main_pull_list);
            recyclerView.setHasFixedSize(true);

            setupRecyclerView();

            wallpaperAdapter = new VideoListAdapter(getApplicationContext());
            wallpaperAdapter.setOnItemClickListener(this);
            // The header wrapper places the topic header ahead of the grid items, and the
            // load-more wrapper around it adds the load-more row, so only loadMoreAdapter is given
            // to the RecyclerView.
            headerAdapter = new HeaderAndFooterWrapper<>(wallpaperAdapter);
            loadMoreAdapter = new LoadMoreAdapter<>(headerAdapter);
            loadMoreAdapter.setLoadMoreLayoutRes(R.layout.tutu_pull_load_more_layout);
            recyclerView.setAdapter(loadMoreAdapter);
            loadMoreAdapter.enableLoadMore();
            refreshLayout.setPtrHandler(this);
            refreshLayout.setRefreshEnable(true);
            // Paging is driven by the load-more row of loadMoreAdapter; the refresh layout handles
            // only pull-to-refresh.
            refreshLayout.setLoadMoreEnable(false);
            loadMoreAdapter.setOnLoadMoreListener(this);
            addHeaderView();

            // Shows the loading view and requests the first page with mode 0; onRetryClick repeats
            // the same call.
            showState(0);
            presenter.setLegacyWallpaper(specialId, 0);
        }
    }


    protected void showState(int state) {
        // The list is visible only in state 2; states 0 and 1 hide it and show the loading view's
        // spinner or its retry prompt.
        refreshLayout.setVisibility((state == 2 ? View.VISIBLE : View.GONE));
        switch (state) {
            case 0://正在加载状态
                loadingView.showLoading();
                break;

            case 1://加载失败
                loadingView.showRetry();
                break;

            case 2://加载成功
                loadingView.hideAll();
                break;
        }
    }

    protected void setupRecyclerView() {
        // Three columns, matching the modulo 3 checks in GridSpacingDecoration.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
        recyclerView.addItemDecoration(new GridSpacingDecoration());
        recyclerView.setLayoutManager(gridLayoutManager);
    }

    protected void addHeaderView() {
        LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the layout params are set by hand to fill the width and
        // wrap the height inside the list.
        View view = inflater.inflate(R.layout.tutu_wallpaper_special_detail_header_layout, null);
        view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));

        iconView = (ImageView) view.findViewById(R.id.tutu_wallpaper_special_icon);
        descView = (TextView) view.findViewById(R.id.tutu_wallpaper_special_desc);
        nameView = (TextView) view.findViewById(R.id.tutu_wallpaper_special_name);
        headerAdapter.addHeaderView(view);
    }

    public static final void start(Activity activity, String specialId) {
        Intent intent = new Intent(activity, TutuWallpaperSpecialActivity.class);
        intent.putExtra(TutuWallpaperSpecialActivity.EXTRA_SPECIAL_ID, specialId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        // Opens with a slide from the right; finish plays the reverse slide.
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
        System.gc();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tutu_wallpaper_special_widget_back) {
            finish();
        }
    }

    @Override
    public void onItemClick(View view, BaseViewHolder holder, int position) {
        // One is subtracted for the single header view ahead of the grid items, so a tap on
        // position 1 opens the detail at index 0.
        final int index = position - 1;
        if (holder.getLayoutId() == R.layout.tutu_wallpaper_grid_item_layout) {
            final List<WallpaperItemHelper> helpers = new ArrayList<>();
            // Only WallpaperItemHelper items are passed on, so the detail pager receives the
            // wallpapers loaded so far.
            for (int i = 0; i < wallpaperAdapter.getItemCount(); i++) {
                ListItem item = wallpaperAdapter.getItems().get(i);
                if (item instanceof WallpaperItemHelper) {
                    helpers.add((WallpaperItemHelper) item);
                }
            }
            TutuWallpaperDetailActivity.start(this, index, helpers);
        }
    }

    @Override
    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
        return false;
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    @Override
    public void onRefresh(PtrFrameLayout frame) {
        // Mode 1 is a refresh; when the first page returns, onSpecialLoaded clears the old items
        // before adding the new ones.
        presenter.setLegacyWallpaper(specialId, 1);
    }

    @Override
    public void onLoadMore() {
        // Mode 2 asks for the next page, which onSpecialLoaded appends.
        presenter.setLegacyWallpaper(specialId, 2);
    }

    @Override
    public void onRetryClick(Object data) {
        presenter.setLegacyWallpaper(specialId, 0);
    }

    @Override
    public Context getContext() {
        return getApplicationContext();
    }

    @Override
    public void showLoadingStart() {
        showState(0);
    }

    @Override
    public void hideListProgress() {
        showState(2);
    }

    @Override
    public void showListError(String message) {
        ToastUtils.getInstance().show(getContext(), message);
        showState(1);
    }

    public void onSpecialLoaded(HomePageData pageData) {
        // Items are cleared only when the list already has items and the page is the first. The
        // initial load therefore appends to an empty list, while a refresh replaces the list and
        // ends the refresh animation.
        if (wallpaperAdapter.getItemCount() > 0) {
            if (pageData.currentPage == 1) {// Refresh
                refreshLayout.refreshComplete();
                wallpaperAdapter.clear();
            }
        }

        // The header is filled from every page that carries topic info, so a refresh also updates
        // the title, description and icon.
        if (pageData.topicInfo != null) {
            nameView.setText(pageData.topicInfo.getTitle());
            descView.setText(pageData.topicInfo.getDesc());
            ImageLoader.getInstance().loadString(iconView, pageData.topicInfo.getIcon());
        }

        if (pageData.items.size() > 0) {
            wallpaperAdapter.addItems(pageData.items);
        }
        // Load-more is re-enabled for each page and then finished once all items are in. With
        // totalCount 30, pages of 20 and 10 reach 30 and call finishLoadMore.
        loadMoreAdapter.enableLoadMore();
        if (wallpaperAdapter.getItems().size() >= pageData.totalCount) {
            loadMoreAdapter.finishLoadMore();
        }
    }

    @Override
    public void showListMessage(String message) {
        ToastUtils.getInstance().show(getContext(), message);
        // With items on screen, a message ends the refresh if one is running, or else marks the
        // load-more row as failed; with no items, the retry view is shown.
        if (wallpaperAdapter.getItemCount() > 0) {
            if (!refreshLayout.isRefreshing()) {
                loadMoreAdapter.setLoadFailed();
            } else {
                refreshLayout.refreshComplete();
            }
        } else {
            showState(1);
        }
    }

    /**
     * Skipped when parent.getChildLayoutPosition(view) returns 0. Otherwise every branch gives 2 px left and right and
     * 4 px below, in raw pixels not scaled by density.
     */
    public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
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

}
