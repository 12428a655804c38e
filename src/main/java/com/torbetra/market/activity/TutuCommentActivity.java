/*
 * Shows all comments of one special, whose id comes from the launching intent, and lets the user
 * post a new comment or reply to an existing one. A SpecialCommentPresenter loads pages and sends
 * writes, and it answers through the SettingsView callbacks below, which fill or clear the list,
 * end refresh or load-more, and drive the progress dialog. The reply target is shared by item
 * clicks, the text watcher, the send-button check and submission. While a target is set, the input
 * starts with an "@name " prefix that does not count as content and is stripped before sending.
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
import com.welvelor.pulllist.widget.PtrHandler;
import com.welvelor.recylerview.adapter.RecyclerAdapter;
import com.feng.droid.tutv.R;
import com.torbetra.app.common.bean.CommentHelper;
import com.torbetra.app.model.CommentState;
import com.torbetra.app.model.CommentSupport;
import com.torbetra.app.presenter2.SpecialCommentPresenter;
import com.torbetra.app.mvp.view.SettingsView;
import com.torbetra.app.ui.widget.view.LoadMoreAdapter;
import com.torbetra.app.user.AccountManager;
import com.torbetra.app.view.TutuLoadingView;

/**
 * 专题所有评论界面
 */
public class TutuCommentActivity extends TutuBaseListActivity implements View.OnClickListener, PtrHandler, RecyclerAdapter.OnItemClickListener, RecyclerAdapter.OnItemViewClickListener, SettingsView, LoadMoreAdapter.OnLoadMoreListener, TutuLoadingView.OnRetryClickListener {

    /**
     * Intent extra keys written by the two launch helpers and read back in readIntentExtras; both
     * sides must use the same strings.
     */
    private static final String SPECIAL_ID_KEY = "special_id";
    private static final String COMMENT_EXTRA_KEY = "extra_comment";
    private String specialId;
    private EditText commentInput;
    private ImageView sendButton;
    private CommentHelper replyTarget;
    private SpecialCommentPresenter commentLoader;

    @Override
    public void initData(Bundle savedInstanceState) {
        // Extras are read before super.initData so a blank special id ends the screen before any
        // list or view setup; the return matters because the views used below are never looked up
        // on that path.
        readIntentExtras();
        if (StringUtils.isBlank(specialId)) {
            ToastUtils.getInstance().show(getContext(), com.welvelor.app.frame.R.string.app_error);
            finish();
            return;
        }
        super.initData(savedInstanceState);
        listPresenter.setOnItemViewClickListener((RecyclerAdapter.OnItemViewClickListener) this);
        findViewById(R.id.tutu_all_comment_widget_back).setOnClickListener(this);
        sendButton = (ImageView) findViewById(R.id.tutu_all_comment_write_send);
        sendButton.setOnClickListener(this);
        commentInput = (EditText) findViewById(R.id.tutu_all_comment_write_edit);
        commentInput.addTextChangedListener(new CommentTextWatcher());
        // The first load passes 0, pull-to-refresh passes 1 and load-more passes 2, always with
        // the same special id.
        setLoadingState(0);
        commentLoader = new SpecialCommentPresenter(this);
        commentLoader.loadComments(0, specialId);
        if (replyTarget != null) {
            // This setText fires CommentTextWatcher, which keeps the target because the new text
            // starts with the prefix.
            commentInput.setText("@" + replyTarget.getUserName() + " ");
        }
        // Called here as well so the icon is correct even when no prefix was set and the watcher
        // never ran.
        updateSendButton();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Still null when initData returned early for a blank id.
        if (commentLoader != null) {
            commentLoader.destroy();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.tutu_all_comment_layout;
    }

    public void readIntentExtras() {
        if (getIntent() != null) {
            specialId = getIntent().getStringExtra(SPECIAL_ID_KEY);
            replyTarget = getIntent().getParcelableExtra(COMMENT_EXTRA_KEY);
        }
    }

    @Override
    public void initList() {
        LinearLayoutManager mAdapterManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mAdapterManager);
    }

