/*
 * Supplies pages to a looping RollPagerView from a list of PagerItem values. Each page is either
 * an inflated carousel layout or an ad view, chosen by the requested view type. The list is
 * replaced or cleared as a whole, each change notifying the pager, and positions are looked up
 * with a bounds check.
 */
package com.torbetra.app.ui.carousel;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;

import com.welvelor.rollviewpager.RollPagerView;
import com.welvelor.rollviewpager.adapter.LoopPagerAdapter;
import com.welvelor.rollviewpager.adapter.PagerItem;
import com.feng.droid.tutv.R;
import com.torbetra.app.ads.view.AdPositionView;

import java.util.ArrayList;
import java.util.List;

public class CarouselAdapter<T extends PagerItem> extends LoopPagerAdapter {
    /**
     * Live backing list. getItems returns it directly, so changes made through that reference do
     * not call notifyDataSetChanged.
     */
    private List<T> items = new ArrayList<>();

    private LayoutInflater inflater;
    private Context context;
    private int itemWidth;
    private int itemHeight;

    public CarouselAdapter(RollPagerView viewPager) {
        super(viewPager);
        context = viewPager.getContext();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        DisplayMetrics dm = viewPager.getResources().getDisplayMetrics();
        int margin = (int) viewPager.getResources().getDimension(R.dimen.tutu_caroul_ad_margin);
        // Screen width minus the margin dimension and a further 100 pixels. For example, a 1080 px
        // wide screen with a 40 px margin gives 940.
        itemWidth = dm.widthPixels - margin - 100;
        itemHeight = (int) viewPager.getContext().getResources().getDimension(com.welvelor.app
                .frame.R.dimen.tutu_carousel_ad_height);
    }

    @Override
    public View createView(int itemViewType) {
        View itemView = null;
        // Only types 1 and 2 are handled; any other type returns null.
        if (itemViewType == 1) {
            // carousel item
            itemView = inflater.inflate(R.layout.tutu_carouse_ad_layout, null);
        } else if (itemViewType == 2) {
            // ad item
            AdPositionView adPositionView = AdPositionView.create(context);
            itemView = adPositionView;
            // Padding is 50 pixels on the left and right. The corner radius is set only from
            // Lollipop on.
            adPositionView.setChildPadding(50, 0, 50, 0);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                adPositionView.setAdsImageRadius(36);
            }
        }
        return itemView;
    }

    @Override
    public PagerItem getBannerItem(int position) {
        // Positions outside the list, including every position when the list is empty, yield null
        // rather than throwing.
        if (position < 0 || position >= items.size()) {
            return null;
        }
        return items.get(position);
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    public void setItems(List<T> carouselItems) {
        // Copying first matters when the argument is the list from getItems. Without the copy,
        // clear would empty it before addAll and the adapter would end up empty.
        List<T> copy = new ArrayList<>(carouselItems);
        items.clear();
        items.addAll(copy);
        notifyDataSetChanged();
    }

    public List<T> getItems() {
        return items;
    }

    @Override
    public int getRealCount() {
        return items.size();
    }
}
