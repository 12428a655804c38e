/*
 * Keeps the rows in a mutable list and rebinds everything with notifyDataSetChanged after each
 * change. onCreateViewHolder inflates the layout id it receives as the view type and wires row
 * clicks once per holder. onBindViewHolder stores the item and the child-view listener on the
 * holder before the item binds itself.
 */
package com.welvelor.recylerview.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.welvelor.recylerview.adapter.base.BaseViewHolder;
import com.welvelor.recylerview.adapter.item.ItemAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over ListItem rows: each item's layout id is its view type, and the item
 * binds itself to the row's holder. Click positions are the holder's adapter position, which
 * counts the rows of any wrapping adapters (headers).
 */
public class RecyclerAdapter<T extends ListItem> extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements ItemAdapter {

    protected Context context;
    /**
     * The list passed to the constructor is kept rather than copied, so the changes below also
     * change the caller's list.
     */
    protected List<T> items;
    private OnItemClickListener onItemClickListener;
    private OnItemViewClickListener onItemViewClickListener;

    public RecyclerAdapter(Context context) {
        this(context, new ArrayList<T>());
    }

    public RecyclerAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemViewType(int position) {
        // Items that return the same layout id share a view type, so their holders are recycled
        // for each other.
        return items.get(position).getLayoutId();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final BaseViewHolder holder = BaseViewHolder.createViewHolder(context, parent, viewType);
        // The listeners read the field at click time, so a listener set later still reaches
        // holders that already exist.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the row is
                    // being removed or the data is waiting for layout.
                    onItemClickListener.onItemClick(v, holder, holder.getAdapterPosition());
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returns false when there is no listener, so the long press is not consumed.
                return onItemClickListener != null
                        && onItemClickListener.onItemLongClick(v, holder, holder.getAdapterPosition());
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        BaseViewHolder holder = (BaseViewHolder) viewHolder;
        T item = items.get(position);
        // The item and the listener are set before bindViewHolder, so the item's binding can read
        // holder.getItem, and the views it registers with addOnClickListener report to the current
        // listener.
        holder.setItem(item);
        holder.setOnItemViewClickListener(onItemViewClickListener);
        item.bindViewHolder(holder);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    /**
     * Hook for subclasses that track the rows on screen.
     */
    public void onViewAttached(BaseViewHolder holder) {
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Every holder is created by BaseViewHolder.createViewHolder, so this cast always holds.
        onViewAttached((BaseViewHolder) holder);
    }

    public List<T> getItems() {
        return items;
    }

    public void setItems(List<? extends T> list) {
        // Copying first keeps setItems(getItems()) working; without the copy, clear would empty
        // the source list before addAll.
        List<T> copy = new ArrayList<T>(list);
        items.clear();
        items.addAll(copy);
        notifyDataSetChanged();
    }

    public void addItems(List<? extends T> list) {
        items.addAll(list);
        notifyDataSetChanged();
    }

    public void addItem(T item) {
        items.add(item);
        notifyDataSetChanged();
    }

    public void insertItem(int position, T item) {
        items.add(position, item);
        notifyDataSetChanged();
    }

    public void insertItems(int position, List<? extends T> list) {
        items.addAll(position, list);
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        // Removes the row at this index, not an equal item.
        items.remove(position);
        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public int getDataCount() {
        return items.size();
    }

    public void notifyDataChanged() {
        notifyDataSetChanged();
    }

    /**
     * Drops the rows and the listeners, for a screen that is going away.
     */
    public void release() {
        items.clear();
        onItemClickListener = null;
        onItemViewClickListener = null;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /**
     * Takes effect for each holder at its next bind, because onBindViewHolder copies the listener
     * onto the holder then.
     */
    public void setOnItemViewClickListener(OnItemViewClickListener listener) {
        this.onItemViewClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, BaseViewHolder holder, int position);

        boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position);
    }

    public interface OnItemViewClickListener {
        void onItemViewClick(View view);
    }
}
