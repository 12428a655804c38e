/*
 * Pager adapter that puts BaseFragments' views straight into a ViewPager and listens to its own
 * page changes. Both constructors register it as the pager's adapter and page-change listener.
 * instantiateItem adds a fragment that is not yet added, runs the transaction at once so the
 * fragment's view exists, places that view in the pager and returns it as the page key.
 * onPageSelected pauses the previous page, resumes the new one and updates currentPosition. Scroll
 * events are forwarded to an optional PageChangeListener.
 */
package com.torbetra.app.ui.pager;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.welvelor.android.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener{
	private List<BaseFragment> items = new ArrayList<BaseFragment>();
	private FragmentManager fragmentManager;
	/**
	 * Index of the page last reported by onPageSelected; it starts at 0 and clearItems resets it
	 * to 0.
	 */
	private int currentPosition = 0;
    private ViewPager viewPager;

    private PageChangeListener listener;

	public ViewPagerAdapter(FragmentManager fm, ViewPager viewPager) {
		this.fragmentManager = fm;
        this.viewPager = viewPager;
        this.viewPager.setAdapter(this);
        this.viewPager.setOnPageChangeListener(this);
	}

	public ViewPagerAdapter(FragmentManager fm, ViewPager viewPager,
			List<BaseFragment> fragments) {
		// Uses the caller's list directly, so addItems and clearItems change that list too.
		this.items = fragments;

		this.fragmentManager = fm;
        this.viewPager = viewPager;
		this.viewPager.setAdapter(this);
        this.viewPager.setOnPageChangeListener(this);
	}

	@Override
	public int getCount() {
		return items.size();
	}
	
	public void addItems(List<BaseFragment> items){
		this.items.addAll(items);
        notifyDataSetChanged();
	}

	public BaseFragment getItem(int posotion) {
		return items.get(posotion);
	}


	@Override
	public boolean isViewFromObject(View v, Object o) {
		// Page keys are the fragment views themselves, as returned by instantiateItem.
		return v == o;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Only detaches the view. The fragment stays added to the FragmentManager, and its view is
		// reused when the page returns.
		container.removeView(items.get(position).getView());

	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		BaseFragment fragment = items.get(position);
		if (!fragment.isAdded()) { // 如果fragment还没有added
			FragmentTransaction ft = fragmentManager.beginTransaction();
			// Tagged by simple class name, so two fragments of one class share a tag.
			ft.add(fragment, fragment.getClass().getSimpleName());
			ft.commitAllowingStateLoss();
			/**
			 * 在用FragmentTransaction.commit()方法提交FragmentTransaction对象后
			 * 会在进程的主线程中，用异步的方式来执行。 如果想要立即执行这个等待中的操作，就要调用这个方法
			 * （只能在主线程中调用）。 要注意的是，所有的回调和相关的行为都会在这个调用中被执行完成，因此要仔细确认这个方法的调用位置。
			 */
			fragmentManager.executePendingTransactions();
		}

		// Adds the view only when it has no parent, so revisiting a page whose view is still
		// attached does not add it twice.
		if (fragment.getView().getParent() == null) {
			container.addView(fragment.getView()); // 为viewpager增加布局
		}

		return fragment.getView();
	}
	
	
	public void clearItems(){
        for (BaseFragment fragment : items){
            // Views are taken from the pager itself. notifyDataSetChanged is called after
            // clearing.
            viewPager.removeView(fragment.getView());
        }
		items.clear();
		currentPosition = 0;
		notifyDataSetChanged();
		
	}

    public int getCurrentPosition() {
        return currentPosition;
    }

    public PageChangeListener getListener() {
        return listener;
    }

    public void setListener(PageChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {
        if (listener != null){
            listener.onScrolled(i,v,i1);
        }
    }

    @Override
    public void onPageSelected(int i) {
        // 设置是否显示适配fragment生命周期
        items.get(currentPosition).onPause();
        items.get(currentPosition).setUserVisibleHint(false);
        if (items.get(i).isAdded()) {
            items.get(i).setUserVisibleHint(true);
            items.get(i).onResume();
        }
        currentPosition = i;
        if (listener != null){
            listener.onSelected(i);
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {
        if (listener != null){
            listener.onScrollStateChanged(i);
        }
    }

    /**
     * Callback class with empty defaults, so subclasses override only what they need; it is
     * package-private, so only this package can extend it.
     */
    static class PageChangeListener{
        public void onScrolled(int i, float v, int i1) { }

        public void onSelected(int currentPosition) { }

        public void onScrollStateChanged(int state) {}
    }
}
