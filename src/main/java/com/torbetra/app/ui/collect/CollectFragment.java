/*
 * Shared list screen for a user's collections; subclasses pick which kind through getCollectType
 * and set the empty-state text. Pull-to-refresh, load-more and retry each call the
 * CollectPresenter load method for that type, passing 1, 2 or 0 respectively. Results come back
 * through the CategoryView callbacks, mainly showCategories, which replaces or appends items and
 * decides whether more pages can load. The fragment stays registered on the default EventBus from
 * initData to onDestroy, so a RefreshEvent can trigger a reload. It also calls into the host
 * activity, which must be a TutuUserCenterActivity.
 */
package com.torbetra.app.ui.collect;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welvelor.android.appsupport.ToastUtils;
import com.welvelor.pulllist.widget.PtrFrameLayout;
import com.feng.droid.tutv.R;
import com.torbetra.app.model.IndexedItemList;
import com.torbetra.app.presenter2.CollectPresenter;
import com.torbetra.app.mvp.view.CategoryView;
import com.torbetra.app.ui.base.BaseListFragment;
import com.torbetra.app.user.AccountManager;
import com.torbetra.market.activity.TutuUserCenterActivity;
import com.torbetra.market.event.RefreshEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public abstract class CollectFragment extends BaseListFragment implements CategoryView {

    /**
     * Values passed to BaseListFragment.showState.
     */
    protected final static int STATE_SUCCESS = 0;
    protected final static int STATE_ERROR   = 1;
    protected final static int STATE_EMPTY   = 2;

    private TextView emptyTextView;

    /**
     * Created in initView and released in onDestroy; every load request goes through it.
     */
    private CollectPresenter mCollectPresenter;

    @Override
    public int getLayoutId() {
        return R.layout.tutu_my_collect_fragment_layout;
    }

    @Override
    protected void initData(Bundle bundle) {
        super.initData(bundle);
        // Registration is paired with the unregister in onDestroy; without it onRefreshEvent never
        // receives events.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initView(Bundle bundle) {
        super.initView(bundle);

        // The presenter must exist before onResume triggers the first refresh, which calls into
        // it.
        mCollectPresenter = new CollectPresenter(this);

        emptyTextView = (TextView) findView(R.id.tutu_my_collect_not_have);
        // The text comes from the subclass, so each collection type shows its own empty message.
        emptyTextView.setText(getEmptyTextResId());
        // Load-more stays off until showCategories has a first page and re-enables it.
        loadMoreAdapter.finishLoadMore();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Refreshes on every resume, so the list is reloaded each time the user returns to this
        // tab.
        refreshLayout.autoRefresh(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Runs after unregistering, so no RefreshEvent can start a load on the destroyed
        // presenter.
        mCollectPresenter.destroy();
    }

    @Override
    public void showCategoryError(String message) {

    }

    @Override
    public void showCategoryProgress() {

    }

    @Override
    public void showCategoryMessage(String message) {

    }

    @Override
    public void hideCategoryProgress() {
        emptyTextView.setVisibility(View.GONE);
        showState(STATE_SUCCESS);
    }

    @Override
    public void showCategoryWarning(String message) {
        // Shows the warning as a toast and switches the whole list to the error state, even if
        // items were already shown.
        ToastUtils.getInstance().show(getContext(), message);
        showState(STATE_ERROR);

    }

    /**
     * Set once, so bindShareListener is called on the host activity at most once per fragment
     * instance.
     */
    private boolean hasLoginSuccess = false;

    @Override
    public void showCategories(IndexedItemList itemList) {
        // Passes state 2, the same value FeedbackDetailFragment uses when it shows results.
        showState(STATE_EMPTY);
        // Page 1 is a fresh load, so it ends the refresh animation and drops the old items; any
        // other page is appended.
        if(itemList.getPageIndex() == 1) {
            refreshLayout.refreshComplete();
            if(listAdapter.getDataCount() > 0) {
                listAdapter.clear();
            }
        }
        if(itemList.getSubItems().size() > 0) {
            listAdapter.addItems(itemList.getSubItems());
        }
        loadMoreAdapter.enableLoadMore();
        // 不足一页或已全部加载时不再加载更多
        if(listAdapter.getItems().size() < 20|| listAdapter.getItems().size() >=  itemList.getTotal()) {
            // Example: 20 items loaded of a total of 45 keeps load-more on; 12 items (short first
            // page) or 45 of 45 turn it off.
            loadMoreAdapter.finishLoadMore();

        }
        initScrollListener();

        // Runs only when logged in and the list index is positive; the cast fails if the host is
        // not a TutuUserCenterActivity.
        if (!hasLoginSuccess && AccountManager.getInstance().isLoggedIn() && itemList.getIndex() > 0) {

            hasLoginSuccess = true;
            TutuUserCenterActivity activity = (TutuUserCenterActivity) getActivity();
            activity.bindShareListener();
        }

    }


    /**
     * Routes a load failure by context: with items shown, a failed load-more marks the footer
     * failed, while a failed refresh just stops the spinner and keeps the old items; with no
     * items, the error state is shown.
     */
    @Override
    public void showListMessage(String message) {
        ToastUtils.getInstance().show(getContext(), message);
        initScrollListener();
        if(listAdapter.getDataCount() > 0) {
            if(!refreshLayout.isRefreshing()) {
                loadMoreAdapter.setLoadFailed();
            }else {
                refreshLayout.refreshComplete();
            }
        }else {
            showState(STATE_ERROR);
        }
    }


    /**
     * Only toggles the empty-state text: visible when the adapter holds no items, hidden
     * otherwise.
     */
    public void initScrollListener() {


        int size = listAdapter.getItems().size();
        emptyTextView.setVisibility(size == 0? View.VISIBLE: View.GONE);
    }


    @Subscribe
    public void onRefreshEvent(RefreshEvent event) {
        if(event.refresh) {
            // Only events with refresh set reload the list, and the reload starts after a delay of
            // 1000.
            refreshLayout.autoRefreshDelayed(1000);
        }
    }


    @Override
    public void onCategoryEmpty() {

    }


    /**
     * The message is ignored; the hint only makes the host activity reload its header data.
     */
    @Override
    public void showCategoryHint(String message) {
        TutuUserCenterActivity activity = (TutuUserCenterActivity) getActivity();
        activity.reloadHeaderData();
    }

    @Override
    public void onCategoryRetry() {
        TutuUserCenterActivity activity = (TutuUserCenterActivity) getActivity();
        activity.reloadHeaderData();

        // Reloads both the activity header and this list.
        refreshLayout.autoRefresh(true);
    }

    @Override
    public void onRetryClick(Object data) {
        // Types 0, 1 and 2 map to app, special and thread collections; any other type makes no
        // request, and only the special load needs the current user id.
        if (getCollectType() == 0) {
            mCollectPresenter.loadAppCollections(0);
        } else if (getCollectType() == 1) {
            mCollectPresenter.loadSpecialCollections(0, AccountManager.getInstance().getCurrentUserId());
        } else if (getCollectType() == 2) {
            mCollectPresenter.loadThreadCollections(0);
        }
    }

    /**
     * Passes 1 for a refresh; retry passes 0 and load-more passes 2, with the same type dispatch.
     */
    @Override
    public void onRefresh(PtrFrameLayout frame) {
        if (getCollectType() == 0) {
            mCollectPresenter.loadAppCollections(1);
        } else if (getCollectType() == 1) {
            mCollectPresenter.loadSpecialCollections(1, AccountManager.getInstance().getCurrentUserId());
        } else if (getCollectType() == 2) {
            mCollectPresenter.loadThreadCollections(1);
        }
    }

    @Override
    public void onLoadMore() {
        if (getCollectType() == 0) {
            mCollectPresenter.loadAppCollections(2);
        } else if (getCollectType() == 1) {
            mCollectPresenter.loadSpecialCollections(2, AccountManager.getInstance().getCurrentUserId());
        } else if (getCollectType() == 2) {
            mCollectPresenter.loadThreadCollections(2);
        }
    }

    /**
     * Selects which presenter load method the refresh, load-more and retry handlers call.
     */
    public abstract int getCollectType();

    /**
     * Must be a string resource id; it is passed to TextView.setText in initView.
     */
    public abstract int getEmptyTextResId();


}
