// Stand-in for MagicIndicator's CommonNavigatorAdapter, written from the app's callers: builds the titles and the indicator.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public abstract class CommonNavigatorAdapter {

    private Runnable onChanged;

    public abstract int getCount();

    public abstract IPagerTitleView getTitleView(Context context, int index);

    public abstract IPagerIndicator getIndicator(Context context);

    public void setOnChanged(Runnable onChanged) {
        this.onChanged = onChanged;
    }

    /**
     * Builds the titles and the indicator again, on the main thread, whichever thread calls, and
     * after a measure or layout pass that calls it, so that the next pass lays the new titles out.
     */
    public void refresh() {
        if (onChanged != null) {
            new Handler(Looper.getMainLooper()).post(onChanged);
        }
    }
}
