/*
 * Text label that styles itself in its constructor with a fixed text appearance and a leading type
 * icon, so layouts need no extra attributes for it.
 */
package com.torbetra.app.ui.widget.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.feng.droid.tutv.R;

public class AppDetailTypeView extends AppCompatTextView {

    public AppDetailTypeView(Context context) {
        this(context, null);
    }

    public AppDetailTypeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AppDetailTypeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Runs after the super constructor, so any value this style defines replaces the same
        // value given in the layout attributes.
        setTextAppearance(context, R.style.TutuAppDetailTypeStyle);
        final Drawable mDrawable;
        // Lollipop and later take the overload with a theme argument, passed null here; older
        // releases only have the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mDrawable = getResources().getDrawable(R.drawable.tutu_app_list_item_type_ic, null);
        } else {
            mDrawable = getResources().getDrawable(R.drawable.tutu_app_list_item_type_ic);
        }
        // setCompoundDrawablesRelative draws with bounds already set, so they are sized here to
        // the drawable's minimum width and height.
        mDrawable.setBounds(0, 0, mDrawable.getMinimumWidth(), mDrawable.getMinimumHeight());
        // The gap is 10 raw pixels, not dp.
        setCompoundDrawablePadding(10);
        setCompoundDrawablesRelative(mDrawable, null, null, null);
    }
}
