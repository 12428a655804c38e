/*
 * Lists the past versions of one app, identified by an app id extra, using TutuBaseListActivity's
 * refreshable list, with CategoryPresenter.loadHistory fetching pages. The first load, retry,
 * pull-to-refresh and load-more each call loadHistory with the same id and a different mode
 * argument. The ListView2 callbacks map onto the base class's loading state and onto bindVersions.
 * The activity also listens on the default EventBus for PackageEvent and redraws the list when one
 * arrives.
 */
package com.torbetra.market.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.welvelor.android.appsupport.StringUtils;
import com.welvelor.android.appsupport.ToastUtils;
import com.welvelor.pulllist.widget.PtrFrameLayout;
import com.feng.droid.tutv.R;
import com.torbetra.app.mvp.view.ListView2;
import com.torbetra.app.model.HomePageData;
import com.torbetra.app.presenter2.CategoryPresenter;
import com.torbetra.market.event.PackageEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TutuAppHistoryVersionActivity extends TutuBaseListActivity implements View.OnClickListener,
        ListView2 {


    private static final String EXTRA_APP_ID_KEY = "extra_app_id";


    private String appId;

    private CategoryPresenter versionPresenter;

    @Override
    public void showListData(HomePageData object) {
        bindVersions(object);
    }

    @Override
    public int getLayoutId() {
        return R.layout.tutu_app_history_version_layout;
    }

    @Override
    public void initStatusBar(Bundle savedInstanceState) {
        super.initStatusBar(savedInstanceState);
        // Paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The id is read and checked before super.initData, so with no id the base list setup
        // never runs and versionPresenter stays null.
        readIntentExtras();
        if (StringUtils.isEmpty(appId)) {
            ToastUtils.getInstance().show(getApplicationContext(), com.welvelor.app.frame.R.string.app_error);
            finish();
        } else {
            super.initData(savedInstanceState);
            versionPresenter = new CategoryPresenter(this);
            findViewById(R.id.tutu_app_history_version_widget_back).setOnClickListener(this);
            // Argument 0 is used here and on retry; onRefresh passes 1 and onLoadMore passes 2.
            versionPresenter.loadHistory(appId, 0);
        }
    }


    @Override
    public void initList() {
        recyclerView.setLayoutManager(createLayoutManager());
    }

    /**
     * 读取传入的额外数据
     */
    void readIntentExtras() {
        if (getIntent() != null) {
            appId = getIntent().getStringExtra(EXTRA_APP_ID_KEY);
        }
    }


    public static void start(Activity context, String applicationId) {
        Intent intent = new Intent(context, TutuAppHistoryVersionActivity.class);
        intent.putExtra(EXTRA_APP_ID_KEY, applicationId);
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }


    @Override
    public void finish() {
        super.finish();
        // Replaces the exit animation with a slide back to the right, mirroring the entry
        // animation set in start().
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
        System.gc();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is null if initData closed the screen for a missing id.
        if (versionPresenter != null) {
            versionPresenter.detachView();
        }
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tutu_app_history_version_widget_back) {
            finish();
        }
    }

    @Override
    public void onRetryClick(Object object) {
        super.onRetryClick(object);
        versionPresenter.loadHistory(appId, 0);
    }

    @Override
    public void onRefresh(PtrFrameLayout frame) {
        super.onRefresh(frame);
        versionPresenter.loadHistory(appId, 1);
    }

    @Override
    public void onLoadMore() {
        versionPresenter.loadHistory(appId, 2);
    }

    @Override
    public void showLoadingStart() {
        setLoadingState(0);
    }

    @Override
    public void hideListProgress() {
        setLoadingState(2);
    }

    @Override
    public void showListError(String error) {
        setLoadingState(1);
    }


    public void bindVersions(HomePageData pages) {
        // currentPage == 1 is treated as the first page: the refresh indicator stops and old rows are
        // cleared.
        if (pages.currentPage == 1) {
            refreshLayout.refreshComplete();
            if (listPresenter.getItemCount() > 0) {
                listPresenter.clear();
            }
        }
        if (pages.items.size() > 0) {
            listPresenter.addItems(pages.items);
        }
        // Load-more is switched on for every page and switched off again below once all rows are
        // in.
        loadMoreAdapter.enableLoadMore();
        // Load-more stops once the listed count reaches dataCount. For example, 40 rows with
        // dataCount 40 stops it.
        if (listPresenter.getItems().size() >= pages.dataCount) {
            loadMoreAdapter.finishLoadMore();
        }
    }

    @Override
    public void showListMessage(String error) {
        ToastUtils.getInstance().show(getContext(), error);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(PackageEvent userInfoEvent) {
        // A package event only redraws the existing rows through the outermost adapter; nothing
        // new is fetched.
        loadMoreAdapter.notifyDataSetChanged();
    }
}
