/*
 * Lists the posts returned by ForumHomePresenter.loadMyPosts with pull-to-refresh and paging, and
 * the presenter answers through the HomeView callbacks. Loads start with 0 on first show and on
 * retry, 1 on refresh and 2 on load-more. showHome merges each page, decides whether load-more
 * continues and toggles the empty view.
 */
package com.torbetra.app.ui.profile;

import android.os.Bundle;
import android.view.View;

import com.welvelor.pulllist.widget.PtrFrameLayout;
import com.feng.droid.tutv.R;
import com.torbetra.app.model.ListPageState;
import com.torbetra.app.presenter2.ForumHomePresenter;
import com.torbetra.app.mvp.view.HomeView;
import com.torbetra.app.ui.base.BaseListFragment;

/**
 * 我的贴子
 */
public class MyPostFragment extends BaseListFragment implements View.OnClickListener, HomeView {

    public static MyPostFragment newInstance() {
        MyPostFragment fragment = new MyPostFragment();
        return fragment;
    }

    private ForumHomePresenter presenter;
    private View emptyView;

    @Override
    public int getLayoutId() {
        return R.layout.tutu_my_post_layout;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        this.presenter = new ForumHomePresenter(this);
        findView(R.id.tutu_my_post_widget_back).setOnClickListener(this);
        emptyView = findView(R.id.tutu_my_post_have_not);
        // The empty view stays hidden until a page arrives, and load-more stays off until showHome
        // turns it back on.
        emptyView.setVisibility(View.GONE);
        loadMoreAdapter.finishLoadMore();
        presenter.loadMyPosts(0);
    }

    @Override
    public void onLoadMore() {
        presenter.loadMyPosts(2);
    }

    @Override
    public void onRefresh(final PtrFrameLayout ptrFrameLayout) {
        presenter.loadMyPosts(1);
    }

    @Override
    public void onRetryClick(Object tag) {
        presenter.loadMyPosts(0);
    }

    @Override
    public void showHomeProgress() {
        emptyView.setVisibility(View.GONE);
        showState(0);
    }

    @Override
    public void hideHomeProgress() {
        showState(2);
    }

    @Override
    public void showHomeError(String error) {
        // On error the empty view is hidden, so only the message shows.
        emptyView.setVisibility(View.GONE);
        showListMessage(error);
    }

    @Override
    public void showHome(ListPageState pageState) {
        // Page 1 replaces everything: the refresh is completed and the adapter cleared before rows
        // are added.
        if (pageState.getPage() == 1) {
            refreshLayout.refreshComplete();
            listAdapter.clear();
        }

        if (pageState.getListItems().size() > 0) {
            listAdapter.addItems(pageState.getListItems());
        }

        loadMoreAdapter.enableLoadMore();
        // This check looks only at the size of the returned page. A page of 7 rows ends load-more,
        // while a page of 20 keeps it on, even when that was the last page, until a shorter page
        // arrives.
        if (pageState.getListItems().size() < 20) {
            loadMoreAdapter.finishLoadMore();
        }
        emptyView.setVisibility(listAdapter.getItems().size() > 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tutu_my_post_widget_back)
            getActivity().onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.detach();
    }
}
