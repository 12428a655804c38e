/*
 * Backs a ListView with an in-memory list of items, inflating rows through ItemHolder and leaving
 * row filling to subclasses via bindItem. Once bindListView registers the adapter as the list's
 * scroll listener, it tracks whether the list is moving. When scrolling stops, it passes each
 * visible row's holder to onVisibleItem, so subclasses can put off costly work until the list is
 * idle. An optional item binder is held weakly and guarded by a lock shared by all instances.
 */
package com.welvelor.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public abstract class ScrollAwareAdapter<T> extends BaseAdapter implements AbsListView.OnScrollListener {

    /**
     * Static, so every adapter instance synchronizes on the same monitor when setting or resolving
     * the binder.
     */
    private static Object lock = new Object();

    protected LayoutInflater inflater;
    protected Context context;
    protected List<T> items;
    /**
     * Weak reference, so the adapter does not keep the binder alive; getBinder returns null once
     * it has been collected.
     */
    protected WeakReference<ItemBinder<T>> binderRef;
    private int layoutId;
    private boolean scrolling;
    private ListView listView;

    public ScrollAwareAdapter(Context context, int layoutId) {
        this.context = context;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        items = new ArrayList<T>();
        this.layoutId = layoutId;
        scrolling = false;
    }

    public Context getContext() {
        return context;
    }

    public ItemBinder<T> getBinder() {
        return binderRef != null ? binderRef.get() : null;
    }

    public void setBinder(ItemBinder<T> binder) {
        synchronized (lock) {
            binderRef = new WeakReference<ItemBinder<T>>(binder);
        }
    }

    public boolean isScrolling() {
        return scrolling;
    }

    /**
     * Returns the current binder only if it is the same instance as the one passed in. It returns
     * null if they differ, if no binder was set or if it was collected. For example, a caller
     * holding binder A after setBinder(B) gets null.
     */
    ItemBinder<T> resolveBinder(ItemBinder<T> maybe) {
        synchronized (lock) {
            ItemBinder<T> binder;
            if (binderRef != null) {
                binder = binderRef.get();
                if (binder != maybe) {
                    binder = null;
                }
            } else {
                binder = null;
            }
            return binder;
        }
    }

    public void addAll(List<T> data) {
        if (null != data) {
            items.addAll(data);
        }
    }

    public void add(T item) {
        items.add(item);
    }

    public void clear() {
        items.clear();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is null for a fresh row; otherwise it is reused together with its tagged
        // holder.
        ItemHolder h = obtainHolder(position, convertView);
        bindItem(h, getItem(position), position);
        return h.getRoot();
    }

    public boolean isBusy() {
        return scrolling;
    }

    private ItemHolder obtainHolder(int position, View view) {
        return ItemHolder.obtain(context, view, layoutId);
    }

    /**
     * Must be called before scrolling goes idle, because the idle branch dereferences listView.
     */
    public void bindListView(ListView listView) {
        this.listView = listView;
        listView.setOnScrollListener(this);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            // 当不滚动时
            case OnScrollListener.SCROLL_STATE_IDLE:
                scrolling = false;
                int firstVisiblePosition = listView.getFirstVisiblePosition();
                int lastVisiblePosition = listView.getLastVisiblePosition();
                // Children are indexed from the first visible position, so position 12 with first
                // visible 10 is child 2.
                for (int pos = firstVisiblePosition; pos <= lastVisiblePosition; pos++) {
                    View itemView = listView.getChildAt(pos - firstVisiblePosition);
                    // Skips rows whose tag is not an ItemHolder, such as views not produced
                    // through ItemHolder.
                    if (null == itemView.getTag() || !(itemView.getTag() instanceof ItemHolder)) {
                        continue;
                    }

                    onVisibleItem((ItemHolder) itemView.getTag());
                }
                break;
            case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                scrolling = true;
                break;
            case OnScrollListener.SCROLL_STATE_FLING:
            default:
                scrolling = true;
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
    }

    public abstract void onVisibleItem(ItemHolder holder);

    public abstract void bindItem(ItemHolder holder, T item, int position);

    public interface ItemBinder<T> {
        public void bind(Object holder, T item);
    }

}
