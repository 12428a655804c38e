/*
 * Base class for paged message lists in one category, which each subclass supplies through
 * getCategory. A ThreadVotePresenter created in initView fetches pages with rate(category, n),
 * where n is 0 for the first load and for retry, 1 for pull-to-refresh and 2 for load more.
 * Results come back through the TaskView methods. A page index of 1 or less replaces the list and
 * later pages are appended. Each delivered page posts a MessageRefreshEvent.
 */
package com.torbetra.app.ui.message;

import android.os.Bundle;
import android.view.View;

import com.welvelor.pulllist.widget.PtrFrameLayout;
import com.welvelor.recylerview.adapter.base.BaseViewHolder;
import com.feng.droid.tutv.R;
import com.torbetra.app.common.bean.NotifyItem;
import com.torbetra.app.model.ItemList;
import com.torbetra.app.presenter2.ThreadVotePresenter;
import com.torbetra.app.mvp.view.TaskView;
import com.torbetra.app.ui.base.BaseListFragment;
import com.torbetra.market.activity.TutuNotifyMessageDetailActivity;
import com.torbetra.market.event.MessageRefreshEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 消息列表
 */

public abstract class AbstractMessageFragment extends BaseListFragment implements TaskView {

    private ThreadVotePresenter threadVotePresenter;

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        threadVotePresenter = new ThreadVotePresenter(this);
        // Paging stays off until the first page arrives; showTasks turns it back on.
        loadMoreAdapter.finishLoadMore();
        threadVotePresenter.rate(getCategory(), 0);
    }

    @Override
    public void onRefresh(PtrFrameLayout frame) {
        threadVotePresenter.rate(getCategory(), 1);
    }

    @Override
    public void onLoadMore() {
        threadVotePresenter.rate(getCategory(), 2);
    }

    @Override
    public void onRetryClick(Object value) {
        threadVotePresenter.rate(getCategory(), 0);
    }

    @Override
    public void onItemClick(View view, BaseViewHolder holder, int position) {
        super.onItemClick(view, holder, position);
        // Only rows using the notify item layout open the detail screen, taking the message id and
        // type from the item at that position.
        if (holder.getLayoutId() == R.layout.tutu_app_notify_item_layout) {
            NotifyItem item = (NotifyItem) listAdapter.getItems().get(position);
            TutuNotifyMessageDetailActivity.launch(getActivity(), item.getMessageId(), item.getMessageType());
        }
    }

    @Override
    public void onTaskComplete() {
        showState(0);
    }

    @Override
    public void hideTaskProgress() {
        showState(2);
    }


    @Override
    public void showTasks(ItemList metadata) {
        // A page index of 0 or 1 marks a fresh load: the refresh spinner stops and the old rows
        // are cleared before adding.
        if (metadata.getPageIndex() <= 1) {
            refreshLayout.refreshComplete();
            if (listAdapter.getDataCount() > 0) {
                listAdapter.clear();
            }
        }
        if (metadata.getSubItems().size() > 0) {
            listAdapter.addItems(metadata.getSubItems());
        }
        loadMoreAdapter.enableLoadMore();
        // A page with fewer than 20 items is taken as the last one, so 12 items stop further
        // loading while 20 keep it on.
        if (metadata.getSubItems().size() < 20) {
            loadMoreAdapter.finishLoadMore();
        }
        // The event is posted after every page, including empty ones.
        EventBus.getDefault().post(new MessageRefreshEvent());
    }

    @Override
    public void showTaskError(String message) {
        showListMessage(message);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is created in initView, so this expects initView to have run.
        threadVotePresenter.release();
    }

    public abstract String getCategory();
}
