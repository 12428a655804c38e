/*
 * Base pager adapter that builds each page with getView and lets onBind wire the page holder's
 * click listener before adding the view to the container. The view itself serves as the page's key
 * object. getItemPosition answers POSITION_NONE, so every notifyDataSetChanged rebuilds all pages.
 */
package com.welvelor.rollviewpager.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Pager adapter that does not loop: subclasses build each page's view, onBind fills it. Clicks on
 * the views a page registers go to the listener set here.
 */
public abstract class BaseRollPagerAdapter extends PagerAdapter {
    private View.OnClickListener onItemClickListener;

    public abstract View getView(ViewGroup container, int position);

    public void onBind(View view, int position) {
        // Only views tagged with a PagerViewHolder get the listener. An override of onBind that
        // skips this call leaves those clicks unwired.
        if (view.getTag() instanceof PagerViewHolder) {
            ((PagerViewHolder) view.getTag()).setOnClickListener(onItemClickListener);
        }
    }

    public int getRealCount() {
        // Same as getCount, since these pages do not loop; RollPagerView uses it for the dot
        // count.
        return getCount();
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = getView(container, position);
        // The page is bound before it is added to the container.
        onBind(view, position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
