package com.welvelor.recylerview.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.torbetra.app.common.bean.GsTableTitle;
import com.torbetra.app.ui.video.VideoListAdapter;
import com.welvelor.recylerview.adapter.base.BaseViewHolder;
import com.welvelor.recylerview.adapter.wrapper.HeaderAndFooterWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecyclerAdapterTest {

    private static GsTableTitle title(String text) {
        GsTableTitle item = new GsTableTitle();
        item.setTitle(text);
        return item;
    }

    @Test
    public void rowsShowTheirItemsBelowTheHeaderAndReportTaps() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VideoListAdapter adapter = new VideoListAdapter(activity);
        final List<Integer> tapped = new ArrayList<>();
        adapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, BaseViewHolder holder, int position) {
                tapped.add(position);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        HeaderAndFooterWrapper<ListItem> wrapper = new HeaderAndFooterWrapper<>(adapter);
        TextView header = new TextView(activity);
        header.setText("This week");
        wrapper.addHeaderView(header);

        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(wrapper);
        activity.setContentView(list);
        adapter.setItems(Arrays.<ListItem>asList(title("New games"), title("Top apps")));
        ShadowLooper.idleMainLooper();

        assertEquals(3, list.getChildCount());
        assertEquals("This week", ((TextView) list.getChildAt(0)).getText().toString());
        assertEquals("New games", ((TextView) list.getChildAt(1)).getText().toString());
        assertEquals("Top apps", ((TextView) list.getChildAt(2)).getText().toString());

        list.getChildAt(2).performClick();
        assertEquals(Arrays.asList(2), tapped);

        adapter.clear();
        ShadowLooper.idleMainLooper();
        assertEquals(1, list.getChildCount());
    }
}
