/*
 * Declares callbacks for a settings screen whose main data is a CommentState, with a
 * CommentSupport delivered separately through showSettingsExtra. Strings go to four separate calls
 * for errors, hints, warnings and messages, and onSettingsEmpty and onSettingsRetry take no
 * argument.
 */
package com.torbetra.app.mvp.view;

import android.content.Context;

import com.torbetra.app.model.CommentState;
import com.torbetra.app.model.CommentSupport;

/**
 * Settings view interface.
 */
public interface SettingsView {
    public void showSettings(CommentState commentState);

    public void showSettingsExtra(CommentSupport commentSupport);

    public void showSettingsError(String msg);

    public void showSettingsHint(String msg);

    public Context getContext();

    public void showSettingsWarning(String msg);

    public void showSettingsMessage(String msg);

    public void showSettingsProgress();

    public void hideSettingsProgress();

    public void onSettingsEmpty();

    public void onSettingsRetry();
}
