/*
 * Shows a paged list of apps for one list id and list code, optionally leaving out one app id.
 * initData reads the intent extras, sets up the back button, title and a swipe-to-finish layout,
 * then loads through loadPage, which calls CategoryPresenter.loadCategory. Results come back as
 * ListView2 callbacks; showListData passes them to onDataLoaded, which replaces or appends rows.
 * Page modes are 0 for the first load or a retry, 1 for a refresh and 2 for the next page. The
 * finishBySwipe flag, set by the swipe listener, decides which exit transition finish plays.
 */
package com.torbetra.market.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.welvelor.android.appsupport.StringUtils;
import com.welvelor.android.appsupport.ToastUtils;
import com.welvelor.pulllist.widget.PtrHandler;
import com.welvelor.pulllist.widget.PtrFrameLayout;
import com.welvelor.recylerview.adapter.RecyclerAdapter;
import com.feng.droid.tutv.R;
import com.torbetra.app.mvp.view.ListView2;
import com.torbetra.app.model.HomePageData;
import com.torbetra.app.presenter2.CategoryPresenter;
import com.torbetra.app.ui.ranking.attach.ItemAttachListener;
import com.torbetra.app.ui.widget.view.LoadMoreAdapter;
import com.torbetra.app.view.SildingFinishLayout;
import com.torbetra.app.view.TutuLoadingView;

public class TutuListAppActivity extends TutuBaseListActivity implements View.OnClickListener,
        PtrHandler, ListView2,
        LoadMoreAdapter.OnLoadMoreListener, TutuLoadingView.OnRetryClickListener {
    public static final String EXTRA_LIST_TITLE_KEY = "extra_list_title";
    public static final String EXTRA_LIST_ID_KEY = "extra_list_id";
    public static final String EXTRA_LIST_CODE_KEY = "extra_list_code";
    public static final String EXTRA_EXCEPT_APP_ID_KEY = "extra_except_app_id";

    private TextView titleView;

    protected ItemAttachListener listAdapter;
    protected CategoryPresenter categoryPresenter;

    private String listTitle;
    private String listId;
    private String listCode;
    private String exceptAppId;

    // swipe to finish
    private SildingFinishLayout swipeFinishLayout;
    /**
     * True only when the swipe layout triggered finish; finish then plays no transition.
     */
    private boolean finishBySwipe = false;

    @Override
    public void showListData(HomePageData data) {
        onDataLoaded(data);
    }

    @Override
    public int getLayoutId() {
        return R.layout.tutu_basic_list_activity_layout;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        readIntentExtras();
        super.initData(savedInstanceState);
        findViewById(R.id.tutu_list_activity_back).setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.tutu_list_activity_title);
        listAdapter = new ItemAttachListener(recyclerView);

        swipeFinishLayout = (SildingFinishLayout) findViewById(R.id.silding_finish_layout);
        // The swipe layout tracks touches on the refresh layout that holds the list.
        swipeFinishLayout.setTouchView(refreshLayout);
        swipeFinishLayout.setOnSildingFinishListener(new SildingFinishLayout.OnSildingFinishListener() {

            @Override
            public void onSildingFinish() {
                finishBySwipe = true;
                TutuListAppActivity.this.finish();
            }
        });

        if (!StringUtils.isEmpty(listTitle)) {
            titleView.setText(listTitle);
        }

        // Starts in state 2, the state hideListProgress also sets; showLoadingStart switches to 0
        // if the presenter reports that a load has begun.
        setLoadingState(2);
        // The presenter must exist before loadPage, which calls it directly.
        categoryPresenter = new CategoryPresenter(this);
        loadPage(0);
    }


    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            listCode = intent.getStringExtra(EXTRA_LIST_CODE_KEY);
            listTitle = intent.getStringExtra(EXTRA_LIST_TITLE_KEY);
            listId = intent.getStringExtra(EXTRA_LIST_ID_KEY);
            exceptAppId = intent.getStringExtra(EXTRA_EXCEPT_APP_ID_KEY);
        }
    }

    protected String getListCode() {
        return listCode;
    }

    protected String getListId() {
        return listId;
    }

    protected void loadPage(int pageState) {
        // A null or empty exceptAppId is sent as an empty string; the "y" argument is fixed for
        // every call, and pageState is 0, 1 or 2.
        categoryPresenter.loadCategory(listId, listCode, StringUtils.isEmpty(exceptAppId) ? "" : exceptAppId, "y", pageState);
    }

    @Override
    public void initList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
    }

    public static void launch(Activity activity, String title, String listId, String listCode) {
        Intent intent = new Intent(activity, TutuListAppActivity.class);
        intent.putExtra(EXTRA_LIST_TITLE_KEY, title);
        intent.putExtra(EXTRA_LIST_ID_KEY, listId);
        intent.putExtra(EXTRA_LIST_CODE_KEY, listCode);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * Same as launch, plus the excluded app id; exceptAppId comes before listId in the parameters.
     */
    public static void launchWithExcept(Activity activity, String title, String exceptAppId, String listId, String listCode) {
        Intent intent = new Intent(activity, TutuListAppActivity.class);
        intent.putExtra(EXTRA_LIST_TITLE_KEY, title);
        intent.putExtra(EXTRA_LIST_ID_KEY, listId);
        intent.putExtra(EXTRA_LIST_CODE_KEY, listCode);
        intent.putExtra(EXTRA_EXCEPT_APP_ID_KEY, exceptAppId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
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
    public void showListError(String message) {
        ToastUtils.getInstance().show(getContext(), message);
        // Unlike showListMessage, this always switches to error state 1, even when rows are
        // already shown.
        setLoadingState(1);
    }

    public void onDataLoaded(HomePageData home) {
        // A currentPage of 1 is handled as a refresh: the spinner stops and existing rows are
        // replaced.
        if (home.currentPage == 1) {
            refreshLayout.refreshComplete();
            if (listPresenter.getDataCount() > 0) {
                listPresenter.clear();
            }
        }
        if (home.items.size() > 0) {
            listPresenter.addItems(home.items);
        }


        loadMoreAdapter.enableLoadMore();
        // Paging stops on an empty page or once the total rows reach dataCount. For example, with
        // dataCount 45, the load that brings the list to 45 rows is the last.
        if (home.items.size() == 0 || listPresenter.getItems().size() >= home.dataCount) {
            loadMoreAdapter.finishLoadMore();
        }
    }

    @Override
    public void showListMessage(String message) {
        ToastUtils.getInstance().show(getContext(), message);

        // With rows present, a failed page load marks the footer as failed and a failed refresh
        // only stops the spinner; with none, error state 1 is shown.
        if (listPresenter.getDataCount() > 0) {
            if (!refreshLayout.isRefreshing()) {
                loadMoreAdapter.setLoadFailed();
            } else {
                refreshLayout.refreshComplete();
            }
        } else {
            setLoadingState(1);
        }
    }

    @Override
    public void onRefresh(PtrFrameLayout frame) {
        loadPage(1);
    }

    @Override
    public void onRetryClick(Object obj) {
        loadPage(0);
    }

    @Override
    public void onLoadMore() {
        loadPage(2);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tutu_list_activity_back) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // finish also calls detachView, so it can run twice when the activity closes through
        // finish.
        categoryPresenter.detachView();
    }

    @Override
    public void finish() {
        categoryPresenter.detachView();
        super.finish();

        // swipe to finish
        if (finishBySwipe) {
            overridePendingTransition(0, 0);
        } else {
            overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
        }


        System.gc();
    }
}
