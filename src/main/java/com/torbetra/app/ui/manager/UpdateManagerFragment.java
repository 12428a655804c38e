/*
 * Lists pending app updates held by UpdateManager and keeps the screen in step with its state.
 * refreshState reads that state, picks the loading, retry or list view, and swaps the list with an
 * empty view; it runs from initView and on each InstallEvent. A PackageEvent for a removed package
 * drops the matching row, and tapping a row's expand control flips its expanded flag. The fragment
 * registers with EventBus in initData and unregisters in onDestroy, so events arrive only between
 * those two calls.
 */
package com.torbetra.app.ui.manager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.welvelor.android.appsupport.StringUtils;
import com.welvelor.pulllist.widget.PtrFrameLayout;
import com.welvelor.recylerview.adapter.ListItem;
import com.welvelor.recylerview.adapter.RecyclerAdapter;
import com.feng.droid.tutv.R;
import com.torbetra.app.common.bean.ListUpdateHelper;
import com.torbetra.app.ui.base.BaseListFragment;
import com.torbetra.market.activity.TutuManagerActivity;
import com.torbetra.market.event.InstallEvent;
import com.torbetra.market.event.PackageEvent;
import com.torbetra.market.update.UpdateManager;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 可以更新列表界面
 */
public class UpdateManagerFragment extends BaseListFragment
        implements RecyclerAdapter.OnItemViewClickListener {

    private View emptyView;
    private View updateLayout;

    @Override
    protected void initData(Bundle savedInstanceState) {
        // 注册订阅
        super.initData(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.tutu_install_app_update_layout;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        MobclickAgent.onEvent(getActivity().getApplicationContext(), "tutu3_event_67");

        emptyView = findView(R.id.tutu_install_app_non_layout);
        updateLayout = findView(R.id.tutu_install_app_update_layout);
        listAdapter.setOnItemViewClickListener(this);
        // The refresh and load-more indicators are stopped at start; the list comes from
        // UpdateManager through refreshState, not from paging.
        refreshLayout.refreshComplete();
        loadMoreAdapter.finishLoadMore();

        refreshState();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (loadMoreAdapter != null) {
            loadMoreAdapter.notifyDataSetChanged();
        }
        // The empty view is shown when UpdateManager reports no pending updates.
        showEmpty(UpdateManager.getInstance().getPendingCount() <= 0);
    }

    void showEmpty(boolean isEmpty) {
        this.emptyView.setVisibility(isEmpty ? View.VISIBLE:View.GONE);
        this.updateLayout.setVisibility(isEmpty ? View.GONE:View.VISIBLE);
    }

    /**
     * Maps UpdateManager's state to the view. State 0 starts a check. State 1 shows loading on an
     * empty list and the list otherwise. State 3 shows retry only on an empty list and ends the
     * pull. State 2 loads UpdateManager.updates into the list and shows the empty view when no
     * updates are pending. Every value still notifies the host activity, which must be a
     * TutuManagerActivity.
     */
    synchronized void refreshState() {
        int state = UpdateManager.getInstance().getState();
        if (state == 1) {
            if (listAdapter.getItems().size() == 0) {
                showState(0);
            } else {
                showState(2);
            }
            showEmpty(false);
        } else if (state == 3) {
            if (listAdapter.getItems().size() == 0) {
                showState(1);
            }
            refreshLayout.refreshComplete();
            showEmpty(false);
        } else if (state == 2) {
            showState(2);
            refreshLayout.refreshComplete();
            listAdapter.setItems(UpdateManager.getInstance().updates);
            listAdapter.notifyDataSetChanged();
            showEmpty(UpdateManager.getInstance().getPendingCount() > 0 ? false:true);
        } else if (state == 0) {
            UpdateManager.getInstance().checkUpdate();
            showEmpty(false);
        }
        ((TutuManagerActivity) getActivity()).notifyRefresh();
    }

    @Override
    public void onRetryClick(Object data) {
        UpdateManager.getInstance().checkUpdate();
    }

    @Override
    public void onRefresh(PtrFrameLayout ptrFrameLayout) {
        UpdateManager.getInstance().checkUpdate();
    }


    /**
     * With no thread mode given, EventBus delivers this on the posting thread, and refreshState
     * then updates views on that thread.
     */
    @Subscribe
    public void onUpdateChanged(InstallEvent event) {
        refreshState();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPackageRemoved(PackageEvent event) {
        // Only removals are handled. Every row is cast to ListUpdateHelper, and only the first row
        // with the same package name is dropped.
        if (event.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
            if (!StringUtils.isEmpty(event.getPackageName())) {
                int position = -1;
                List<ListItem> apps = listAdapter.getItems();
                for (int i=0; i<apps.size(); i++) {
                    ListUpdateHelper helper = (ListUpdateHelper) apps.get(i);
                    if (StringUtils.isEqual(helper.getPackageName(), event.getPackageName())) {
                        position = i;
                        break;
                    }
                }
                if (position > -1) {
                    listAdapter.getItems().remove(position);
                    loadMoreAdapter.notifyDataSetChanged();
                    // Removing the last row switches to the empty view.
                    showEmpty(listAdapter.getItems().size() <= 0);
                }
            }
        }
    }

    @Override
    public void onItemViewClick(View view) {
        if (view.getId() == R.id.tutu_manager_update_tips_expand) {
            // The expand control carries its row's ListUpdateHelper as its tag.
            ListUpdateHelper helper = (ListUpdateHelper) view.getTag();
            helper.setExpanded(!helper.isExpanded());
            loadMoreAdapter.notifyDataSetChanged();
        }
    }
}
