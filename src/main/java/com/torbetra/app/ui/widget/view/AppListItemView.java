/*
 * List row that shows one ListAppBean: the bean fills the row's child views through a
 * BaseViewHolder wrapping this view, and a tap on the row is handed to an optional listener along
 * with the row. create inflates the layout and attaches the listener, and setAppInfo then binds
 * the data.
 */
package com.torbetra.app.ui.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.welvelor.recylerview.adapter.base.BaseViewHolder;
import com.feng.droid.tutv.R;
import com.torbetra.app.common.bean.ListAppBean;

public class AppListItemView extends LinearLayout {
    /**
     * Null until set; taps are ignored while it is null.
     */
    private OnAppListItemClickListener onAppClickListener;

    public static AppListItemView create(Context context,OnAppListItemClickListener onAppClickListener){
        final AppListItemView appListItemView = (AppListItemView) LayoutInflater.from(context).inflate(R.layout.tutu_spacial_list_item_layout,null);
        appListItemView.setOnAppListItemClickListener(onAppClickListener);
        return appListItemView;
    }
    public interface OnAppListItemClickListener{
        void onAppClick(View view);
    }

    public void setOnAppListItemClickListener(OnAppListItemClickListener onAppListItemClickListener){
        this.onAppClickListener = onAppListItemClickListener;
    }

    public AppListItemView(Context context) {
        this(context, null);
    }

    public AppListItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AppListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAppInfo(ListAppBean itemAppHelper){
        // Kept as the tag so a listener that receives the row can get the bean back with getTag.
        setTag(itemAppHelper);
        final BaseViewHolder viewHolder = new BaseViewHolder(getContext(),this);
        itemAppHelper.bindViewHolder(viewHolder);
        // Each call makes a new holder and replaces the click listener; the field is read at tap
        // time, so a listener set after binding still works.
        this.setOnClickListener(v -> {
            if(onAppClickListener!=null){
                onAppClickListener.onAppClick(this);
            }
        });
    }
}
