/*
 * Shows one app's detail page: a header that is a plain layout, a cover image or an inline video,
 * followed by basic info, screenshots, editor note, description, update notes, rating and top
 * comments, similar apps, specials, developer apps and an ad. Basic info is drawn at once from the
 * ListAppBean or id passed in the intent. Full data is requested 250 ms later by LoadDataRunnable,
 * which pull-to-refresh posts again. Results come back through the implemented view callbacks, and
 * each section's ViewStub is inflated the first time its data arrives. Scrolling fades the top
 * bar, slides the bottom download bar and pauses or resumes the video. Writing a comment goes
 * through login, install and permission checks before a dialog calls back submitEdit or
 * submitReply.
 */
package com.torbetra.market.activity;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvelor.android.activity.base.BaseActivity;
import com.welvelor.android.log.Logger;
import com.welvelor.android.net.ApiResponseHandler;
import com.welvelor.android.tool.image.ImageLoader;
import com.welvelor.android.appsupport.AppUtils;
import com.welvelor.android.appsupport.NetworkUtil;
import com.welvelor.android.appsupport.StringUtils;
import com.welvelor.android.appsupport.ToastUtils;
import com.welvelor.recylerview.adapter.RecyclerAdapter;
import com.welvelor.recylerview.adapter.base.BaseViewHolder;
import com.feng.droid.tutv.R;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.widget.PLVideoTextureView;
import com.torbetra.app.ads.view.AdView;
import com.torbetra.app.request.TutuApi;
import com.torbetra.app.common.bean.AppCommentHelper;
import com.torbetra.app.common.bean.AppDetailBean;
import com.torbetra.app.common.bean.AppDetailSpecialHelper;
import com.torbetra.app.common.bean.CommentHelper;
import com.torbetra.app.common.bean.ListAppBean;
import com.torbetra.app.common.bean.OtherLikeHelper;
import com.torbetra.app.common.bean.RatingSummary;
import com.torbetra.app.common.bean.video.VideoHelper;
import com.torbetra.app.model.AdapterItemContainer;
import com.torbetra.app.model.CommentState;
import com.torbetra.app.model.CommentSupport;
import com.torbetra.app.model.FlagState;
import com.torbetra.app.model.IndexedItemList;
import com.torbetra.app.presenter2.AppCommentPresenter;
import com.torbetra.app.presenter2.AppDetailPresenter;
import com.torbetra.app.presenter2.CollectPresenter;
import com.torbetra.app.presenter2.ContactPresenter;
import com.torbetra.app.presenter2.MessagePresenter;
import com.torbetra.app.presenter2.PraisePresenter;
import com.torbetra.app.presenter2.ReportPresenter;
import com.torbetra.app.mvp.view.AppCommentView;
import com.torbetra.app.mvp.view.AppDetailView;
import com.torbetra.app.mvp.view.CategoryView;
import com.torbetra.app.mvp.view.CommentView;
import com.torbetra.app.mvp.view.RecommendView;
import com.torbetra.app.mvp.view.SettingsView;
import com.torbetra.app.mvp.view.SpecialView;
import com.torbetra.app.ui.detail.ShotSpacingDecoration;
import com.torbetra.app.ui.video.VideoListAdapter;
import com.torbetra.app.ui.dialog.BindSafeAccountDialog;
import com.torbetra.app.ui.dialog.DialogManager;
import com.torbetra.app.ui.dialog.WriteCommentDialog;
import com.torbetra.app.ui.widget.view.AppCommentItemView;
import com.torbetra.app.ui.widget.view.DisallowRecyclerView;
import com.torbetra.app.ui.widget.view.ObservableScrollView;
import com.torbetra.app.ui.widget.view.ScoreDetailView;
import com.torbetra.app.user.AccountManager;
import com.torbetra.app.view.TutuLoadingView;
import com.torbetra.app.view.ViewVisibility;
import com.torbetra.app.view.a.ViewAnimations;
import com.torbetra.app.view.a.ViewFadeAnimator;
import com.torbetra.app.view.downloadview.AppDetailDownloadView;
import com.torbetra.app.view.video.MediaController;
import com.torbetra.market.download.DownloadTaskInfo;
import com.torbetra.market.event.CommentSubmittedEvent;
import com.torbetra.market.event.NetworkChangeEvent;
import com.torbetra.market.event.ShareEvent;
import com.torbetra.market.share.ShareHelper;
import com.torbetra.market.share.TutuShareActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * detail page of app.
 */
