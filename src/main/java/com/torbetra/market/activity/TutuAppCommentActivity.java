/*
 * Shows one app's comment list under a header with the score details, the user's own comment, a
 * sort switch and entries for writing, and sends user actions to two presenters. initData checks
 * the intent extras, builds the header, creates the presenters and loads the list in mode 0;
 * pull-to-refresh uses mode 1 and load-more uses mode 2. The showSettings family of callbacks
 * fills listPresenter and switches the header sections. Writing or replying runs in this order: a
 * tap, a login and install check, checkCommentPermission, then showComments, which opens a dialog
 * that calls submitEdit or submitReply. The selectedComment field carries the reply target through
 * that chain.
 */
package com.torbetra.market.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welvelor.android.appsupport.AppUtils;
import com.welvelor.android.appsupport.StringUtils;
import com.welvelor.android.appsupport.ToastUtils;
import com.welvelor.pulllist.widget.PtrFrameLayout;
import com.welvelor.pulllist.widget.PtrHandler;
import com.welvelor.recylerview.adapter.RecyclerAdapter;
import com.feng.droid.tutv.R;
import com.melnykov.fab.FloatingActionButton;
import com.torbetra.app.common.bean.AppCommentHelper;
import com.torbetra.app.common.bean.CommentHelper;
import com.torbetra.app.model.CommentState;
import com.torbetra.app.model.CommentSupport;
import com.torbetra.app.model.FlagState;
import com.torbetra.app.presenter2.AppCommentPresenter;
import com.torbetra.app.presenter2.MessagePresenter;
import com.torbetra.app.mvp.view.CommentView;
import com.torbetra.app.mvp.view.SettingsView;
import com.torbetra.app.ui.dialog.BindSafeAccountDialog;
import com.torbetra.app.ui.dialog.DeleteDialog;
import com.torbetra.app.ui.dialog.WriteCommentDialog;
import com.torbetra.app.ui.widget.view.AppCommentItemView;
import com.torbetra.app.ui.widget.view.LoadMoreAdapter;
import com.torbetra.app.ui.widget.view.ScoreDetailView;
import com.torbetra.app.user.AccountManager;
import com.torbetra.app.view.TutuLoadingView;
import com.torbetra.market.event.CommentSubmittedEvent;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;

