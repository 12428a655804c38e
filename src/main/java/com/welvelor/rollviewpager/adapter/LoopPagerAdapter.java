package com.welvelor.rollviewpager.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.welvelor.rollviewpager.RollPagerView;

/**
 * Pager adapter that loops: its positions run far both ways and each maps to position modulo the
 * real page count. A page's view comes from createView with the item's pager layout id as the view
 * type; a tap on it, or on a child view the item registers with its holder, goes to the
 * OnBannerClickListener with the real position.
 */
public abstract class LoopPagerAdapter extends PagerAdapter {
    private static final int LOOPS = 10000;

    private final RollPagerView rollPagerView;
    private OnBannerClickListener onItemClickListener;

    public LoopPagerAdapter(RollPagerView rollPagerView) {
        this.rollPagerView = rollPagerView;
    }

    public abstract View createView(int viewType);

    public abstract PagerItem getBannerItem(int position);

    public abstract int getRealCount();

    public void setOnItemClickListener(OnBannerClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public int getCount() {
        return getRealCount() <= 1 ? getRealCount() : getRealCount() * LOOPS;
    }

    /**
     * The position in the middle of the loop that shows the first page, so both ways can be
     * swiped.
     */
    public int getStartPosition() {
        return getRealCount() <= 1 ? 0 : getRealCount() * (LOOPS / 2);
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        rollPagerView.getViewPager().setCurrentItem(getStartPosition(), false);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final int realPosition = position % getRealCount();
        final PagerItem item = getBannerItem(realPosition);
        final View view = createView(item.getPagerLayoutId());
        final PagerViewHolder holder = PagerViewHolder.create(container.getContext(), view);
        item.bindPagerView(holder);
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onBannerClick(v, realPosition, item);
                }
            }
        };
        view.setOnClickListener(click);
        // Child views the item registered with the holder report the same click.
        holder.setOnClickListener(click);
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

    public interface OnBannerClickListener {
        void onBannerClick(View view, int position, PagerItem item);
    }
}
