package com.torbetra.app.ui.ranking.attach;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * a(View) forwards the value from recyclerView.g(view) to onPositionChanged before calling f on
 * the LinearLayoutManager, so the layout manager must be a LinearLayoutManager.
 */
public class ItemAttachListener implements RecyclerView.i {

    private RecyclerView recyclerView;

    public ItemAttachListener(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * The body is empty on purpose; subclasses override this to receive the value computed in
     * a(View).
     */
    public void onPositionChanged(int position) {
    }

    @Override
    public void a(View view) {
        int position = recyclerView.g(view);
        onPositionChanged(position);
        LinearLayoutManager mLayoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();
        mLayoutManager.f(view);
    }

    @Override
    public void b(View view) {
        recyclerView.g(view);
    }
}
