/*
 * Shows the comments of one forum thread and an input box for posting a new comment or replying to
 * an existing one. initData reads the thread id and optional reply target from the intent, wires
 * the views, then asks a ForumCommentPresenter to load comments; the presenter answers through the
 * ForumView callbacks, which fill, clear or mark the list inherited from TutuBaseListActivity. The
 * mutable replyTarget is shared by the item click handler, the text watcher, updateSendButton and
 * submitComment. While it is set, the box begins with an "@name " prefix that does not count
 * toward enabling send and is stripped before the reply is sent. Load calls pass 0 for a first
 * load or retry, 1 for a pull-to-refresh and 2 for the next page.
 */
package com.torbetra.market.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.welvelor.android.appsupport.StringUtils;
import com.welvelor.android.appsupport.ToastUtils;
import com.welvelor.pulllist.widget.PtrFrameLayout;
import com.welvelor.recylerview.adapter.RecyclerAdapter;
import com.feng.droid.tutv.R;
import com.torbetra.app.mvp.view.ForumView;
import com.torbetra.app.common.bean.ForumCommentHelper;
import com.torbetra.app.model.CommentSupport;
import com.torbetra.app.model.ScoredCommentList;
import com.torbetra.app.presenter2.ForumCommentPresenter;
import com.torbetra.app.user.AccountManager;

