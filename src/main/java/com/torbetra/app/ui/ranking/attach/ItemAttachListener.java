package com.torbetra.app.ui.ranking.attach;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * onChildViewAttachedToWindow forwards the value from recyclerView.getChildAdapterPosition(view) to
 * onPositionChanged before calling getPosition on
 * the LinearLayoutManager, so the layout manager must be a LinearLayoutManager.
 */
public class ItemAttachListener implements RecyclerView.OnChildAttachStateChangeListener {

    private RecyclerView recyclerView;

    public ItemAttachListener(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * The body is empty on purpose; subclasses override this to receive the value computed in
     * onChildViewAttachedToWindow(View).
     */
    public void onPositionChanged(int position) {
    }

    @Override
    public void onChildViewAttachedToWindow(View view) {
        int position = recyclerView.getChildAdapterPosition(view);
        onPositionChanged(position);
        LinearLayoutManager mLayoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();
        mLayoutManager.getPosition(view);
    }

    @Override
    public void onChildViewDetachedFromWindow(View view) {
        recyclerView.getChildAdapterPosition(view);
    }
}
