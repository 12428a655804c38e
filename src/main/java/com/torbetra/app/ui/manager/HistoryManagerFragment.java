/*
 * Shows a paged list loaded by ThemePresenter, which calls back into showListData; initView and
 * retry pass 0 to setTheme, refresh passes 1 and load more passes 2.
 */
package com.torbetra.app.ui.manager;

import android.os.Bundle;

import com.welvelor.pulllist.widget.PtrFrameLayout;
import com.feng.droid.tutv.R;
import com.torbetra.app.model.HomePageData;
import com.torbetra.app.presenter2.ThemePresenter;
import com.torbetra.app.ui.base.BaseListFragment;
import com.umeng.analytics.MobclickAgent;

/**
 * 历史管理
 */
public class HistoryManagerFragment extends BaseListFragment {

    private ThemePresenter presenter;

    @Override
    public void showListData(HomePageData result) {
        showItemResult(result);
    }

    @Override
    public int getLayoutId() {
        return R.layout.tutu_manager_history_layout;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Sends an analytics event each time the view is built.
        MobclickAgent.onEvent(getActivity().getApplicationContext(), "tutu3_event_69");
        presenter = new ThemePresenter(this);
        refreshLayout.refreshComplete();
        loadMoreAdapter.finishLoadMore();
        presenter.setTheme(0);
    }

    @Override
    public void onRetryClick(Object data) {
        presenter.setTheme(0);
    }

    @Override
    public void onRefresh(PtrFrameLayout ptrFrameLayout) {
        presenter.setTheme(1);
    }

    @Override
    public void onLoadMore() {
        presenter.setTheme(2);
    }

    @Override
    public void showItemResult(HomePageData result) {
        // Page 1 replaces the list and ends the pull; later pages are appended.
        if (result.currentPage == 1) {
            refreshLayout.refreshComplete();
            listAdapter.clear();
        }
        if (result.items.size() > 0) {
            listAdapter.addItems(result.items);
        }
        loadMoreAdapter.enableLoadMore();
        // A page with fewer than 20 items is taken as the last one, so load more stops. A page of
        // 12 items turns it off, while one of 20 keeps it on.
        if (result.items.size() < 20) {
            loadMoreAdapter.finishLoadMore();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the presenter created in initView.
        presenter.detach();
    }
}
