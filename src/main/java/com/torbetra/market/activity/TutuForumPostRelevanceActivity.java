/*
 * Lets the user pick an app and return it to the caller, starting from a collected-apps list and
 * switching to keyword search results once the search screen sends back a keyword. searchMode
 * picks which presenter serves each load: the first load, retry, pull-to-refresh and load-more.
 * Results arrive through the showCategories and showAppMore callbacks. In both, page 1 replaces
 * the list and later pages append to it. onActivityResult is the only place the mode changes, and
 * it cancels pending loads before starting page 0 of the new source.
 */
package com.torbetra.market.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.welvelor.android.appsupport.StringUtils;
import com.welvelor.android.appsupport.ToastUtils;
import com.welvelor.pulllist.widget.PtrFrameLayout;
import com.welvelor.recylerview.adapter.base.BaseViewHolder;
import com.feng.droid.tutv.R;
import com.torbetra.app.common.bean.ListAppBean;
import com.torbetra.app.model.EmptyItemList;
import com.torbetra.app.model.IndexedItemList;
import com.torbetra.app.presenter2.CollectPresenter;
import com.torbetra.app.presenter2.SearchPresenter;
import com.torbetra.app.mvp.view.AppListView;
import com.torbetra.app.mvp.view.CategoryView;
import com.torbetra.app.ui.widget.view.DrawableCenterTextView;

/**
 * 相关应用搜索
 */
