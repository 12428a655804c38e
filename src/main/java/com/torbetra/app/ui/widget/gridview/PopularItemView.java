/*
 * Shows one app as a grid cell with an icon and a name, filled from a ListAppBean.
 * setPopularAppModel stores the bean as this view's tag, and the click override reports icon taps
 * as taps on this view, so a shared listener can read the bean back with getTag. Whether the
 * remote icon is loaded depends on AppConfig.shouldLoadImage; otherwise the bundled default icon
 * is shown.
 */
package com.torbetra.app.ui.widget.gridview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvelor.android.common.AppConfig;
import com.welvelor.android.tool.image.ImageLoader;
import com.feng.droid.tutv.R;
import com.torbetra.app.common.bean.ListAppBean;

public class PopularItemView extends LinearLayout {

    private ImageView iconView;
    private TextView nameView;
    private int iconWidth;
    private int iconHeight;

    public PopularItemView(Context context) {
        this(context, null);
    }

    public PopularItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PopularItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // getDimension returns pixels as a float; the cast truncates any fraction.
        iconWidth = (int) context.getResources().getDimension(R.dimen.tutu_list_item_icon_width);
        iconHeight = (int) context.getResources().getDimension(R.dimen.tutu_list_item_icon_height);
    }

    @Override
    public void setOnClickListener(@Nullable final OnClickListener listener) {
        // Clicks on the icon are reported as clicks on the whole item view.
        iconView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClick(PopularItemView.this);
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    void initViews() {
        iconView = (ImageView) findViewById(R.id.tutu_channel_item_icon);
        nameView = (TextView) findViewById(R.id.tutu_channel_item_name);
    }

    public static PopularItemView newInstance(Context context) {
        return (PopularItemView) LayoutInflater.from(context).inflate(R.layout.tutu_square_singleton_item_layout, null);
    }

    public void setPopularAppModel(ListAppBean appModel) {
        // Lets the listener, which receives this view, find the bean that was bound.
        setTag(appModel);
        nameView.setText(appModel.getAppName());
        if (AppConfig.shouldLoadImage(getContext())) {
            // The corner radius is read in whole pixels, and the default icon is passed as the
            // fallback image.
            int round = getContext().getResources().getDimensionPixelSize(R.dimen.tutu_list_item_icon_round);
            ImageLoader.getInstance().loadRadiusString(iconView, round, appModel.getAppIconUrl(), R.mipmap.list_default_icon);
        } else {
            // Set explicitly so a reused cell never keeps the icon of its previous app.
            iconView.setImageResource(R.mipmap.list_default_icon);
        }
    }
}
