/*
 * rate sends the resource id and a page string through a MessageHandler, calling onTaskComplete on
 * the TaskView only when mode is 0.
 */
package com.torbetra.app.presenter2;

import com.torbetra.app.presenter.MessageHandler;
import com.torbetra.app.mvp.view.TaskView;
import com.torbetra.common.base.presenter.BasePresenter;

/**
 * Thread vote presenter.
 */
public class ThreadVotePresenter extends BasePresenter<TaskView> {

    private MessageHandler model;

    public ThreadVotePresenter(TaskView view) {
        super(view);
        model = new MessageHandler();
    }

    /**
     * Vote on a thread.
     */
    public void rate(String resourceId, int mode) {
        if (mode == 0) {
            getView().onTaskComplete();
        }
        String pageStr;
        if (mode == 0 || mode == 1) {
            pageStr = "0";
        } else {
            pageStr = "1";
        }
        // Here the id comes first and the page second; mode 2 gives {resourceId, "1"}.
        model.request(getRequestQueue(), model.createCallback(getView()),
            new String[]{resourceId, pageStr});
    }
}
