/*
 * Base screen for one forum plate: a list with a title bar, a back button, a header showing the
 * plate's sign, image and pinned notices, and a floating post button. Subclasses supply the
 * resources, the plate key and the string passed to ForumHomePresenter. initView wires the views,
 * adds the header and requests the first page with the value 0; retry uses 0, refresh 1 and
 * load-more 2. Results arrive through the HomeView callbacks, and showHome merges each page into
 * the list.
 */
package com.torbetra.app.ui.plate;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welvelor.android.appsupport.StringUtils;
import com.welvelor.pulllist.widget.PtrFrameLayout;
import com.welvelor.recylerview.adapter.base.BaseViewHolder;
import com.feng.droid.tutv.R;
import com.melnykov.fab.FloatingActionButton;
import com.torbetra.app.presenter2.ForumHomePresenter;
import com.torbetra.app.mvp.view.HomeView;
import com.torbetra.app.common.bean.ForumListTitle;
import com.torbetra.app.model.ListPageState;
import com.torbetra.app.ui.base.BaseListFragment;
import com.torbetra.app.ui.widget.view.ForumPlateHeaderView;
import com.torbetra.app.user.AccountManager;
import com.torbetra.market.activity.TutuForumPostActivity;
import com.torbetra.market.activity.TutuUserActivity;
import com.umeng.analytics.MobclickAgent;

public abstract class PlateFragment extends BaseListFragment implements View.OnClickListener, HomeView {

    /**
     * These plate keys are compared in onClick to choose the post index and analytics event, and
     * each concrete plate returns one of them from getPlateKey.
     */
    public static final String GAME_PLATE_KEY = "plate_game";
    public static final String APP_PLATE_KEY = "plate_app";
    public static final String PROBLEM_PLATE_KEY = "plate_problem";
    private TextView titleView;
    private ForumPlateHeaderView headerView;
    private FloatingActionButton postButton;
    private ForumHomePresenter presenter;

    @Override
    public int getLayoutId() {
        return R.layout.tutu_forum_base_plate_layout;
    }

    public abstract int getPlateTitleRes();

    public abstract int getPlateIconRes();

    public abstract int getPlateSignRes();

    public abstract String getPlateKey();

    /**
     * Returns the string passed as the second argument of every loadForumModule call, for example
     * "games" for the game plate.
     */
    public abstract String initScrollListener();

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        postButton = (FloatingActionButton) findView(R.id.tutu_forum_plate_post_ic);
        postButton.setOnClickListener(this);
        // The floating action button library ties the button to the list, so it hides and shows as
        // the list scrolls.
        postButton.attachToRecyclerView(recyclerView);
        titleView = (TextView) findView(R.id.tutu_forum_base_plate_widget_title);
        findView(R.id.tutu_forum_base_plate_widget_back).setOnClickListener(this);
        titleView.setText(getPlateTitleRes());
        initHeaderView();
        // Load-more stays off until showHome enables it for the first page.
        loadMoreAdapter.finishLoadMore();
        presenter = new ForumHomePresenter(this);
        // The third argument is null in every request this class makes.
        presenter.loadForumModule(0, initScrollListener(), null);
    }

    void initHeaderView() {
        headerView = ForumPlateHeaderView.create(getActivity());
        headerView.setTitleAndBackground(getPlateSignRes(), getPlateIconRes());
        wrapperAdapter.addHeaderView(headerView);
    }

    /**
     * Has no effect until initView has found the button.
     */
    protected void setPostButtonVisible(boolean visible) {
        if (postButton != null)
            postButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onItemClick(View view, BaseViewHolder h, int position) {
        super.onItemClick(view, h, position);
    }

    @Override
    public void onRetryClick(Object item) {
        super.onRetryClick(item);
        presenter.loadForumModule(0, initScrollListener(), null);
    }

    @Override
    public void onRefresh(PtrFrameLayout ptrFrameLayout) {
        super.onRefresh(ptrFrameLayout);
        presenter.loadForumModule(1, initScrollListener(), null);
    }

    @Override
    public void onLoadMore() {
        presenter.loadForumModule(2, initScrollListener(), null);
    }

    @Override
    public void onClick(View v) {
        // The back view closes the screen through the activity's back handling.
        if (v.getId() == R.id.tutu_forum_base_plate_widget_back) {
            getActivity().onBackPressed();
        } else if (v.getId() == R.id.tutu_forum_plate_post_ic) {
            // index stays -1 for any key other than the three plate keys; the game key gives 0,
            // app 1 and problem 2. The analytics event is sent before the login check, so it is
            // counted even when the user must sign in first.
            int index = -1;
            if (StringUtils.isEqual(GAME_PLATE_KEY, getPlateKey())) {
                index = 0;
                MobclickAgent.onEvent(getActivity().getApplicationContext(), "tutu3_event_27");
            } else if (StringUtils.isEqual(APP_PLATE_KEY, getPlateKey())) {
                index = 1;
                MobclickAgent.onEvent(getActivity().getApplicationContext(), "tutu3_event_28");
            } else if (StringUtils.isEqual(PROBLEM_PLATE_KEY, getPlateKey())) {
                MobclickAgent.onEvent(getActivity().getApplicationContext(), "tutu3_event_29");
                index = 2;
            }
            // A logged-out user is sent to the user screen instead of the post screen.
            if (AccountManager.getInstance().isLoggedIn()) {
                TutuForumPostActivity.start(getActivity(), index);
            } else {
                TutuUserActivity.launch(getActivity());
            }
        }
    }

    @Override
    public void showHomeProgress() {
        showState(0);
    }

    @Override
    public void hideHomeProgress() {
        showState(2);
    }

    @Override
    public void showHomeError(String message) {
        showListMessage(message);
    }

    @Override
    public void showHome(ListPageState state) {
        // Page 1 replaces the list: the spinner stops, and old items are cleared only if some were
        // held.
        if (listAdapter.getDataCount() > 0 && state.getPage() == 1) {
            refreshLayout.refreshComplete();
            listAdapter.clear();
        }

        // The first page starts with the "new posts" title row
        if (state.getPage() == 1) {
            ForumListTitle reply = new ForumListTitle();
            reply.setTitleResId(R.string.new_post);
            // The title row is inserted into the state's own list before the items are added, so
            // it leads page 1 and counts toward the size checked below.
            state.insertListItem(0, reply);
        }

        // Notices update the header only when present, so an empty list leaves the previous ones
        // shown.
        if (state.getNotices().size() > 0) headerView.setHotStickList(state.getNotices());
        if (state.getListItems().size() > 0) {
            listAdapter.addItems(state.getListItems());
        }
        loadMoreAdapter.enableLoadMore();
        // A page with fewer than 20 items ends load-more. On page 1 the title row counts, so 19
        // posts plus the title keep load-more on, while a later page of 19 ends it.
        if (state.getListItems().size() < 20) loadMoreAdapter.finishLoadMore();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // presenter is created in initView, so this assumes initView has run.
        presenter.destroy();
    }
}
