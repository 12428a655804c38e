/*
 * List-row type label built like AppDetailTypeView, with the same leading icon but its own text
 * style and a 7-pixel icon gap.
 */
package com.torbetra.app.ui.widget.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.feng.droid.tutv.R;

public class ListTypeStyleTextView extends AppCompatTextView {

    public ListTypeStyleTextView(Context context) {
        this(context, null);
    }

    public ListTypeStyleTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ListTypeStyleTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Runs after the super constructor, so any value this style defines replaces the one from
        // the layout attributes.
        setTextAppearance(context, R.style.TutuListItemTypeStyle);
        final Drawable mDrawable;
        // The themed overload exists from Lollipop on; older releases fall back to the
        // one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mDrawable = getResources().getDrawable(R.drawable.tutu_app_list_item_type_ic, null);
        } else {
            mDrawable = getResources().getDrawable(R.drawable.tutu_app_list_item_type_ic);
        }
        // Bounds must be set first, because setCompoundDrawablesRelative draws with the drawable's
        // existing bounds.
        mDrawable.setBounds(0, 0, mDrawable.getMinimumWidth(), mDrawable.getMinimumHeight());
        setCompoundDrawablePadding(7);
        setCompoundDrawablesRelative(mDrawable, null, null, null);
    }
}
