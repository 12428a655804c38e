/*
 * Shows one forum thread, identified by a thread id passed in the launching intent, with its
 * title, author, HTML body, like and favorite state, an optional linked-app card and up to three
 * preview comments. Loading waits until both the account service binding and the presenters exist,
 * because the requests need the current user id; a flag makes sure the first load is sent only
 * once. Presenters report back through the view callbacks, which switch between loading, retry and
 * content states and patch single comment rows in place. The loaded topic header is kept and
 * reused by the collect, like and share actions.
 */
package com.torbetra.market.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welvelor.android.appsupport.StringUtils;
import com.welvelor.android.appsupport.ToastUtils;
import com.welvelor.android.tool.image.ImageLoader;
import com.welvelor.recylerview.adapter.ListItem;
import com.welvelor.recylerview.adapter.RecyclerAdapter;
import com.feng.droid.tutv.R;
import com.torbetra.app.common.bean.ForumCommentHelper;
import com.torbetra.app.common.bean.ForumTopicBean;
import com.torbetra.app.model.HeaderItemList;
import com.torbetra.app.model.IndexedItemList;
import com.torbetra.app.model.ScoredCommentList;
import com.torbetra.app.model.CommentSupport;
import com.torbetra.app.presenter2.CollectPresenter;
import com.torbetra.app.presenter2.ForumCommentPresenter;
import com.torbetra.app.presenter2.ForumDetailPresenter;
import com.torbetra.app.mvp.view.CategoryView;
import com.torbetra.app.mvp.view.ForumDetailView;
import com.torbetra.app.mvp.view.ForumView;
import com.torbetra.app.ui.basic.TutuAbsFragmentActivity;
import com.torbetra.app.ui.widget.view.ForumCommentItemView;
import com.torbetra.app.user.AccountManager;
import com.torbetra.app.user.bean.ITutuUserInterface;
import com.torbetra.app.user.bean.TutuAccountInfo;
import com.torbetra.app.view.TutuLoadingView;
import com.torbetra.app.view.htmltextview.HtmlImageGetter;
import com.torbetra.app.view.htmltextview.HtmlTextView;
import com.torbetra.market.event.ShareEvent;
import com.torbetra.market.sevrec.TutuUserRemoteService;
import com.torbetra.market.share.ShareHelper;
import com.torbetra.market.share.TutuShareActivity;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.List;

