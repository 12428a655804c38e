/*
 * One page's data: supplies a layout id or view type, and fills a page holder.
 */
package com.welvelor.rollviewpager.adapter;

/**
 * One page of a pager. The layout id is a layout for the static pagers and a view type for a
 * LoopPagerAdapter, which builds the view itself.
 */
public interface PagerItem {

    int getPagerLayoutId();

    void bindPagerView(PagerViewHolder holder);
}
