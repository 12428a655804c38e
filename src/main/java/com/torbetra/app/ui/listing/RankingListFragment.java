/*
 * Shows a two-column grid of items for one ranking type read from the arguments, loaded page by
 * page through a TagPresenter2. initView reads the type. If it is present, initView sets the grid
 * padding and requests the first page with the value 0, and the result comes back through
 * showListData into showItemResult. Refresh, retry and load-more ask the same presenter with the
 * values 1, 0 and 2. Subclasses choose the type in their newInstance factories.
 */
package com.torbetra.app.ui.listing;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.welvelor.android.appsupport.StringUtils;
import com.welvelor.android.appsupport.ToastUtils;
import com.welvelor.app.frame.R;
import com.welvelor.pulllist.widget.PtrFrameLayout;
import com.torbetra.app.model.HomePageData;
import com.torbetra.app.presenter2.TagPresenter2;
import com.torbetra.app.ui.base.BaseListFragment;

public class RankingListFragment extends BaseListFragment {

    /**
     * The argument key and the two ranking type values the shown subclasses store under it.
     */
    protected static final String EXTRA_RANKING = "extra_ranking";
    protected static final String GAME_RANKING = "game";
    protected static final String APP_RANKING = "app";
    private String rankingType;
    private TagPresenter2 presenter;

    @Override
    public void showListData(HomePageData result) {
        showItemResult(result);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        if (getArguments() != null) rankingType = getArguments().getString(EXTRA_RANKING);
        // When the type is missing or empty, the fragment shows a toast and state 1. presenter is
        // never created in that case.
        if (StringUtils.isEmpty(rankingType)) {
            ToastUtils.getInstance().show(getContext(), R.string.app_error);
            showState(1);
        } else {
            // Half the spacing goes on the list's left and right padding and half on every side of
            // each cell. With 16 px, an outer edge gets 8 px of padding plus an 8 px offset, and
            // two neighbouring cells are 8 + 8 apart, so all gaps come out even.
            itemSpacing = (int) getResources().getDimension(
                    com.feng.droid.tutv.R.dimen.tutu_classify_layout_padding_start_and_end);
            recyclerView.setPadding(itemSpacing / 2, 0, itemSpacing / 2, 0);
            presenter = new TagPresenter2(this);
            presenter.loadTag(getRankingType(), 0);
        }
    }

    @Override
    protected void initLayoutManager() {
        // The decoration reads itemSpacing each time offsets are computed, so it sees the value
        // initView sets even if that happens after this method runs.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        recyclerView.addItemDecoration(new SpacingDecoration());
        recyclerView.setLayoutManager(layoutManager);
    }

    protected String getRankingType() {
        return rankingType;
    }

    /**
     * Spacing in pixels from a dimension resource. It is zero until initView sets it and stays
     * zero when the type is empty.
     */
    private int itemSpacing;

    @Override
    public void showItemResult(HomePageData result) {
        super.showItemResult(result);
        // Here currentPage == 1 marks the first page of a load or refresh, so old items are cleared.
        if (result.currentPage == 1) {
            refreshLayout.refreshComplete();
            listAdapter.clear();
        }
        // result.items must be non-null. An empty page adds nothing but still goes through the
        // load-more check.
        if (result.items.size() > 0) {
            listAdapter.addItems(result.items);
        }
        loadMoreAdapter.enableLoadMore();
        // dataCount is compared with the number of items held. With dataCount 40, load-more
        // stops once the adapter holds 40 or more items.
        if (listAdapter.getItems().size() >= result.dataCount) loadMoreAdapter.finishLoadMore();
    }

    @Override
    public void onRefresh(PtrFrameLayout ptrFrameLayout) {
        // Refresh asks with the value 1. The old items are cleared in showItemResult when page 1
        // arrives, not here.
        super.onRefresh(ptrFrameLayout);
        presenter.loadTag(getRankingType(), 1);
    }

    @Override
    public void onRetryClick(Object item) {
        super.onRetryClick(item);
        // Retry repeats the initial request with the value 0.
        presenter.loadTag(getRankingType(), 0);
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        // Load-more asks for the next page with the value 2, and showItemResult appends it.
        presenter.loadTag(getRankingType(), 2);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers the case of an empty ranking type.
        if (presenter != null) presenter.destroy();
    }

    /**
     * Being an inner class, it reads the fragment's current itemSpacing on every call.
     */
    public class SpacingDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = itemSpacing / 2;
            outRect.right = itemSpacing / 2;
            outRect.top = itemSpacing / 2;
            outRect.bottom = itemSpacing / 2;
        }
    }
}
