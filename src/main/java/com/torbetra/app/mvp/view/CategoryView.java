/*
 * Declares callbacks for a category screen that receives its data as an IndexedItemList and has
 * separate string calls for errors, messages, warnings and hints.
 */
package com.torbetra.app.mvp.view;

import android.content.Context;

import com.torbetra.app.model.IndexedItemList;

/**
 * Category view interface.
 */
public interface CategoryView {
    public Context getContext();

    public void showCategories(IndexedItemList list);

    public void showCategoryError(String msg);

    public void showCategoryProgress();

    public void showCategoryMessage(String msg);

    public void hideCategoryProgress();

    public void showCategoryWarning(String msg);

    public void showCategoryHint(String msg);

    /**
     * onCategoryEmpty and onCategoryRetry take no argument, so the implementation decides what
     * each state shows.
     */
    public void onCategoryEmpty();

    public void onCategoryRetry();
}
