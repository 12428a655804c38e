/*
 * Shows a paged list of special entries loaded through StatusPresenter and opens the special
 * screen for a tapped entry. initView creates the presenter, registers the click listener and
 * requests mode 0. Refresh, load more and retry request modes 1, 2 and 0. Each result returns
 * through showItemResult, which replaces or extends the list.
 */
package com.torbetra.app.ui.fragment.list;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.welvelor.pulllist.widget.PtrFrameLayout;
import com.welvelor.recylerview.adapter.RecyclerAdapter;
import com.welvelor.recylerview.adapter.base.BaseViewHolder;
import com.torbetra.app.common.bean.SpecialInfoHelper;
import com.torbetra.app.model.HomePageData;
import com.torbetra.app.presenter2.StatusPresenter;
import com.torbetra.app.ui.base.BaseListFragment;
import com.torbetra.market.activity.TutuAppSpecialActivity;
import com.umeng.analytics.MobclickAgent;

public class SpecialListFragment extends BaseListFragment
        implements RecyclerAdapter.OnItemClickListener {
    private StatusPresenter specialPresenter;

    @Override
    public void showListData(HomePageData data) {
        showItemResult(data);
    }

    @Override
    public String getTitle() {
        return "SpecialListListFragment";
    }

    public static SpecialListFragment newInstance() {
        return new SpecialListFragment();
    }

    @Override
    protected void initView(Bundle state) {
        super.initView(state);
        MobclickAgent.onEvent(getActivity().getApplicationContext(), "tutu3_event_7");

        // The presenter is created before the first request and released in onDestroy.
        specialPresenter = new StatusPresenter(this);
        listAdapter.setOnItemClickListener(this);

        specialPresenter.setStatus(0);

    }

    @Override
    public void showItemResult(HomePageData data) {
        super.showItemResult(data);

        // A page with currentPage 1 always replaces the list, even when it is already empty.
        if (data.currentPage == 1) {
            listAdapter.clear();
            refreshLayout.refreshComplete();
        }

        loadMoreAdapter.enableLoadMore();
        // Items are added even when the page is empty, and load more is enabled again before the
        // size check.
        listAdapter.addItems(data.items);

        // Load more ends once the adapter holds at least data.dataCount items.
        if (listAdapter.getItems().size() >= data.dataCount) {
            loadMoreAdapter.finishLoadMore();
        }
    }

    @Override
    public void onItemClick(View v, BaseViewHolder vh, int index) {
        // The adapter index maps straight to the item, which is cast to SpecialInfoHelper. Any
        // other item type at that index would fail the cast.
        TutuAppSpecialActivity.start(getActivity(), (SpecialInfoHelper)listAdapter.getItems().get(index));
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        specialPresenter.setStatus(2);
    }

    @Override
    public void onRetryClick(Object tag) {
        super.onRetryClick(tag);
        specialPresenter.setStatus(0);
    }

    @Override
    public void onRefresh(PtrFrameLayout frame) {
        super.onRefresh(frame);
        specialPresenter.setStatus(1);
    }

    @Override
    public boolean onItemLongClick(View v, RecyclerView.ViewHolder vh, int index) {
        // Returns false, so long clicks are not consumed here.
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        specialPresenter.release();
    }
}
