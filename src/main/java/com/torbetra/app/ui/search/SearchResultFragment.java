/*
 * Shows paged search results for one keyword. loadPage is called with 0 for the first load, for
 * retry and for each new keyword, and with 2 for load more. showAppMore shows the content, clears
 * the list when the page index is 1 and adds the new items. Paging stops once the number of loaded
 * items reaches the reported total. A text view is shown whenever the list is empty.
 */
package com.torbetra.app.ui.search;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.feng.droid.tutv.R;
import com.torbetra.app.model.EmptyItemList;

public class SearchResultFragment extends AbstractSearchFragment {

    private TextView emptyView;
    private String keyword;//搜索的关键字

    public SearchResultFragment() {
        super();
    }

    @Override
    public String getTitle() {
        return "SearchResultFragment";
    }

    /**
     * Create instance search result fragment.
     *
     * @return the search result fragment
     */
    public static SearchResultFragment createInstance() {
        return new SearchResultFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.tutu_search_result_layout;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        emptyView = (TextView) findView(R.id.tutu_search_result_empty_view);
        showState(0);
        // If no keyword has been set yet, loadPage does nothing and the screen stays in loading
        // state until setKeyword runs.
        loadPage(0, keyword);
    }

    @Override
    protected void showState(int state) {
        super.showState(state);
        if (emptyView != null) {
            // The empty view appears together with the content state; showAppMore then shows or
            // hides it depending on the item count.
            emptyView.setVisibility(state == 2 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Sets keyword.
     *
     * @param keyword the keyword
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
        if (listAdapter != null) {
            // The old results are cleared before a new keyword is requested, so pages from two
            // keywords do not mix.
            listAdapter.clear();
            recyclerView.scrollToPosition(0);
        }
        loadPage(0, keyword);
    }

    @Override
    public void showAppMore(EmptyItemList metadata) {
        showState(2);
        // Page 1 means a fresh result set, so the refresh spinner stops and the old rows are
        // removed before adding.
        if (metadata.getPageIndex() == 1) {
            refreshLayout.refreshComplete();
            if (listAdapter.getDataCount() > 0) {
                listAdapter.clear();
            }
        }
        if (metadata.getItems().size() > 0) {
            listAdapter.addItems(metadata.getItems());
        }
        loadMoreAdapter.enableLoadMore();
        // Paging ends once the loaded count reaches the total: 40 loaded out of 40 stops, while 20
        // out of 40 keeps going.
        if (listAdapter.getItems().size() >= metadata.getTotal()) {
            loadMoreAdapter.finishLoadMore();
        }
        // The empty view shows only when no rows remain after this page.
        emptyView.setVisibility(listAdapter.getDataCount() <= 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onRetryClick(Object value) {
        loadPage(0, keyword);
    }

    @Override
    public void onLoadMore() {
        loadPage(2, keyword);
    }


    @Override
    public void showListError(String message) {
        super.showListError(message);
    }

    @Override
    public void showLoadingEnd() {
        // This callback puts the screen into state 0.
        showState(0);
    }

    @Override
    public void showAppMoreError(String message) {
        // A load-more failure shows the message through the base class's list message.
        showListMessage(message);
    }
}