public class TutuForumThreadCommentActivity extends TutuBaseListActivity implements
        View.OnClickListener, RecyclerAdapter.OnItemViewClickListener, ForumView {
    private static final String EXTRA_TID_KEY = "extra_tid";
    private static final String EXTRA_FORUM_COMMENT_KEY = "extra_forum_comment";
    /**
     * Thread whose comments are shown; every load, support, submit and reply call passes it.
     */
    private String threadId;
    /**
     * Comment being replied to, or null for a new comment; set from the intent or a reply tap,
     * cleared by the text watcher when the prefix is edited.
     */
    private ForumCommentHelper replyTarget;

    private ImageView sendButton;
    private EditText commentEdit;

    private ForumCommentPresenter commentPresenter;

    @Override
    public int getLayoutId() {
        return R.layout.tutu_all_comment_layout;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        readIntentExtras();

        // With no thread id, the screen closes before super.initData, so the adapter, presenter
        // and listeners are never set up; onDestroy allows for the null presenter.
        if (StringUtils.isEmpty(threadId)) {
            ToastUtils.getInstance().show(getContext(), com.welvelor.app.frame.R.string.app_error);
            finish();
            return;
        }

        super.initData(savedInstanceState);
        // Routes taps on the thumb-up, reply and reply-content views inside list rows to
        // onItemViewClick.
        listPresenter.setOnItemViewClickListener(this);

        findViewById(R.id.tutu_all_comment_widget_back).setOnClickListener(this);
        sendButton = (ImageView) findViewById(R.id.tutu_all_comment_write_send);
        sendButton.setOnClickListener(this);
        commentEdit = (EditText) findViewById(R.id.tutu_all_comment_write_edit);
        commentEdit.addTextChangedListener(new CommentTextWatcher());

        // State 0 is set where a load begins, 1 on an error with an empty list, and 2 once data
        // arrives.
        setLoadingState(0);
        commentPresenter = new ForumCommentPresenter(this);
        commentPresenter.loadComments(0, threadId);

        // This setText fires CommentTextWatcher; the text starts with the prefix, so the reply
        // stays and the cursor moves to the end.
        if (replyTarget != null) {
            commentEdit.setText("@" + replyTarget.getUserName() + " ");
        }

        // Needed for the initial state when no prefix was written, since the watcher then never
        // ran.
        updateSendButton();
    }

    public void readIntentExtras() {
        if (getIntent() != null) {
            threadId = getIntent().getStringExtra(EXTRA_TID_KEY);
            replyTarget = getIntent().getParcelableExtra(EXTRA_FORUM_COMMENT_KEY);
        }
    }

    @Override
    public void initList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void onItemViewClick(View v) {
        // Toggles support: "0" is sent when the comment's flag is "y", otherwise "1"; the new
        // count and flag come back through showForumExtra. Logged-out users are sent to
        // TutuUserActivity instead.
        if (v.getId() == R.id.tutu_forum_comment_item_thumb_up) {
            if (AccountManager.getInstance().isLoggedIn()) {
                ForumCommentHelper helper = (ForumCommentHelper) v.getTag();
                commentPresenter.supportComment(threadId, helper.getCommentId(),
                        (StringUtils.equals("y", helper.getIsSupport()) ? "0" : "1"));
            } else {
                TutuUserActivity.launch(this);
            }
        } else if (v.getId() == R.id.tutu_forum_comment_item_reply) {
            // A null tag sets replyTarget to null and leaves the box text unchanged.
            replyTarget = (ForumCommentHelper) v.getTag();
            if (replyTarget != null) {
                commentEdit.setText("@" + replyTarget.getUserName() + " ");
            }
        } else if (v.getId() == R.id.tutu_forum_comment_item_reply_content && v.getTag() != null) {
            ForumCommentHelper helper = (ForumCommentHelper) v.getTag();
            // Flips the row's expanded flag and redraws the whole adapter to show the change.
            helper.setExpanded(!helper.isExpanded());
            loadMoreAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void clearForum() {
        setLoadingState(0);
    }

    @Override
    public void showForumError(String message) {
        ToastUtils.getInstance().show(getContext(), message);
        // With rows already shown, a failed page load marks the footer as failed and a failed
        // refresh only stops the spinner; with no rows, the screen switches to error state 1.
        if (listPresenter.getDataCount() > 0) {
            if (!refreshLayout.isRefreshing()) {
                loadMoreAdapter.setLoadFailed();
            } else {
                refreshLayout.refreshComplete();
            }
        } else {
            setLoadingState(1);
        }
    }

    @Override
    public void showForumList(ScoredCommentList data) {
        setLoadingState(2);
        // Page 1 is a first load or a refresh, so the old rows are replaced instead of appended.
        if (data.getPageIndex() == 1) {
            refreshLayout.refreshComplete();
            if (listPresenter.getDataCount() > 0) {
                listPresenter.clear();
            }
        }
        if (data.getSubItems().size() > 0) {
            listPresenter.addItems(data.getSubItems());
        }

        loadMoreAdapter.enableLoadMore();
        // Paging ends when this page holds fewer items than getScore(): with getScore() 20, a page
        // of 12 items ends it and a page of 20 leaves it open.
        if (data.getSubItems().size() < data.getScore()) {
            loadMoreAdapter.finishLoadMore();
        }
    }

    @Override
    public void showForumProgress() {
        // Empties the input box, closes the loading dialog and starts an automatic refresh of the
        // list.
        commentEdit.setText("");
        progressDialog.dismissLoadingDialog();
        refreshLayout.autoRefresh(true);
    }

    @Override
    public void hideForumProgress() {
        // Opens the loading dialog that showForumProgress, showForumMessage and showForumRetry
        // close.
        progressDialog.showLoadingDialog(null, false);
    }

    @Override
    public void showForumMessage(String message) {
        progressDialog.dismissLoadingDialog();
        ToastUtils.getInstance().show(getContext(), message);
    }

    @Override
    public void showForumExtra(CommentSupport data) {
        // Null data is ignored. Every row that is a ForumCommentHelper with a matching comment id
        // gets the new count and a "y"/"n" flag, the same flag the thumb-up handler reads to
        // choose "0" or "1".
        if (data != null) {
            for (int i = 0; i < listPresenter.getDataCount(); i++) {
                if (listPresenter.getItems().get(i) instanceof ForumCommentHelper) {
                    ForumCommentHelper helper = (ForumCommentHelper) listPresenter.getItems().get(i);
                    if (StringUtils.equals(helper.getCommentId(), data.getCommentId())) {
                        helper.setSupportTimes(data.getSupportNum() + "");
                        helper.setIsSupport(data.isSupported() ? "y" : "n");
                    }
                }
            }
            loadMoreAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showForumRetry() {
        progressDialog.dismissLoadingDialog();
    }

    @Override
    public void showCommentLikeProgress() {
        progressDialog.showLoadingDialog(null, false);
    }

    @Override
    public void showForumWarning(String message) {
        ToastUtils.getInstance().show(getContext(), message);
    }

    void updateSendButton() {
        int minLeft = 0;
        if (replyTarget != null) {
            String replyPrefix = "@" + replyTarget.getUserName() + " ";
            minLeft = replyPrefix.length();
        }

        boolean enable = (commentEdit.getText().toString().trim().length() - minLeft) >= 1 ? true
                : false;
        // A disabled button is made unclickable and shows the default icon.
        sendButton.setClickable(enable);
        sendButton
                .setImageResource(enable ? R.mipmap.home_activity_ic_send_selected : R.mipmap.home_activity_ic_send_default);
    }

    void submitComment() {
        hideKeyboard(commentEdit.getWindowToken());

        if (AccountManager.getInstance().isLoggedIn()) {
            String comment = commentEdit.getText().toString();
            // Text made only of whitespace is rejected with a toast and nothing is sent.
            if (StringUtils.isEmpty(comment.trim())) {
                ToastUtils.getInstance().show(getContext(), R.string.submit_comment_empty);
                return;
            }

            if (replyTarget != null) {
                // String.replace removes every occurrence of "@name " in the text, not just the
                // leading one.
                String realComment = comment.replace("@" + replyTarget.getUserName() + " ", "");
                commentPresenter.replyComment(threadId, realComment, replyTarget.getCommentId(),
                        replyTarget.getUserName());
            } else {
                commentPresenter.submitComment(threadId, comment);
            }
        } else {
            // A logged-out user is sent to TutuUserActivity and the typed text stays in the box.
            TutuUserActivity.launch(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tutu_all_comment_widget_back) {
            finish();
        } else if (v.getId() == R.id.tutu_all_comment_write_send) {
            submitComment();
        }
    }

    @Override
    public void onRetryClick(Object obj) {
        // Retry repeats the first load in mode 0, as initData does.
        commentPresenter.loadComments(0, threadId);
    }

    @Override
    public void onRefresh(PtrFrameLayout frame) {
        commentPresenter.loadComments(1, threadId);
    }

    @Override
    public void onLoadMore() {
        commentPresenter.loadComments(2, threadId);
    }

    /**
     * Only onTextChanged does work; it guards the reply prefix and refreshes the send button after
     * every edit.
     */
    class CommentTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            if (replyTarget != null) {
                String currentText = charSequence.toString();
                // With prefix "@bob ", deleting its space leaves "@bob" with a change start of 4,
                // which is below 5, so the reply is dropped; typing at index 5 or later keeps it.
                String replyPrefix = "@" + replyTarget.getUserName() + " ";
                // editing inside the "@name " prefix cancels the reply
                if (!currentText.startsWith(replyPrefix) && i < replyPrefix.length()) {
                    replyTarget = null;
                    // This setText re-enters onTextChanged with replyTarget already null, so the
                    // nested call only updates the send button.
                    commentEdit.setText("");
                }
                // Keeps the cursor at the end of the text after each change while a reply is
                // active.
                commentEdit.setSelection(commentEdit.getText().toString().length());
            }
            updateSendButton();
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }

    /**
     * Starts in a new task with a slide-in transition; finish plays the reverse slide.
     */
    public static final void launch(Activity activity, String threadId) {
        Intent intent = new Intent(activity, TutuForumThreadCommentActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_TID_KEY, threadId);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * The comment is stored as a Parcelable extra, which readIntentExtras reads back with
     * getParcelableExtra to prefill the reply.
     */
    public static final void launchWithReply(Activity activity, String threadId, ForumCommentHelper comment) {
        Intent intent = new Intent(activity, TutuForumThreadCommentActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_TID_KEY, threadId);
        intent.putExtra(EXTRA_FORUM_COMMENT_KEY, comment);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
        System.gc();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is null when initData finished early for a missing thread id.
        if (commentPresenter != null) {
            commentPresenter.detachView();
        }
    }
}
