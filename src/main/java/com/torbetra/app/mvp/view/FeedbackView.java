/*
 * Declares callbacks for a feedback screen that carry no data type, only strings for errors and
 * messages plus the progress calls.
 */
package com.torbetra.app.mvp.view;

import android.content.Context;

/**
 * Feedback view interface.
 */
public interface FeedbackView {
    public Context getContext();

    public void showFeedbackError(String msg);

    public void hideFeedbackProgress();

    public void showFeedbackProgress();

    public void showFeedbackMessage(String msg);
}
