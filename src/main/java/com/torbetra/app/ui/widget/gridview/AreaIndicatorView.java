/*
 * Shows an area name together with an indicator image that marks the selected area, built by
 * inflating its layout through newInstance. Both child views are found in onFinishInflate, so the
 * setters need an inflated instance. Selection drives both the text's selected state, for
 * state-based styling, and whether the indicator is shown.
 */
package com.torbetra.app.ui.widget.gridview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvelor.android.appsupport.StringUtils;
import com.feng.droid.tutv.R;

public class AreaIndicatorView extends LinearLayout {

    private TextView nameText;
    private ImageView indicator;

    public AreaIndicatorView(Context context) {
        this(context, null);
    }

    public AreaIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AreaIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    void initViews() {
        nameText = (TextView) findViewById(R.id.tutu_ranking_area_name);
        indicator = (ImageView) findViewById(R.id.tutu_ranking_area_indicator);
    }

    public static AreaIndicatorView newInstance(Context context) {
        return (AreaIndicatorView) LayoutInflater.from(context).inflate(R.layout.tutu_ranking_area_indicator_layout, null);
    }

    public void setAreaName(String name) {
        // Null or empty names are ignored, so the previous text stays.
        if (!StringUtils.isEmpty(name)) {
            nameText.setText(name);
        }
    }

    public void setAreaSelected(boolean isSelected) {
        nameText.setSelected(isSelected);
        // INVISIBLE rather than GONE keeps the indicator's space, so the layout does not shift as
        // selection changes.
        indicator.setVisibility(isSelected ? VISIBLE : INVISIBLE);
    }
}
