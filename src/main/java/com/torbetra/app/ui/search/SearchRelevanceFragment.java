/*
 * Shows relevance suggestions for the current search keyword. setKeyword stores the keyword,
 * queries at once and scrolls to the top. If it is called before the view exists, the query is
 * skipped and initView runs it once the presenter is created. Tapping a suggestion passes that
 * row's text to TutuSearchActivity as a new search. Loading clears the list, and results replace
 * it only when they hold at least one item.
 */
package com.torbetra.app.ui.search;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welvelor.android.appsupport.StringUtils;
import com.welvelor.recylerview.adapter.base.BaseViewHolder;
import com.feng.droid.tutv.R;
import com.torbetra.app.model.EmptyItemList;
import com.torbetra.market.activity.TutuSearchActivity;
import com.umeng.analytics.MobclickAgent;

public class SearchRelevanceFragment extends AbstractSearchFragment {
    private String keyword;//搜索的关键字

    /**
     * Instantiates a new Search relevance fragment.
     */
    public SearchRelevanceFragment() {
        super();
    }

    @Override
    public String getTitle() {
        return "SearchRelevanceFragment";
    }

    /**
     * Create instance search relevance fragment.
     *
     * @return the search relevance fragment
     */
    public static SearchRelevanceFragment createInstance() {
        return new SearchRelevanceFragment();
    }

    /**
     * Set keyword.
     *
     * @param keyword the keyword
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
        // Before initView the presenter is null and this does nothing; the stored keyword is
        // searched later in initView.
        search(keyword);
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Suggestions come as one list, so load-more stays off and the content state is shown from
        // the start.
        loadMoreAdapter.finishLoadMore();
        showState(2);
        if (!StringUtils.isEmpty(keyword)) {
            search(keyword);
        }
    }

    public void showResults() {
        if (loadMoreAdapter != null && listAdapter != null) {
            // Both adapters are checked because they exist only after the base class has set up
            // the view.
            listAdapter.clear();
            loadMoreAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(View view, BaseViewHolder holder, int position) {//列表点击事件
        super.onItemClick(view, holder, position);
        if (holder.getLayoutId() == R.layout.tutu_search_relevance_item_layout) {
            MobclickAgent.onEvent(getActivity().getApplicationContext(), "tutu3_event_38");
            // The keyword is read from the row's text view, not from the adapter's item.
            String keyword = ((TextView) holder.getView(R.id.tutu_search_relevance_item_keyword)).getText().toString();
            ((TutuSearchActivity) getActivity()).search(keyword);
        }
    }

    @Override
    public void showLoadingStart() {
        // The old suggestions are cleared as soon as a new query starts, so old and new results
        // never mix.
        listAdapter.clear();
        loadMoreAdapter.notifyDataSetChanged();
    }

    @Override
    public void showAppListError(String message) {
        listAdapter.clear();
    }

    @Override
    public void showAppList(EmptyItemList metadata) {
        showState(2);
        // An empty result leaves the list as it was cleared in showLoadingStart.
        if (metadata.getItems().size() > 0) {
            listAdapter.setItems(metadata.getItems());
            loadMoreAdapter.notifyDataSetChanged();
        }
    }
}
