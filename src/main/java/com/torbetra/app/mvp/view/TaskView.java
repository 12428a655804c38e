/*
 * Declares callbacks for a task list: an ItemList result, an error message, a no-argument
 * completion notice, and a progress hide.
 */
package com.torbetra.app.mvp.view;

import android.content.Context;

import com.torbetra.app.model.ItemList;

/**
 * Task view interface.
 */
public interface TaskView {
    void hideTaskProgress();

    void onTaskComplete();

    void showTaskError(String msg);

    void showTasks(ItemList itemList);

    Context getContext();
}
