/*
 * Wraps another RecyclerView adapter and, while more data is expected and a footer view or layout
 * has been supplied, appends one footer row after the wrapped items. Binding that footer calls the
 * listener's onLoadMore and moves to the loading state. The caller then reports back through
 * setLoadFailed, finishLoadMore or enableLoadMore, and each of these refreshes the list. In the
 * failed state the footer becomes a tap-to-retry row. Other positions and view types are delegated
 * to the wrapped adapter, and grid and staggered-grid managers give the footer a whole row.
 */
package com.torbetra.app.ui.widget.view;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvelor.recylerview.adapter.base.BaseViewHolder;
import com.welvelor.recylerview.adapter.item.ItemAdapter;
import com.welvelor.recylerview.adapter.utils.SpanSizeUtils;
import com.feng.droid.tutv.R;

public class LoadMoreAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * This value must differ from every view type the wrapped adapter returns, otherwise
     * onCreateViewHolder would build a footer for that type.
     */
    public static final int TYPE_LOAD_MORE = Integer.MAX_VALUE - 2;

    public static final int STATE_IDLE = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_FAILED = 2;
    public static final int STATE_END = 3;

    /**
     * Starts false, so no footer row exists until enableLoadMore is called.
     */
    private boolean hasMore = false; // 是否还有更多数据
    /**
     * Holds one of the STATE_ constants, which decides both whether binding the footer fires a
     * load and what the footer shows.
     */
    private int loadState = STATE_IDLE;

    private View loadMoreView; // 初始化的loadMoreView,不为null时使用
    private int loadMoreLayoutRes; // LoadMoreView的layout resId

    private RecyclerView.Adapter wrappedAdapter;

    private LoadMoreAdapter.OnLoadMoreListener loadMoreListener;
    private RecyclerView recyclerView;

    public LoadMoreAdapter(RecyclerView.Adapter wrappedAdapter) {
        this.wrappedAdapter = wrappedAdapter;
    }

    /**
     * The footer exists only when more data is expected and setLoadMoreView or
     * setLoadMoreLayoutRes has supplied something; a layout id of 0 counts as not set.
     */
    private boolean isLoadMoreEnabled() {
        return hasMore && (loadMoreView != null || loadMoreLayoutRes != 0);
    }

    /**
     * 设置RecyclerView,用于判断是否滚动到最底
     */
    public void setRecyclerView(RecyclerView rv) {
        this.recyclerView = rv;
    }

    /**
     * With 20 wrapped items and the footer enabled, getItemCount is 21 and only position 20 is the
     * footer.
     */
    private boolean isLoadMorePosition(int position) {
        return isLoadMoreEnabled() && position >= wrappedAdapter.getItemCount();
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        if (wrappedAdapter != null) {
            wrappedAdapter.onViewDetachedFromWindow(holder);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (isLoadMorePosition(position)) {
            return TYPE_LOAD_MORE;
        }

        return wrappedAdapter.getItemViewType(position);
    }

    /**
     * 加载完成
     */
    public void finishLoadMore(){
        // Clearing hasMore drops the footer from getItemCount, and the refresh then removes it
        // from the list.
        hasMore = false;
        loadState = STATE_END;
        notifyDataSetChanged();
    }

    /**
     * Does not refresh the list; onBindViewHolder calls it just before drawing the footer, so the
     * footer still shows the loading text.
     */
    public void setLoading() {
        loadState = STATE_LOADING;
    }

    /**
     * 手动启用加载更多模式
     */
    public void enableLoadMore(){
        // Resets a failed or ended state, so the next bind of the footer starts a new load.
        loadState = STATE_IDLE;
        hasMore = true;
        notifyDataSetChanged();
    }

    /**
     * 加载失败
     */
    public void setLoadFailed() {
        // hasMore stays true, so the footer remains and is rebound as a clickable retry row, with
        // no automatic reload.
        loadState = STATE_FAILED;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A supplied View takes precedence over the layout resource id.
        if (viewType == TYPE_LOAD_MORE) {
            if (loadMoreView != null) {
                return BaseViewHolder.createViewHolder(parent.getContext(), loadMoreView);
            } else {
                return BaseViewHolder.createViewHolder(parent.getContext(), parent, loadMoreLayoutRes);
            }
        }

        return wrappedAdapter.onCreateViewHolder(parent, viewType);
    }

    /**
     * RecyclerView是否可下滑
     */
    boolean canScrollDown(){
        // Compares the scroll offset with range minus extent minus one: with range 1000 and extent
        // 400 it returns true while the offset is below 599. Content that exactly fits, where
        // range equals extent, gives false, and with no RecyclerView set it returns true.
        if(recyclerView!=null){
            int offset = recyclerView.computeVerticalScrollOffset();
            int extent = recyclerView.computeVerticalScrollExtent();
            int range = recyclerView.computeVerticalScrollRange();
            int hh=range-extent;
            if(hh==0){
                return false;
            }
            return offset < --hh;
        }
        return true;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (isLoadMorePosition(position)) {
            // In the loading and failed states the listener is not called again, so repeated binds
            // of the footer during a load or after a failure make no extra onLoadMore calls.
            if (loadMoreListener != null&& loadState != STATE_LOADING && loadState != STATE_FAILED) {
                setLoading();
                loadMoreListener.onLoadMore();
            }
            if (holder instanceof BaseViewHolder) {
                bindLoadMoreHolder((BaseViewHolder) holder);
            }

        } else {
            wrappedAdapter.onBindViewHolder(holder, position);
        }
    }

    void bindLoadMoreHolder(BaseViewHolder holder) {
        // The idle and loading cases below turn clickability off again; in the failed state a tap
        // starts a new load and refreshes the list, so the row shows the loading text.
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loadMoreListener != null) {
                    setLoading();
                    loadMoreListener.onLoadMore();
                    notifyDataSetChanged();
                }
            }
        });

        // The footer layout must contain views with the ids loading_more and load_more_progress.
        TextView loadingText = (TextView) holder.getView(R.id.loading_more);
        ProgressBar progressBar = (ProgressBar) holder.getView(R.id.load_more_progress);

        switch (loadState) {
            case STATE_IDLE:
                loadingText.setText(R.string.pull_up_load_more);
                progressBar.setVisibility(View.GONE);
                holder.getConvertView().setClickable(false);
                break;
            case STATE_LOADING:
                loadingText.setText(R.string.pull_loading);
                holder.getConvertView().setClickable(false);
                progressBar.setVisibility(View.VISIBLE);
                break;
            case STATE_FAILED:
                loadingText.setText(R.string.pull_load_failed);
                progressBar.setVisibility(View.GONE);
                holder.getConvertView().setClickable(true);
                break;
            // Leaves the footer text unchanged and only clears hasMore; finishLoadMore has already
            // removed the footer row.
            case STATE_END:
                hasMore=false;
                break;
        }

    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        SpanSizeUtils.setSpanSizeLookup(wrappedAdapter, recyclerView, new SpanSizeUtils.SpanSizeCallback() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, GridLayoutManager.SpanSizeLookup spanSizeLookup, int position) {
                // The footer position returns gridLayoutManager.getSpanCount(). Other positions use the
                // existing lookup, or 1 when there is none.
                if (isLoadMorePosition(position)) {
                    return gridLayoutManager.getSpanCount();
                }

                return spanSizeLookup!=null ? spanSizeLookup.getSpanSize(position) : 1;
            }
        });
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        wrappedAdapter.onViewAttachedToWindow(holder);
        int position = holder.getLayoutPosition();
        // Staggered grids have no span lookup, so the footer is made full-span through its layout
        // params as it attaches.
        if (isLoadMorePosition(position)) {
            setStaggeredFullSpan(holder);
        }
    }

    private void setStaggeredFullSpan(RecyclerView.ViewHolder holder) {
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        if (lp != null && lp instanceof StaggeredGridLayoutManager.LayoutParams) {
            ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
        }
    }

    /**
     * 获取数据项
     */
    public Object getItem(int position) {
        // Only an ItemAdapter is supported; any other adapter yields null.
        if (wrappedAdapter instanceof ItemAdapter) {
            return ((ItemAdapter) wrappedAdapter).getItem(position);
        }

        return null;
    }

    @Override
    public int getItemCount() {
        int count = wrappedAdapter.getItemCount();
        return count + (isLoadMoreEnabled() ? 1 : 0);
    }

    /**
     * 设置自动加载更多监听器
     */
    public LoadMoreAdapter setOnLoadMoreListener(LoadMoreAdapter.OnLoadMoreListener loadMoreListener) {
        // A null listener is ignored, so a listener that is already set cannot be cleared.
        if (loadMoreListener != null) {
            this.loadMoreListener = loadMoreListener;
        }
        return this;
    }

    /**
     * 设置加载更多Layout,与setLoadMoreLayoutRes互斥
     *
     * @param loadMoreView LoadMore布局View
     */
    public LoadMoreAdapter setLoadMoreView(View loadMoreView) {
        this.loadMoreView = loadMoreView;
        return this;
    }

    /**
     * 设置加载更多Layout,与setLoadMoreView互斥
     *
     * @param layoutRes loadMore布局ref
     */
    public LoadMoreAdapter setLoadMoreLayoutRes(int layoutRes) {
        loadMoreLayoutRes = layoutRes;
        return this;
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