    @Override
    public void onItemViewClick(View itemView) {
        // Each clickable child carries its CommentHelper in the view tag.
        if (itemView.getId() == R.id.tutu_comment_item_reply) {
            // setText replaces whatever was typed. The target is switched first, so the watcher
            // sees the new prefix at the start and keeps the reply.
            replyTarget = (CommentHelper) itemView.getTag();
            if (replyTarget != null) {
                commentInput.setText("@" + replyTarget.getUserName() + " ");
            }
        } else if (itemView.getId() == R.id.tutu_comment_item_thumb_up) {
            if (AccountManager.getInstance().isLoggedIn()) {
                CommentHelper helper = (CommentHelper) itemView.getTag();
                // Toggles support: a current flag of "y" sends "0", and any other value sends "1".
                commentLoader.supportComment(specialId, helper.getCommentId(), StringUtils.isEqual("y", helper.getIsSupport()) ? "0" : "1");
            } else {
                TutuUserActivity.launch(TutuCommentActivity.this);
            }
        } else if (itemView.getId() == R.id.tutu_comment_item_reply_content) {
            if (itemView.getTag() != null) {
                CommentHelper helper = (CommentHelper) itemView.getTag();
                // Only the flag changes, so the whole adapter is redrawn rather than one row.
                helper.setExpanded(!helper.isExpanded());
                loadMoreAdapter.notifyDataSetChanged();
            }
        }
    }

    void updateSendButton() {
        String text = commentInput.getText().toString();
        if (replyTarget != null) {
            // The prefix length is subtracted so it does not count as content; for a reply to
            // "bob" the prefix "@bob " is 5 long, so "@bob hello" gives 10 - 5 = 5 and is
            // sendable, while "@bob abcd" gives 4 and is not.
            sendButton.setClickable(!(text.trim().length() - ("@" + replyTarget.getUserName() + " ").length() < 5));
        } else {
            sendButton.setClickable(!(text.trim().length() < 5));
        }
        // The icon follows clickability, which is the only place the five-character minimum is
        // applied.
        sendButton.setImageResource(sendButton.isClickable() ? R.mipmap.home_activity_ic_send_selected : R.mipmap.home_activity_ic_send_default);
    }

