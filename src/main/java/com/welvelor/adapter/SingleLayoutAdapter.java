/*
 * Adapter for lists whose rows all share one layout: the constructor registers one delegate that
 * matches every item, returns the given layout id and sends binding back to the subclass's
 * abstract convert.
 */
package com.welvelor.adapter;

import android.content.Context;

import com.welvelor.adapter.delegate.ItemDelegate;

import java.util.List;

public abstract class SingleLayoutAdapter<T> extends DelegateAdapter<T> {


    public SingleLayoutAdapter(Context context, final int layoutId, List<T> items) {
        super(context, items);

        addItemDelegate(new ItemDelegate<T>() {
            @Override
            public int getLayoutId() {
                return layoutId;
            }

            @Override
            public boolean isForPosition(T item, int position) {
                return true;
            }

            @Override
            public void convert(ViewHolder holder, T item, int position) {
                // The qualified call reaches the adapter's convert rather than the delegate's own,
                // so the delegate does not call itself.
                SingleLayoutAdapter.this.convert(holder, item, position);
            }
        });
    }

    @Override
    protected abstract void convert(ViewHolder holder, T item, int position);

}
