/*
 * Screen for writing a suggestion: the submit icon is enabled only once the trimmed text has at
 * least 5 characters. Submitting sends the untrimmed text with the current user id and name
 * through FeedbackPresenter.submitSuggestion. The presenter reports back through RankingView
 * callbacks: onRankingRetry shows a loading indicator, showRankingMessage hides it and toasts the
 * message, and showRankingProgress acts as the success path, closing the screen and posting a
 * FeedbackSubmittedEvent.
 */
package com.torbetra.app.ui.feedback;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.welvelor.android.appsupport.ToastUtils;
import com.feng.droid.tutv.R;
import com.torbetra.app.model.TitledItemList;
import com.torbetra.app.presenter2.FeedbackPresenter;
import com.torbetra.app.mvp.view.RankingView;
import com.torbetra.app.ui.basic.TutuBaseFragment;
import com.torbetra.app.user.AccountManager;
import com.torbetra.market.event.FeedbackSubmittedEvent;

import org.greenrobot.eventbus.EventBus;

public class FeedbackWriteFragment extends TutuBaseFragment implements View.OnClickListener, RankingView {

    private ImageView submitButton;
    private EditText    contentEdit;

    private FeedbackPresenter presenter;

    @Override
    public int getLayoutId() {
        return R.layout.tutu_write_feedback_suggestion_layout;
    }

    @Override
    protected void initView(Bundle bundle) {

        presenter = new FeedbackPresenter(this);

        findView(R.id.tutu_feed_back_write_widget_back).setOnClickListener(this);
        submitButton = (ImageView) findView(R.id.tutu_feed_back_write_widget_submit);
        submitButton.setOnClickListener(this);
        contentEdit = (EditText) findView(R.id.tutu_feed_back_write_edit);
        contentEdit.addTextChangedListener(new InputWatcher());
        // Runs after setOnClickListener, which makes the view clickable, so an empty field starts
        // with submit disabled.
        updateSubmitState();
    }

    // 至少输入 5 个字符才可提交
    void updateSubmitState() {
        // Example: "  abcd " trims to 4 characters and stays disabled, while "hello" enables it;
        // the icon follows the clickable flag.
        submitButton.setClickable(contentEdit.getText().toString().trim().length() >= 5);
        submitButton.setImageResource(submitButton.isClickable()? R.mipmap.home_activity_ic_send_selected: R.mipmap.home_activity_ic_send_default);
    }


    class InputWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Rechecks on every edit, so deleting text below 5 characters disables submit again.
            updateSubmitState();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }


    void submitFeedback() {
        // The text is sent as typed, with surrounding spaces kept; only the length check trims.
        String content = contentEdit.getText().toString();
        presenter.submitSuggestion(AccountManager.getInstance().getCurrentUserId(),
                AccountManager.getInstance().getCurrentUserName(), content);
    }


    @Override
    public void onRankingEmpty() {

    }

    @Override
    public void showRankingError(String message) {

    }

    @Override
    public void showRankingProgress() {

        // Success path: hides loading, shows the success toast and leaves the screen.
        hideLoading();
        ToastUtils.getInstance().show(getContext(), R.string.tutu_feedback_suggestion_success);
        FeedbackSubmittedEvent event = new FeedbackSubmittedEvent();
        event.setType(FeedbackSubmittedEvent.TYPE);
        event.setSuccess(true);
        getActivity().onBackPressed();
        // Posted after onBackPressed, so listeners get the successful submission once this screen
        // has been closed.
        EventBus.getDefault().post(event);
    }

    @Override
    public void hideRankingProgress() {

    }

    @Override
    public void showRanking(TitledItemList titledItemList) {

    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.tutu_feed_back_write_widget_back) {
            // Hides the keyboard first, using the submit icon's window token.
            hideKeyboard(submitButton.getWindowToken());
            getActivity().onBackPressed();

        }else if(v.getId() == R.id.tutu_feed_back_write_widget_submit) {
            hideKeyboard(submitButton.getWindowToken());
            submitFeedback();
        }
    }

    @Override
    public void onRankingRetry() {
        // Shows loading while the submission is in progress.
        showLoading(0, false);
    }

    @Override
    public void showRankingMessage(String message) {
        hideLoading();
        ToastUtils.getInstance().show(getContext(), message);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the presenter after the base fragment is destroyed.
        presenter.destroy();
    }
}
