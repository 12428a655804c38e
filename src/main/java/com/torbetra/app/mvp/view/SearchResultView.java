/*
 * Declares callbacks for search results delivered as PagedEntries, with an error message and
 * progress show and hide calls.
 */
package com.torbetra.app.mvp.view;

import android.content.Context;

import com.torbetra.app.model.PagedEntries;

/**
 * Search-result view interface.
 */
public interface SearchResultView {
    public Context getContext();

    public void showSearchError(String msg);

    public void hideSearchProgress();

    public void showSearchProgress();

    public void showSearchResults(PagedEntries pagedEntries);
}
