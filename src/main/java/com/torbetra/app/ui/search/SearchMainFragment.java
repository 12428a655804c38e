/*
 * Search home page showing hot words, recent history and two grids of recommended apps, one for
 * software and one for games. initView wires the views, shows the loading state, asks
 * SearchMainPresenter for the main data and fills history from SearchHistoryManager.
 * showItemResult then shows the content and fills the hot words and both grids. Each grid's change
 * button reloads its grid through loadGameSearch. Clicking a keyword hands it to
 * TutuSearchActivity, and every history change rebuilds the history list from storage.
 */
package com.torbetra.app.ui.search;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvelor.android.appsupport.ToastUtils;
import com.welvelor.android.ui.base.BaseFragment;
import com.welvelor.recylerview.adapter.ListItem;
import com.feng.droid.tutv.R;
import com.torbetra.app.common.bean.ListAppBean;
import com.torbetra.app.db.SearchHistoryManager;
import com.torbetra.app.model.HomePageData;
import com.torbetra.app.presenter2.SearchMainPresenter;
import com.torbetra.app.mvp.view.ItemListView;
import com.torbetra.app.ui.widget.gridview.PopularItemView;
import com.torbetra.app.ui.widget.view.SearchHistoryItemView;
import com.torbetra.app.ui.widget.view.SearchHotItemView;
import com.torbetra.app.ui.widget.view.SquareGridView;
import com.torbetra.app.view.SearchHotView;
import com.torbetra.app.view.TutuLoadingView;
import com.torbetra.market.activity.TutuAppDetailActivity;
import com.torbetra.market.activity.TutuSearchActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索的主页
 * <p>
 * 热词
 * 历史
 * 游戏
 * 软件
 */

public class SearchMainFragment extends BaseFragment implements View.OnClickListener, ItemListView, SearchHistoryItemView.OnHistoryItemClickListener, SearchHotItemView.OnHotItemClickListener, SquareGridView.OnChildClickListener, TutuLoadingView.OnRetryClickListener {
    private View contentView;//布局容器
    private TutuLoadingView loadingView;//加载内容
    private SearchHotView hotView;//热词的父容器

    /**
     * 软件推荐的父容器
     */
    private View softSquareView;
    /**
     * 游戏推荐的父容器
     */
    private View gameSquareView;
    //软件的网格布局
    private SquareGridView softGridView;
    //游戏的网格布局
    private SquareGridView gameGridView;
    /**
     * 更换的按钮
     */
    private View softChangeButton, gameChangeButton;
    /**
     * 软件推荐的标题
     */
    private TextView softTitleView;
    /**
     * 游戏推荐的标题
     */
    private TextView gameTitleView;
    private View historyLayout;//历史记录的布局
    private View clearHistoryButton;//清除历史记录
    private LinearLayout historyContainer;//最近的历史记录
    /**
     * 主页数据的presenter
     */
    private SearchMainPresenter presenter;

    public SearchMainFragment() {
        super();
    }

    @Override
    public String getTitle() {
        return "SearchMainFragment";
    }