public class TutuForumThreadActivity extends TutuAbsFragmentActivity implements View.OnClickListener,
        RecyclerAdapter.OnItemViewClickListener, CategoryView, ForumView, ForumDetailView
        , TutuLoadingView.OnRetryClickListener {

    /**
     * Intent extra key under which start() stores the thread id and readThreadIdFromIntent() reads
     * it back.
     */
    private static final String EXTRA_TID = "extra_tid";
    /**
     * Load mode passed to every detail and comment load request from this screen.
     */
    private static final int LOAD_INIT = 0;
    /**
     * View states for setViewState(); only STATE_CONTENT shows the scroll view and the collect and
     * share buttons.
     */
    private static final int STATE_LOADING = 0;
    private static final int STATE_RETRY = 1;
    private static final int STATE_CONTENT = 2;
    // request code used when the share platform picker returns
    private static final int REQUEST_SHARE = 3321;
    /**
     * Null or empty makes initData() show an error toast and finish the activity.
     */
    private String threadId;
    /**
     * Loads the thread detail and sends likes for the thread itself; commentsPresenter loads and
     * likes the individual comments.
     */
    private ForumDetailPresenter commentPresenter;

    private ImageView likeButton;
    private TextView likeCountView;
    private View navShareLayout;

    private View appInfoLayout;
    private ImageView appIconView;
    private TextView appTitleView;
    private RatingBar ratingBar;

    private ScrollView scrollView;
    private LinearLayout commentRootLayout;
    private TutuLoadingView loadingView;
    private TextView titleView, userNameView, postTimeView, commentCountView;
    private ImageView userIconView, collectButton,shareButton;

    private CollectPresenter collectPresenter;
    private HtmlTextView contentView;

    /**
     * Filled in only once the remote user service is bound, and cleared again on disconnect.
     */
    private ITutuUserInterface accountService;
    private ForumCommentPresenter commentsPresenter;

    /**
     * Set to true by whichever of onServiceConnected() or initData() sends the first load, so the
     * detail and comments are not requested twice.
     */
    private boolean dataLoaded = false;
    /**
     * Topic header from the last successful showForumDetail(); collect, like and share do nothing
     * or skip their work while it is still null.
     */
    private ForumTopicBean appInfo;
    private ServiceConnection accountConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName arg0,
                                       IBinder arg1) {
            // Wraps the binder in the AIDL proxy so later calls to getUserInfo() cross into the
            // service process.
            accountService = ITutuUserInterface.Stub.asInterface(arg1);
            // commentPresenter is assigned near the end of initData(), after commentsPresenter and
            // all views, so a non-null value means both presenters exist and the first load can be
            // sent here.
            if (!dataLoaded && commentPresenter != null) {
                dataLoaded = true;
                commentPresenter.loadForumDetail(LOAD_INIT, getAccountId(), threadId);
                commentsPresenter.loadComments(LOAD_INIT, threadId);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            commentPresenter.release();
            commentsPresenter.release();
            accountService = null;
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.tutu_forum_thread_layout;
    }

    @Override
    protected void initStatusBar(Bundle savedInstanceState) {
        super.initStatusBar(savedInstanceState);
        // Binds the user service so the account id is available for the detail request;
        // onDestroy() unbinds with the same connection object.
        Intent localIntent = new Intent(this, TutuUserRemoteService.class);
        bindService(localIntent, accountConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        this.readThreadIdFromIntent();
        // Without a thread id there is nothing to load, so the activity closes before any
        // presenter is created.
        if (StringUtils.isEmpty(threadId)) {
            ToastUtils.getInstance().showToast(getApplicationContext(), com.welvelor.app.frame.R.string.app_error);
            finish();
            return;
        }
        commentsPresenter = new ForumCommentPresenter(this);
        collectPresenter = new CollectPresenter(this);
        findViewById(R.id.tutu_forum_thread_widget_back).setOnClickListener(this);
        findViewById(R.id.tutu_forum_thread_show_all_comment).setOnClickListener(this);
        findViewById(R.id.tutu_forum_comment_click_layout).setOnClickListener(this);

        likeButton = (ImageView) findViewById(R.id.tutu_forum_thread_like);
        likeButton.setOnClickListener(this);
        navShareLayout = findViewById(R.id.tutu_forum_thread_nav_share);
        navShareLayout.setOnClickListener(this);
        // Sharing stays disabled until showForumDetail() receives a header, since sharing needs
        // appInfo.
        navShareLayout.setClickable(false);

        appInfoLayout = findViewById(R.id.tutu_forum_thread_app_info_layout);
        appInfoLayout.setOnClickListener(this);

        appIconView = (ImageView) findViewById(R.id.tutu_forum_thread_app_icon);
        appTitleView = (TextView) findViewById(R.id.tutu_forum_thread_app_info_title);
        ratingBar = (RatingBar) findViewById(R.id.tutu_forum_thread_app_info_score);

        scrollView = (ScrollView) findViewById(R.id.tutu_forum_thread_scrollview);
        commentRootLayout = (LinearLayout) findViewById(R.id.tutu_forum_thread_comment_root_layout);
        loadingView = (TutuLoadingView) findViewById(R.id.tutu_loading_layout);
        loadingView.setOnRetryClickListener(this);
        titleView = (TextView) findViewById(R.id.tutu_forum_thread_title);
        userNameView = (TextView) findViewById(R.id.tutu_forum_thread_user_name);
        postTimeView = (TextView) findViewById(R.id.tutu_forum_thread_post_time);
        userIconView = (ImageView) findViewById(R.id.tutu_forum_thread_user_icon);
        likeCountView = (TextView) findViewById(R.id.tutu_forum_thread_people_like_count);
        collectButton = (ImageView) findViewById(R.id.tutu_forum_thread_nav_collect);
        collectButton.setOnClickListener(this);

        shareButton = (ImageView) findViewById(R.id.tutu_forum_thread_nav_share);

        contentView = (HtmlTextView) findViewById(R.id.tutu_forum_thread_content);
        commentCountView = (TextView) findViewById(R.id.tutu_spacial_count_style_number);
        TextView name = (TextView) findViewById(R.id.tutu_spacial_count_style_name);
        name.setText(R.string.comment);
        commentCountView.setText("0");
        // The linked-app card stays hidden until a header with a non-blank app id arrives.
        appInfoLayout.setClickable(false);
        appInfoLayout.setVisibility(View.GONE);
        setViewState(STATE_LOADING);
        commentRootLayout.removeAllViews();
        commentPresenter = new ForumDetailPresenter(this);
        // Covers the case where the service connected before the presenters existed; otherwise
        // onServiceConnected() sends the load later.
        if (accountService != null) {
            dataLoaded = true;
            commentPresenter.loadForumDetail(LOAD_INIT, getAccountId(), threadId);
            commentsPresenter.loadComments(LOAD_INIT, threadId);
        }
    }

    /**
     * Returns null when the remote call throws RemoteException, which callers treat as not logged
     * in.
     */
    private TutuAccountInfo getAccountInfo() {
        TutuAccountInfo info = null;
        try {
            info = accountService.getUserInfo();
        } catch (RemoteException e) {
        }
        return info;
    }

    /**
     * Falls back to an empty string when no account info is available, so requests are still sent
     * without a user id.
     */
    private String getAccountId() {
        TutuAccountInfo info = getAccountInfo();
        if (info != null) {
            return info.getUserId();
        }
        return "";
    }

    /**
     * The loading view is visible in both the loading and retry states and hidden only for
     * content, which also hides the action buttons while no topic is shown.
     */
    private void setViewState(int state) {
        scrollView.setVisibility(STATE_CONTENT == state ? View.VISIBLE : View.GONE);
        loadingView.setVisibility(STATE_CONTENT != state ? View.VISIBLE : View.GONE);
        collectButton.setVisibility(STATE_CONTENT == state ? View.VISIBLE : View.GONE);
        shareButton.setVisibility(STATE_CONTENT == state ? View.VISIBLE : View.GONE);
        switch (state) {
            case STATE_LOADING:
                loadingView.showLoading();
                break;
            case STATE_RETRY:
                loadingView.showRetry();
                break;
            case STATE_CONTENT:
                loadingView.hideAll();
                break;
        }
    }

    /**
     * Leaves threadId unchanged when there is no intent or no extra.
     */
    void readThreadIdFromIntent() {
        if (getIntent() != null) {
            threadId = getIntent().getStringExtra(EXTRA_TID);
        }
    }

    /**
     * Opens the thread screen for the given id with a slide-in-from-right transition.
     */
    public static void start(Activity activity, String tid) {
        Intent intent = new Intent(activity, TutuForumThreadActivity.class);
        intent.putExtra(EXTRA_TID, tid);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tutu_forum_thread_widget_back) {
            finish();
        } else if (v.getId() == R.id.tutu_forum_thread_show_all_comment || v.getId() == R.id.tutu_forum_comment_click_layout) {
            TutuForumThreadCommentActivity.launch(this, threadId);
        } else if (v.getId() == R.id.tutu_forum_thread_app_info_layout) {
            // The tag holds the app id stored by showAppInfo(); it stays null until that runs, so
            // clicks before then do nothing.
            Object tag = v.getTag();
            if (tag != null) {
                TutuAppDetailActivity.start(this, (String) tag);
            }
        } else if (v.getId() == R.id.tutu_forum_thread_nav_share) {
            TutuShareActivity.start(this);
        } else if (v.getId() == R.id.tutu_forum_thread_nav_collect) {
            // Nothing to toggle until the topic header has loaded.
            if (appInfo == null) {
                return;
            }
            TutuAccountInfo info = getAccountInfo();
            String userName = "";
            String userId = "";
            if (info != null) {
                userId = info.getUserId();
                userName = info.getUserName();
            }
            // Sends "cancel" when the topic is already a favorite ("y") and "favorite" otherwise;
            // without account info the user id and name go out as empty strings.
            collectPresenter.collectThread(userId, userName, threadId, StringUtils.equals(appInfo.getIsFavor(), "y") ? "cancel" : "favorite");
        } else if (v.getId() == R.id.tutu_forum_thread_like) {
            TutuAccountInfo info = getAccountInfo();
            // No account info sends the user to the login screen instead of liking.
            if (info == null) {
                TutuUserActivity.launch(this);
            } else if (appInfo != null) {
                // Toggles the like: "0" removes an existing like (isSupport "y"), "1" adds one.
                commentPresenter.supportForum(info.getUserId(), info.getUserName(), threadId, StringUtils.equals(appInfo.getIsSupport(), "y") ? "0" : "1");
            }
        }
    }

    /**
     * Fills the linked-app card and stores the app id as the layout's tag for the click handler.
     */
    public void showAppInfo(ForumTopicBean appInfo) {
        appInfoLayout.setClickable(true);
        appInfoLayout.setTag(appInfo.getAppId());
        appInfoLayout.setVisibility(View.VISIBLE);
        appTitleView.setText(appInfo.getAppName());
        try {
            // A score such as "4.5" shows four and a half stars; a null or non-numeric score
            // throws and falls back to zero stars.
            ratingBar.setRating(Float.parseFloat(appInfo.getScore()));
        } catch (Exception e) {
            ratingBar.setRating(0f);
        }
        if (!StringUtils.isEmpty(appInfo.getAppIcon())) {
            ImageLoader.getInstance().loadRadiusString(appIconView, 30, appInfo.getAppIcon(), R.mipmap.list_default_icon);
        }
    }

    @Override
    public void showCategoryProgress() {
        showLoading(-1, false);
    }

    @Override
    public void showCategoryError(String msg) {
        dismissLoadingDialog();
        ToastUtils.getInstance().showToast(getContext(), msg);
    }

    @Override
    public void onCategoryEmpty() {

    }

    @Override
    public void showCategoryHint(String msg) {

    }

    @Override
    public void showCategoryWarning(String warning) {

    }

    @Override
    public void hideCategoryProgress() {

    }

    @Override
    public void showCategories(IndexedItemList itemList) {

    }

    @Override
    public void onCategoryRetry() {

    }

    @Override
    public Context getContext() {
        return getApplicationContext();
    }

    /**
     * Receives the result of a collect request: the message string becomes the topic's favor flag,
     * and "y" selects the highlighted collect icon.
     */
    @Override
    public void showCategoryMessage(String msg) {
        dismissLoadingDialog();
        appInfo.setIsFavor(msg);
        collectButton.setImageResource(StringUtils.equals(appInfo.getIsFavor(), "y") ? R.mipmap.nav_ic_collect_seleted : R.mipmap.nav_ic_collect_default);
    }

    @Override
    public void clearForum() {

    }

    @Override
    public void showForumError(String msg) {
        ToastUtils.getInstance().showToast(getContext(), msg);
    }

    @Override
    public void showForumList(ScoredCommentList blocks) {
        // Cleared first so that a repeated load replaces the preview rows instead of appending to
        // them.
        commentRootLayout.removeAllViews();
        List commentList = blocks.getSubItems();
        for (int i = 0; i < commentList.size(); i++) {
            // Only the first three comments are previewed; with ten comments, indexes 0 to 2 are
            // added and the loop stops at 3. The full list opens in the comment activity.
            if (i >= 3) {
                break;
            }
            ListItem comment = (ListItem) commentList.get(i);
            ForumCommentItemView view = ForumCommentItemView.create(getContext());
            view.setOnItemViewClickListener(this);
            view.setComment(comment);
            commentRootLayout.addView(view);
        }
    }

    @Override
    public void showForumProgress() {

    }

    @Override
    public void hideForumProgress() {

    }

    @Override
    public void showForumRetry() {
        dismissLoadingDialog();
    }

    @Override
    public void showCommentLikeProgress() {
        showLoading(-1, false);
    }

    @Override
    public void showForumMessage(String msg) {

    }

    @Override
    public void showForumExtra(CommentSupport support) {
        if (support != null) {
            // Finds the preview row whose tag carries the same comment id as the result, writes
            // the new count and "y" or "n" flag into that tag, then rebinds the row so the display
            // matches.
            for (int i = 0; i < commentRootLayout.getChildCount(); i++) {
                View view = commentRootLayout.getChildAt(i);
                if (view instanceof ForumCommentItemView) {
                    // Each preview row is expected to carry its ForumCommentHelper as the view
                    // tag.
                    ForumCommentHelper tag = ((ForumCommentHelper) view.getTag());
                    if (StringUtils.equals(tag.getCommentId(), support.getCommentId())) {
                        tag.setSupportTimes("" + support.getSupportNum());
                        tag.setIsSupport(support.isSupported() ? "y" : "n");
                        ((ForumCommentItemView) view).setComment(tag);
                        view.invalidate();
                    }
                }
            }
        }
    }

    @Override
    public void showForumWarning(String msg) {
        ToastUtils.getInstance().showToast(getContext(), msg);
    }

    @Override
    public void showForumDetailProgress() {
        setViewState(STATE_LOADING);
    }

    @Override
    public void hideForumDetailProgress() {
        setViewState(STATE_CONTENT);
    }

    @Override
    public void showForumDetailError(String msg) {
        setViewState(STATE_RETRY);
        ToastUtils.getInstance().showToast(getContext(), msg);
    }

    /**
     * A response without a header leaves the screen unchanged, and sharing stays disabled.
     */
    @Override
    public void showForumDetail(HeaderItemList list) {
        if (list.getHeader() != null) {
            navShareLayout.setClickable(true);
            // Stored for later use by the collect, like and share actions.
            appInfo = list.getHeader();
            collectButton.setImageResource(StringUtils.equals(appInfo.getIsFavor(), "y") ? R.mipmap.nav_ic_collect_seleted : R.mipmap.nav_ic_collect_default);
            commentCountView.setText(list.getHeader().getCommentCount());
            titleView.setText(list.getHeader().getTitle());
            userNameView.setText(list.getHeader().getUserName());
            postTimeView.setText(list.getHeader().getCreateDate());
            // The like background reflects isSupport: "y" shows the liked style, anything else the
            // unliked style.
            likeButton.setBackgroundResource(StringUtils.equals(appInfo.getIsSupport(), "y") ? R.drawable.tutu_forum_thread_like_background : R.drawable.tutu_forum_thread_unlike_background);
            likeCountView.setText(list.getHeader().getSupportCount());
            if (!StringUtils.isEmpty(list.getHeader().getUserIcon())) {
                ImageLoader.getInstance().loadCircleString(userIconView, list.getHeader().getUserIcon(), R.drawable.tutu_user_center_icon_default);
            }
            if (contentView != null && !StringUtils.isEmpty(list.getHeader().getContent())) {
                // Renders the body as HTML, with the image getter loading inline images into the
                // same view.
                this.contentView.setHtml(list.getHeader().getContent(), new HtmlImageGetter(this.contentView, null, true));
            }
            // Only topics linked to an app show the app card.
            if (!StringUtils.isBlank(list.getHeader().getAppId())) {
                showAppInfo(list.getHeader());
            }
        }
    }

    @Override
    public void showPostProgress() {

    }

    @Override
    public void onPostSuccess() {

    }

    @Override
    public void showPostError(String msg) {

    }

    @Override
    public void hidePostProgress() {

    }

    @Override
    public void showSupportProgress() {
        showLoading(-1, false);
    }

    @Override
    public void hideSupportProgress() {
        dismissLoadingDialog();
    }

    @Override
    public void showSupportError(String msg) {
        ToastUtils.getInstance().showToast(getContext(), msg);
    }

    @Override
    public void showForumPostResult(CommentSupport support) {
        // Applies the server's like result, so the flag and count come from the response rather
        // than from a local toggle.
        appInfo.setIsSupport(support.isSupported() ? "y" : "n");
        likeCountView.setText("" + support.getSupportNum());
        likeButton.setBackgroundResource(StringUtils.equals(appInfo.getIsSupport(), "y") ? R.drawable.tutu_forum_thread_like_background : R.drawable.tutu_forum_thread_unlike_background);
    }

    @Override
    public void onRetryClick(Object object) {
        // Retry reloads only the thread detail; the comment preview is not requested again here.
        String userId = getAccountInfo() != null ? getAccountInfo().getUserId() : "";
        commentPresenter.loadForumDetail(LOAD_INIT, userId, threadId);
    }

    /**
     * Maps the chosen platform's display string to a SHARE_MEDIA value; a name matching none of
     * the share strings leaves platform null and nothing is shared.
     */
    public void shareToPlatform(ShareEvent e) {

        SHARE_MEDIA platform = null;

        if (StringUtils.equals(e.platform, getString(R.string.share_qq))) {
            platform = SHARE_MEDIA.QQ;
        } else if (StringUtils.equals(e.platform, getString(R.string.share_wechat))) {
            platform = SHARE_MEDIA.WEIXIN;
        } else if (StringUtils.equals(e.platform, getString(R.string.share_wxcircle))) {
            platform = SHARE_MEDIA.WEIXIN_CIRCLE;
        } else if (StringUtils.equals(e.platform, getString(R.string.share_twitter))) {
            platform = SHARE_MEDIA.TWITTER;
        } else if (StringUtils.equals(e.platform, getString(R.string.share_email))) {
            platform = SHARE_MEDIA.EMAIL;
        } else if (StringUtils.equals(e.platform, getString(R.string.share_sms))) {
            platform = SHARE_MEDIA.SMS;
        }
        if (platform != null) {
            // Shares the loaded topic header, with progress and result reported through
            // shareListener.
            ShareHelper.sharePost(this, appInfo, platform, shareListener);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A share-picker result with data carries the chosen platform name under "EXTRA_PLATE";
        // every other result, including REQUEST_SHARE without data, is forwarded to UMShareAPI so
        // the share SDK can complete its own callbacks.
        if (requestCode == REQUEST_SHARE && data != null) {
            String plate = data.getStringExtra("EXTRA_PLATE");
            if (!StringUtils.isEmpty(plate)) {
                shareToPlatform(new ShareEvent(plate));
            }
        } else {
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Shows a progress dialog while sharing and dismisses it on every outcome.
     */
    UMShareListener shareListener = new UMShareListener() {

        @Override
        public void onStart(SHARE_MEDIA arg0) {
            showLoading(0, false);
        }

        @Override
        public void onError(SHARE_MEDIA arg0, Throwable throwable) {
            dismissLoadingDialog();
            String msg = throwable.getMessage();
            if (msg != null) {
                // Messages containing this code get the share_app_non_existing text; any other
                // message, or none, gets the generic share_failed text.
                if (msg.contains("2008")) {
                    ToastUtils.getInstance().showToast(TutuForumThreadActivity.this.getApplicationContext(), R.string.share_app_non_existing);
                } else {
                    ToastUtils.getInstance().showToast(TutuForumThreadActivity.this.getApplicationContext(), R.string.share_failed);
                }
            } else {
                ToastUtils.getInstance().showToast(TutuForumThreadActivity.this.getApplicationContext(), R.string.share_failed);
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA arg0) {
            dismissLoadingDialog();
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            dismissLoadingDialog();
            // A success toast is shown only when the callback names a platform.
            if (share_media != null) {
                ToastUtils.getInstance().showToast(TutuForumThreadActivity.this.getApplicationContext(), R.string.share_successed);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the bindService() call in initStatusBar().
        unbindService(accountConnection);
        // Drops the HTML view's drawing cache and the field's reference to it.
        if (contentView != null) {
            contentView.destroyDrawingCache();
            contentView = null;
        }
        UMShareAPI.get(this).release();
        // Each presenter is checked because initData() can finish the activity before any of them
        // is created.
        if (commentPresenter != null) {
            commentPresenter.release();
        }
        if (commentsPresenter != null) {
            commentsPresenter.release();
        }
        if (collectPresenter != null) {
            collectPresenter.release();
        }
        System.gc();
    }

    @Override
    public void onItemViewClick(View v) {
        // The thumb-up checks login through AccountManager rather than the bound service; when
        // logged out it opens the login screen.
        if (v.getId() == R.id.tutu_forum_comment_item_thumb_up) {
            if (AccountManager.getInstance().isLoggedIn()) {
                ForumCommentHelper tag = (ForumCommentHelper) v.getTag();
                // Sends "0" to remove the user's existing like on the comment, "1" to add one; the
                // result returns through showForumExtra().
                commentsPresenter.supportComment(threadId, tag.getCommentId(), StringUtils.equals("y", tag.getIsSupport()) ? "0" : "1");
            } else {
                TutuUserActivity.launch(this);
            }
        } else if (v.getId() == R.id.tutu_forum_comment_item_reply) {
            // Opens the full comment screen ready to reply to the tapped comment.
            TutuForumThreadCommentActivity.launchWithReply(this, threadId, (ForumCommentHelper) v.getTag());
        } else if (v.getId() == R.id.tutu_forum_comment_item_reply_content) {
            // Toggles the expanded state of the preview row with the same comment id as the tapped
            // reply text, then rebinds that row.
            if (v.getTag() != null) {
                ForumCommentHelper tag = (ForumCommentHelper) v.getTag();
                if (commentRootLayout != null) {
                    for (int i = 0; i < commentRootLayout.getChildCount(); i++) {
                        View view = commentRootLayout.getChildAt(i);
                        if (view instanceof ForumCommentItemView) {
                            ForumCommentHelper comment = ((ForumCommentHelper) view.getTag());
                            if (StringUtils.equals(comment.getCommentId(), tag.getCommentId())) {
                                comment.setExpanded(!comment.isExpanded());
                                ((ForumCommentItemView) view).setComment(comment);
                                view.invalidate();
                            }
                        }
                    }
                }
            }
        }
    }
}
