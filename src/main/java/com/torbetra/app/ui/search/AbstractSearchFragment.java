/*
 * Base class for search screens, holding one SearchPresenter. search requests relevance
 * suggestions for a keyword and loadPage requests a page of results; both ignore null or empty
 * keywords and calls made before initView has built the presenter. The AppListView callbacks do
 * nothing here, so subclasses override the ones they use. Pull-to-refresh is disabled.
 */
package com.torbetra.app.ui.search;

import android.os.Bundle;
import android.view.View;

import com.welvelor.android.appsupport.StringUtils;
import com.welvelor.pulllist.widget.PtrFrameLayout;
import com.torbetra.app.model.EmptyItemList;
import com.torbetra.app.presenter2.SearchPresenter;
import com.torbetra.app.mvp.view.AppListView;
import com.torbetra.app.ui.base.BaseListFragment;

/**
 * 搜索列表页的基类
 */

abstract public class AbstractSearchFragment extends BaseListFragment implements AppListView {
    private SearchPresenter searchPresenter;

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        searchPresenter = new SearchPresenter(this);
    }

    protected void search(String keyword) {
        if (searchPresenter != null && !StringUtils.isEmpty(keyword)) {
            // Releases the presenter before a new suggestion query, so work from the previous
            // keyword stops before the new request starts.
            searchPresenter.release();
            searchPresenter.loadRelevance(keyword);
        }
    }

    protected void loadPage(int page, String keyword) {
        // Unlike search, paging does not release earlier requests, so result pages for one keyword
        // can build on each other.
        if (searchPresenter != null && !StringUtils.isEmpty(keyword)) {
            searchPresenter.loadResults(page, keyword);
        }
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return false;
    }

    @Override
    public void showLoadingStart() {
    }

    @Override
    public void showAppListError(String message) {
    }

    @Override
    public void showAppList(EmptyItemList metadata) {
    }

    @Override
    public void showLoadingEnd() {
    }

    @Override
    public void showAppMoreError(String message) {
    }

    @Override
    public void showAppMore(EmptyItemList metadata) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // searchPresenter is created in initView, so this expects initView to have run.
        searchPresenter.release();
    }
}
