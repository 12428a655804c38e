/*
 * A LinearLayout whose two shorter constructors chain to the three-argument one, and whose setTag
 * only delegates to the superclass.
 */
package com.torbetra.app.view.downloadview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class PackageUpdateView extends LinearLayout {
        public PackageUpdateView(Context context) {
                this(context, null);
        }

        public PackageUpdateView(Context context, AttributeSet attrs) {
                this(context, attrs, 0);
        }

        public PackageUpdateView(Context context, AttributeSet attrs, int defStyleAttr) {
                super(context, attrs, defStyleAttr);
        }

        @Override public void setTag(Object tag) {
                super.setTag(tag);
        }
}
