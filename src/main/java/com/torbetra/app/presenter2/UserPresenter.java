/*
 * Loads user data by uid through one UserRequest built in the constructor, under two action names.
 */
package com.torbetra.app.presenter2;

import com.torbetra.app.presenter.UserRequest;
import com.torbetra.app.mvp.view.UserView;
import com.torbetra.common.base.presenter.BasePresenter;

/**
 * User detail presenter.
 */
public class UserPresenter extends BasePresenter<UserView> {

    private UserRequest model;

    public UserPresenter(UserView view) {
        super(view);
        model = new UserRequest();
    }

    /**
     * Load user amount.
     */
    public void loadUserAmount(String uid) {
        getView().showProgress();
        // Both loads show progress and share createCallback; only the action name, "user_amount"
        // or "user_detail", differs.
        model.request(getTag(), model.createCallback(getView()),
                new String[]{"user_amount", uid});
    }

    /**
     * Load user detail.
     */
    public void loadUserDetail(String uid) {
        getView().showProgress();
        model.request(getTag(), model.createCallback(getView()),
                new String[]{"user_detail", uid});
    }
}
