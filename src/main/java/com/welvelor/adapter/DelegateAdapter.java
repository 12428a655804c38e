package com.welvelor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.welvelor.adapter.delegate.DelegateManager;
import com.welvelor.adapter.delegate.ItemDelegate;

import java.util.List;

/**
 * ListView adapter that picks each row's layout by asking the registered delegates. The list
 * passed in is kept as the same reference, not copied, so later changes to it show after
 * notifyDataSetChanged.
 */
public class DelegateAdapter<T> extends BaseAdapter {
    protected Context context;
    protected List<T> items;
    private DelegateManager delegateManager;

    public DelegateAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
        delegateManager = new DelegateManager<T>();
    }

    /**
     * The view type count comes from the delegates, so add them before the adapter is attached to
     * a list.
     */
    public DelegateAdapter addItemDelegate(ItemDelegate<T> itemDelegate) {
        delegateManager.addDelegate(itemDelegate);
        return this;
    }

    /**
     * Checks. has delegates
     *
     * @return true if has at least one delegate
     */
    private boolean hasDelegates() {
        return delegateManager.getItemViewTypeCount() > 0;
    }

    @Override
    public int getViewTypeCount() {
        // With no delegates, this falls back to BaseAdapter's single view type.
        return hasDelegates() ? delegateManager.getItemViewTypeCount() : super.getViewTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        return hasDelegates() ? delegateManager.getItemViewType(items.get(position), position) : super.getItemViewType(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // getView asks the delegates directly, without the hasDelegates check the type methods
        // use. At least one delegate must match the item.
        int layoutResId = delegateManager.getItemDelegate(items.get(position), position).getLayoutId();
        ViewHolder holder;
        // A recycled convertView carries its ViewHolder as its tag. ListView only hands back views
        // of the same view type, so the layout already fits and only the position is refreshed.
        if (null == convertView) {
            View itemView = LayoutInflater.from(context).inflate(layoutResId, parent, false);
            holder = new ViewHolder(context, itemView, parent, position);
            holder.layoutId = layoutResId;
            // onHolderCreated runs once per inflated row and not on reuse, so one-time setup
            // belongs there.
            onHolderCreated(holder, holder.getItemView());
        } else {
            holder = (ViewHolder) convertView.getTag();
            holder.position = position;
        }

        // Binding goes through the overridable convert, which lets subclasses such as
        // SingleLayoutAdapter bypass delegate dispatch.
        convert(holder, getItem(position), position);

        return holder.getItemView();

    }

    /**
     * default convert implement
     *
     * @param helper   The ViewHolder base class that holds the views for the convertView
     * @param item     The data object for this row.
     * @param position The current position in the ListView.
     */
    protected void convert(ViewHolder helper, T item, int position) {
        delegateManager.convert(helper, item, position);
    }


    /**
     * Called after a ViewHolder is created and its rootView is made.
     * <p/>
     * Override this to do extra initialization of your rootView.
     */
    public void onHolderCreated(ViewHolder helper, View itemView) {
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
    public long getItemId(int position) {
        // Ids are positions, so they do not stay stable when the list changes.
        return position;
    }
}