public class TutuAppDetailActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, RecyclerAdapter.OnItemClickListener,RecyclerAdapter.OnItemViewClickListener,
        CommentView, CategoryView, SettingsView, AppDetailView, SpecialView, AppCommentView, RecommendView,BindSafeAccountDialog.BindSafeAccountListener,
      WriteCommentDialog.WriteCommentListener,ObservableScrollView.OnScrollListener, TutuLoadingView.OnRetryClickListener {


    /**
     * Intent extra keys. The entry type is "0" when the page is opened by id alone, which gives a
     * default header, a full-screen loading view and slide animations. It is "1" when a
     * ListAppBean and a shared-element icon are passed.
     */
    private static final String ENTRY_TYPE_KEY = "extra_entry_type";
    private static final String APP_INFO_KEY = "extra_app_info";
    private static final String APP_ID_KEY = "extra_app_id";


    /**
     * Opens the page from an id only. The entry type "0" set here is what makes setupHeader pick
     * the default header, initViews show the loading screen, and finish() play the reverse slide.
     */
    public static void start(Activity activity, String app_id) {
        Intent intent = new Intent(activity, TutuAppDetailActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(APP_ID_KEY, app_id);
        intent.putExtra(ENTRY_TYPE_KEY,"0");
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }


    /**
     * With no image view this falls back to the id path, so appBean must not be null there.
     * Otherwise the whole bean travels in the intent and the icon is shared under the name
     * "appDetails", which initViews also gives to appIconView so the transition can pair the two
     * views.
     */
    public static void start(Activity activity, View image, ListAppBean appBean) {
        if (image == null) {
            start(activity, appBean.getAppId());
        } else {
            Intent intent = new Intent(activity, TutuAppDetailActivity.class);
            intent.putExtra(APP_INFO_KEY, appBean);
            intent.putExtra(ENTRY_TYPE_KEY,"1");
            ActivityOptionsCompat compat = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, image, "appDetails");
            ActivityCompat.startActivity(activity, intent, compat.toBundle());
        }
    }

    /**
     * Converts a download task into a ListAppBean and then follows the same shared-element or id
     * path as the bean overload.
     */
    public static void start(Activity activity, View image, DownloadTaskInfo taskInfo) {
        start(activity,image,taskInfo.toListAppBean());
    }





    /**
     * Collect (favorite) icons for the dark and light top bars. updateCollectIcons swaps both of
     * them whenever the favorite flag changes.
     */
    private ImageView collectDarkView;
    private ImageView collectLightView;
    private PopupWindow moreActionPopup;
    private ImageView headerImageView;
    /**
     * Lazily inflated header stubs. Only the one matching headerType is ever inflated, and the
     * video widgets below are only found when the video stub is used.
     */
    private ViewStub defaultHeaderStub;
    private ViewStub imageHeaderStub;
    private ViewStub videoHeaderStub;
    private PLVideoTextureView videoView;
    private ProgressBar videoLoadingView;
    private MediaController mediaController;
    private View coverPlayView;
    private View videoErrorLayout;
    private TextView videoErrorInfoView;
    private TextView videoErrorButton;
    private ViewStub editorChoiceStub;
    private ViewStub scoreCommentStub;
    private ViewStub otherLikeStub;
    private ViewStub specialStub;

    private TextView editorContentView;
    private ImageView editorMoreView;

    private View showAllCommentLayout;
    private LinearLayout commentRootLayout;
    private View myCommentLayout;
    private ImageView myUserIconView;
    private  View emptyCommentView;
    private  View commentLayout;
    private View writeCommentView;

    private ViewStub desStub;
    private ImageView desMoreView;

    private ViewStub updateNotesStub;
    private ImageView updateNotesMoreView;
    private TextView updateNotesContentView;

    private ViewStub developerStub;
    private View developerEntryView;
    private VideoListAdapter developerAdapter;
    private TextView developerNameView;
    private View developerNameLayout;
    private TextView  noDeveloperNameView;



    /**
     * The same download state is shown in two places: in the header, and in a bottom bar that
     * slides in once the header button scrolls out of view.
     */
    private AppDetailDownloadView headerDownloadView;
    private  View bottomDownloadLayout;
    private AppDetailDownloadView bottomDownloadView;
    /**
     * headerAnimator holds the slide-in of the bottom bar and bottomAnimator its slide-out. Each
     * is cancelled before the other starts so that the two slides never run together.
     */
    private ObjectAnimator headerAnimator;
    private ObjectAnimator bottomAnimator;
    private ViewStub loadingViewStub;
    private TutuLoadingView  loadingView;

    /**
     * entryType comes from the intent. headerType is "0", "1" or "2", set by showDefaultHeader,
     * showImageHeader or showVideoHeader, and it later decides the scroll behaviour and whether
     * the video methods act at all.
     */
    private String entryType;
    private String headerType;
    private AppDetailBean appDetail;

    /**
     * The field names do not match the roles. favoritePresenter loads the detail, commentPresenter
     * loads, sends and likes comments, sharePresenter loads similar apps, downloadPresenter loads
     * developer apps, relatedPresenter loads specials, favoritePresenterAlt toggles the favorite,
     * and commentEditPresenter checks the comment permission.
     */
    private AppDetailPresenter  favoritePresenter;
    private AppCommentPresenter commentPresenter;
    private ReportPresenter     sharePresenter;
    private PraisePresenter     downloadPresenter;
    private ContactPresenter    relatedPresenter;
    private CollectPresenter favoritePresenterAlt;
    private MessagePresenter  commentEditPresenter;

    private int screenWidth;
    /**
     * Window Y coordinate of the icon's centre, measured once after the first layout. While it is
     * still 0, updateHeaderAlpha leaves the widget alphas unchanged.
     */
    private int  headerMidY;
    private DialogManager loadingDialog;
    private FrameLayout adLayout;
    private AdView adView;

    /**
     * The pending load runnable is removed first so that a delayed load cannot reach presenters
     * that are destroyed just below. The activity also leaves the event bus, cancels widget fades,
     * stops any video and releases the share API.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
       if (handler != null && loadRunnable != null){
            handler.removeCallbacks(loadRunnable);
        }
       EventBus.getDefault().unregister(this);
       favoritePresenter.destroy();
       commentPresenter.destroy();
       sharePresenter.destroy();
       relatedPresenter.destroy();
       downloadPresenter.destroy();
       favoritePresenterAlt.destroy();
        if (widgetController != null) {
            widgetController.cancelAll();
        }
        stopVideo();
        UMShareAPI.get(this).release();
    }

    @Override
    public int getLayoutId() {
        return R.layout.tutu_app_detail_layout;
    }

    /**
     * Registers for EventBus events and creates all presenters. LoadDataRunnable and every view
     * callback depend on these objects existing.
     */
    @Override
    public void initStatusBar(Bundle savedInstanceState) {
        super.initStatusBar(savedInstanceState);
        EventBus.getDefault().register(this);

        favoritePresenter = new AppDetailPresenter(this);
        commentPresenter = new AppCommentPresenter(this);
        sharePresenter = new ReportPresenter(this);
        downloadPresenter = new PraisePresenter(this);
        relatedPresenter = new ContactPresenter(this);
        favoritePresenterAlt = new CollectPresenter(this);
        commentEditPresenter = new MessagePresenter(this);
        MobclickAgent.onEvent(getApplicationContext(), "tutu3_event_76");
    }


    /**
     * An intent without an app id shows an error toast and closes the page. Otherwise views are
     * built, and the first data load is posted 250 ms later on a Handler kept in a field so that
     * onDestroy can cancel it.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        if (!parseIntent()) {
            ToastUtils.getInstance().show(getApplicationContext(), com.welvelor.app.frame.R.string.app_error);
            finish();
        } else {
            loadingDialog = new DialogManager(getSupportFragmentManager());
            screenWidth = getResources().getDisplayMetrics().widthPixels;
            initViews();
            loadRunnable = new LoadDataRunnable();
            handler = new Handler();
            handler.postDelayed(loadRunnable,250);
        }

    }

    /**
     * The single load routine used by the first open and by every pull-to-refresh. It requests the
     * detail with the current user, the first page of comments sorted by "popular", and the
     * specials, then reloads the ad.
     */
    private class LoadDataRunnable implements Runnable {
        @Override
        public void run() {
            favoritePresenter.loadAppDetail(listAppInfo.getAppId(), AccountManager.getInstance().getCurrentUserId(), AccountManager.getInstance().getCurrentUserName());
            commentPresenter.loadComments(0, listAppInfo.getAppId(), "popular");
            relatedPresenter.loadSpecials(listAppInfo.getAppId());

            refreshWidgets();
        }
    }

    /**
     * Resets and reloads the ad. It is called once from initViews and again on each run of
     * LoadDataRunnable. bindAppDetail later attaches the ad view to adLayout.
     */
    private  void refreshWidgets(){
        adView.reset();
        adView.load();
    }


    private Handler handler;
    private TutuAppDetailActivity.LoadDataRunnable loadRunnable;

    /**
     * Posts the load without a delay. The refresh spinner is stopped by bindAppDetail on success
     * or by showAppDetailError on failure.
     */
    @Override
    public void onRefresh() {
        handler.post(loadRunnable);
    }

    private SwipeRefreshLayout refreshLayout;
    private ObservableScrollView scrollView;

    private View historyVersionView;

    private TextView appNameView;
    private ImageView appIconView;
    private TextView appVersionView;
    private TextView appScoreView;
    private TextView appSizeView;
    private TextView appCategoryView;

    private TextView descContentView;
    private ListAppBean listAppInfo;
    private DisallowRecyclerView shotImageList;
    private ShotSpacingDecoration shotDecoration;
    private VideoListAdapter      shotAdapter;

    private RecyclerView otherLikeRecyclerView;
    private VideoListAdapter otherLikeAdapter;

    private RecyclerView specialRecyclerView;
    private VideoListAdapter specialAdapter;



    private  View topWidgetBackground;
    private View darkWidgetLayout;
    private  View lightWidgetLayout;
    private  View topWidgetShape;
    private  TextView topWidgetTitle;

    private ViewFadeAnimator widgetController;
    /**
     * True only when pauseVideoForScroll actually paused a playing video, so that
     * resumeVideoAfterScroll restarts only what scrolling or onStop stopped.
     */
    private boolean resumeVideoPending = false;
    /**
     * replyName keeps the unsent text of a new comment, saved by saveDraft and passed back into
     * the send dialog. replyTarget is the comment being answered, set just before the permission
     * check.
     */
    private String replyName;
    private AppCommentHelper replyTarget;

    private long appId;
    /**
     * A bean in the intent wins. When none is present, a bean holding only the id is built
     * instead. The result is false when no intent exists or when the id is null or empty; for
     * example, start(activity, null) ends in a toast and finish.
     */
    boolean parseIntent() {
        if (getIntent() != null) {
          entryType = getIntent().getStringExtra(ENTRY_TYPE_KEY);
            listAppInfo = getIntent().getParcelableExtra(APP_INFO_KEY);
            if (listAppInfo == null) {
                listAppInfo = new ListAppBean();
                listAppInfo.setAppId(getIntent().getStringExtra(APP_ID_KEY));
            }

        }
        return listAppInfo != null && !StringUtils.isEmpty(listAppInfo.getAppId());
    }

    /**
     * An id launch always uses the default header because no cover type is known yet. Otherwise
     * coverType "1" chooses the image header and "2" the video header, and any other value falls
     * back to the default.
     */
    private void setupHeader() {
        if (StringUtils.equals(entryType,"0")) {
            showDefaultHeader();
        } else if (StringUtils.equals(listAppInfo.getCoverType(), "1")) {
            showImageHeader();
        } else if (StringUtils.equals(listAppInfo.getCoverType(), "2")) {
            showVideoHeader();
        } else {
            showDefaultHeader();
        }
        // With the default header only lightWidgetLayout is shown. With an image or video header
        // darkWidgetLayout is shown, lightWidgetLayout stays transparent until scrolling fades it
        // in, and the status bar uses light icons.
        boolean isDarkHeader = StringUtils.equals(headerType, "0");
        darkWidgetLayout.setVisibility(isDarkHeader ? View.GONE : View.VISIBLE);
        lightWidgetLayout.setVisibility(isDarkHeader ? View.VISIBLE : View.GONE);
        // The fade controller must exist before any onScroll call and before onDestroy, which
        // cancels its animations. It is handed the bar views and starts with title, background and
        // shape hidden.
        widgetController = new ViewFadeAnimator(headerType);
        if (!isDarkHeader) {
            lightWidgetLayout.setAlpha(0f);
            AppUtils.setLightStatusBar(this, false);
        }
        topWidgetTitle.setAlpha(0f);
        widgetController.setViews(darkWidgetLayout, lightWidgetLayout, topWidgetShape);
        widgetController.setPrimaryView(topWidgetTitle);
        widgetController.setSecondaryView(topWidgetBackground);
        topWidgetBackground.setAlpha(0f);
        topWidgetBackground.setVisibility(View.GONE);
        topWidgetShape.setAlpha(0f);
        topWidgetShape.setVisibility(View.GONE);
    }

    /**
     * Finds views and sets up listeners. topWidgetTitle and topWidgetShape are looked up before
     * setupHeader because that method sets their alpha. bindBasicInfo then fills the header from
     * list data while the full detail is still loading.
     */
    private void initViews() {
        topWidgetBackground = findViewById(R.id.tutu_app_detail_top_widget_background);
        darkWidgetLayout = findViewById(R.id.tutu_app_detail_dark_widget_layout);
        lightWidgetLayout = findViewById(R.id.tutu_app_detail_light_widget_layout);
        findViewById(R.id.tutu_app_detail_widget_back_light).setOnClickListener(this);
        findViewById(R.id.tutu_app_detail_widget_back_dark).setOnClickListener(this);
        findViewById(R.id.tutu_app_detail_widget_search_light).setOnClickListener(this);
        findViewById(R.id.tutu_app_detail_widget_search_dark).setOnClickListener(this);
        findViewById(R.id.tutu_app_detail_widget_more_dark).setOnClickListener(this);
        findViewById(R.id.tutu_app_detail_widget_more_light).setOnClickListener(this);
        adLayout = (FrameLayout) findViewById(R.id.tutu_app_detail_ad_layout);
        adView = AdView.newInstance(this);
        adView.setAdPositionCode("274");
        collectDarkView = (ImageView) findViewById(R.id.tutu_app_detail_widget_collect_dark);
        collectLightView = (ImageView) findViewById(R.id.tutu_app_detail_widget_collect_light);
        collectDarkView.setOnClickListener(this);
        collectLightView.setOnClickListener(this);

        topWidgetTitle = (TextView) findViewById(R.id.tutu_app_detail_top_widget_title);
        topWidgetShape = findViewById(R.id.tutu_app_detail_top_widget_shape);
        setupHeader();


        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.tutu_app_detail_refresh_layout);
        refreshLayout.setOnRefreshListener(this);
        scrollView = (ObservableScrollView) findViewById(R.id.tutu_app_info_scroll_layout);
        scrollView.setOnScrollListener(this);
        appNameView = (TextView) findViewById(R.id.tutu_app_detail_app_name);
        appIconView = (ImageView) findViewById(R.id.tutu_app_detail_app_icon);

        appVersionView = (TextView) findViewById(R.id.tutu_app_detail_app_version);
        StringUtils.applyFont(appVersionView);

        appScoreView = (TextView) findViewById(R.id.tutu_app_detail_app_score);
        StringUtils.applyFont(appScoreView);

        appSizeView = (TextView) findViewById(R.id.tutu_app_detail_app_size);
        StringUtils.applyFont(appSizeView);

        appCategoryView = (TextView) findViewById(R.id.tutu_app_detail_app_category);


        historyVersionView = findViewById(R.id.tutu_app_info_history_version);
        historyVersionView.setVisibility(View.GONE);

        desStub = (ViewStub) findViewById(R.id.tutu_app_detail_des_stub);



        editorChoiceStub = (ViewStub) findViewById(R.id.tutu_app_detail_editor_choice_stub);
        updateNotesStub = (ViewStub) findViewById(R.id.tutu_app_detail_update_notes_stub);
        scoreCommentStub = (ViewStub) findViewById(R.id.tutu_app_detail_score_comment_stub);
        otherLikeStub = (ViewStub) findViewById(R.id.tutu_app_detail_other_like_stub);
        specialStub = (ViewStub) findViewById(R.id.tutu_app_detail_special_stub);
        developerStub = (ViewStub) findViewById(R.id.tutu_app_detail_developer_stub);

        developerNameLayout = findViewById(R.id.tutu_app_detail_developer_name_layout);
        noDeveloperNameView = (TextView) findViewById(R.id.tutu_app_detail_no_app_developer_name);
        developerNameLayout.setVisibility(View.GONE);

        shotImageList = (DisallowRecyclerView) findViewById(R.id.tutu_app_detail_shot_image_layout);

        headerDownloadView = (AppDetailDownloadView) findViewById(R.id.tutu_app_detail_header_download);
        bottomDownloadView = (AppDetailDownloadView) findViewById(R.id.tutu_app_detail_bottom_download);
        bottomDownloadLayout = findViewById(R.id.tutu_app_detail_widget_bottom_download_layout);
        loadingViewStub = (ViewStub) findViewById(R.id.tutu_app_detail_loading_view_stub);

        // The screenshot decoration is created with an item count of 0 here, because the adapter
        // is still empty. bindAppDetail updates the count when the screenshots arrive.
        shotDecoration = new ShotSpacingDecoration();
        shotImageList.setLayoutManager(createLayoutManager());
        shotAdapter = new VideoListAdapter(this);
        shotAdapter.setOnItemClickListener(this);
        shotDecoration.setItemCount(shotAdapter.getItemCount());
        shotImageList.setAdapter(shotAdapter);
        shotImageList.addItemDecoration(shotDecoration);



       // This name must equal the one passed to makeSceneTransitionAnimation in start, or the
       // shared icon will not animate into place.
       ViewCompat.setTransitionName(appIconView, "appDetails");

        bindBasicInfo();
        // The header download button stays hidden until bindAppDetail tags it with the detail and
        // fades it in.
        headerDownloadView.setVisibility(View.GONE);
        // A one-shot listener that removes itself first, then stores the icon's centre Y. For
        // example, an icon at y=300 with height 120 gives headerMidY=360.
        appIconView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                appIconView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int[] location = new int[2];
                appIconView.getLocationInWindow(location);
                int height = appIconView.getHeight();
                headerMidY = location[1]+height/2;
            }
        });


        // After the first layout the bottom bar is pushed down by its own height and hidden.
        // updateDownloadBar treats translationY equal to the height as the hidden state.
        bottomDownloadLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                bottomDownloadLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                bottomDownloadLayout.setTranslationY(bottomDownloadLayout.getHeight());
                bottomDownloadLayout.setVisibility(View.GONE);
            }
        });

        // Only an id launch shows the full-screen loading view. showLoadingState does nothing for
        // other entry types.
        if (StringUtils.equals(entryType,"0")) {
            showLoading();
        }
        refreshWidgets();
    }

    private RecyclerView.LayoutManager createLayoutManager() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        return layoutManager;
    }


    /**
     * A stub's parent becomes null once it has been inflated, so the check makes a repeated call
     * harmless. The stub field is non-null after the first call.
     */
    private synchronized void showDefaultHeader() {
        headerType = "0";
        if (defaultHeaderStub == null) {
            defaultHeaderStub = (ViewStub) findViewById(R.id.tutu_app_detail_default_header_stub);
            if (defaultHeaderStub.getParent() != null) {
                defaultHeaderStub.inflate();
            }
        }
    }

    private synchronized void showImageHeader() {
        headerType = "1";
        if (imageHeaderStub == null) {
            imageHeaderStub = (ViewStub) findViewById(R.id.tutu_app_detail_image_header_stub);
            if (imageHeaderStub.getParent() != null) {
                imageHeaderStub.inflate();
            }
        }
        headerImageView = (ImageView) findViewById(R.id.tutu_app_detail_header_image);
    }


    /**
     * The first call inflates the video header and wires everything up: error views, player
     * options, buffering spinner, controller, a fixed aspect-ratio mode, no looping, and info,
     * error, completion and seek listeners.
     */
    private synchronized void showVideoHeader() {
        headerType = "2";
        if (videoHeaderStub == null) {
            videoHeaderStub = (ViewStub) findViewById(R.id.tutu_app_detail_video_header_stub);
            if (videoHeaderStub.getParent() != null) {
                videoHeaderStub.inflate();

                findViewById(R.id.tutu_media_controller_full_screen).setOnClickListener(this);
                videoErrorLayout = findViewById(R.id.tutu_app_detail_video_play_error_layout);
                videoErrorInfoView = (TextView) findViewById(R.id.tutu_app_detail_video_play_error_info);
                videoErrorButton = (Button) findViewById(R.id.tutu_app_detail_video_play_error_button);
                videoErrorButton.setOnClickListener(this);
                videoView = (PLVideoTextureView) findViewById(R.id.tutu_app_detail_video_texture_view);
                headerImageView = (ImageView) findViewById(R.id.tutu_app_detail_header_image);
                videoLoadingView = (ProgressBar) findViewById(R.id.tutu_app_detail_video_loading_view);
                coverPlayView = findViewById(R.id.cover_stop_play);
                coverPlayView.setOnClickListener(this);
                mediaController = (MediaController) findViewById(R.id.tutu_media_controller);
                videoView.setAVOptions(createAvOptions());
                videoView.setBufferingIndicator(videoLoadingView);
                videoView.setMediaController(mediaController);
                videoView.setDisplayAspectRatio(2);
                videoView.setLooping(false);

                // 3: rendering started, 701: buffering started, 702: buffering ended
                videoView.setOnInfoListener((what, extra)->{
                        if (what == 3) {
                            headerImageView.setVisibility(View.GONE);
                            coverPlayView.setVisibility(View.GONE);
                            mediaController.hide();
                            videoLoadingView.setVisibility(View.GONE);
                        } else if (what == 701) {
                            mediaController.setLoadingStatus(true);
                        } else if (what == 702) {
                            mediaController.setLoadingStatus(false);
                        }
                });

                // On a player error, playback is paused and a retry message is shown. The error
                // button's tag is left unset here, so tapping it calls playVideo, which checks the
                // network again.
                videoView.setOnErrorListener((what ->{
                    onVideoError();
                    showVideoError(getString(R.string.tutu_app_video_load_failed),
                            getString(R.string.tutu_app_video_click_retry));
                    return false;
                }));

            videoView.setOnCompletionListener(()->{
                onVideoCompleted();
            });
            // Starting a seek shows the spinner until the player's buffering-ended info (702)
            // clears the controller's loading state.
            mediaController.setOnPlayerSeekStartListener(playOffset -> {
                videoLoadingView.setVisibility(View.VISIBLE);
                mediaController.setLoadingStatus(true);
            });
            }
        }
        // Every video header starts with the error layout and the spinner hidden. The cover image
        // and the play button stay visible until rendering begins.
        setErrorLayoutVisible(false);
        videoLoadingView.setVisibility(View.GONE);
    }

    /**
     * Checks for null because the error layout exists only after the video header has been
     * inflated.
     */
    private void setErrorLayoutVisible(boolean isVisible) {
        if (videoErrorLayout != null) {
            videoErrorLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    private void showVideoError(String info, String buttonText) {
        setErrorLayoutVisible(true);
        videoErrorInfoView.setText(info);
        videoErrorButton.setText(buttonText);
    }


    /**
     * The text is first set with up to 100 lines so that the posted check, which runs after
     * layout, sees the full line count. For example, 7 lines shows the more arrow and cuts the
     * text to 3; 2 lines hides the arrow.
     */
    private void bindEditorChoice() {
        View stubInflatedView = null;
        if (editorChoiceStub.getParent() != null) {
           stubInflatedView = editorChoiceStub.inflate();
        }
          editorContentView = (TextView) findViewById(R.id.tutu_app_detail_editor_content);
          editorContentView.setMaxLines(100);
          editorMoreView = (ImageView) findViewById(R.id.tutu_app_detail_editor_more);
          editorMoreView.setOnClickListener(this);
          // Only called when getIntroduction2 is non-empty. On a refresh the stub is already
          // inflated, so the views are looked up again and the fade-in is skipped.
          editorContentView.setText(StringUtils.formatContent(appDetail.getIntroduction2()));


        if (stubInflatedView != null) {
            ViewAnimations.fadeInDefault(stubInflatedView);
        }
        editorContentView.post(()->{
                if (editorMoreView != null) {
                    editorMoreView.setVisibility(editorContentView.getLineCount() > 3 ? View.VISIBLE : View.GONE);
                }
                if (editorContentView.getLineCount() > 3) {
                    editorContentView.setMaxLines(3);
                }
        });
    }

    /**
     * Works like the editor note with a limit of 5 lines. The title reads as a game description
     * when the app type is "game", and as an app description otherwise.
     */
    private void bindDescription() {
        if (appDetail != null) {
            View stubInflatedView = null;
            if (desStub.getParent() != null) {
                stubInflatedView  = desStub.inflate();
            }
            TextView titleView = (TextView) findViewById(R.id.tutu_app_detail_des_title);
            titleView.setText(StringUtils.equals(appDetail.getAppType(),"game") ? R.string.tutu_game_info_desc : R.string.tutu_app_info_desc);
            descContentView = (TextView) findViewById(R.id.tutu_app_detail_des_content);
            descContentView.setMaxLines(100);
            desMoreView = (ImageView) findViewById(R.id.tutu_app_detail_des_more);
            desMoreView.setOnClickListener(this);
            descContentView.setText(appDetail.getIntroduction());
            if (stubInflatedView != null) {
               ViewAnimations.fadeInDefault(stubInflatedView);
            }
            descContentView.post(() -> {
                    Logger.debug("detailDesView：" + descContentView.getLineCount());
                    if (desMoreView != null) {
                        desMoreView.setVisibility(descContentView.getLineCount() > 5 ? View.VISIBLE : View.GONE);
                    }
                    if (descContentView.getLineCount() > 5) {
                        descContentView.setMaxLines(5);
                    }
            });
        }
    }




    /**
     * Inflates the loading stub once, sets this activity as its retry listener, and shows the
     * loading state.
     */
    private void showLoading() {
        if (loadingViewStub.getParent() != null) {
            loadingViewStub.inflate();
        }
        loadingView = (TutuLoadingView) findViewById(R.id.tutu_loading_layout);
        loadingView.setOnRetryClickListener(this);
        showLoadingState(0);
    }

    // 0: loading, 1: error, 2: content
    void showLoadingState(int state) {
        // Returns early unless this is an id launch and the loading view exists. The page content
        // is shown only in state 2 and stays hidden while loading or after an error.
        if (loadingView == null || !StringUtils.equals(entryType,"0")) {
            return;
        }
        refreshLayout.setVisibility(state == 2 ? View.VISIBLE : View.GONE);
        switch (state) {
            case 0:
                loadingView.showLoading();
                break;
            case 1:
                loadingView.showRetry();
                break;
            case 2:
                loadingView.hideAll();
                break;
        }
    }

    /**
     * Fills the update notes, the last update date and the version, which is prefixed with "v".
     * Whitespace is trimmed from the notes before they are formatted.
     */
    private void bindUpdateNotes() {
        View stubInflatedView  = null;
        if (updateNotesStub.getParent() != null) {
            stubInflatedView = updateNotesStub.inflate();
        }
        updateNotesContentView = (TextView) findViewById(R.id.tutu_app_detail_update_notes_content);
        updateNotesContentView.setMaxLines(100);
        updateNotesMoreView = (ImageView) findViewById(R.id.tutu_app_detail_update_notes_more);
        updateNotesMoreView.setOnClickListener(this);
        updateNotesContentView.setText(StringUtils.formatContent(appDetail.getNewFunctionIntroduction().trim()));
        TextView updateTimeView = (TextView) findViewById(R.id.tutu_app_detail_update_time);
        StringUtils.applyFont( updateTimeView);
        updateTimeView.setText(appDetail.getLastUpdateDate());


        TextView newVersionView = (TextView) findViewById(R.id.tutu_app_detail_new_version);
        StringUtils.applyFont(newVersionView);
        newVersionView.setText("v"+appDetail.getFileVersion());
        if (stubInflatedView != null) {
            ViewAnimations.fadeInDefault(stubInflatedView);
        }

            // Returning false from onPreDraw cancels the current draw, so the text is measured at
            // full length and cut to 5 lines before it is ever drawn uncut. The listener removes
            // itself so that this runs once per bind.
            final ViewTreeObserver.OnPreDrawListener listener = new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    updateNotesContentView.getViewTreeObserver().removeOnPreDrawListener(this);
                    if (updateNotesMoreView != null) {
                        updateNotesMoreView.setVisibility(updateNotesContentView.getLineCount() > 5 ? View.VISIBLE : View.GONE);
                    }
                    if (updateNotesContentView.getLineCount() > 5) {
                        updateNotesContentView.setMaxLines(5);
                    }
                    return false;
                }
            };
            updateNotesContentView.getViewTreeObserver().addOnPreDrawListener(listener);
    }

    /**
     * Inflates the rating and comment section and finds the comment views that showSettings fills
     * in. The "my comment" row starts hidden until a reply by the user is reported.
     */
    private void  bindScoreSection(RatingSummary rating) {
        View stubInflatedView  = null;
        if (scoreCommentStub.getParent() != null) {
            stubInflatedView = scoreCommentStub.inflate();
        }
        if (stubInflatedView != null) {
            ViewAnimations.fadeInDefault(stubInflatedView);
        }

            showAllCommentLayout = findViewById(R.id.tutu_app_detail_show_all_comment_layout);
            showAllCommentLayout.setVisibility(View.VISIBLE);
            commentRootLayout = (LinearLayout) findViewById(R.id.tutu_app_detail_comment_root_layout);
            myCommentLayout = findViewById(R.id.tutu_app_detail_my_comment_layout);
            myUserIconView = (ImageView) findViewById(R.id.tutu_app_detail_comment_my_user_icon);
            myCommentLayout.setOnClickListener(this);
            myCommentLayout.setVisibility(View.GONE);
             emptyCommentView = findViewById(R.id.tutu_app_detail_empty_comment);
            emptyCommentView.setOnClickListener(this);
             commentLayout = findViewById(R.id.tutu_app_detail_comment_layout);
            findViewById(R.id.tutu_app_detail_show_all_comment).setOnClickListener(this);
            writeCommentView = findViewById(R.id.tutu_app_detail_write_comment);
            writeCommentView.setOnClickListener(this);

        ((ScoreDetailView) findViewById(R.id.tutu_app_detail_score_comment_view)).setScoreDetail(rating);
    }

    /**
     * The list, adapter and decoration are built only on the first call. The decoration's item
     * count stays at that first list's size, and later calls only replace the items.
     */
    private void  bindOtherLikes( List<OtherLikeHelper> otherLikes) {
        View stubInflatedView  = null;
        if (otherLikeStub.getParent() != null) {
             stubInflatedView = otherLikeStub.inflate();
            otherLikeRecyclerView = (RecyclerView) findViewById(R.id.tutu_app_detail_other_like_recycler_view);
            otherLikeRecyclerView.setLayoutManager(createLayoutManager());
            otherLikeAdapter = new VideoListAdapter(this);
            otherLikeAdapter.setOnItemClickListener(this);
            ShotSpacingDecoration decoration = new ShotSpacingDecoration();
            decoration.setItemCount(otherLikes.size());
            otherLikeRecyclerView.setAdapter(otherLikeAdapter);
            otherLikeRecyclerView.addItemDecoration(decoration);
        }
        otherLikeAdapter.setItems(otherLikes);
        if (stubInflatedView != null) {
            ViewAnimations.fadeInDefault(stubInflatedView);
        }
    }


    /**
     * Built the same way as the similar-apps row: the first call sets up the list and decoration,
     * and later calls only swap the items.
     */
    private void showSpecial(List<AppDetailSpecialHelper> specials) {
        View stubInflatedView  = null;
        if (specialStub.getParent() != null) {
            stubInflatedView = specialStub.inflate();
            specialRecyclerView = (RecyclerView) findViewById(R.id.tutu_app_detail_special_recycler_view);
            specialRecyclerView.setLayoutManager(createLayoutManager());
            specialAdapter = new VideoListAdapter(this);
            specialAdapter.setOnItemClickListener(this);
            ShotSpacingDecoration decoration = new ShotSpacingDecoration();
            decoration.setItemCount(specials.size());
            specialRecyclerView.setAdapter(specialAdapter);
            specialRecyclerView.addItemDecoration(decoration);
        }
        specialAdapter.setItems(specials);
        if (stubInflatedView != null) {
            ViewAnimations.fadeInDefault(stubInflatedView);
        }

    }

    /**
     * The more arrow appears when the developer has more than 8 apps in total, 8 being the page
     * size bindAppDetail requests. The "#" in the title string is replaced with the developer
     * name.
     */
    private void bindDeveloper(AdapterItemContainer apps) {
        View stubInflatedView  = null;
        if (developerStub.getParent() != null) {
             stubInflatedView = developerStub.inflate();
            developerEntryView = findViewById(R.id.tutu_app_detail_developer_app_entry_ic);
            developerNameView = (TextView) findViewById(R.id.tutu_app_detail_developer_name);
            developerEntryView.setOnClickListener(this);
            developerRecyclerView = (RecyclerView) findViewById(R.id.tutu_app_detail_developer_recycler_view);
            developerRecyclerView.setLayoutManager(createLayoutManager());
            developerAdapter = new VideoListAdapter(this);
            developerAdapter.setOnItemClickListener(this);
            ShotSpacingDecoration decoration = new ShotSpacingDecoration();
            decoration.setItemCount(apps.getItems().size());
            developerRecyclerView.addItemDecoration(decoration);
            developerRecyclerView.setAdapter(developerAdapter);
        }
        developerEntryView.setVisibility(apps.getTotal() > 8 ? View.VISIBLE : View.GONE);
        developerAdapter.setItems(apps.getItems());
        if (stubInflatedView != null) {
            ViewAnimations.fadeInDefault(stubInflatedView);
        }

        String developerName = getString(R.string.tutu_app_detail_developer_app).replace("#",appDetail.getDevelopers());
        developerNameView.setText(developerName);

    }




    private RecyclerView developerRecyclerView;



    /**
     * Fills the header from the list bean passed in the intent. The version stays hidden because
     * list data does not carry it, and an empty category shows the "unknown category" text.
     */
    private void  bindBasicInfo(){
        appNameView.setText(listAppInfo.getAppName());

        topWidgetTitle.setText(listAppInfo.getAppName());
        if (!StringUtils.isEmpty(listAppInfo.getAppIconUrl())) {
            ImageLoader.getInstance().loadRadiusString(appIconView,(int)getResources().getDimension(R.dimen.tutu_app_detail_app_icon_round), listAppInfo.getAppIconUrl(), R.mipmap.list_default_icon);
        }
        appVersionView.setVisibility(View.GONE);
        appScoreView.setText(listAppInfo.getAverageScore());
        if (!StringUtils.isEmpty(listAppInfo.getCategoryName())) {
            appCategoryView.setText(listAppInfo.getCategoryName());
        } else {
            appCategoryView.setText(R.string.tutu_app_detail_unknown_category);
        }
        appSizeView.setText(StringUtils.formatSize(listAppInfo.getFileSize()));
    }
    /**
     * Binds the full detail and starts the follow-up loads. Every optional section is bound only
     * when its text is non-empty, and a missing developer code skips the developer-apps request.
     */
    private void bindAppDetail() {

        appNameView.setText(appDetail.getAppName());

        topWidgetTitle.setText(appDetail.getAppName());
        if (!StringUtils.isEmpty(appDetail.getAppIconUrl())) {
            ImageLoader.getInstance().loadRadiusString(appIconView,(int)getResources().getDimension(R.dimen.tutu_app_detail_app_icon_round), appDetail.getAppIconUrl(), R.mipmap.list_default_icon);
        }

        appVersionView.setText("v"+appDetail.getFileVersion());
        ViewAnimations.fadeInDefault(appVersionView);
        appScoreView.setText(appDetail.getAverageScore());

        updateCollectIcons(appDetail.getFavorite());

        if (!StringUtils.isEmpty(appDetail.getCategoryName())) {
            appCategoryView.setText(appDetail.getCategoryName());
        } else {
            appCategoryView.setText(R.string.tutu_app_detail_unknown_category);
        }
        // The category becomes clickable only when a category code exists, because the category
        // list screen is opened with that code.
        if (!StringUtils.isEmpty(appDetail.getCategoryCode())) {
            findViewById(R.id.tutu_app_detail_app_category_title).setOnClickListener(this);
            appCategoryView.setOnClickListener(this);
        }

        appSizeView.setText(StringUtils.formatSize(appDetail.getFileSize()));


        // With one or more screenshots the decoration count and adapter items are updated together
        // before fading the list in. With none, the whole list is hidden.
        if (appDetail.getScreenShots().size() > 0) {
            shotDecoration.setItemCount(appDetail.getScreenShots().size());
            shotAdapter.setItems(appDetail.getScreenShots());
            shotAdapter.notifyDataSetChanged();
            ViewAnimations.fadeInDefault(shotImageList);
        } else {
            shotImageList.setVisibility(View.GONE);
        }
        // The cover image is loaded for image and video headers. The video path is nested inside
        // the cover-path check, so a video gets a path only when a cover path exists, and only
        // while not playing, so a refresh does not restart it.
        if (StringUtils.equals(appDetail.getCoverType(), "1")
                || StringUtils.equals(appDetail.getCoverType(), "2")) {
            if (!StringUtils.isEmpty(appDetail.getCoverPath())) {
                ImageLoader.getInstance().loadStringPlaceholder(headerImageView, appDetail.getCoverPath(),  R.drawable.tutu_app_detail_header_image_background);
            if (videoView != null) {
                if (!StringUtils.isEmpty(appDetail.getCoverVideoPath()) && !videoView.isPlaying()) {
                    videoView.setVideoPath(appDetail.getCoverVideoPath());
                }
            }
        }



        }

        if (!StringUtils.isEmpty(appDetail.getIntroduction2())) {
            bindEditorChoice();
        }

        if (!StringUtils.isEmpty(appDetail.getIntroduction())) {
            bindDescription();
        }
        if (!StringUtils.isEmpty(appDetail.getNewFunctionIntroduction())) {
            bindUpdateNotes();
        }

        // Similar apps are requested by category and app id. Developer apps are requested with a
        // page size of 8 starting at offset 0.
        sharePresenter.loadSimilarApps(appDetail.getCategoryCode(),appDetail.getAppId());

        if (!StringUtils.isEmpty(appDetail.getDevelopersCode())) {
            downloadPresenter.loadDeveloperApps(appDetail.getDevelopersCode(), appDetail.getAppId(), 8, 0);
        }

        historyVersionView.setVisibility(View.VISIBLE);
        historyVersionView.setOnClickListener(this);
        // Both download views get the detail as their tag and are refreshed so that they show its
        // current download state.
        bottomDownloadView.setTag(appDetail);
        bottomDownloadView.refresh();
        headerDownloadView.setTag(appDetail);
        headerDownloadView.refresh();


        ViewAnimations.fadeInDefault(headerDownloadView);
        // The same adView is added again on every refresh, so any previous child is removed first.
        // Adding a view that already has a parent is not allowed.
        if (adLayout.getChildCount() > 0) {
            adLayout.removeAllViews();
        }
        adLayout.addView(adView);
        adView.show();
        refreshLayout.setRefreshing(false);

    }

    /**
     * "y" means the app is a favorite. The two bars use different not-collected icons and share
     * the collected one.
     */
    private void updateCollectIcons(String faved) {
        collectDarkView.setImageResource(StringUtils.equals(faved,"y")
                ? R.mipmap.nav_detail_collected_ic : R.mipmap.nav_detail_collect_ic_light);
        collectLightView.setImageResource(!StringUtils.equals(faved,"y")
                ? R.mipmap.nav_detail_collect_ic_dark : R.mipmap.nav_detail_collected_ic);
    }

    /**
     * Any submitted comment reloads the first page of popular comments.
     */
    @Subscribe
    public void onCommentSubmitted(CommentSubmittedEvent event) {
        commentPresenter.loadComments(0, listAppInfo.getAppId(), "popular");
    }

    /**
     * Presenters get the application context, not the activity.
     */
    @Override
    public Context getContext() {
        return getApplicationContext();
    }

    @Override
    public void showCommentProgress() {
        loadingDialog.showLoadingDialog(null,false);
    }

    @Override
    public void hideCommentProgress() {
        loadingDialog.dismissLoadingDialog();
    }

    @Override
    public void showCommentError(String error) {
        replyTarget = null;
        ToastUtils.getInstance().showText(getApplicationContext(), error);
    }

    /**
     * Handles the comment-permission result. When the flag is enabled or visible, a reply dialog
     * opens if replyTarget is set and a new-comment dialog otherwise, prefilled with the saved
     * draft. Else the bind-account dialog opens. Every branch leaves replyTarget null.
     */
    @Override
    public void showComments(FlagState state) {
       if (state.isEnabled() || state.isVisible()) {
            if (replyTarget != null) {
                loadingDialog.showReplyCommentDialog(replyTarget.getUserName(),replyTarget.getCommentId(),this);
                replyTarget = null;
            } else {
                loadingDialog.showSendCommentDialog(replyName,this);
            }
        } else {
           replyTarget = null;
           loadingDialog.showBindSafeAccountDialog(this);
       }
    }


    /**
     * Dismisses any open loading dialog before showing a new one so that dialogs do not stack.
     */
    @Override
    public void showCategoryProgress() {
        loadingDialog.dismissLoadingDialog();
        loadingDialog.showLoadingDialog(null,false);
    }

    @Override
    public void hideCategoryProgress() {

    }

    @Override
    public void showCategoryError(String error) {
        loadingDialog.dismissLoadingDialog();
        ToastUtils.getInstance().showText(getContext(), error);
    }

    @Override
    public void showCategoryWarning(String warning) {

    }

    @Override
    public void showCategories(IndexedItemList categories) {

    }

    /**
     * The message is the new favorite flag. It is stored on appDetail, and both collect icons are
     * redrawn from it.
     */
    @Override
    public void showCategoryMessage(String message) {
        loadingDialog.dismissLoadingDialog();
        appDetail.setFavorite(message);
        updateCollectIcons(appDetail.getFavorite());

    }

    @Override
    public void onCategoryEmpty() {

    }

    @Override
    public void showCategoryHint(String hint) {

    }

    @Override
    public void onCategoryRetry() {

    }

    /**
     * Receives the developer's apps. An empty list shows only the developer's name. Otherwise the
     * developer row is inflated or refreshed.
     */
    @Override
    public void showAppComments(AdapterItemContainer apps) {
        if (apps.getItems().size() > 0) {
            bindDeveloper(apps);
        } else {
            noDeveloperNameView.setText(appDetail.getDevelopers());
            developerNameLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideAppCommentProgress() {

    }

    @Override
    public void showAppCommentProgress() {

    }

    @Override
    public void showAppCommentError(String error) {

    }

    @Override
    public void hideRecommendProgress() {

    }

    @Override
    public void showRecommendError(String error) {

    }

    /**
     * An empty specials list leaves the section's stub uninflated.
     */
    @Override
    public void showSpecials(List<AppDetailSpecialHelper> specials) {
        if (specials.size() > 0) {
            showSpecial(specials);
        }
    }

    @Override
    public void hideSpecialProgress() {

    }

    @Override
    public void showSpecialError(String error) {

    }

    /**
     * An empty similar-apps list leaves the section's stub uninflated.
     */
    @Override
    public void showRecommends(List<OtherLikeHelper> recommends) {
        if (recommends.size() > 0) {
            bindOtherLikes(recommends);
        }
    }


    @Override
    public void showSettingsProgress() {

    }

    @Override
    public void showSettingsError(String error) {

    }

    /**
     * Receives rating and comment data. The score section is inflated when a rating summary
     * exists. The null checks let this run safely before that section is inflated.
     */
    @Override
    public void showSettings(CommentState commentState) {
        if (commentState.getDetail() != null) {
            bindScoreSection(commentState.getDetail());
        }



        if (commentLayout != null) {
            commentLayout.setVisibility(commentState.getComments().size() > 0 ? View.VISIBLE : View.GONE);
        }
       if (emptyCommentView != null) {
            emptyCommentView.setVisibility(commentState.getComments().size() > 0 ? View.GONE : View.VISIBLE);
        }

       // When the user already has a reply, the "my comment" row with their icon replaces the
       // write button. Otherwise the write button is shown.
       if (myCommentLayout != null && commentState.getReply() != null) {
           myCommentLayout.setVisibility(View.VISIBLE);
           writeCommentView.setVisibility(View.GONE);
           ImageLoader.getInstance().loadCircleString(myUserIconView,commentState.getReply().getUserIcon(), R.drawable.tutu_comment_header_icon);
       } else if (myCommentLayout != null) {
           myCommentLayout.setVisibility(View.GONE);
           writeCommentView.setVisibility(View.VISIBLE);
       }

        // At most 3 comments are shown inline. For example, 5 comments give 3 rows and a visible
        // "show all" link, while 2 comments give 2 rows and no link.
        if (showAllCommentLayout != null) {
            showAllCommentLayout.setVisibility(commentState.getComments().size() > 3 ? View.VISIBLE : View.GONE);
        }
        if (commentRootLayout != null) {
            // The rows are rebuilt from scratch on each load. Each row sends its reply, like and
            // expand clicks to onItemViewClick.
            commentRootLayout.removeAllViews();
            if (commentState.getComments().size() > 0) {
                for (int i = 0; i < 3; i++) {
                    if (i < commentState.getComments().size()) {
                      AppCommentHelper appCommentInfo = (AppCommentHelper) commentState.getComments().get(i);
                     AppCommentItemView  commentView = AppCommentItemView.createAppCommentItem(getApplicationContext());
                        commentView.setOnItemViewClickListener(this);
                        commentRootLayout.addView(commentView);
                        commentView.setComment(appCommentInfo);
                    }
                }
            }
        }
    }

    /**
     * Runs after a send or reply. "-1" opens the bind-account dialog. Any other value reloads
     * comments sorted "recently" and clears the saved draft.
     */
    @Override
    public void showSettingsHint(String messageId) {
        loadingDialog.dismissLoadingDialog();
        loadingDialog.dismissWriteCommentDialog();
       if (StringUtils.equals(messageId,"-1")) {
            loadingDialog.showBindSafeAccountDialog((BindSafeAccountDialog.BindSafeAccountListener)this);
        } else {
            commentPresenter.loadComments(0, listAppInfo.getAppId(), "recently");
            replyName = null;
        }
    }

    @Override
    public void onSettingsRetry() {
        loadingDialog.showLoadingDialog(null,false);
    }

    @Override
    public void showSettingsWarning(String warning) {
        loadingDialog.dismissLoadingDialog();
        ToastUtils.getInstance().showText(getContext(), warning);
    }

    /**
     * Updates a like in place. Each row's tag is read as its CommentHelper, and the row whose
     * comment id matches gets the new count and a flag of "y" or "n", then is re-bound.
     */
    @Override
    public void showSettingsExtra(CommentSupport commentSupport) {
        if(commentSupport != null&&commentRootLayout != null){
            for (int i = 0; i < commentRootLayout.getChildCount(); i++) {
                View child = commentRootLayout.getChildAt(i);
                if(child instanceof AppCommentItemView){
                    CommentHelper commentHelper = (CommentHelper) child.getTag();
                    if(StringUtils.equals(commentHelper.getCommentId(),commentSupport.getCommentId())){
                        commentHelper.setSupportTimes(commentSupport.getSupportNum()+"");
                        commentHelper.setIsSupport(commentSupport.isSupported() ? "y":"n");
                        ((AppCommentItemView) child).setComment(commentHelper);
                        child.invalidate();
                    }
                }
            }
        }
    }

    @Override
    public void hideSettingsProgress() {

    }

    @Override
    public void onSettingsEmpty() {

    }

    @Override
    public void showSettingsMessage(String message) {
        ToastUtils.getInstance().showText(getContext(), message);
    }

    @Override
    public void showAppDetailProgress() {
        showLoadingState(0);
    }

    @Override
    public void hideAppDetailProgress() {

    }

    /**
     * Reports the failure to analytics, shows the error text, switches to the retry view and stops
     * the refresh spinner.
     */
    @Override
    public void showAppDetailError(String error) {
        MobclickAgent.onEvent(getApplicationContext(), "tutu3_event_77");
        ToastUtils.getInstance().showText(getContext(), error);
        showLoadingState(1);
        refreshLayout.setRefreshing(false);
    }

    /**
     * The detail is stored before binding because bindAppDetail and its helpers read it from the
     * field.
     */
    @Override
    public void showAppDetail(AppDetailBean appDetail) {
        showLoadingState(2);
        this.appDetail = appDetail;
        bindAppDetail();
    }

    /**
     * Item clicks are dispatched by the layout id of the clicked holder. A screenshot opens the
     * viewer at that position. A similar or developer app reopens this page with its icon shared.
     */
    @Override
    public void onItemClick(View v, BaseViewHolder hodler, int position) {
       if (hodler.getLayoutId() == R.layout.tutu_app_info_horizontal_shot_detail_item_layout
               || hodler.getLayoutId() ==  R.layout.tutu_app_info_vertical_shot_detail_item_layout) {
             TutuAppShotActivity.start(this, position, appDetail.getScreenShots());
           MobclickAgent.onEvent(this, "tutu3_event_86");
       } else if (hodler.getLayoutId() == R.layout.tutu_app_detail_other_like_item_layout) {
            if (otherLikeAdapter != null) {
              MobclickAgent.onEvent(this, "tutu3_event_91");
              ListAppBean app = (ListAppBean) otherLikeAdapter.getItems().get(position);
                start(this,hodler.getView(R.id.tutu_app_detail_other_like_item_icon), app);
            }

        } else if (hodler.getLayoutId() == R.layout.tutu_app_detail_developer_item_layout) {
            if (developerAdapter != null) {
                MobclickAgent.onEvent(this, "tutu3_event_92");
                ListAppBean app = (ListAppBean) developerAdapter.getItems().get(position);
                start(this,hodler.getView(R.id.tutu_app_detail_developer_item_icon),app);
            }

        } else if (hodler.getLayoutId() == R.layout.tutu_app_detail_special_item_layout) {
            if (specialAdapter != null) {
                MobclickAgent.onEvent(this, "tutu3_event_82");

                // A special of type "url" opens in the in-app browser for "inner_url" and
                // externally otherwise. Type "app" opens the detail by id. Any other type opens
                // the special screen.
                AppDetailSpecialHelper special = (AppDetailSpecialHelper) specialAdapter.getItems().get(position);
                String specialType = special.getType();
                if (StringUtils.equals(specialType, "url")) {
                    if (StringUtils.equals(special.getUrlType(), "inner_url")) {
                        TutuWebActivity.launch(this, special.getLinkUrl());
                    } else {
                        AppUtils.openUrl(this, special.getLinkUrl());
                    }
                } else if (StringUtils.equals(specialType, "app")) {

                  start(this,special.getId());
                } else {
                    TutuAppSpecialActivity.start(this, special);
                }
            }
        }
    }

    @Override
    public boolean onItemLongClick(View v, RecyclerView.ViewHolder hodler, int position) {
        return false;
    }

    /**
     * Click dispatch by view id. Actions that need the detail check appDetail and show a
     * server-error toast when it is still null.
     */
    @Override
    public void onClick(View v) {
        if (v.getId()  == R.id.tutu_app_info_history_version) {
            MobclickAgent.onEvent(this, "tutu3_event_95");
           TutuAppHistoryVersionActivity.start(this, listAppInfo.getAppId());
        } else if (v.getId() == R.id.tutu_app_detail_show_all_comment
                || v.getId() == R.id.tutu_app_detail_my_comment_layout) {
            if (appDetail == null) {
                ToastUtils.getInstance().show(getApplicationContext(),com.welvelor.app.frame.R.string.server_error);
            } else {
                MobclickAgent.onEvent(this, "tutu3_event_88");
                TutuAppCommentActivity.start(this, appDetail.getAppId(),appDetail.getPackageName(),appDetail.getFileVersion());
            }

        } else if (v.getId() == R.id.tutu_app_detail_write_comment
                || v.getId() == R.id.tutu_app_detail_empty_comment) {
            if (appDetail == null) {
                ToastUtils.getInstance().show(getApplicationContext(),com.welvelor.app.frame.R.string.server_error);
            } else {
                replyTarget = null;
                MobclickAgent.onEvent(this, "tutu3_event_87");
               // Writing requires a login and the app to be installed on the device. replyTarget
               // is cleared above so that the permission result opens a new-comment dialog.
               if (AccountManager.getInstance().isLoggedIn()) {
                    // A comment needs a login and the app installed on the device. The
                    // bound-account check then opens the dialog through showComments.
                    if (AppUtils.isInstalled(this, appDetail.getPackageName())) {
                        commentEditPresenter.checkCommentPermission();
                    } else {
                        ToastUtils.getInstance().show(getApplicationContext(), R.string.tutu_comment_need_install);
                    }
                } else {
                  TutuUserActivity.launch(this);
                }
            }
        } else if (v.getId() == R.id.tutu_app_detail_editor_more) {
            MobclickAgent.onEvent(this, "tutu3_event_81");
            // Toggles between the full text (100 lines) and the collapsed 3 lines, then picks the
            // arrow from the new limit. For example, a limit of 3 becomes 100 and shows the hide
            // icon.
            editorContentView.setMaxLines(editorContentView.getMaxLines() < 100 ? 100 : 3);
            if (editorMoreView != null) {
                editorMoreView.setImageResource(editorContentView.getMaxLines() < 100 ? R.mipmap.tutu_app_detail_ic_more : R.mipmap.tutu_app_detail_ic_hide);
            }
        } else if (v.getId() == R.id.tutu_app_detail_des_more) {
            // Analytics is logged only when expanding. The text then toggles between 100 lines and
            // 5.
            if (descContentView.getMaxLines() < 100) {
                MobclickAgent.onEvent(getApplicationContext(), "tutu3_event_85");
            }
            descContentView.setMaxLines(descContentView.getMaxLines() < 100 ? 100 : 5);
            if (desMoreView != null) {
                desMoreView.setImageResource( descContentView.getMaxLines() >= 100 ? R.mipmap.tutu_app_detail_ic_hide: R.mipmap.tutu_app_detail_ic_more);
            }
        } else if (v.getId() == R.id.tutu_app_detail_update_notes_more) {
            // Analytics is logged only when expanding. The text toggles between 100 and 5 lines
            // the same way as the description.
            if (updateNotesContentView.getMaxLines() < 100) {
                MobclickAgent.onEvent(getApplicationContext(), "tutu3_event_80");
            }
            updateNotesContentView.setMaxLines(updateNotesContentView.getMaxLines() < 100 ? 100: 5);
            if (updateNotesMoreView != null) {
                updateNotesMoreView.setImageResource( updateNotesContentView.getMaxLines() >= 100 ? R.mipmap.tutu_app_detail_ic_hide :  R.mipmap.tutu_app_detail_ic_more );
            }
         }else if (v.getId() == R.id.tutu_app_detail_developer_app_entry_ic) {
                MobclickAgent.onEvent(this, "tutu3_event_93");
            TutuListAppActivity.launch(this, appDetail.getDevelopers(),appDetail.getDevelopersCode(),"code_dev_app");
           } else if (v.getId() == R.id.tutu_app_detail_app_category_title
                || v.getId() == R.id.tutu_app_detail_app_category) {
               if (appDetail == null) {
                   ToastUtils.getInstance().show(getApplicationContext(),com.welvelor.app.frame.R.string.server_error);
               } else {
                   MobclickAgent.onEvent(this, "tutu3_event_94");
                   TutuListAppActivity.launch(this, appDetail.getCategoryName(),appDetail.getCategoryCode(),"code_category");
               }

           }else if (v.getId() == R.id.tutu_app_detail_widget_back_light
                || v.getId() == R.id.tutu_app_detail_widget_back_dark) {
             supportFinishAfterTransition();
        } else if (v.getId() == R.id.cover_stop_play) {
            MobclickAgent.onEvent(getApplicationContext(), "tutu3_event_79");
             playVideo(true);
        } else if (v.getId() == R.id.tutu_media_controller_full_screen) {
            if (appDetail == null) {
                ToastUtils.getInstance().show(getApplicationContext(), com.welvelor.app.frame.R.string.server_error);
            } else {
                // Hands the cover, the URL, the current playback position and the orientation to
                // the full-screen player. The inline video is paused first so that both do not
                // play at once.
                VideoHelper videoInfo= new VideoHelper();
                videoInfo.setTitle(appDetail.getAppName());
                videoInfo.setScreenshotUrl(appDetail.getCoverPath());
                videoInfo.setUrl(appDetail.getCoverVideoPath());
                videoInfo.setDescription(appDetail.getSubTitle());
                videoInfo.setAutoPlay(mediaController.isMute());
                videoInfo.setLastUpdate(videoView.getCurrentPosition());
                videoInfo.setVertical(appDetail.getVideoVertical());
                if (videoView != null &&  videoView.isPlaying())
                mediaController.pause();
                TutuAppDetailVideoActivity.start(this,videoInfo);
            }
           } else if (v.getId() == R.id.tutu_app_detail_video_play_error_button) {
               // A tag is present only after the mobile-network warning, so tapping means
               // "continue anyway" and plays at once. The tag is cleared so the next error falls
               // back to playVideo's network checks.
               if (v.getTag() != null) {
                   v.setTag(null);
                   startVideoPlayback();
               } else {
                playVideo(false);
               }
        }else if (v.getId() == R.id.tutu_app_detail_widget_collect_dark
                || v.getId() == R.id.tutu_app_detail_widget_collect_light) {
             MobclickAgent.onEvent(getApplicationContext(), "tutu3_event_78");
             if (appDetail != null) {
                // Sends "cancel" when the app is already a favorite ("y") and "favorite"
                // otherwise. The new flag comes back through showCategoryMessage.
                favoritePresenterAlt.changeFavorite(appDetail.getAppId(), StringUtils.equals(appDetail.getFavorite(), "y") ? "cancel" :  "favorite");
            }
        } else if (v.getId() == R.id.tutu_app_detail_widget_search_light
                || v.getId() == R.id.tutu_app_detail_widget_search_dark) {
             MobclickAgent.onEvent(this, "tutu3_event_84");
           TutuSearchActivity.launch(this,"");
        } else if (v.getId() == R.id.tutu_app_detail_widget_more_dark
                || v.getId() == R.id.tutu_app_detail_widget_more_light) {
            // Shows the menu only when it is not already showing. A showing menu closes through
            // its outside touch or through dismissMoreMenu.
            if ((moreActionPopup== null ||!moreActionPopup.isShowing()) && !dismissMoreMenu()) {
                showMoreMenu(v);
            }
        } else if (v.getId() == R.id.tutu_app_detail_window_feedback) {
            dismissMoreMenu();
           if (appDetail != null) {
               TutuAppFeedbackActivity.start(this, appDetail.getAppId(), appDetail.getAppName());
           }
        } else if (v.getId() == R.id.tutu_app_detail_window_share) {
            dismissMoreMenu();
            TutuShareActivity.start(this);
        }
    }

    /**
     * Handles clicks inside inline comment rows. Reply needs a login, a loaded detail and the app
     * installed. It stores the row's comment as replyTarget before the permission check so that
     * showComments opens a reply dialog.
     */
    @Override
    public void onItemViewClick(View view) {
        if (view.getId() == R.id.tutu_comment_item_reply) {
            if (AccountManager.getInstance().isLoggedIn()) {
                if (appDetail == null) {
                    ToastUtils.getInstance().show(getApplicationContext(),com.welvelor.app.frame.R.string.server_error);
                } else if (AppUtils.isInstalled(this, appDetail.getPackageName())) {
                   replyTarget = (AppCommentHelper) view.getTag();
                    commentEditPresenter.checkCommentPermission();
                } else {
                    ToastUtils.getInstance().show(getApplicationContext(), R.string.tutu_comment_need_install);
                }
            } else {
               TutuUserActivity.launch(this);
            }
        } else if (view.getId() == R.id.tutu_comment_item_thumb_up) {
            if (AccountManager.getInstance().isLoggedIn()) {
                AppCommentHelper _comment = (AppCommentHelper) view.getTag();
                // Sends "0" to remove a like when the comment is already liked ("y"), and "1" to
                // add one.
                commentPresenter.supportComment(listAppInfo.getAppId(), _comment.getCommentId(), StringUtils.equals("y",_comment.getIsSupport()) ? "0" : "1");
            } else {//redirect to login

              TutuUserActivity.launch(this);
            }
        } else if (view.getId() == R.id.tutu_comment_item_reply_content) {
            // Tapping the reply text flips the expanded state of the row with the same comment id
            // and re-binds that row.
            if (view.getTag() != null) {
                 AppCommentHelper appCommentInfo = (AppCommentHelper) view.getTag();
                 if (commentRootLayout != null) {
                      for (int i = 0; i < commentRootLayout.getChildCount(); i++) {
                            View child = commentRootLayout.getChildAt(i);
                           if (child instanceof AppCommentItemView) {
                               CommentHelper _appCommentInfo = (CommentHelper) child.getTag();
                           if (StringUtils .equals(_appCommentInfo.getCommentId() , appCommentInfo.getCommentId())) {
                                    _appCommentInfo.setExpanded(!_appCommentInfo.isExpanded());
                                    ((AppCommentItemView) child).setComment(_appCommentInfo);
                                    child.invalidate();
                                }
                        }
                    }
                }
            }
        }
    }

    /**
     * A new comment's text is kept as a draft for the next dialog, while a reply's text is not.
     * replyTarget is cleared in both cases.
     */
    @Override
    public void saveDraft(String actionType, String commentName) {
       replyTarget = null;
        if (!StringUtils.equals(actionType,"reply")) {
            this.replyName = commentName;
        }
    }

    /**
     * Only the "send" action posts a comment. The rating is sent as its float string, for example
     * 4.0 becomes "4.0", together with the current file version.
     */
    @Override
    public void submitEdit(String actionType, String actionText, String commentContent, float rating) {
            if (!StringUtils.equals(actionType,"send")) {

            } else {
              commentPresenter.sendComment(AccountManager.getInstance().getCurrentUserId(),AccountManager.getInstance().getCurrentUserName(),listAppInfo.getAppId(), commentContent,appDetail.getFileVersion(), String.valueOf(rating));
            }
    }

    /**
     * Posts a reply under parentId with the current user, the file version and the rating as a
     * string.
     */
    @Override
    public void submitReply(String parentId, String replyContent, String actionText, float rating) {
        commentPresenter.replyComment(AccountManager.getInstance().getCurrentUserId(),AccountManager.getInstance().getCurrentUserName(),listAppInfo.getAppId(),parentId, replyContent,actionText,appDetail.getFileVersion(), String.valueOf(rating));

    }

    /**
     * Used for default and video headers. Once the icon is covered, the solid bar is shown, image
     * and video headers switch to light status-bar icons, and a playing video pauses. Uncovering
     * reverses all of this and may resume the video.
     */
    private void updateWidgetsByScroll(){
        if ( ViewVisibility.isCoveredOnScreen(appIconView)) {
            showDarkWidgets();
            if (!StringUtils.equals(headerType, "0")) {
                AppUtils.setLightStatusBar(this, true);
            }

            pauseVideoForScroll();
        } else {
            showLightWidgets();
            if (!StringUtils.equals(headerType, "0")) {
                AppUtils.setLightStatusBar(this, false);
            }
            resumeVideoAfterScroll();
        }
    }

    private void showDarkWidgets(){
        widgetController.animatePairForward();
        widgetController.fadeInBase();
        widgetController.showSecondary();
    }

    private void showLightWidgets(){
       widgetController.animatePairReverse();
       widgetController.fadeOutBase();
       widgetController.hideSecondary();
    }

    private void  updateWidgetTitle() {
        if (ViewVisibility.isCoveredOnScreenByIntersect(appNameView)) {
            widgetController.showPrimary();
        } else {
            widgetController.hidePrimary();
        }
    }

    /**
     * When the header download button is covered, the bottom bar slides in, but only if it is
     * fully hidden and no slide-in is running. Any running slide-out is cancelled first. The
     * reverse applies when the button becomes visible again.
     */
    private void updateDownloadBar(){
        if (ViewVisibility.isCoveredOnScreenByIntersect(headerDownloadView) ) {
           if (bottomDownloadLayout.getTranslationY() == bottomDownloadLayout.getHeight() && (headerAnimator == null || ! headerAnimator.isRunning())) {
               if (bottomAnimator != null &&  bottomAnimator.isRunning()) {
                   bottomAnimator.cancel();
               }
              headerAnimator = ViewAnimations.slideInUp(bottomDownloadLayout);
           }
          } else {
          if (bottomDownloadLayout.getTranslationY() == 0 && (bottomAnimator == null|| !bottomAnimator.isRunning())) {
              if (headerAnimator != null &&  headerAnimator.isRunning()) {
                  headerAnimator.cancel();
              }
             bottomAnimator =  ViewAnimations.slideOutDown(bottomDownloadLayout);
          }
         }
     }

    /**
     * Gradual fade for the image header. Example: with headerMidY=400 and offset 100, the ratio is
     * 0.25, so the dark widgets show at 0.75 and the light bar at 0.25. At an offset of 400 or
     * more, everything is at 1 and the status bar turns light.
     */
    private void updateHeaderAlpha(int offsetY) {
        lightWidgetLayout.setVisibility(View.VISIBLE);
        topWidgetBackground.setVisibility(View.VISIBLE);
        topWidgetShape.setVisibility(View.VISIBLE);
        topWidgetTitle.setVisibility(View.VISIBLE);
        if (offsetY <= 0) {
            AppUtils.setLightStatusBar(this, false);
            darkWidgetLayout.setAlpha(1f);
            lightWidgetLayout.setAlpha(0f);
            topWidgetBackground.setAlpha(0f);
            topWidgetShape.setAlpha(0f);
            topWidgetTitle.setAlpha(0f);
        } else if (headerMidY != 0) {
            float alphaRatio;
            if (offsetY >= headerMidY) {
                AppUtils.setLightStatusBar(this, true);
                alphaRatio = 1f;
            } else {
                AppUtils.setLightStatusBar(this, false);
                alphaRatio = offsetY * 1.0f / headerMidY;
            }
            topWidgetShape.setAlpha(alphaRatio);
            darkWidgetLayout.setAlpha(1 - alphaRatio);
            lightWidgetLayout.setAlpha(alphaRatio);
            topWidgetBackground.setAlpha(alphaRatio);
            topWidgetTitle.setAlpha(alphaRatio);
        }

    }
    /**
     * The download bar reacts on every scroll. The image header ("1") uses the gradual fade, while
     * default and video headers switch between two states.
     */
    @Override
    public void onScroll(ObservableScrollView scrollView, int x, int y, int oldX, int oldY) {
       updateDownloadBar();
       if (!StringUtils.equals("1",headerType)) {
           updateWidgetsByScroll();
           updateWidgetTitle();
       } else {
           updateHeaderAlpha(y);
       }
    }

    /**
     * Retry reloads only the detail. Comments and specials from the first load stay as they are.
     */
    @Override
    public void onRetryClick(Object tag) {
        favoritePresenter.loadAppDetail(listAppInfo.getAppId(), AccountManager.getInstance().getCurrentUserId(), AccountManager.getInstance().getCurrentUserName());
    }

    /**
     * Without a network a toast is shown. On WiFi, playback starts, with a spinner when the user
     * tapped play. On other networks a warning is shown, and the button tag lets the next tap play
     * anyway.
     */
    private void playVideo(boolean isManual) {
        if (NetworkUtil.isNetworkAvailable(this)) {
            if (NetworkUtil.isWifiConnected(getApplicationContext())) {
                if (isManual) {
                    videoLoadingView.setVisibility(View.VISIBLE);
                }
                startVideoPlayback();
            } else {
                videoErrorButton.setTag(new Object());
                showVideoError(getString(R.string.tutu_video_play_network_tips_content),
                        getString(R.string.nav_continue));
            }
        } else {
            ToastUtils.getInstance().show(getApplicationContext(), R.string.download_button_error_no_network);
        }
    }


    /**
     * Hides the error and the cover play button, then starts playback. Clearing the loading state
     * assumes the buffering-started info will set it again if needed.
     */
    public void startVideoPlayback() {
        setErrorLayoutVisible(false);
        mediaController.play();
        mediaController.setLoadingStatus(false);
        coverPlayView.setVisibility(View.GONE);
    }


    /**
     * Resetting reloads the path so that a replay starts from the beginning. The cover image and
     * play button come back over the finished video.
     */
    public void onVideoCompleted() {
        resetVideo();
        mediaController.hide();
        videoLoadingView.setVisibility(View.GONE);
        headerImageView.setVisibility(View.VISIBLE);
        coverPlayView.setVisibility(View.VISIBLE);
    }

    /**
     * Acts only for the video header. Other headers have no controller or spinner to update.
     */
    public void onVideoError() {
        if (StringUtils.equals(headerType,"2") && videoView != null) {
            mediaController.pause();
            videoLoadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Full stop, called from onDestroy. It resets the player, stops playback and restores the
     * cover image and play button. It does nothing unless the video header was inflated.
     */
    public void stopVideo() {
        if (StringUtils.equals(headerType,"2") && videoView != null) {
        resetVideo();
        mediaController.pause();
        videoView.stopPlayback();
        mediaController.hide();
        videoLoadingView.setVisibility(View.GONE);
            headerImageView.setVisibility(View.VISIBLE);
            coverPlayView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reapplies the path, rotation 0, no mirroring and the same aspect-ratio mode set when the
     * header was inflated. The path is set only after the detail has loaded.
     */
    private void resetVideo() {
        if (videoView!= null) {
            if (appDetail != null) {
                videoView.setVideoPath(appDetail.getCoverVideoPath());
            }
            videoView.setRotation(0);
            videoView.setMirror(false);
            videoView.setDisplayAspectRatio(2);
        }
    }

    /**
     * 创建 AVOptions
     */
    public static AVOptions createAvOptions() {
        AVOptions options = new AVOptions();
        // 设置连接超时时间
        options.setInteger("timeout", 10 * 1000);
        int isLive = 0;
        //设置是否开启直播优化，1 为开启，0 为关闭。
        options.setInteger("live-streaming", isLive);
        int codec = 0;

        options.setInteger("mediacodec", codec);

        options.setInteger("prefer-format", 2);

        options.setInteger("log-level", 0);

        return options;
    }

    /**
     * When the connection changes to something other than WiFi during playback, the video pauses
     * and the network warning appears. The tag lets "continue" play without checking again.
     */
    @Subscribe
    public void onNetworkChanged(NetworkChangeEvent networkChangeEvent) {
        if (NetworkUtil.isNetworkAvailable(this) && ! networkChangeEvent.isWifi()) {
            if (videoView != null && videoView.isPlaying()) {
            mediaController.pause();
            showVideoError(getString(R.string.tutu_video_play_network_tips_content),
                    getString(R.string.nav_continue));
            videoErrorButton.setTag(new Object());
            }
        }
    }

    /**
     * Marks the video for resuming only when it really was playing. A video the user paused is
     * therefore not restarted by resumeVideoAfterScroll.
     */
    private void pauseVideoForScroll() {
        if (videoView != null && videoView.isPlaying()) {
            resumeVideoPending = true;
            mediaController.pause();
        }
    }

    /**
     * Resumes only a video paused by scrolling or onStop, only while the icon is on screen and
     * nothing is playing. It goes through playVideo, so a mobile network shows the warning
     * instead, and the pending flag is cleared either way.
     */
    private void resumeVideoAfterScroll() {
        if (resumeVideoPending && !ViewVisibility.isCoveredOnScreen(appIconView)
                && videoView != null
                && !videoView.isPlaying()
                ) {
            playVideo(false);
            resumeVideoPending = false;
        }
    }

    /**
     * Leaving the screen pauses a playing video and marks it for resuming in onResume.
     */
    @Override
    protected void onStop() {
        super.onStop();
        pauseVideoForScroll();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeVideoAfterScroll();
    }

    private void showMoreMenu(View v) {
        View view = getLayoutInflater().inflate(
                R.layout.tutu_app_detail_more_action_window_layout, null);
        // The popup is built once and reused. Its share and feedback items route back to onClick,
        // where each closes the menu first.
        if (moreActionPopup == null) {
            moreActionPopup = new PopupWindow(view);
         }
        moreActionPopup.getContentView().findViewById(R.id.tutu_app_detail_window_share)
                .setOnClickListener(this);
        moreActionPopup.getContentView().findViewById(R.id.tutu_app_detail_window_feedback)
                .setOnClickListener(this);
        moreActionPopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        moreActionPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        moreActionPopup.setOutsideTouchable(true);

        // The window is dimmed to 0.7 while the menu is open and restored to full opacity on any
        // dismiss, including an outside touch.
        moreActionPopup.setOnDismissListener(()->setWindowAlpha(1.0f));

        setWindowAlpha(0.7f);
        moreActionPopup.showAsDropDown(v, -125, -20);
    }

    /**
     * Returns true only when a showing menu was closed. onBackPressed uses this so that back
     * closes the menu before it closes the page.
     */
    private boolean dismissMoreMenu() {
        boolean  dismissed  = false;
        if (moreActionPopup != null && moreActionPopup.isShowing()) {
            moreActionPopup.dismiss();
            dismissed = true;
        }
        return dismissed;
    }

    /**
     * 设置屏幕透明度
     */
     void setWindowAlpha(float alpha) {
        // The alpha applies to the whole activity window, which dims everything behind the popup.
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.alpha = alpha;
        window.setAttributes(params);
    }

    /**
     * Maps the platform label in the event to a share target by comparing it with localized
     * strings. A label that matches none of them is ignored.
     */
    @Subscribe
    public void onShareEvent(ShareEvent event) {
        SHARE_MEDIA share_media = null;
        if (StringUtils.equals(event.platform, getString(R.string.share_qq))) {
             share_media = SHARE_MEDIA.QQ;
        } else if (StringUtils.equals(event.platform, getString(R.string.share_wechat))) {
           share_media = SHARE_MEDIA.WEIXIN;
        } else if (StringUtils.equals(event.platform, getString(R.string.share_wxcircle))) {
           share_media = SHARE_MEDIA.WEIXIN_CIRCLE;
        } else if (StringUtils.equals(event.platform, getString(R.string.share_twitter))) {
            share_media = SHARE_MEDIA.TWITTER;
        } else if (StringUtils.equals(event.platform, getString(R.string.share_email))) {
            share_media = SHARE_MEDIA.EMAIL;
        } else if (StringUtils.equals(event.platform, getString(R.string.share_sms))) {
             share_media = SHARE_MEDIA.SMS;
        }
        if (share_media != null) {
            ShareHelper.shareApp(this,appDetail,share_media ,shareListener);
        }

    }

    /**
     * Shows a loading dialog while sharing and dismisses it on every outcome. A successful share
     * is reported to the server with the app id and platform.
     */
    UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            loadingDialog.showLoadingDialog(null,false);
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            loadingDialog.dismissLoadingDialog();
            ToastUtils.getInstance().show(getApplicationContext(), R.string.share_successed);
            TutuApi.getInstance().recordShareStat(appDetail.getAppId(), platform.toString(), new ApiResponseHandler());
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            loadingDialog.dismissLoadingDialog();
            String errorMessage = t.getMessage();
            if (errorMessage != null) {
                // An error text containing "2008" shows the share_app_non_existing message. Any
                // other error, or a null message, shows the generic failure text.
                if (errorMessage.contains("2008")) {
                    ToastUtils.getInstance().show(getApplicationContext(), R.string.share_app_non_existing);
                } else {
                    ToastUtils.getInstance().show(getApplicationContext(), R.string.share_failed);
                }
            } else {
                ToastUtils.getInstance().show(getApplicationContext(), R.string.share_failed);
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            loadingDialog.dismissLoadingDialog();
        }
    };


    /**
     * Forwards results to the share API. Its listener callbacks depend on receiving these results.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        if (!dismissMoreMenu()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onCancel4() {

    }

    /**
     * Confirming the bind-account dialog opens the safe-account screen. Cancelling does nothing.
     */
    @Override
    public void onSure2() {
      TutuSafeAccountActivity.launch(this);
    }

    @Override
    public void finish() {
        super.finish();
        // The reverse slide plays only for id launches, matching the animation used in the
        // id-based start. Other launches use the shared-element transition.
        if(StringUtils.equals("0",entryType)) {
            overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
        }
        System.gc();
    }
}
