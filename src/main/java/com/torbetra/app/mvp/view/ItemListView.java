/*
 * Declares callbacks for an item list that receives ListItem lists through showItems and
 * appendItems. It also has a HomePageData result, a no-argument empty notice, and separate
 * failure, error and message strings.
 */
package com.torbetra.app.mvp.view;

import android.content.Context;

import com.welvelor.recylerview.adapter.ListItem;
import com.torbetra.app.model.HomePageData;

import java.util.List;

/**
 * Item list view interface.
 */
public interface ItemListView {
    public Context getContext();

    public void hideItemProgress();

    public void showItemFailure(String msg);

    public void showItemError(String msg);

    public void showItemProgress();

    public void showItems(List<ListItem> items);

    public void showItemResult(HomePageData data);

    public void showItemMessage(String msg);

    public void appendItems(List<ListItem> items);

    public void onItemEmpty();
}
