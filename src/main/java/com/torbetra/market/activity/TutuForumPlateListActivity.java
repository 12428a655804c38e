/*
 * Shows one forum board as a paged list with a header, a title and a floating post button, all
 * chosen by the board key from the launching intent. initData rejects an empty key, wires the
 * views and asks ForumHomePresenter for the board's first page; retry, pull-to-refresh and
 * load-more ask again in their own modes. The presenter answers through the HomeView methods:
 * showHome merges a page into listPresenter and the header, and showHomeError decides which
 * indicator to fail. TutuForumPlateActivity also reads the public PLATE_* keys.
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
import com.welvelor.pulllist.widget.PtrFrameLayout;
import com.welvelor.recylerview.adapter.base.BaseViewHolder;
import com.feng.droid.tutv.R;
import com.melnykov.fab.FloatingActionButton;
import com.torbetra.app.mvp.view.HomeView;
import com.torbetra.app.common.bean.ForumListTitle;
import com.torbetra.app.model.ListPageState;
import com.torbetra.app.presenter2.ForumHomePresenter;
import com.torbetra.app.ui.widget.view.ForumPlateHeaderView;
import com.torbetra.app.user.AccountManager;
import com.umeng.analytics.MobclickAgent;

/**
 * 论坛板块列表页面
 */

public class TutuForumPlateListActivity extends TutuBaseListActivity implements View.OnClickListener, HomeView {
    /**
     * Board keys passed through start. getPlateType maps them to "games", "apps" and "issues" for
     * requests, and onClick maps them to post indexes 0, 1 and 2.
     */
    public static final String PLATE_GAME = "plate_game";
    public static final String PLATE_APP = "plate_app";
    public static final String PLATE_PROBLEM = "plate_problem";

    private static final String PLATE_KEY_EXTRA = "extra_plate_key";

    private ForumPlateHeaderView headerView;

    private String plateKey;
    private ForumHomePresenter presenter;
    private TextView titleView;
    private FloatingActionButton postButton;

    /**
     * 启动activity
     * @param activity 启动所需activity
     * @param key 板块key
     */
    public static void start(Activity activity, String key) {
        Intent api = new Intent(activity, TutuForumPlateListActivity.class);
        api.putExtra(PLATE_KEY_EXTRA, key);
        activity.startActivity(api);
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }


    @Override
    public int getLayoutId() {
        return R.layout.tutu_forum_base_plate_layout;
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
        // Plays the reverse of the slide pair that start uses, so the list leaves the way it came
        // in.
        System.gc();
    }

    @Override
    public void initData(Bundle saveInstance) {
        super.initData(saveInstance);
        readPlateKey();
        // Without a key nothing else can be chosen, so the screen toasts an error and closes.
        // Returning here leaves presenter null, which is why onDestroy checks it.
        if (StringUtils.isEmpty(plateKey))  {
            ToastUtils.getInstance().show(getApplicationContext(), com.welvelor.app.frame.R.string.app_error);
            finish();
            return;
        }
        postButton = (FloatingActionButton) findViewById(R.id.tutu_forum_plate_post_ic);
        postButton.setOnClickListener(this);
        // Ties the button to the list's scroll events; it is then hidden outright on the problem
        // board.
        postButton.attachToRecyclerView(recyclerView);
        setFabVisible(!StringUtils.equals(plateKey, PLATE_PROBLEM));
        titleView = (TextView) findViewById(R.id.tutu_forum_base_plate_widget_title);
        findViewById(R.id.tutu_forum_base_plate_widget_back).setOnClickListener(this);

        titleView.setText(getTitleRes());
        initHeader();
        //从服务器获取数据
        loadMoreAdapter.finishLoadMore();
        // Created only after the key check has passed, so every later request carries a matched
        // board type.
        presenter = new ForumHomePresenter(this);
        // The first argument is the same 0 that onRetryClick passes; onRefresh passes 1 and
        // onLoadMore 2.
        presenter.loadForumModule(0, getPlateType(), null);
    }

