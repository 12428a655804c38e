/*
 * Sends feedback list, app feedback, suggestion, detail and crash requests through one
 * FeedbackRequest, naming the operation in the first array slot. The three submissions share the
 * status callback, and the list and detail loads each have their own callback. Only the list load
 * derives a page string from its mode.
 */
package com.torbetra.app.presenter2;

import com.torbetra.app.presenter.FeedbackRequest;
import com.torbetra.app.mvp.view.RankingView;
import com.torbetra.common.base.presenter.BasePresenter;

/**
 * Feedback presenter for feedback/suggestion operations.
 */
public class FeedbackPresenter extends BasePresenter<RankingView> {

    private FeedbackRequest model;

    public FeedbackPresenter(RankingView view) {
        super(view);
        model = new FeedbackRequest();
    }

    /**
     * Load feedback list.
     */
    public void loadFeedbackList(int mode) {
        // Mode 0 hides the ranking progress before loading; other modes leave the view as it is.
        if (mode == 0) {
            getView().hideRankingProgress();
        }
        String pageStr;
        // Mode 0 or 1 sends page "0"; any other mode, e.g. 2, sends "1".
        if (mode == 0 || mode == 1) {
            pageStr = "0";
        } else {
            pageStr = "1";
        }
        model.request(getRequestQueue(), model.createListCallback(getView()),
            new String[]{"feedback_list", String.valueOf(pageStr)});
    }

    /**
     * Submit app feedback.
     */
    public void submitAppFeedback(String packageName, String feedbackType, String reason,
                                  String imageUrl, String content, String startTime) {
        getView().onRankingRetry();
        model.request(getRequestQueue(), model.createStatusCallback(getView()),
            new String[]{"feedback_app", packageName, feedbackType, reason, imageUrl, content, startTime});
    }

    /**
     * Submit general feedback/suggestion.
     */
    public void submitSuggestion(String time, String content, String type) {
        getView().onRankingRetry();
        model.request(getRequestQueue(), model.createStatusCallback(getView()),
            new String[]{"feedback_suggestion", time, content, type});
    }

    /**
     * Load feedback detail.
     */
    public void loadFeedbackDetail(int mode, String time, String content, String id) {
        // Here mode only decides the progress call; unlike the list load, no page string is sent.
        if (mode == 0) {
            getView().hideRankingProgress();
        }
        model.request(getRequestQueue(), model.createDetailCallback(getView()),
            new String[]{"feedback_detail", time, content, id});
    }

    /**
     * Submit crash report.
     */
    public void submitCrash(String content) {
        // Sent with no view call beforehand, though the status callback is still built from the
        // view.
        model.request(getRequestQueue(), model.createStatusCallback(getView()),
            new String[]{"feedback_crash", content});
    }
}
