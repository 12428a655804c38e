/*
 * Collects a feedback report about one app: the user picks one question tile from a grid built
 * from a string-array resource, may type a comment, and submits both through FeedbackPresenter
 * with the current account's id and name. The submit button's enabled state is worked out again on
 * three paths: tile clicks, text edits and the submit attempt itself. The presenter answers
 * through the RankingView callbacks. The message callback shows a toast, and the progress callback
 * shows the success toast and closes the screen.
 */
package com.torbetra.market.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.welvelor.android.appsupport.StringUtils;
import com.welvelor.android.appsupport.ToastUtils;
import com.feng.droid.tutv.R;
import com.torbetra.app.mvp.view.RankingView;
import com.torbetra.app.model.TitledItemList;
import com.torbetra.app.presenter2.FeedbackPresenter;
import com.torbetra.app.ui.basic.TutuAbsFragmentActivity;
import com.torbetra.app.ui.widget.gridview.AppInfoFeedbackItemView;
import com.torbetra.app.ui.widget.view.SquareGridView;
import com.torbetra.app.user.AccountManager;

public class TutuAppFeedbackActivity extends TutuAbsFragmentActivity implements View.OnClickListener, RankingView,
        AppInfoFeedbackItemView.FeedbackItemClickListener {


    /**
     * Extra keys written by start() and read back in readIntentExtras(); both sides must use the
     * same strings or the id arrives as null.
     */
    private static final String EXTRA_APP_ID_KEY = "extra_app_id";
    private static final String EXTRA_APP_NAME_KEY = "extra_app_name";


    private String appName;
    private String appId;


    private SquareGridView questionGrid;


    private ImageView submitButton;


    private EditText feedbackEdit;


    private FeedbackPresenter feedbackPresenter;

    /**
     * Code of the chosen question tile; the empty string means nothing is selected, which keeps
     * submit disabled.
     */
    private String selectedQuestion = "";


    @Override
    public int getLayoutId() {
        return R.layout.tutu_app_info_feed_back_layout;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        readIntentExtras();
        // Without an app id nothing can be submitted, so the screen shows an error toast and
        // closes before any view is looked up; on this path every view field and the presenter
        // stay null.
        if (StringUtils.isEmpty(appId)) {
            ToastUtils.getInstance().show(getApplicationContext(), com.welvelor.app.frame.R.string.app_error);
            finish();
        } else {
            findViewById(R.id.tutu_app_info_feed_back_widget_back).setOnClickListener(this);
            questionGrid = (SquareGridView) findViewById(R.id.tutu_app_info_feed_back_square);
            submitButton = (ImageView) findViewById(R.id.tutu_app_info_feed_back_widget_submit);
            feedbackEdit = (EditText) findViewById(R.id.tutu_app_info_feed_back_edit);
            feedbackEdit.addTextChangedListener(new FeedbackTextWatcher());
            submitButton.setOnClickListener(this);
            initQuestions();
            // Must run after setOnClickListener above, because attaching a click listener makes
            // the view clickable again; this leaves submit disabled until a question is chosen.
            setSubmitEnabled(false);
            feedbackPresenter = new FeedbackPresenter(this);
        }

    }

    /**
     * 读取传入的额外数据
     */
    void readIntentExtras() {
        if (getIntent() != null) {
            appId = getIntent().getStringExtra(EXTRA_APP_ID_KEY);
            appName = getIntent().getStringExtra(EXTRA_APP_NAME_KEY);
        }
    }

    private class FeedbackTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The same rule as in onItemClick and submitFeedback applies. With no question, submit
            // is disabled; question "0" needs non-empty text; any other question is enough by
            // itself.
            if (StringUtils.isEmpty(selectedQuestion)) {
                setSubmitEnabled(false);
            } else if (StringUtils.isEqual(selectedQuestion, "0")) {
                String comment = feedbackEdit.getText().toString();
                setSubmitEnabled(StringUtils.isEmpty(comment) ? false : true);
            } else {
                setSubmitEnabled(true);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Clears the selection and adds one AppInfoFeedbackItemView per array entry, bound with its
     * text and array index and reporting clicks to this activity; a three-entry array gives three
     * tiles indexed 0 to 2.
     */
    private void initQuestions() {
        selectedQuestion = "";
        String[] datas = getResources().getStringArray(R.array.tutu_app_feedback_question);
        for (int i = 0; i < datas.length; i++) {
            String data = datas[i];
            AppInfoFeedbackItemView view = AppInfoFeedbackItemView.newInstance(getApplicationContext());
            view.bind(data, i);
            view.setOnAppFeedbackItemClickListener(this);
            questionGrid.addView(view);
        }
    }


    private void setSubmitEnabled(boolean enabled) {

        // With clickable false the click never reaches onClick, so a disabled button cannot call
        // submitFeedback; the icon swap is the visible cue.
        submitButton.setClickable(enabled);
        submitButton.setImageResource(enabled ? R.mipmap.home_activity_ic_send_selected : R.mipmap.home_activity_ic_send_default);
    }


    private void submitFeedback() {
        hideKeyboard(feedbackEdit.getWindowToken());
        // Checks the rule once more before sending; if it fails, the button is only disabled again
        // and nothing is sent.
        if (StringUtils.isEmpty(selectedQuestion)
                || (StringUtils.isEqual(selectedQuestion, "0")
                && StringUtils.isEmpty(feedbackEdit.getText().toString()))) {
            setSubmitEnabled(false);
        } else {
            // The comment text is sent as typed, which may be empty when a question other than "0"
            // is chosen.
            feedbackPresenter.submitAppFeedback(AccountManager.getInstance().getCurrentUserId(), AccountManager.getInstance().getCurrentUserName(),
                    appId, appName, feedbackEdit.getText().toString(), selectedQuestion);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tutu_app_info_feed_back_widget_back) {
            finish();
        } else if (v.getId() == R.id.tutu_app_info_feed_back_widget_submit) {
            submitFeedback();
        }
    }

    public static void start(Activity context, String applicationId, String applicationName) {
        Intent intent = new Intent(context, TutuAppFeedbackActivity.class);
        intent.putExtra(EXTRA_APP_ID_KEY, applicationId);
        intent.putExtra(EXTRA_APP_NAME_KEY, applicationName);
        // Opens the screen with FLAG_ACTIVITY_NEW_TASK and a slide-in-from-right transition;
        // initData requires the app id, while the name is only handed on to the presenter.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    @Override
    public void onItemClick(String questionCode) {
        // Every child tile receives the new code so it can update its selected look; children of
        // other types are skipped.
        hideKeyboard(questionGrid.getWindowToken());
        selectedQuestion = questionCode;
        for (int i = 0; i < questionGrid.getChildCount(); i++) {
            View v = questionGrid.getChildAt(i);
            if (v instanceof AppInfoFeedbackItemView) {
                ((AppInfoFeedbackItemView) v).setItemSelectCode(questionCode);
            }
        }

        if (StringUtils.isEqual(questionCode, "0")) {
            String comment = feedbackEdit.getText().toString();
            setSubmitEnabled(StringUtils.isEmpty(comment) ? false : true);
        } else {
            setSubmitEnabled(true);
        }
    }

    @Override
    public Context getContext() {
        // Hands the presenter the application context rather than this activity.
        return getApplicationContext();
    }

    @Override
    public void onRankingEmpty() {

    }

    @Override
    public void onRankingRetry() {
        // A retry callback only shows the base class's loading state; no request is made here.
        showLoading(0, true);
    }

    @Override
    public void showRanking(TitledItemList result) {

    }

    @Override
    public void showRankingError(String error) {
    }


    @Override
    public void showRankingMessage(String message) {
        // Closes any loading dialog before showing the presenter's message as a toast.
        dismissLoadingDialog();
        ToastUtils.getInstance().show(getContext(), message);
    }

    @Override
    public void showRankingProgress() {
        // Serves as the success signal: the dialog closes, the success string is toasted and the
        // screen finishes, returning to the caller.
        dismissLoadingDialog();
        ToastUtils.getInstance().show(getApplicationContext(), R.string.tutu_app_feedback_success);
        finish();
    }

    @Override
    public void hideRankingProgress() {
    }
}
