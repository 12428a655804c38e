/*
 * Row contract: the layout id is inflated for the row, and bindViewHolder fills that row's views.
 */
package com.welvelor.recylerview.adapter;

import com.welvelor.recylerview.adapter.base.BaseViewHolder;

/**
 * One row of a RecyclerAdapter. The layout id doubles as the row's view type.
 */
public interface ListItem {

    int getLayoutId();

    void bindViewHolder(BaseViewHolder holder);
}
