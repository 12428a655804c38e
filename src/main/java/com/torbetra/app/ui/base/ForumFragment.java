/*
 * Forum home screen built on BaseListFragment. It adds a post button and three plate shortcuts,
 * and drives ForumHomePresenter with mode 0 for first load and retry, 1 for pull-to-refresh and 2
 * for load more. The presenter answers through the HomeView methods. showHome clears the list on
 * page 1, prepends a hot-app block and a section title when helper items arrive, appends the rows
 * and decides whether paging continues. Errors go through the base showListMessage.
 */
package com.torbetra.app.ui.base;

import android.os.Bundle;
import android.view.View;

import com.welvelor.pulllist.widget.PtrFrameLayout;
import com.welvelor.recylerview.adapter.base.BaseViewHolder;
import com.feng.droid.tutv.R;
import com.melnykov.fab.FloatingActionButton;
import com.torbetra.app.common.bean.ForumHotAppHolder;
import com.torbetra.app.common.bean.ForumListTitle;
import com.torbetra.app.model.ListPageState;
import com.torbetra.app.presenter2.ForumHomePresenter;
import com.torbetra.app.mvp.view.HomeView;
import com.torbetra.app.user.AccountManager;
import com.torbetra.market.activity.TutuForumPlateListActivity;
import com.torbetra.market.activity.TutuForumPostActivity;
import com.torbetra.market.activity.TutuUserActivity;
import com.umeng.analytics.MobclickAgent;

public class ForumFragment extends BaseListFragment
        implements android.view.View.OnClickListener, HomeView {

    private FloatingActionButton postButton;

    private ForumHomePresenter presenter;
    private View[] plateViews;

    @Override
    public int getLayoutId() {
        return R.layout.tutu_forum_layout;
    }

    @Override
    public String getTitle() {
        return "ForumFragment";
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Created after super.initView so the list and loadMoreAdapter already exist. The footer
        // stays finished until showHome re-enables it.
        presenter = new ForumHomePresenter(this);
        loadMoreAdapter.finishLoadMore();

        postButton = (FloatingActionButton) findView(R.id.tutu_forum_post_ic);
        postButton.setOnClickListener(this);

        // All three plate views share this fragment's onClick, which maps each view id to a plate
        // key.
        plateViews = new View[]{findView(R.id.tutu_forum_plate_game),
                findView(R.id.tutu_forum_plate_soft),
                findView(R.id.tutu_forum_plate_problem)};
        for (int i = 0; i < plateViews.length; i++) {
            plateViews[i].setOnClickListener(this);
        }

        postButton.attachToRecyclerView(recyclerView);
        // 0: 首次加载, 1: 下拉刷新, 2: 加载更多
        presenter.loadForumHome(0);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tutu_forum_plate_game) {
            TutuForumPlateListActivity.start(getActivity(), "plate_game");
        } else if (v.getId() == R.id.tutu_forum_plate_soft) {
            TutuForumPlateListActivity.start(getActivity(), "plate_app");
        } else if (v.getId() == R.id.tutu_forum_plate_problem) {
            TutuForumPlateListActivity.start(getActivity(), "plate_problem");
        } else if (v.getId() == R.id.tutu_forum_post_ic) {
            // Posting needs a logged-in account; without one, the user screen opens instead and no
            // event is logged.
            if (AccountManager.getInstance().isLoggedIn()) {
                MobclickAgent.onEvent(getActivity()
                        .getApplicationContext(), "tutu3_event_26");
                TutuForumPostActivity.start(getActivity(), -1);
            } else {
                TutuUserActivity.launch(getActivity());
            }
        }
    }

    @Override
    public void onItemClick(View itemView, BaseViewHolder holder, int position) {
        super.onItemClick(itemView, holder, position);
    }

    @Override
    public void onRefresh(PtrFrameLayout frame) {
        super.onRefresh(frame);
        presenter.loadForumHome(1);
    }

    @Override
    public void onLoadMore() {
        presenter.loadForumHome(2);
    }

    @Override
    public void onRetryClick(Object data) {
        presenter.loadForumHome(0);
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
    public void showHomeError(String msg) {
        // Handled like a list error: a toast, then the existing rows are kept or the retry screen
        // is shown.
        this.showListMessage(msg);
    }

    @Override
    public void showHome(ListPageState result) {
        int start = 0;
        // Page 1 is a fresh load or a refresh, so the pull animation is ended and the old rows are
        // removed before new ones are added.
        if(result.getPage() == 1){
            refreshLayout.refreshComplete();
            listAdapter.clear();
        }

        if(result.getHelperItems().size() > 0){
            ForumHotAppHolder forumHotAppHolder =
                    new ForumHotAppHolder(getActivity());
            forumHotAppHolder.bindData(result.getHelperItems());

            // The hot-app block at index 0 and the title row at index 1 go into the same list as
            // the posts, so start records these 2 extra rows.
            result.insertListItem(0, forumHotAppHolder);

            ForumListTitle title = new ForumListTitle();
            title.setTitleResId(R.string.new_post);
            result.insertListItem(1, title);

            start = 2;
        }

        if(result.getListItems().size() > 0){
            listAdapter.addItems(result.getListItems());
        }

        // Load more is re-enabled on every result, then finished when the page held fewer than 20
        // real rows. For example, 15 posts plus the 2 inserted rows gives 17 - 2 = 15, so paging
        // stops.
        loadMoreAdapter.enableLoadMore();
        // 不足一页时不再加载更多
        if(result.getListItems().size() - start < 20){
            loadMoreAdapter.finishLoadMore();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.release();
    }
}
