package com.torbetra.app.presenter2;

import com.torbetra.app.presenter.VideoListHandler;
import com.torbetra.app.mvp.view.ListView2;
import com.torbetra.common.base.presenter.BasePresenter;

/**
 * Video list presenter: loads pages of videos through VideoListHandler.
 */
public class SearchPresenter2 extends BasePresenter<ListView2> {

    private VideoListHandler model;

    public SearchPresenter2(ListView2 view) {
        super(view);
        model = new VideoListHandler();
    }

    /**
     * Loads videos of the given list type without an anchor video.
     */
    public void loadVideos(int tag, String listType) {
        // Forwards an empty string as the anchor video id and listType as the third argument.
        loadVideosAfter(tag, "", listType);
    }

    /**
     * Loads videos anchored on the given video id.
     */
    public void loadVideosAfter(int tag, String videoId, String listType) {
        // Tag 0 alone shows loading. Tags 0 and 1 give page 0; others give page 1.
        int _page;
        if (tag == 0) {
            getView().showLoadingStart();
        }
        if (tag == 0 || tag == 1) {
            _page = 0;
        } else {
            _page = 1;
        }
        // listType goes to the callback, not to the request array. Only page and videoId are sent.
        model.request(getTag(), model.createCallback(getView(), listType),
                new String[]{String.valueOf(_page), videoId});
    }
}