public class TutuForumPostRelevanceActivity extends TutuBaseListActivity implements View.OnClickListener,
        AppListView, CategoryView {

    private DrawableCenterTextView searchInput;
    private CollectPresenter postPresenter;
    private SearchPresenter searchPresenter;
    private View collectTitle;
    /**
     * Null until the search screen returns a non-empty keyword. It is passed back to that screen
     * as its starting text and reused for every search-mode load.
     */
    private String searchKey;
    // 0: 收藏列表, 1: 搜索结果
    private int searchMode = 0;

    @Override
    public int getLayoutId() {
        return R.layout.tutu_forum_post_relevance_layout;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        postPresenter = new CollectPresenter(this);
        searchPresenter = new SearchPresenter(this);
        findViewById(R.id.tutu_forum_post_relevance_widget_back).setOnClickListener(this);
        collectTitle = findViewById(R.id.tutu_forum_post_relevance_collect_title);
        collectTitle.setVisibility(View.VISIBLE);
        searchInput = (DrawableCenterTextView) findViewById(R.id.tutu_forum_post_relevance_search);
        searchInput.setOnClickListener(this);
        // State 0 means a load is pending. The callbacks move to 2 when data arrives, or to 1 when
        // an error hits an empty list.
        setLoadingState(0);
        // Load type 0 is also used by onRetryClick. Pull-to-refresh uses 1 and load-more uses 2.
        postPresenter.loadAppCollections(0);
    }

    @Override
    public void initList() {
        recyclerView.setLayoutManager(createLayoutManager());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tutu_forum_post_relevance_widget_back) {
            finish();
        } else if (v.getId() == R.id.tutu_forum_post_relevance_search) {
            // Started with request code 72, so its result is handled in onActivityResult below.
            TutuForumSearchActivity.launch(this, searchKey);
        }
    }

    @Override
    public void onItemClick(View v, BaseViewHolder holder, int position) {
        // Only app rows return a result. position indexes the same list the adapter shows, so the
        // cast holds for rows of this layout.
        if (holder.getLayoutId() == R.layout.tutu_app_list_item_layout) {
            ListAppBean app = (ListAppBean) listPresenter.getItems().get(position);
            Intent data = new Intent();
            data.putExtra("extra_app", app);
            // The caller receives the chosen app under "extra_app".
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
        System.gc();
    }

    public static void launch(Activity context) {
        Intent i = new Intent(context, TutuForumPostRelevanceActivity.class);
        // The caller gets the result under request code 71. If the user backs out, no result is
        // set.
        context.startActivityForResult(i, 71);
        context.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    @Override
    public void onRetryClick(Object tag) {
        super.onRetryClick(tag);
        // A retry repeats the first load (type 0) of whichever source is current, so it does not
        // fall back to collections after a search.
        if (searchMode == 0)
            postPresenter.loadAppCollections(0);
        else
            searchPresenter.loadResults(0, searchKey);
    }

    @Override
    public void onRefresh(PtrFrameLayout frame) {
        if (searchMode == 0)
            postPresenter.loadAppCollections(1);
        else
            searchPresenter.loadResults(1, searchKey);
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        if (searchMode == 0)
            postPresenter.loadAppCollections(2);
        else
            searchPresenter.loadResults(2, searchKey);
    }

    @Override
    public void showCategoryProgress() {

    }

    @Override
    public void showCategoryError(String message) {

    }

    @Override
    public void showCategoryMessage(String message) {

    }

    @Override
    public void hideCategoryProgress() {
        setLoadingState(0);
    }

    @Override
    public void showCategoryWarning(String message) {
        ToastUtils.getInstance().show(getContext(), message);
        // When rows already exist, the error page stays hidden. A failed load-more marks the
        // footer as failed, while a failed refresh only stops the refresh indicator. With no rows,
        // state 1 shows the error page.
        if (listPresenter.getItemCount() > 0) {// 如果适配器中有数据则不显示错误页
            if (!refreshLayout.isRefreshing())
                loadMoreAdapter.setLoadFailed();
            else
                refreshLayout.refreshComplete();
        } else {
            setLoadingState(1);
        }
    }

    @Override
    public void showCategories(IndexedItemList adapters) {

        setLoadingState(2);
        // Page 1 comes from a first load or a refresh. The refresh indicator is stopped and old
        // rows are dropped, so a refresh does not duplicate items.
        if (adapters.getPageIndex() == 1) {
            refreshLayout.refreshComplete();
            if (listPresenter.getItemCount() > 0)
                listPresenter.clear();
        }
        if (adapters.getItems().size() > 0) {
            listPresenter.addItems(adapters.getItems());
        }
        // Load-more is switched back on before the end check, so it stays available after a
        // previous page had disabled it.
        loadMoreAdapter.enableLoadMore();
        // Load-more ends when the list holds fewer than 20 rows or has reached the total. For
        // example, a first page of 12 stops it, and 40 rows of 40 stops it. 20 rows of 35 keeps it
        // going.
        if (listPresenter.getItems().size() < 20 || listPresenter.getItems().size() >= adapters.getTotal()) {
            loadMoreAdapter.finishLoadMore();
        }
    }

    @Override
    public void onCategoryEmpty() {

    }

    @Override
    public void showCategoryHint(String message) {

    }

    @Override
    public void onCategoryRetry() {

    }

    @Override
    public void showLoadingStart() {

    }

    @Override
    public void showAppListError(String message) {

    }

    @Override
    public void showAppList(EmptyItemList data) {

    }

    @Override
    public void showLoadingEnd() {
        listPresenter.clear();
        setLoadingState(0);
    }

    @Override
    public void showAppMoreError(String message) {
        ToastUtils.getInstance().show(getContext(), message);
        if (listPresenter.getItemCount() > 0) {// 如果适配器中有数据则不显示错误页
            if (!refreshLayout.isRefreshing())
                loadMoreAdapter.setLoadFailed();
            else
                refreshLayout.refreshComplete();
        } else {
            // 显示错误页
            setLoadingState(1);
        }
    }

    @Override
    public void showAppMore(EmptyItemList data) {

        setLoadingState(2);

        // The same page-1 reset as showCategories: stop refreshing and clear before adding.
        if (data.getPageIndex() == 1) {
            refreshLayout.refreshComplete();
            if (listPresenter.getItemCount() > 0)
                listPresenter.clear();
        }
        if (data.getItems().size() > 0) {
            listPresenter.addItems(data.getItems());
        }
        loadMoreAdapter.enableLoadMore();
        // Only the total is checked here. For example, 12 rows of 50 keeps load-more going, while
        // 12 rows of 12 ends it.
        if (listPresenter.getItems().size() >= data.getTotal()) {
            loadMoreAdapter.finishLoadMore();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null Intent, such as when the search screen is closed with its back button, leaves the
        // current mode and list untouched.
        if (data != null) {
            if (requestCode == 72) {
                String key = data.getStringExtra("forum_search_key");
                // A non-empty key switches to search mode. The collection title is hidden, both
                // presenters are cancelled so an older response cannot refill the cleared list,
                // and page 0 of the search is started.
                if (!StringUtils.isEmpty(key)) {
                    searchKey = key;
                    listPresenter.clear();
                    collectTitle.setVisibility(View.GONE);
                    postPresenter.cancel();
                    searchInput.setText(key);
                    searchPresenter.cancel();
                    searchPresenter.loadResults(0, key);
                    searchMode = 1;
                } else {// 搜索关键字为空
                    // An empty key, for example from pressing search with a blank box, returns to
                    // the collections list. The hint text is restored and the collections are
                    // reloaded from type 0.
                    searchMode = 0;
                    searchKey = "";
                    searchInput.setText(R.string.forum_post_relevance_search_hint);
                    listPresenter.clear();
                    collectTitle.setVisibility(View.VISIBLE);
                    searchPresenter.cancel();
                    postPresenter.cancel();
                    postPresenter.loadAppCollections(0);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both presenters are cancelled, so no callback reaches this screen after it is destroyed.
        searchPresenter.cancel();
        postPresenter.cancel();
    }
}
