package com.welvelor.android.tool.image;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ImageView;

import com.torbetra.testing.StoreServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {
    @Rule
    public StoreServerRule store = new StoreServerRule();

    @Test
    public void anAppIconFromTheStoreIsShown() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final ImageView view = new ImageView(activity);
        activity.setContentView(view);

        ImageLoader.getInstance().loadString(view, store.server().baseUrl() + "/img/icon/1.png");

        store.await(() -> view.getDrawable() != null);
        assertTrue(view.getDrawable().getIntrinsicWidth() > 0);
    }
}
