/*
 * Shows a paged feedback list with pull-to-refresh and opens either an item's detail or a compose
 * screen. FeedbackPresenter fetches the pages and answers through the RankingView methods, where
 * showRanking merges each page into listAdapter and decides whether load-more stays on. Loads
 * start with 0 on first show and on retry, 1 on pull-to-refresh and 2 on load-more. An EventBus
 * subscription is registered in initData and removed in onDestroy, and it refreshes the list when
 * a submitted-feedback event arrives.
 */
package com.torbetra.app.ui.profile;

import android.os.Bundle;
import android.view.View;

import com.welvelor.android.appsupport.StringUtils;
import com.welvelor.pulllist.widget.PtrFrameLayout;
import com.welvelor.recylerview.adapter.base.BaseViewHolder;
import com.feng.droid.tutv.R;
import com.torbetra.app.common.bean.FeedbackItem;
import com.torbetra.app.model.TitledItemList;
import com.torbetra.app.presenter2.FeedbackPresenter;
import com.torbetra.app.mvp.view.RankingView;
import com.torbetra.app.ui.base.BaseListFragment;
import com.torbetra.app.ui.feedback.FeedbackDetailFragment;
import com.torbetra.app.ui.feedback.FeedbackWriteFragment;
import com.torbetra.market.activity.TutuUserCenterActivity;
import com.torbetra.market.event.FeedbackSubmittedEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FeedbackFragment extends BaseListFragment implements View.OnClickListener,RankingView {

    private FeedbackPresenter presenter;

    private View emptyView;

    @Override
    public int getLayoutId() {
        return R.layout.tutu_feedback_main_layout;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // This registration is paired with the unregister in onDestroy, so the bus stops
        // delivering events once the fragment is destroyed.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        presenter = new FeedbackPresenter(this);
        findView(R.id.tutu_feed_back_widget_back).setOnClickListener(this);
        findView(R.id.tutu_feed_back_click).setOnClickListener(this);
        this.emptyView = findView(R.id.tutu_feed_back_not_have);
        showState(2);
        // Load-more stays off until the first page arrives, and showRanking turns it back on.
        loadMoreAdapter.finishLoadMore();
        presenter.loadFeedbackList(0);
    }

    /**
     * 反馈提交后自动刷新列表
     *
     * @param event 反馈消息提交事件
     */
    @Subscribe
    public void onEventMessage(FeedbackSubmittedEvent event) {
        // A refresh starts only for events whose type matches FeedbackSubmittedEvent.TYPE; a null
        // event or any other type is ignored.
        if (event != null && StringUtils.equals(event.getType(), FeedbackSubmittedEvent.TYPE)) {
            refreshLayout.autoRefresh(true);
        }
    }

    public void updateEmptyView() {
        int visibility = View.GONE;
        if (listAdapter.getItems().size() == 0) {
            visibility = View.VISIBLE;
        } else {
            visibility = View.GONE;
        }
        emptyView.setVisibility(visibility);
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        presenter.loadFeedbackList(2);
    }

    @Override
    public void onRefresh(PtrFrameLayout ptrFrameLayout) {
        presenter.loadFeedbackList(1);
    }


    @Override
    public void onRetryClick(Object tag) {
        presenter.loadFeedbackList(0);
    }


    @Override
    public void onItemClick(View view, BaseViewHolder holder, int position) {
        super.onItemClick(view, holder, position);

        // Only rows of the feedback item layout open detail, and other view types do nothing here.
        // The item id goes to the detail screen under the key feedback_id, and the cast requires
        // the host activity to be TutuUserCenterActivity.
        if (holder.getItemViewType() == R.layout.tutu_feedback_list_item_layout) {
            FeedbackItem e = (FeedbackItem) listAdapter.getItems().get(position);
            Bundle data = new Bundle();
            data.putString("feedback_id", e.getId());
            ((TutuUserCenterActivity) getActivity()).switchFragmentWithBundle(new FeedbackDetailFragment(), null, data);
        }
    }

    @Override
    public void showRankingMessage(String message) {

    }

    @Override
    public void showRankingProgress() {
        showState(0);
    }

    @Override
    public void hideRankingProgress() {
        showState(2);
    }

    @Override
    public void showRankingError(String error) {
        // On error, the empty view reflects the rows already loaded before the message is shown.
        updateEmptyView();
        showListMessage(error);
    }

    @Override
    public void onRankingRetry() {

    }

    @Override
    public void onRankingEmpty() {

    }

    @Override
    public void showRanking(TitledItemList ranking) {
        showState(2);
        // Page 1 replaces the list: the refresh indicator is stopped and old rows are cleared
        // before the new rows are added.
        if (ranking.getPageIndex() == 1) {
            refreshLayout.refreshComplete();
            if (listAdapter.getItemCount() > 0) {
                listAdapter.clear();
            }
        }
        if (ranking.getSubItems().size() > 0) {
            listAdapter.addItems(ranking.getSubItems());
        }

        loadMoreAdapter.enableLoadMore();

        // Load-more ends when fewer than 20 rows are held in total, or when every row counted by
        // getTotal is loaded. For example, with a total of 45, two pages of 40 rows keep it on and
        // a third page reaching 45 ends it; a first page of 12 rows ends it at once.
        if (listAdapter.getItems().size() < 20 || listAdapter.getItems().size() >= ranking.getTotal()) {
            loadMoreAdapter.finishLoadMore();
        }
        updateEmptyView();
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tutu_feed_back_widget_back)
            getActivity().onBackPressed();
        else if (v.getId() == R.id.tutu_feed_back_click) {
            ((TutuUserCenterActivity) getActivity()).switchFragment(new FeedbackWriteFragment(), null);
        }
    }
}