    /**
     * 外部的调用.
     *
     * @return the search main fragment
     */
    public static SearchMainFragment createInstance() {
        return new SearchMainFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.tutu_search_main_layout;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The presenter is created first because the click handlers and loadMain below depend on
        // it.
        presenter = new SearchMainPresenter(this);//绑定数据源，view实体
        loadingView = (TutuLoadingView) findView(R.id.tutu_loading_layout);
        loadingView.setOnRetryClickListener(this);

        contentView = findView(R.id.tutu_search_main_layout);
        //热词的搜索页面
        hotView = (SearchHotView) findView(R.id.tutu_search_hot_view);

        // Both recommendation blocks use the same inner layout, so each inner lookup is scoped to
        // its own container to find the right title, grid and button.
        softSquareView = findView(R.id.tutu_search_main_soft);
        gameSquareView = findView(R.id.tutu_search_main_game);

        softTitleView = (TextView) softSquareView.findViewById(R.id.tutu_single_square_title);
        gameTitleView = (TextView) gameSquareView.findViewById(R.id.tutu_single_square_title);

        softTitleView.setText(R.string.recommend_soft);
        setIconDrawable(softTitleView, R.mipmap.search_ic_recom);

        gameTitleView.setText(R.string.recommend_game);
        setIconDrawable(gameTitleView, R.mipmap.search_ic_game);

        softGridView = (SquareGridView) softSquareView.findViewById(R.id.tutu_single_square_grid);
        gameGridView = (SquareGridView) gameSquareView.findViewById(R.id.tutu_single_square_grid);
        softGridView.setOnSquareGridChildClickListener(this);
        gameGridView.setOnSquareGridChildClickListener(this);

        softChangeButton = softSquareView.findViewById(R.id.tutu_single_square_change);
        gameChangeButton = gameSquareView.findViewById(R.id.tutu_single_square_change);
        softChangeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity().getApplicationContext(), "tutu3_event_36");
                // Reloads only the software grid, passing the category string "app".
                presenter.loadGameSearch("app");//重新加载app
            }
        });

        gameChangeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity().getApplicationContext(), "tutu3_event_37");
                // Reloads only the game grid, passing the category string "game".
                presenter.loadGameSearch("game");//重新加载game
            }
        });
        historyLayout = findView(R.id.tutu_search_history_layout);
        clearHistoryButton = findView(R.id.tutu_search_history_clear);
        clearHistoryButton.setOnClickListener(this);
        historyContainer = (LinearLayout) findView(R.id.tutu_search_history_item_root);
        // The history container is emptied and hidden first, so history appears only after
        // refreshHistory reads storage.
        historyContainer.removeAllViews();
        updateHistoryVisibility();
        // Loading stays on screen until the presenter reports back: showItemResult moves to state
        // 2 and showItemError moves to state 1.
        showState(0);
        presenter.loadMain();//加载主页的数据
        refreshHistory();
    }

    //0:加载中 1:失败重试 2:显示内容
    protected void showState(int state) {
        // The content area is visible only in state 2; loading and retry hide it.
        contentView.setVisibility(state == 2 ? View.VISIBLE : View.GONE);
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

    void setIconDrawable(TextView textView, int resId) {
        Drawable drawable;
        // From API 21 the theme-aware overload is used with no theme; older versions use the
        // single-argument call.
        if (Build.VERSION.SDK_INT >= 21) {
            drawable = getResources().getDrawable(resId, null);
        } else {
            drawable = getResources().getDrawable(resId);
        }
        // setCompoundDrawables draws using the drawable's current bounds, so bounds are set to its
        // minimum size first or the icon would not show.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * Refresh history.
     */
    public synchronized void refreshHistory() {
        // Before initView, historyLayout is still null and the call does nothing.
        if (historyLayout != null) {
            historyContainer.removeAllViews();//删除所有的控件
            List<String> items = SearchHistoryManager.getInstance(getActivity().getApplicationContext()).getHistory();
            for (String item : items) {
                // Each entry is inserted at index 0, so the stored order is reversed on screen:
                // [a, b, c] shows as c, b, a.
                SearchHistoryItemView.addHistoryItem(historyContainer, 0, item, this);
            }
            updateHistoryVisibility();
        }
    }

    /**
     * Update history visibility.
     */
    void updateHistoryVisibility() {
        // The history block is shown only when it holds at least one entry, so clearing the
        // history hides the whole block.
        historyLayout.setVisibility(this.historyContainer.getChildCount() > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Show hot words.
     *
     * @param types the types
     */
    public synchronized void showHotWords(List<String> types) {
        if (hotView != null) {
            // A null list is treated as empty, which hides the hot-word area.
            if (types == null) types = new ArrayList<>();
            hotView.removeAllViews();
            hotView.setVisibility(types.size() > 0 ? View.VISIBLE : View.GONE);//如果热词不存在,就不显示出来
            for (String type : types) {
                SearchHotItemView item = SearchHotItemView.create(getContext(), this);
                item.setText(type);
                hotView.addItem(item);
            }
        }
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tutu_search_history_clear) {
            // After clearing storage, refreshHistory rebuilds the list, which is now empty, and
            // hides the block.
            SearchHistoryManager.getInstance(getContext()).clearHistory();
            refreshHistory();
        }
    }

    @Override
    public void onHotItemClick(String keyword) {
        ((TutuSearchActivity) getActivity()).search(keyword);//点击热词搜索

    }

    @Override
    public void onHistoryItemDelete(String deleteKeyword, View historyView) {
        // The row is removed at once, and refreshHistory then rebuilds the whole list from storage
        // anyway.
        historyContainer.removeView(historyView);
        SearchHistoryManager.getInstance(getContext()).removeHistory(deleteKeyword);//删除历史记录
        refreshHistory();
    }

    @Override
    public void onHistoryItemClick(String selectedKeyword) {
        ((TutuSearchActivity) getActivity()).search(selectedKeyword);//点击历史搜索
    }

    @Override
    public void showItemProgress() {
        showState(0);
    }

    @Override
    public void hideItemProgress() {
        // This callback only hides the game change button; the loading state is left as it is.
        this.gameChangeButton.setVisibility(View.GONE);//隐藏游戏的按钮
    }

    @Override
    public void onItemEmpty() {
        // An empty result hides the software change button.
        this.softChangeButton.setVisibility(View.GONE);//隐藏软件的按钮
    }

    @Override
    public void showItemError(String message) {
        ToastUtils.getInstance().show(getContext(), message);//相应的数据处理出错信息
        // A failed main load shows the retry state, whose retry click calls loadMain again.
        showState(1);
    }

    @Override
    public void showItemMessage(String message) {
        // Shows the game change button again so the user can retry that grid after a message.
        this.gameChangeButton.setVisibility(View.VISIBLE);//显示游戏
        ToastUtils.getInstance().show(getContext(), message);//相应的数据处理出错信息
    }

    @Override
    public void showItemFailure(String message) {
        // Shows the software change button again so the user can retry that grid after a failure.
        this.softChangeButton.setVisibility(View.VISIBLE);//显示软件
        ToastUtils.getInstance().show(getContext(), message);//相应的数据处理出错信息
    }

    @Override
    public void showItems(List<ListItem> items) {//填充游戏数据
        this.gameChangeButton.setVisibility(View.VISIBLE);//显示游戏转换按钮
        // The game grid is cleared before refilling, so a reload replaces the apps instead of
        // adding to them. Every item must be a ListAppBean.
        gameGridView.removeAllViews();//删除所有的
        for (ListItem item : items) {
            PopularItemView childView = PopularItemView.newInstance(getContext());
            childView.setPopularAppModel((ListAppBean) item);
            gameGridView.addView(childView);
        }
    }

    @Override
    public void appendItems(List<ListItem> items) {//填充软件数据
        this.softChangeButton.setVisibility(View.VISIBLE);//显示软件转换按钮
        // The software grid is cleared before refilling, so a reload replaces the apps instead of
        // adding to them. Every item must be a ListAppBean.
        softGridView.removeAllViews();//删除所有的
        for (ListItem item : items) {
            PopularItemView childView = PopularItemView.newInstance(getContext());
            childView.setPopularAppModel((ListAppBean) item);
            softGridView.addView(childView);
        }
    }

    @Override
    public void showItemResult(HomePageData result) {
        // Shows the content before filling it: tags become hot words, items fill the software grid
        // and forumItems fill the game grid.
        showState(2);
        showHotWords(result.tags);//填充热词
        appendItems(result.items);//填充软件
        showItems(result.forumItems);//填充游戏
    }

    @Override
    public void onRetryClick(Object value) {//重新加载
        this.presenter.loadMain();
    }

    @Override
    public void onChildClick(View view, int position) {//表单点击事件
        Object object = view.getTag();
        // The clicked view's tag must be a ListAppBean; any other tag makes the click do nothing.
        if (object instanceof ListAppBean) {
            ListAppBean model = (ListAppBean) object;
            if (view instanceof PopularItemView) {
                // Grid cells pass their icon view along with the whole model; any other view opens
                // the detail screen by app id alone.
                TutuAppDetailActivity.start(getActivity(), view.findViewById(R.id.tutu_channel_item_icon), model);
            } else {
                TutuAppDetailActivity.start(getActivity(), model.getAppId());
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // presenter is created in initView, so this expects initView to have run.
        presenter.release();
    }
}