public class TutuAppCommentActivity extends TutuBaseListActivity implements View.OnClickListener,
        PtrHandler, RecyclerAdapter.OnItemViewClickListener,
        CommentView, SettingsView, BindSafeAccountDialog.BindSafeAccountListener,
        DeleteDialog.DeleteDialogListener, WriteCommentDialog.WriteCommentListener,
        LoadMoreAdapter.OnLoadMoreListener, TutuLoadingView.OnRetryClickListener {
    private static final String APP_ID_EXTRA = "extra_app_id";
    private static final String PACKAGE_NAME_EXTRA = "extra_package_name";
    private static final String APP_VERSION_EXTRA = "extra_app_version";

    private View contentLayout;
    private TextView orderText;
    private View noCommentLayout;
    private View hasCommentLayout;
    private ScoreDetailView scoreDetailView;

    private AppCommentItemView myCommentView;

    private View writeCommentView;
    private FloatingActionButton writeFab;

    private PopupWindow orderPopup;
    private PopupWindow myCommentPopup;

    /**
     * Sort order: 1 means popular, shown as "hot", and 2 means recent. getOrderParam maps every
     * value other than 1 to "recently".
     */
    private int orderType = 1;
    private String appId;
    private String appVersion;
    private String packageName;
    /**
     * The comment whose reply button was tapped. It is set only in onItemViewClick and read in
     * showComments to choose between a reply dialog and a new-comment dialog. Every path that ends
     * or abandons the write flow clears it.
     */
    private AppCommentHelper selectedComment;

    private AppCommentPresenter commentPresenter;
    private MessagePresenter submitPresenter;

    @Override
    public int getLayoutId() {
        return R.layout.tutu_app_comment_layout;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // All three extras are required because loading, sending and the install check each need
        // one of them. If any is empty, the activity shows an error toast and finishes without
        // creating presenters or the list.
        readIntentExtras();
        if (StringUtils.isEmpty(appId) || StringUtils.isEmpty(appVersion)
                || StringUtils.isEmpty(packageName)) {
            ToastUtils.getInstance().show(getContext(), com.welvelor.app.frame.R.string.app_error);
            finish();
        } else {
            super.initData(savedInstanceState);
            this.listPresenter.setOnItemViewClickListener(this);
            initHeaderView();
            this.findViewById(R.id.tutu_app_comment_widget_back).setOnClickListener(this);
            this.commentPresenter = new AppCommentPresenter(this);
            this.submitPresenter = new MessagePresenter(this);
            this.contentLayout = findViewById(R.id.tutu_app_comment_content_layout);
            this.writeFab = (FloatingActionButton) this.findViewById(R.id.tutu_all_comment_write_ic);
            this.writeFab.setOnClickListener(this);
            this.writeFab.attachToRecyclerView(this.recyclerView);
            // The FAB stays hidden until the first page arrives and showSettings decides from the
            // user's own comment whether it should appear.
            this.writeFab.setVisibility(View.GONE);
            // Initial load in mode 0. A success arrives in showSettings and a failure in
            // showSettingsError.
            this.commentPresenter.loadComments(0, appId, getOrderParam());
        }
    }

    private void initHeaderView() {
        // "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE.
        LayoutInflater inflater = ((LayoutInflater) this.getSystemService("layout_inflater"));
        View headerView = inflater.inflate(R.layout.tutu_app_all_comment_header_layout, null);

        scoreDetailView = (ScoreDetailView) headerView.findViewById(R.id.tutu_app_all_score_comment_view);
        orderText = (TextView) headerView.findViewById(R.id.tutu_all_comment_order);

        this.noCommentLayout = headerView.findViewById(R.id.tutu_app_all_comment_no_layout);
        this.noCommentLayout.setOnClickListener(this);
        headerView.findViewById(R.id.tutu_app_all_comment_no_write)
                .setOnClickListener(this);
        this.hasCommentLayout = headerView.findViewById(R.id.tutu_app_all_comment_has_layout);
        // The no-comment layout stays hidden until the first page shows whether any comment exists
        // at all.
        this.noCommentLayout.setVisibility(View.GONE);

        orderText.setText((orderType == 1) ? R.string.tutu_app_comment_order_by_hot
                : R.string.tutu_app_comment_order_by_new);
        orderText.setOnClickListener(this);
        // This forces popular order and its label whatever orderType held, so a new screen always
        // starts sorted by "hot".
        setOrderType(1);

        writeCommentView = headerView.findViewById(R.id.tutu_all_comment_write_comment);
        writeCommentView.setOnClickListener(this);
        myCommentView = (AppCommentItemView) headerView.findViewById(R.id.tutu_all_comment_my_submit);
        myCommentView.setMoreActionVisibility(true);
        myCommentView.findViewById(R.id.tutu_comment_item_more).setOnClickListener(this);
        setActionVisibility(false);
        headerAdapter.addHeaderView(headerView);
    }

    /**
     * Keeps the own-comment card and the two write entries mutually exclusive. When the user has a
     * comment, the card shows and both write entries hide; otherwise the reverse. The null checks
     * let this run before every view exists.
     */
    private void setActionVisibility(boolean hasMyComment) {
        if (this.writeFab != null) {
            this.writeFab.setVisibility(hasMyComment ? View.GONE : View.VISIBLE);
        }
        if (this.myCommentView != null) {
            this.myCommentView.setVisibility(hasMyComment ? View.VISIBLE : View.GONE);
        }
        if (this.writeCommentView != null) {
            this.writeCommentView.setVisibility(hasMyComment ? View.GONE : View.VISIBLE);
        }
    }

    private String getOrderParam() {
        // For example, orderType 2 produces "recently".
        return orderType == 1 ? "popular" : "recently";
    }

    private void setOrderType(int orderType) {
        this.orderType = orderType;
        orderText.setText((this.orderType == 1) ? R.string.tutu_app_comment_order_by_hot
                : R.string.tutu_app_comment_order_by_new);
    }

    @Override
    public void initList() {
        recyclerView.setLayoutManager(createLayoutManager());
    }

    void readIntentExtras() {
        if (getIntent() != null) {
            appId = getIntent().getStringExtra(APP_ID_EXTRA);
            packageName = getIntent().getStringExtra(PACKAGE_NAME_EXTRA);
            appVersion = getIntent().getStringExtra(APP_VERSION_EXTRA);
        }
    }

    /**
     * showSettingsProgress passes 0, showSettingsError passes 1 and showSettings passes 2. Only 2
     * reveals the content; every state is also handed to the base class's setLoadingState.
     */
    void updateViewState(int state) {
        contentLayout.setVisibility((state == 2) ? View.VISIBLE : View.GONE);
        setLoadingState(state);
    }

    /**
     * Puts the three extras that initData requires. The slide-in animation here is reversed by the
     * one in finish.
     */
    public static void start(Activity activity, String appId,
                             String packageName, String appVersion) {
        Intent intent = new Intent(activity, TutuAppCommentActivity.class);
        intent.putExtra(APP_ID_EXTRA, appId);
        intent.putExtra(APP_VERSION_EXTRA, appVersion);
        intent.putExtra(PACKAGE_NAME_EXTRA, packageName);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    @Override
    public void finish() {
        super.finish();
        // the presenter is not created when the extras are missing
        if (commentPresenter != null) {
            commentPresenter.release();
        }
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
        System.gc();
    }

    @Override
    public void showSettingsProgress() {
        updateViewState(0);
    }

    /**
     * When the list already has items, the failure came from a refresh or a load-more. A running
     * refresh just stops its spinner; otherwise the load-more footer is marked as failed. With an
     * empty list, the whole screen switches to the error state.
     */
    @Override
    public void showSettingsError(String message) {
        ToastUtils.getInstance().show(getContext(), message);
        if (listPresenter.getDataCount() > 0) {
            if (!refreshLayout.isRefreshing()) {
                loadMoreAdapter.setLoadFailed();
            } else {
                refreshLayout.refreshComplete();
            }
        } else {
            updateViewState(1);
        }
    }

    @Override
    public void showSettings(CommentState state) {
        updateViewState(2);
        if (state.getDetail() != null) {
            scoreDetailView.setScoreDetail(state.getDetail());
        }
        if (state.getPage() == 1) {
            if (state.getReply() != null) {
                myCommentView.setComment(state.getReply());
                setActionVisibility(true);
            } else {
                setActionVisibility(false);
            }
            refreshLayout.refreshComplete();
            // The user's own reply counts too, so the "has comments" header can show even when the
            // list itself is empty.
            boolean hasComment = state.getReply() != null
                    || state.getComments().size() > 0;
            // The list is cleared before the new items are added, so a refresh replaces the old
            // rows instead of duplicating them.
            if (listPresenter.getDataCount() > 0) {
                this.listPresenter.clear();
            }
            this.noCommentLayout.setVisibility(hasComment ? View.GONE
                    : View.VISIBLE);
            this.hasCommentLayout.setVisibility(hasComment ? View.VISIBLE
                    : View.GONE);
        }
        if (state.getComments().size() > 0) {
            listPresenter.addItems(state.getComments());
        }
        // Load-more is re-enabled on every result and then stopped once the item count reaches the
        // total. For example, with a total of 30 it stays on after 20 items and stops at 30.
        loadMoreAdapter.enableLoadMore();
        if (this.listPresenter.getItems().size() >= state.getTotal()) {
            loadMoreAdapter.finishLoadMore();
        }
    }

    /**
     * An extra of "-1" asks the user to bind a safe account. Any other value is treated as
     * success: the list refreshes and a CommentSubmittedEvent is posted on the default EventBus
     * for other subscribers. Both dialogs are dismissed first in either case.
     */
    @Override
    public void showSettingsHint(String extra) {
        progressDialog.dismissLoadingDialog();
        progressDialog.dismissWriteCommentDialog();
        if (StringUtils.isEqual(extra, "-1")) {
            progressDialog.showBindSafeAccountDialog(this);
        } else {
            refreshLayout.autoRefresh(true);
            EventBus.getDefault().post(new CommentSubmittedEvent());
        }
    }

    @Override
    public void onSettingsRetry() {
        progressDialog.showLoadingDialog(null, false);
    }

    @Override
    public void showSettingsWarning(String message) {
        ToastUtils.getInstance().show(getContext(), message);
        progressDialog.dismissLoadingDialog();
    }

    @Override
    public void showSettingsExtra(CommentSupport commentSupport) {
        if (commentSupport != null) {
            for (int i = 0; i < listPresenter.getDataCount(); i++) {
                if (listPresenter.getItems().get(i) instanceof AppCommentHelper) {
                    AppCommentHelper commentHelper = ((AppCommentHelper) listPresenter.getItems().get(i));
                    if (StringUtils.isEqual(commentHelper.getCommentId(),
                            commentSupport.getCommentId())) {
                        commentHelper.setSupportTimes(commentSupport.getSupportNum() + "");
                        commentHelper.setIsSupport(commentSupport.isSupported() ? "y" : "n");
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

    @Override
    public void onRetryClick(Object extra) {
        commentPresenter.loadComments(0, appId, getOrderParam());
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tutu_app_comment_widget_back) {
            finish();
        } else if (view.getId() == R.id.tutu_all_comment_order) {
            // The two popups never stay open together. Tapping the order label while the
            // own-comment menu is open only closes that menu, so a second tap is needed to open
            // the order list.
            if (orderPopup == null || !orderPopup.isShowing()) {
                if (!dismissMyCommentWindow()) {
                    showOrderWindow(view);
                }
            }
        } else if (view.getId() == R.id.tutu_all_comment_window_order_hot) {
            // The list scrolls and reloads only when the order actually changes; picking the
            // current order just closes the popup.
            if (this.orderType != 1) {
                this.setOrderType(1);
                this.recyclerView.scrollToPosition(0);
                this.refreshLayout.autoRefresh();
            }
            dismissOrderWindow();
        } else if (view.getId() == R.id.tutu_all_comment_window_order_new) {
            if (this.orderType != 2) {
                this.setOrderType(2);
                this.recyclerView.scrollToPosition(0);
                this.refreshLayout.autoRefresh();
            }
            dismissOrderWindow();
        } else if (view.getId() == R.id.tutu_comment_item_more) {
            if (!dismissOrderWindow()) {
                showMyCommentWindow(view);
            }
        } else if (view.getId() == R.id.tutu_all_comment_window_my_delete) {
            dismissMyCommentWindow();
            progressDialog.showDeleteDialog("delete_tag",
                    this.getString(R.string.tutu_app_comment_action_delete),
                    this.getString(R.string.tutu_app_delete_comment_dialog_tips), this);
        } else if (view.getId() == R.id.tutu_all_comment_window_my_modify) {
            dismissMyCommentWindow();
            // The card's tag holds its CommentHelper. Without a tag no dialog opens.
            if (this.myCommentView != null && this.myCommentView.getTag() != null) {
                CommentHelper info = (CommentHelper) this.myCommentView.getTag();
                float old = 0.0f;
                // A grade that is null or not numeric makes parseFloat throw, and the catch leaves
                // the dialog's starting score at 0.
                try {
                    old = Float.parseFloat(info.getGrade());
                } catch (Exception e1) {
                }
                progressDialog.showWriteCommentDialog(info.getCommentId(), info.getCommentContent(),
                        old, this);
            }
        } else if (view.getId() == R.id.tutu_all_comment_write_ic
                || view.getId() == R.id.tutu_all_comment_write_comment
                || view.getId() == R.id.tutu_app_all_comment_no_write) {
            // Clearing selectedComment makes showComments open a new-comment dialog
            // rather than a reply to a previously tapped comment.
            selectedComment = null;
            // The FAB and the two header entries report different analytics events but otherwise
            // follow the same flow.
            if (view.getId() == R.id.tutu_all_comment_write_ic) {
                MobclickAgent.onEvent(this, "tutu3_event_90");
            } else {
                MobclickAgent.onEvent(this, "tutu3_event_89");
            }
            // Writing needs a login and the app installed on the device. Only then is the
            // permission check sent, and its result arrives in showComments.
            if (AccountManager.getInstance().isLoggedIn()) {
                if (AppUtils.isInstalled(this, packageName)) {
                    submitPresenter.checkCommentPermission();
                } else {
                    ToastUtils.getInstance().show(getApplicationContext(), R.string.tutu_comment_need_install);
                }
            } else {
                TutuUserActivity.launch(this);
            }
        }
    }

    @Override
    public void onRefresh(PtrFrameLayout frame) {
        commentPresenter.loadComments(1, appId, getOrderParam());
    }

    @Override
    public void onLoadMore() {
        commentPresenter.loadComments(2, appId, getOrderParam());
    }

    @Override
    public void saveDraft(String type, String content) {
        // A dialog closed as a draft drops the pending reply target.
        selectedComment = null;
    }

    @Override
    public void submitEdit(String type, String articleId, String content, float score) {
        hideKeyboard(writeFab.getWindowToken());// hide softInput
        if (StringUtils.isEqual(type, "send")) {
            commentPresenter.sendComment(
                    AccountManager.getInstance().getCurrentUserId(),
                    AccountManager.getInstance().getCurrentUserName(), appId, content,
                    appVersion,  String.valueOf(score));
        } else if (StringUtils.isEqual(type, "modify")) {
            commentPresenter.modifyComment(
                    AccountManager.getInstance().getCurrentUserId(),
                    AccountManager.getInstance().getCurrentUserName(), appId, content,
                    appVersion,  String.valueOf(score), articleId);
        }
    }

    @Override
    public void submitReply(String type, String commentId, String content, float score) {
        commentPresenter.replyComment(
                AccountManager.getInstance().getCurrentUserId(),
                AccountManager.getInstance().getCurrentUserName(), appId, type, commentId, content,
                appVersion,  String.valueOf(score));
    }

    @Override
    public void onItemViewClick(View view) {
        if (view.getId() == R.id.tutu_comment_item_reply) {
            if (AccountManager.getInstance().isLoggedIn()) {
                if (AppUtils.isInstalled(this, packageName)) {
                    // The tapped comment is stored before the permission check, because the
                    // check's result in showComments needs to know which comment is being
                    // answered.
                    this.selectedComment = ((AppCommentHelper) view.getTag());
                    submitPresenter.checkCommentPermission();
                } else {
                    this.selectedComment = null;
                    ToastUtils.getInstance().show(getApplicationContext(), R.string.tutu_comment_need_install);
                }
            } else {
                TutuUserActivity.launch(this);
            }
        } else if (view.getId() == R.id.tutu_comment_item_thumb_up) {
            if (AccountManager.getInstance().isLoggedIn()) {
                AppCommentHelper info = (AppCommentHelper) view.getTag();
                // The thumb-up toggles: a comment already flagged "y" sends "0", and any other
                // flag sends "1".
                commentPresenter.supportComment(
                        this.appId, info.getCommentId(),
                        StringUtils.isEqual("y",  info.getIsSupport()) ? "0" : "1");
            } else {
                TutuUserActivity.launch(this);
            }
        } else if (view.getId() == R.id.tutu_comment_item_reply_content) {
            if (view.getTag() != null) {
                CommentHelper info = (CommentHelper) view.getTag();
                // Flips the expanded flag on the tapped item's CommentHelper, and the adapter
                // redraw then applies it.
                info.setExpanded(!info.isExpanded());
                loadMoreAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Popups dim the window to 0.7, and each popup's dismiss listener restores it to 1.0.
     */
    void setWindowAlpha(float alpha) {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.alpha = alpha;
        window.setAttributes(params);
    }

    private void showMyCommentWindow(View view) {
        // A fresh view is inflated on every call but used only when the popup is first created;
        // later calls reuse the popup's original content view and just rebind its listeners.
        View contentView = getLayoutInflater().inflate(R.layout.tutu_all_comment_my_window_layout, null);
        if (myCommentPopup == null) {
            myCommentPopup = new PopupWindow(contentView);
        }
        TextView modify = (TextView) myCommentPopup.getContentView()
                .findViewById(R.id.tutu_all_comment_window_my_modify);
        TextView delete = (TextView) myCommentPopup.getContentView()
                .findViewById(R.id.tutu_all_comment_window_my_delete);
        modify.setOnClickListener(this);
        delete.setOnClickListener(this);
        myCommentPopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        myCommentPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        myCommentPopup.setOutsideTouchable(true);
        myCommentPopup.setOnDismissListener(() -> setWindowAlpha(1.0f));
        setWindowAlpha(0.7f);
        myCommentPopup.showAsDropDown(view, -140, 0);
    }

    private void showOrderWindow(View view) {
        View contentView = getLayoutInflater().inflate(R.layout.tutu_all_comment_order_window_layout, null);
        if (orderPopup == null) {
            orderPopup = new PopupWindow(contentView);
        }
        TextView hot = (TextView) orderPopup.getContentView()
                .findViewById(R.id.tutu_all_comment_window_order_hot);
        TextView fresh = (TextView) orderPopup.getContentView()
                .findViewById(R.id.tutu_all_comment_window_order_new);

        // The current order's option gets the first color and the other option gets the second.
        hot.setTextColor(orderType == 1 ? 0xFFFFB82B : 0xFFADB7CC);
        fresh.setTextColor(orderType == 2 ? 0xFFFFB82B : 0xFFADB7CC);

        hot.setOnClickListener(this);
        fresh.setOnClickListener(this);

        orderPopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        orderPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        orderPopup.setOutsideTouchable(true);
        orderPopup.setOnDismissListener(() -> setWindowAlpha(1.0f));
        setWindowAlpha(0.7f);
        orderPopup.showAsDropDown(view, -20, 0);
    }

    /**
     * Returns whether a popup was actually closed, so callers can treat the tap or back press as
     * used up.
     */
    private boolean dismissMyCommentWindow() {
        if (myCommentPopup != null && myCommentPopup.isShowing()) {
            myCommentPopup.dismiss();
            return true;
        }
        return false;
    }

    private boolean dismissOrderWindow() {
        if (orderPopup != null && orderPopup.isShowing()) {
            orderPopup.dismiss();
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // Back closes the order popup first. Only when that popup is not showing does it try the
        // own-comment menu, and only when neither was open does it leave the screen.
        if (!dismissOrderWindow() && !dismissMyCommentWindow()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onCancel4() {
        selectedComment = null;
    }

    @Override
    public void onSure2() {
        TutuSafeAccountActivity.launch(this);
    }

    @Override
    public void onCancel3() {
    }

    @Override
    public void onSure() {
        if (this.myCommentView != null && this.myCommentView.getTag() != null) {
            String commentId = ((CommentHelper) this.myCommentView.getTag()).getCommentId();
            commentPresenter.deleteComment(
                    AccountManager.getInstance().getCurrentUserId(), appId, commentId);
        }
    }

    @Override
    public void showCommentProgress() {
        progressDialog.showLoadingDialog(null, false);
    }

    @Override
    public void hideCommentProgress() {
        progressDialog.dismissLoadingDialog();
    }

    @Override
    public void showCommentError(String message) {
        // A failed request drops any pending reply target, so the next write starts from a clean
        // state.
        selectedComment = null;
        ToastUtils.getInstance().show(getApplicationContext(), message);
    }

    @Override
    public void showComments(FlagState flag) {
        if (!flag.isEnabled() && !flag.isVisible()) {
            selectedComment = null;
            progressDialog.showBindSafeAccountDialog(this);
        } else {
            if (this.selectedComment != null) {
                progressDialog.showReplyCommentDialog(this.selectedComment.getUserName(),
                        this.selectedComment.getCommentId(), this);
            } else {
                progressDialog.showWriteCommentDialog(this);
            }
            this.selectedComment = null;
        }
    }
}
