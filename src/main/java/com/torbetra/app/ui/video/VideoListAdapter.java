/*
 * RecyclerAdapter of ListItem rows that adds no behaviour of its own. The video controllers extend
 * it to hook into view attach and detach. It can be created with starting items or empty.
 */
package com.torbetra.app.ui.video;

import android.content.Context;

import com.welvelor.recylerview.adapter.ListItem;
import com.welvelor.recylerview.adapter.RecyclerAdapter;

import java.util.List;

public class VideoListAdapter extends RecyclerAdapter<ListItem> {

    public VideoListAdapter(Context context, List<ListItem> items) {
        super(context, items);
    }

    public VideoListAdapter(Context context) {
        super(context);
    }
}
