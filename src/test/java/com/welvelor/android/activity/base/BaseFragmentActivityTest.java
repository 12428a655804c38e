package com.welvelor.android.activity.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.TextView;

import com.feng.droid.tutv.R;
import com.welvelor.android.ui.base.BaseFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class BaseFragmentActivityTest {

    public static class HostActivity extends BaseFragmentActivity {
        @Override
        protected void initData(Bundle savedInstanceState) {
        }

        @Override
        protected int getLayoutId() {
            return R.layout.activity_tutu_main;
        }

        @Override
        protected int getContainerId() {
            return R.id.tutu_main_fragment_content;
        }
    }

    public static class TitleFragment extends BaseFragment {
        String text;

        @Override
        public int getLayoutId() {
            return R.layout.tutu_gs_table_new_title_layout;
        }

        @Override
        protected void initView(Bundle savedInstanceState) {
            ((TextView) findView(R.id.tutu_gs_new_table_title)).setText(text);
        }

        @Override
        public String getTitle() {
            return text;
        }
    }

    private static TitleFragment fragment(String text) {
        TitleFragment f = new TitleFragment();
        f.text = text;
        return f;
    }

    @Test
    public void fragmentsAreShownUnderTheirTitles() {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        TitleFragment games = fragment("Games");
        TitleFragment apps = fragment("Apps");

        activity.switchFragment(null, games, true, 0, 0, 0, 0);
        ShadowLooper.idleMainLooper();
        assertSame(games, activity.getSupportFragmentManager().findFragmentByTag("Games"));
        assertEquals("Games", ((TextView) games.getView()).getText().toString());

        activity.addOrShowFragment(games, apps, false, 0, 0, 0, 0);
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFragmentAdded("Apps"));
        assertSame(apps, activity.getVisibleFragment());
        assertEquals("Apps", ((TextView) apps.getView()).getText().toString());
    }
}
