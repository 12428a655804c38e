/*
 * Feeds a rolling banner pager from a list of items, each of which supplies its own layout id and
 * binds itself to a view holder. getView inflates the item's layout and tags the view with a
 * PagerViewHolder. onBind later reads that tag back and lets the same item fill it. addItems
 * appends to the list and refreshes the pager.
 */
package com.torbetra.app.ui.banner;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welvelor.rollviewpager.adapter.BaseRollPagerAdapter;
import com.welvelor.rollviewpager.adapter.PagerItem;
import com.welvelor.rollviewpager.adapter.PagerViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 支持泛型条目的轮播适配器
 * 
 * @param <T> 轮播条目类型
 */
public class RollPagerAdapter<T extends PagerItem> extends BaseRollPagerAdapter {

	private List<T> items = new ArrayList<T>();
	
	
	public void addItems(List<T> items){
	    this.items.addAll(items);
	    notifyDataSetChanged();
	}
	
	public T getItem(int position){
	    
	    // Out-of-range positions, including negative ones, yield null instead of throwing.
	    if(position >= 0 && position < items.size()){
	        return items.get(position);
	    }
	    return null;
	}

	@Override
	public View getView(ViewGroup parent, int position) {
		View view = LayoutInflater.from(parent.getContext()).inflate(
				items.get(position).getPagerLayoutId(), parent,false);

		view.setTag(PagerViewHolder.create(parent.getContext(),
				view));
		return view;
	}

	@Override
	public int getCount() {

		return items.size();
	}

	@Override
	public void onBind(View view, int position) {
		super.onBind(view, position);
		// Views without a PagerViewHolder tag are left unbound.
		if (view.getTag() != null
				&& view.getTag() instanceof PagerViewHolder) {
			items.get(position).bindPagerView(
					(PagerViewHolder) view.getTag());
		}
	}
}