    void submitComment() {
        hideKeyboard(commentInput.getWindowToken());
        String content = commentInput.getText().toString();
        // Text that is blank after trimming gets a toast and nothing is sent; the keyboard has
        // already been hidden either way.
        if (StringUtils.isBlank(content.trim())) {
            ToastUtils.getInstance().show(getContext(), R.string.submit_comment_empty);
        } else {
            if (replyTarget != null) {
                // String.replace removes each occurrence of the prefix, so the body sent is the
                // text without "@name ".
                content = content.replace("@" + replyTarget.getUserName() + " ", "");
                commentLoader.replyComment(AccountManager.getInstance().getCurrentUserId(), AccountManager.getInstance().getCurrentUserName(), specialId, replyTarget.getUserName(), replyTarget.getCommentId(), content);
            } else {
                commentLoader.writeComment(specialId, content, "0");
            }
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
    public void onRetryClick(Object tag) {
        commentLoader.loadComments(0, specialId);
    }

    @Override
    public void onRefresh(PtrFrameLayout frame) {
        // Refresh reloads with code 1; showSettings clears the old rows when the result reports
        // page 1.
        commentLoader.loadComments(1, specialId);
    }

    @Override
    public void onLoadMore() {
        commentLoader.loadComments(2, specialId);
    }

    public static final void launch(Activity context, String specialId) {
        Intent intent = new Intent(context, TutuCommentActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(SPECIAL_ID_KEY, specialId);
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * Same as the first launch helper, but it adds the comment as a Parcelable so the screen opens
     * already replying to it.
     */
    public static final void launch(Activity context, String specialId, CommentHelper comment) {
        Intent intent = new Intent(context, TutuCommentActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(SPECIAL_ID_KEY, specialId);
        intent.putExtra(COMMENT_EXTRA_KEY, comment);
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    @Override
    public void finish() {
        super.finish();
        // Reverse slide, matching the in_from_right/out_to_left pair used when launching.
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
        System.gc();
    }

    class CommentTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (replyTarget != null) {
                String s1 = s.toString();
                String noname = "@" + replyTarget.getUserName() + " ";
                // 改动了 @用户名 前缀时取消回复
                if (!s1.startsWith(noname) && start < noname.length()) {
                    replyTarget = null;
                    // This setText re-enters the watcher, but replyTarget is already null, so the
                    // nested call only updates the send button.
                    commentInput.setText("");
                }
                // Keeps the cursor after the prefix and any typed text, so input continues at the
                // end.
                commentInput.setSelection(commentInput.getText().toString().length());
            }
            updateSendButton();
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

    }

    @Override
    public void showSettingsProgress() {
        setLoadingState(0);
    }

    @Override
    public void showSettingsError(String msg) {
        ToastUtils.getInstance().show(getContext(), msg);
        // With rows already shown the error is reported where it happened: on load-more when no
        // refresh is running, otherwise by ending the refresh.
        if (listPresenter.getItemCount() > 0) {
            if (!refreshLayout.isRefreshing()) {
                loadMoreAdapter.setLoadFailed();
            } else {
                refreshLayout.refreshComplete();
            }
        } else {
            // With nothing listed, the error goes to the loading view as state 1; onRetryClick
            // then reloads with code 0.
            setLoadingState(1);
        }
    }

    @Override
    public void showSettings(CommentState state) {
        setLoadingState(2);
        // Page 1 replaces the list, so a refresh does not append duplicates of rows already shown.
        if (state.getPage() == 1) {
            refreshLayout.refreshComplete();
            if (listPresenter.getItemCount() > 0) {
                listPresenter.clear();
            }
        }
        if (state.getComments().size() > 0) {
            listPresenter.addItems(state.getComments());
        }
        // Load-more is re-enabled on every result and shut off once all rows are in; with a total
        // of 25, 20 loaded rows keep it on and 25 finish it.
        loadMoreAdapter.enableLoadMore();
        if (listPresenter.getItems().size() >= state.getTotal()) {
            loadMoreAdapter.finishLoadMore();
        }
    }

    @Override
    public void showSettingsHint(String message) {
        // Clearing the input also drops any reply target: the watcher sees "" with start 0 inside
        // the prefix.
        commentInput.setText("");
        progressDialog.dismissLoadingDialog();
        refreshLayout.autoRefresh(true);
    }

    @Override
    public void onSettingsRetry() {
        progressDialog.showLoadingDialog(null, false);
    }

    @Override
    public void showSettingsWarning(String msg) {
        ToastUtils.getInstance().show(getContext(), msg);
        progressDialog.dismissLoadingDialog();
    }

    @Override
    public void showSettingsExtra(CommentSupport tag) {
        if (tag != null) {
            for (int i = 0; i < listPresenter.getItemCount(); i++) {
                if (listPresenter.getItems().get(i) instanceof CommentHelper) {
                    CommentHelper helper = (CommentHelper) listPresenter.getItems().get(i);
                    // Rows are matched by comment id. The count is stored as a string and the flag
                    // as "y"/"n", the same form the toggle in onItemViewClick reads.
                    if (StringUtils.isEqual(helper.getCommentId(), tag.getCommentId())) {
                        helper.setSupportTimes(tag.getSupportNum() + "");
                        helper.setIsSupport(tag.isSupported() ? "y" : "n");
                    }
                }
            }
            loadMoreAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void hideSettingsProgress() {
        progressDialog.dismissLoadingDialog();
    }

    @Override
    public void onSettingsEmpty() {
        progressDialog.showLoadingDialog(null, false);
    }

    @Override
    public void showSettingsMessage(String message) {
        ToastUtils.getInstance().show(getContext(), message);
    }

}