    /**
     * 控制悬浮按钮显示或者隐藏
     * @param visible 显示或者隐藏
     */
    protected void setFabVisible(boolean visible) {
        if (postButton != null)  {
            postButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Unmatched keys map to an empty string.
     */
    private String getPlateType() {
        if (StringUtils.equals(plateKey, PLATE_GAME)) {
            return "games";
        } else if (StringUtils.equals(plateKey, PLATE_APP)) {
            return "apps";
        } else if (StringUtils.equals(plateKey, PLATE_PROBLEM)) {
            return "issues";
        } else
            return "";
    }

    /**
     * Same three-way match as getPlateType, giving the toolbar title; 0 is returned when nothing
     * matches.
     */
    private int getTitleRes() {
        if (StringUtils.equals(plateKey, PLATE_GAME)) {
            return R.string.forum_plate_game;
        } else if (StringUtils.equals(plateKey, PLATE_APP)) {
            return R.string.forum_plate_app;
        } else if (StringUtils.equals(plateKey, PLATE_PROBLEM)) {
            return R.string.forum_plate_problem;
        } else
            return 0;
    }

    @Override
    public void onItemClick(View view, BaseViewHolder holder, int position) {
        super.onItemClick(view, holder, position);
    }

    /**
     * Same match again, giving the header's sign text; 0 when nothing matches.
     */
    private int getSignTitleRes() {
        if (StringUtils.equals(plateKey, PLATE_GAME)) {
            return R.string.forum_plate_game_sign;
        } else if (StringUtils.equals(plateKey, PLATE_APP)) {
            return R.string.forum_plate_app_sign;
        } else if (StringUtils.equals(plateKey, PLATE_PROBLEM)) {
            return R.string.forum_plate_problem_sign;
        } else
            return 0;
    }

    /**
     * 获取头部背景图
     * @return  图片资源id
     */
    public int getBackgroundRes() {
        // Starts from the app background, so an unmatched key still gets an image rather than
        // none.
        int res = R.mipmap.bbs_bg_app;

        if (StringUtils.equals(plateKey, PLATE_GAME)) {
            res = R.mipmap.bbs_bg_game;
        } else if (StringUtils.equals(plateKey, PLATE_APP)) {
            res = R.mipmap.bbs_bg_app;
        } else if (StringUtils.equals(plateKey, PLATE_PROBLEM)) {
            res = R.mipmap.bbs_bg_qa;
        }
        return res;
    }

    void readPlateKey() {
        if (getIntent() != null) {
            plateKey = getIntent().getStringExtra(PLATE_KEY_EXTRA);
        }
    }

    /**
     * Builds the header once per initData and adds it above the list rows; showHome later fills
     * its stick list.
     */
    void initHeader() {
        headerView = ForumPlateHeaderView.create(this);
        headerView.setTitleAndBackground(getSignTitleRes(), getBackgroundRes());
        headerAdapter.addHeaderView(headerView);
    }

    @Override
    public void initList() {
        // Plain vertical list; headerAdapter places the header above the thread rows.
        LinearLayoutManager lm = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(lm);
    }

    @Override
    public void onRetryClick(Object state) {
        super.onRetryClick(state);
        // Repeats the same first-page request that initData makes, after the base retry handling.
        presenter.loadForumModule(0, getPlateType(), null);
    }

    @Override
    public void onRefresh(PtrFrameLayout frame) {
        super.onRefresh(frame);
        presenter.loadForumModule(1, getPlateType(), null);
    }

    @Override
    public void onLoadMore() {
        // Asks for the next page; showHome appends it because its page number is not 1.
        presenter.loadForumModule(2, getPlateType(), null);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tutu_forum_base_plate_widget_back) {
            finish();
        } else if (v.getId() == R.id.tutu_forum_plate_post_ic) {
            int index = -1;  //0:游戏；1：应用；2：问答
            if (StringUtils.equals(PLATE_GAME, plateKey)) {
                index = 0;
                MobclickAgent.onEvent(getApplicationContext(), "tutu3_event_27");
            } else if (StringUtils.equals(PLATE_APP, plateKey)) {
                index = 1;
                MobclickAgent.onEvent(getApplicationContext(), "tutu3_event_28");

            } else if (StringUtils.equals(PLATE_PROBLEM, plateKey)) {
                MobclickAgent.onEvent(getApplicationContext(), "tutu3_event_29");
                index = 2;
            }
            // index stays -1 for an unmatched key, which TutuForumPostActivity treats as no board
            // chosen. A logged-out user is sent to the login screen instead and has to tap again
            // afterwards.
            if (AccountManager.getInstance().isLoggedIn())
                TutuForumPostActivity.start(this, index);
            else
                TutuUserActivity.launch(this);
        }
    }

    @Override
    public void showHomeProgress() {
        setLoadingState(0);
    }

    @Override
    public void hideHomeProgress() {
        setLoadingState(2);
    }

    @Override
    public void showHomeError(String message) {
        ToastUtils.getInstance().show(getContext(), message);
        // With rows already shown, the error belongs to a refresh or a load-more: a refresh only
        // ends its animation, while a load-more marks the footer failed. An empty list instead
        // switches the whole page to state 1.
        if (listPresenter.getItemCount() > 0) {
            if (!refreshLayout.isRefreshing()) {
                loadMoreAdapter.setLoadFailed();
            } else {
                refreshLayout.refreshComplete();
            }
        }
        else
            setLoadingState(1);
    }

    @Override
    public void showHome(ListPageState localState) {
        // Page 1 arriving while rows exist is a refresh result, so the refresh ends and the old
        // rows are cleared before the new ones are added, keeping rows from doubling.
        if (listPresenter.getItemCount() > 0 && localState.getPage() == 1) {
            refreshLayout.refreshComplete();
            listPresenter.clear();
        }
        // Every first page gets a "new post" title row at position 0, ahead of the threads.
        if (localState.getPage() == 1) {
            ForumListTitle title = new ForumListTitle();
            title.setTitleResId(R.string.new_post);
            localState.insertListItem(0, title);
        }

        // Notices reach the header only when present, so an empty list keeps the previous stick
        // list.
        if (localState.getNotices().size() > 0) {
            headerView.setHotStickList(localState.getNotices());
        }
        if (localState.getListItems().size() > 0) {
            listPresenter.addItems(localState.getListItems());
        }

        loadMoreAdapter.enableLoadMore();
        // A page shorter than 20 rows is taken as the last one. For example, 12 rows re-enable
        // load-more and then finish it at once, while exactly 20 rows leave it open for
        // onLoadMore.
        if (localState.getListItems().size() < 20) loadMoreAdapter.finishLoadMore();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.release();
        }
    }
}
