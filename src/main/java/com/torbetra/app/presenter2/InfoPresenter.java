/*
 * Requests video info by id through a VideoInfoRequest built in the constructor, without any
 * progress call on the view.
 */
package com.torbetra.app.presenter2;

import com.torbetra.app.presenter.VideoInfoRequest;
import com.torbetra.app.mvp.view.VideoView;
import com.torbetra.common.base.presenter.BasePresenter;

/**
 * Video info presenter.
 */
public class InfoPresenter extends BasePresenter<VideoView> {

    private VideoInfoRequest model;

    public InfoPresenter(VideoView view) {
        super(view);
        model = new VideoInfoRequest();
    }

    /**
     * Load video info.
     */
    public void fetchInfo(String id) {
        // The callback comes from a static newCallback on VideoInfoRequest rather than from the
        // instance, and the array holds only the id.
        model.request(getTag(), VideoInfoRequest.newCallback(getView()), new String[]{id});
    }
}
