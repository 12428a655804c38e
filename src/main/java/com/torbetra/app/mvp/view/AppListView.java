/*
 * Declares callbacks for a paged app list, with separate result and error calls for the first load
 * and for loading more, each taking an EmptyItemList or a message.
 */
package com.torbetra.app.mvp.view;

import android.content.Context;

import com.torbetra.app.model.EmptyItemList;

/**
 * App list view interface.
 */
public interface AppListView {
    public Context getContext();

    public void showLoadingEnd();

    public void showLoadingStart();

    public void showAppList(EmptyItemList result);

    public void showAppListError(String msg);

    public void showAppMore(EmptyItemList result);

    public void showAppMoreError(String msg);
}
