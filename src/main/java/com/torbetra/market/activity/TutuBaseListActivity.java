/*
 * Abstract base for pull-to-refresh list screens: initData sets up the progress dialog, the page
 * loading view, the refresh layout and the RecyclerView, calls the subclass's initList, then
 * attaches a chain of three adapters with load-more turned off until a subclass needs it. Taps on
 * rows go to onItemClick, which chooses the screen to open from the row's layout. Subclasses fill
 * in initList and may override onRefresh, onLoadMore and onRetryClick, which do nothing here, and
 * use setLoadingState to switch between the loading view and the list.
 */
package com.torbetra.market.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.welvelor.android.activity.base.BaseActivity;
import com.welvelor.pulllist.widget.PtrDefaultHandler;
import com.welvelor.pulllist.widget.PtrFrameLayout;
import com.welvelor.pulllist.widget.PtrHandler;
import com.welvelor.recylerview.adapter.RecyclerAdapter;
import com.welvelor.recylerview.adapter.base.BaseViewHolder;
import com.welvelor.recylerview.adapter.wrapper.HeaderAndFooterWrapper;
import com.feng.droid.tutv.R;
import com.torbetra.app.common.ForumPostBean;
import com.torbetra.app.common.bean.CategoryItem;
import com.torbetra.app.common.bean.ListAppBean;
import com.torbetra.app.ui.video.VideoListAdapter;
import com.torbetra.app.ui.dialog.DialogManager;
import com.torbetra.app.ui.widget.view.LoadMoreAdapter;
import com.torbetra.app.ui.widget.view.PtrHTFrameLayout;
import com.torbetra.app.view.TutuLoadingView;
import com.umeng.message.PushAgent;

public abstract class TutuBaseListActivity extends BaseActivity
	implements PtrHandler, RecyclerAdapter.OnItemClickListener
	         , LoadMoreAdapter.OnLoadMoreListener
             , TutuLoadingView.OnRetryClickListener
{
	protected PtrHTFrameLayout refreshLayout;
	@SuppressWarnings("rawtypes")
	protected	VideoListAdapter listPresenter;
	protected RecyclerView recyclerView;
	@SuppressWarnings("rawtypes")
	protected	HeaderAndFooterWrapper headerAdapter;
	@SuppressWarnings("rawtypes")
	protected LoadMoreAdapter loadMoreAdapter;
	protected DialogManager progressDialog;
	protected TutuLoadingView loadingView;

	@Override
	public void initStatusBar(Bundle savedInstance)
	{
		super.initStatusBar(savedInstance);
		PushAgent.getInstance(this.getApplicationContext()).onAppStart();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void initData(Bundle savedInstance)
	{
		progressDialog = new DialogManager(getSupportFragmentManager());
		loadingView = (TutuLoadingView) findViewById(R.id.tutu_loading_layout);
		loadingView.setOnRetryClickListener(this);

		refreshLayout = (PtrHTFrameLayout) findViewById(R.id.tutu_main_refresh_view);
		recyclerView = (RecyclerView) findViewById(R.id.tutu_main_pull_list);
		recyclerView.setHasFixedSize(true);
		// initList runs after the RecyclerView is found but before any adapter is attached, so a
		// subclass can set up the list there, such as its layout manager.
		initList();

		listPresenter = new VideoListAdapter(getApplicationContext());
		listPresenter.setOnItemClickListener(this);
		// listPresenter sits inside HeaderAndFooterWrapper, which sits inside LoadMoreAdapter. Positions
		// reported to onItemClick therefore include header rows.
		headerAdapter = new HeaderAndFooterWrapper(listPresenter);
		loadMoreAdapter = new LoadMoreAdapter(headerAdapter);
		loadMoreAdapter.setLoadMoreLayoutRes(R.layout.tutu_pull_load_more_layout);
		recyclerView.setAdapter(loadMoreAdapter);
		loadMoreAdapter.finishLoadMore();

		refreshLayout.setPtrHandler(this);
		refreshLayout.setRefreshEnable(true);
		// The refresh layout's own load-more stays off; more rows are requested through
		// loadMoreAdapter and onLoadMore.
		refreshLayout.setLoadMoreEnable(false);
		loadMoreAdapter.setOnLoadMoreListener(this);
		loadMoreAdapter.finishLoadMore();
	}

	public Context getContext()
	{
		return getApplicationContext();
	}

	// 0: loading, 1: retry, 2: list shown
	protected void setLoadingState(int state)
	{
		// Only state 2 shows the list; states 0 and 1 hide it behind the loading view.
		refreshLayout.setVisibility(state == 2 ? View.VISIBLE : View.GONE);
		switch (state) {
		case 0:
			loadingView.showLoading();
			break;
		case 1:
			loadingView.showRetry();
			break;
		case 2:
			loadingView.hideAll();
			break;
		}
	}

	public abstract void initList();

	public RecyclerView.LayoutManager createLayoutManager()
	{
		// The default is a vertical linear list; subclasses override it for other arrangements.
		return new LinearLayoutManager(getApplicationContext());
	}

	@Override public void onRefresh(PtrFrameLayout frame)
	{}

	@Override
	public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header)
	{
		// Pulling starts only when the library's default check finds the content can be pulled
		// down.
		return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
	}

	@Override
	public void onItemClick(View v, BaseViewHolder holder, int position) {
		// positions from the wrapping adapter include header rows
		position = Math.max(0, position - headerAdapter.getHeadersCount());
		if (holder.getLayoutId() == R.layout.tutu_app_list_item_layout) {
			ListAppBean appInfo = (ListAppBean) listPresenter.getItems().get(position);
			TutuAppDetailActivity.start(this, holder.getView(R.id.tutu_app_list_item_icon), appInfo);
		} else if (holder.getLayoutId() == R.layout.tutu_classify_list_item_layout) {
			// Category rows read their item from the holder, so they need no adjusted index; rows
			// of any other layout are ignored.
			CategoryItem categoryItem = (CategoryItem) holder.getItem();
			TutuListAppActivity.launch(this, categoryItem.getName(), categoryItem.getCode(), "code_category");
		} else if (holder.getLayoutId() == R.layout.tutu_forum_list_item_layout) {
			TutuForumThreadActivity.start(this, ((ForumPostBean)listPresenter.getItems().get(position)).getTid());
		}
	}

	@Override
	public boolean onItemLongClick(View v, RecyclerView.ViewHolder holder, int position)
	{
		return false;
	}

	@Override public void onLoadMore() {}

	@Override
	public void onRetryClick(Object tag) {

	}
}
