/*
 * Forwards a JSONArray of entries to an UpdateListRequest, using a response handler built for the
 * AuthView and the base class's request queue.
 */
package com.torbetra.app.presenter2;

import com.torbetra.app.presenter.UpdateListRequest;
import com.torbetra.app.mvp.view.AuthView;
import com.torbetra.common.base.presenter.BasePresenter;
import org.json.JSONArray;

/**
 * Batch presenter for batch submissions.
 */
public class BatchPresenter extends BasePresenter<AuthView> {

    private UpdateListRequest model;

    public BatchPresenter(AuthView view) {
        super(view);
        model = new UpdateListRequest();
    }

    /**
     * Submit a batch of entries.
     */
    public void submitBatch(JSONArray data) {
        // Skips hiding progress when no view is attached; the request is sent either way.
        if (getView() != null) {
            getView().hideAuthProgress();
        }
        model.request(getRequestQueue(), model.createResponseHandler(getView()), data);
    }
}
