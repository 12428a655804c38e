/*
 * Shows one special's page: its header (picture, title, saved amount, counts, description), its
 * list of apps and a preview of its comments, with collect, share and comment actions. initData
 * reads the special from the launching intent, wires the views and starts the app-list load and
 * the page-0 comment load, using the presenters created earlier in initStatusBar. Results return
 * through three view interfaces: the LoginView callbacks drive the page loading view and fill the
 * header and app rows, the SettingsView callbacks drive the comment loading view and rows, and the
 * CategoryView callbacks update the favorite flag. Every action reads the shared specialInfo
 * field, which onNewIntent and showLoginResult replace. Sharing is a round trip: the share button
 * opens a picker, whose ShareEvent comes back over EventBus.
 */
package com.torbetra.market.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welvelor.android.activity.base.BaseActivity;
import com.welvelor.android.appsupport.StringUtils;
import com.welvelor.android.appsupport.ToastUtils;
import com.welvelor.android.tool.image.ImageLoader;
import com.welvelor.recylerview.adapter.ListItem;
import com.welvelor.recylerview.adapter.RecyclerAdapter;
import com.feng.droid.tutv.R;
import com.torbetra.app.common.bean.CommentHelper;
import com.torbetra.app.common.bean.ListAppBean;
import com.torbetra.app.common.bean.SpecialInfoHelper;
import com.torbetra.app.model.CommentState;
import com.torbetra.app.model.CommentSupport;
import com.torbetra.app.model.HomePageData;
import com.torbetra.app.model.IndexedItemList;
import com.torbetra.app.presenter2.CollectPresenter;
import com.torbetra.app.presenter2.SpecialCommentPresenter;
import com.torbetra.app.presenter2.TagPresenter;
import com.torbetra.app.mvp.view.CategoryView;
import com.torbetra.app.mvp.view.LoginView;
import com.torbetra.app.mvp.view.SettingsView;
import com.torbetra.app.ui.dialog.DialogManager;
import com.torbetra.app.ui.widget.view.AppListItemView;
import com.torbetra.app.ui.widget.view.CommentItemView;
import com.torbetra.app.user.AccountManager;
import com.torbetra.app.view.TutuLoadingView;
import com.torbetra.market.event.ShareEvent;
import com.torbetra.market.share.ShareHelper;
import com.torbetra.market.share.TutuShareActivity;
import com.umeng.message.PushAgent;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class TutuAppSpecialActivity extends BaseActivity
	implements View.OnClickListener
	         , RecyclerAdapter.OnItemViewClickListener
	         , LoginView, CategoryView, SettingsView
	         , AppListItemView.OnAppListItemClickListener
             , TutuLoadingView.OnRetryClickListener
{

	private static final String EXTRA_SPECIAL_INFO = "extra_spacial_info";
	private TutuLoadingView loadingView;
	/**
	 * Identity tags that tell the two loading views apart in onRetryClick, which compares them
	 * with ==, so each must stay a distinct object.
	 */
	private Object infoLoadingTag = new Object();
	private Object commentLoadingTag = new Object();
	private ImageView picView;
	private ImageView collectButton;
	private TextView costView;
	private TextView titleView;
	private TextView appCountView;
	private TextView commentCountView;
	private TextView commentCountLabel;
	private TextView showCountView;
	private TextView descriptionView;
	private View costLayout;
	private LinearLayout infoListLayout;
	private LinearLayout commentListLayout;
	private ScrollView contentScrollView;
	private TagPresenter infoPresenter;
	private SpecialCommentPresenter commentPresenter;
	private CollectPresenter favoritePresenter;
	private DialogManager progressDialog;
	private TutuLoadingView commentLoadingView;
	private SpecialInfoHelper specialInfo;

	@Override
	public int getLayoutId()
	{
		return R.layout.tutu_spacial_layout;
	}

	@Override
	public void initStatusBar(Bundle savedInstance)
	{
		super.initStatusBar(savedInstance);
		EventBus.getDefault().register(this);
		PushAgent.getInstance(this.getApplicationContext()).onAppStart();
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		infoPresenter = new TagPresenter(this);
		commentPresenter = new SpecialCommentPresenter(this);
		favoritePresenter = new CollectPresenter(this);

		progressDialog = new DialogManager(getSupportFragmentManager());
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		setIntent(intent);
		// setIntent above makes getIntent return the new intent here rather than the one the
		// activity was first started with.
		SpecialInfoHelper newSpecialInfo = getIntent().getParcelableExtra(EXTRA_SPECIAL_INFO);
		// An intent without a special keeps the shown one, so retry, collect and share still
		// have it.
		if(newSpecialInfo != null){
			specialInfo = newSpecialInfo;
            // Scrolls back to the top and clears the old special's rows and texts before the new
            // one is drawn and its lists reload.
            contentScrollView.scrollTo(0, 0);
			resetViews();
			updateViews();
			infoPresenter.loadTag(specialInfo.getId());
			commentPresenter.loadComments(0, specialInfo.getId());
		}else{
			setState(1);
		}
	}

	@Override
	public void initData(Bundle savedInstance)
	{
		// A missing extra ends the activity at once, so every later method can read specialInfo
		// without a null check.
		specialInfo = getIntent().getParcelableExtra(EXTRA_SPECIAL_INFO);
		 if(specialInfo == null){
	            ToastUtils.getInstance().show(this.getApplicationContext(), com.welvelor.app.frame.R.string.app_error);
	            finish();
	            return;
	        }
		findViewById(R.id.tutu_spacial_detail_widget_back).setOnClickListener(this);
		loadingView = (TutuLoadingView) findViewById(R.id.tutu_loading_layout);
		loadingView.setTag(infoLoadingTag);
		loadingView.setOnRetryClickListener(this);
		picView = (ImageView) findViewById(R.id.tutu_spacial_info_pic);
		contentScrollView = (ScrollView) findViewById(R.id.tutu_spacial_content_layout);
		collectButton = (ImageView) findViewById(R.id.tutu_spacial_nav_collect);
		collectButton.setOnClickListener(this);

		findViewById(R.id.tutu_spacial_nav_share).setOnClickListener(this);
		costLayout = findViewById(R.id.tutu_spacial_info_cost_layout);
		costView = (TextView) findViewById(R.id.tutu_special_cost_money);
		titleView = (TextView) findViewById(R.id.tutu_special_info_title);
		// The app-count and comment-count blocks reuse one included layout, so each number and
		// label is looked up inside its own container; a plain findViewById would return the first
		// match only.
		appCountView = (TextView) findViewById(R.id.tutu_spacial_info_app_count_layout).findViewById(R.id.tutu_spacial_count_style_number);
		commentCountView = (TextView) findViewById(R.id.tutu_spacial_info_comment_count_layout).findViewById(R.id.tutu_spacial_count_style_number);
		commentCountLabel = (TextView) findViewById(R.id.tutu_spacial_info_comment_count_layout).findViewById(R.id.tutu_spacial_count_style_name);
		showCountView = (TextView) findViewById(R.id.tutu_special_info_show_count);
		descriptionView = (TextView) findViewById(R.id.tutu_special_info_description_content);

		commentCountLabel.setText(R.string.comment);
		descriptionView.setText(specialInfo.getDesc());

		infoListLayout = (LinearLayout) findViewById(R.id.tutu_spacial_info_list_layout);
		commentListLayout = (LinearLayout) findViewById(R.id.tutu_spacial_comment_list_layout);

		commentLoadingView = (TutuLoadingView) findViewById(R.id.tutu_spacial_comment_list_loading_view);
		commentLoadingView.setTag(commentLoadingTag);
		commentLoadingView.setOnRetryClickListener(this);
		findViewById(R.id.tutu_special_show_all_comment).setOnClickListener(this);
		findViewById(R.id.tutu_special_comment_click_layout).setOnClickListener(this);

		// Both loads start here in parallel; each reports to its own loading view, so one can fail
		// and be retried without the other.
		infoPresenter.loadTag(specialInfo.getId());
		commentPresenter.loadComments(0, specialInfo.getId());
	}

	void resetViews()
	{
		// Blanks every field that updateViews fills, and removes the app and comment rows added by
		// earlier results.
		costView.setText("0");
		titleView.setText("");
		showCountView.setText("0");
		appCountView.setText("0");
		commentCountView.setText("0");
		costLayout.setVisibility(View.GONE);
		commentListLayout.removeAllViews();
		infoListLayout.removeAllViews();
		descriptionView.setText("");
		collectButton.setImageResource(R.mipmap.nav_ic_collect_default);
	}

	void updateViews()
	{
		// An empty saved amount shows as "0", and the cost row is hidden whenever the shown text
		// is "0"; e.g. "" gives "0" and hides it, "12" shows it. The check reads costView, so it
		// must follow the setText.
		costView.setText(StringUtils.isEmpty(specialInfo.getSaveMoney()) ? "0" : specialInfo.getSaveMoney());
		costLayout.setVisibility(StringUtils.isEqual(costView.getText().toString(), "0") ? View.GONE : View.VISIBLE);
		titleView.setText(specialInfo.getTitle());
		// The picture is loaded only when the special has a detail icon URL.
		if (!StringUtils.isEmpty(specialInfo.getDetailIcon())) {
			ImageLoader.getInstance().loadStringPlaceholder(picView, specialInfo.getDetailIcon(), 0);
		}
		appCountView.setText(specialInfo.getAppCount());
		descriptionView.setText(specialInfo.getDesc());
		commentCountView.setText(specialInfo.getCommentCount());
		showCountView.setText(specialInfo.getViewCount());
		// The favorite flag "y" shows the selected icon; any other value shows the default one.
		collectButton.setImageResource(StringUtils.isEqual(specialInfo.getFavorite(), "y") ? R.mipmap.nav_ic_collect_seleted : R.mipmap.nav_ic_collect_default);
	}

	// 0: loading, 1: retry, 2: content shown
	void setState(int state)
	{
		// The content scrolls only in state 2; any other value hides it, and a value outside 0 to
		// 2 leaves the loading view as it was.
		contentScrollView.setVisibility(state == 2 ? View.VISIBLE : View.GONE);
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

	public static void start(final Activity currentActivity, final SpecialInfoHelper specialInfo)
	{
        // The activity is started from the application context, which Android allows only with
        // FLAG_ACTIVITY_NEW_TASK; the slide-in transition is then applied on the calling activity.
        Intent intent = new Intent(currentActivity.getApplicationContext(), TutuAppSpecialActivity.class);
        intent.putExtra(EXTRA_SPECIAL_INFO, specialInfo);
	    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    currentActivity.getApplicationContext().startActivity(intent);
	    currentActivity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Matches the EventBus registration in initStatusBar and releases the presenters and the
		// share API this page holds.
		EventBus.getDefault().unregister(this);
		infoPresenter.destroy();
		commentPresenter.destroy();
		favoritePresenter.destroy();
		UMShareAPI.get(this).release();
		System.gc();
	}

	@Override
	public void finish()
	{
		super.finish();
		// Plays the reverse of the slide used by start.
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
	}

	@Override
	public void hideLoginProgress()
	{
		setState(0);
	}

	@Override
	public void showLoginProgress()
	{
		setState(2);

	}

	@Override
	public void showLoginError(String errorMsg)
	{
		setState(1);
	}

	@Override
	public void showLoginResult(HomePageData data)
	{
		if(data.specialInfo != null){
			specialInfo = data.specialInfo;
			specialInfo.setFavorite(data.specialInfo.getFavorite());
			specialInfo.setCommentCount(data.specialInfo.getCommentCount());
			specialInfo.setFavoriteCount(data.specialInfo.getFavoriteCount());
			specialInfo.setAppCount(data.specialInfo.getAppCount());
			specialInfo.setDetailIcon(data.specialInfo.getDetailIcon());
			specialInfo.setViewCount(data.specialInfo.getViewCount());
			specialInfo.setDate(data.specialInfo.getDate());
			updateViews();
		}

		infoListLayout.removeAllViews();
		// Rebuilds the app rows from scratch on each result. Every item must be a ListAppBean or
		// the cast fails. Each row reports taps to onAppClick.
		for(ListItem item : data.items) {
            ListAppBean appBean = (ListAppBean) item;
            AppListItemView itemView = AppListItemView.create(getContext(), this);
            infoListLayout.addView(itemView);
            itemView.setAppInfo(appBean);
        }
	}

	@Override
	public void onRetryClick(Object tag)
	{
		// A retry only repeats the load behind the view that failed; the comment load restarts
		// from page 0.
		if(tag == infoLoadingTag) {
			infoPresenter.loadTag(specialInfo.getId());
		} else if(tag == commentLoadingTag) {
			commentPresenter.loadComments(0, specialInfo.getId());
		}
	}

	@Override
	public void onClick(View v)
	{
		if(v.getId() == R.id.tutu_special_show_all_comment
		|| v.getId() == R.id.tutu_special_comment_click_layout) {
			TutuCommentActivity.launch(this, specialInfo.getId());
		} else if(v.getId() == R.id.tutu_spacial_nav_collect) {
			// Sends "cancel" when the special is already a favorite ("y") and "favorite"
			// otherwise; the reply arrives in showCategoryMessage.
			if (specialInfo != null) {
				favoritePresenter.collectSpecial(AccountManager.getInstance().getCurrentUserId(),
						specialInfo.getId(),
								StringUtils.isEqual(specialInfo.getFavorite(), "y") ? "cancel" : "favorite");
			}
		} else if(v.getId() == R.id.tutu_spacial_nav_share) {
			TutuShareActivity.start(this);
		} else if(v.getId() == R.id.tutu_spacial_detail_widget_back) {
			finish();
		}
	}

	@Override
	public void onAppClick(View button)
	{
		Object tag = button.getTag();
	    // Only rows whose tag holds a ListAppBean open the detail screen; the row's icon view goes
	    // with it.
	    if(tag != null && tag instanceof ListAppBean) {
			ListAppBean appInfo = (ListAppBean) tag;
			TutuAppDetailActivity.start(this, button.findViewById(R.id.tutu_app_list_item_icon), appInfo);
	    }
	}

	@Override
	public Context getContext()
	{
		return getApplicationContext();
	}

	@Override
	public void showCategoryProgress()
	{
		progressDialog.showLoadingDialog(null, false);
	}

	@Override
	public void showCategoryError(String errorMsg)
	{
		progressDialog.dismissLoadingDialog();
		ToastUtils.getInstance().show(getContext(), errorMsg);
	}

	@Override
	public void showCategoryWarning(String warningMsg)
	{

	}

	@Override
	public void showCategoryMessage(String resultMsg)
	{
		progressDialog.dismissLoadingDialog();
		// The result text itself becomes the new favorite flag, so "y" shows the selected icon and
		// anything else the default.
		specialInfo.setFavorite(resultMsg);
		collectButton.setImageResource(StringUtils.isEqual(specialInfo.getFavorite(), "y") ? R.mipmap.nav_ic_collect_seleted : R.mipmap.nav_ic_collect_default);
	}

	@Override
	public void hideCategoryProgress()
	{}

	@Override
	public void showCategories(IndexedItemList categories)
	{}

	@Override
	public void onCategoryEmpty()
	{}

	@Override
	public void showCategoryHint(String hintMsg)
	{}

	@Override
	public void onCategoryRetry()
	{}

	@Override
	public void showSettingsProgress()
	{
		commentLoadingView.showLoading();
	}

	@Override
	public void showSettingsError(String errorMsg)
	{
		commentLoadingView.showRetry();
		ToastUtils.getInstance().show(getContext(), errorMsg);
	}

	@Override
	public void showSettingsMessage(String resultMsg)
	{
		ToastUtils.getInstance().show(getContext(), resultMsg);
	}

	@Override
	public void showSettings(CommentState settings)
	{
		commentLoadingView.hideAll();
		commentListLayout.removeAllViews();
		// Shows at most three comments: 5 loaded comments give 3 rows, 2 give 2 rows, none give an
		// empty section. Each row reports its clicks to onItemViewClick.
		if(settings.getComments().size() > 0) {
			// only the first few comments are previewed here
			int maxCount = 3;
			for(int i = 0;i < maxCount && i < settings.getComments().size();i ++) {
				CommentHelper comment = settings.getComments().get(i);
				CommentItemView itemView = CommentItemView.create(getApplicationContext());
				itemView.setOnItemViewClickListener(this);
				commentListLayout.addView(itemView);
				itemView.setComment(comment);
			}
		}
	}

	@Override
	public void showSettingsWarning(String warningMsg)
	{}

	@Override
	public void onSettingsEmpty()
	{
		progressDialog.showLoadingDialog(null, false);
	}

	@Override
	public void showSettingsHint(String hintMsg)
	{}

	@Override
	public void onSettingsRetry()
	{}

	@Override
	public void showSettingsExtra(CommentSupport extra)
	{
		if(extra != null) {
			// Reads each row's tag as its CommentHelper and updates only the row whose comment id
			// matches; e.g. a support count of 7 is stored as the string "7" and the flag as "y"
			// or "n".
			for(int i = 0;i < commentListLayout.getChildCount();i ++) {
				View childView = commentListLayout.getChildAt(i);
				if(childView instanceof CommentItemView) {
					CommentHelper childComment = (CommentHelper) childView.getTag();
					if(StringUtils.isEqual(childComment.getCommentId(), extra.getCommentId())) {
						childComment.setSupportTimes(extra.getSupportNum() + "");
						childComment.setIsSupport(extra.isSupported() ? "y" : "n");
						((CommentItemView) childView).setComment(childComment);
						childView.invalidate();
					}
				}
			}
		}
	}

	@Override
	public void hideSettingsProgress()
	{
		progressDialog.dismissLoadingDialog();
	}

	@Override
	public void onItemViewClick(View clickedView)
	{
		// Replying opens the comment screen for this special, passing the tapped comment so the
		// reply targets it.
		if(clickedView.getId() == R.id.tutu_comment_item_reply) {
			TutuCommentActivity.launch(this, specialInfo.getId(), (CommentHelper) clickedView.getTag());
		} else if(clickedView.getId() == R.id.tutu_comment_item_thumb_up) {
		    if(AccountManager.getInstance().isLoggedIn()) {
                CommentHelper comment = (CommentHelper) clickedView.getTag();
                // Toggles the like: "0" is sent when the comment is already supported ("y"),
                // otherwise "1". The result comes back through showSettingsExtra.
                commentPresenter.supportComment(specialInfo.getId(), comment.getCommentId(),
                    StringUtils.isEqual(comment.getIsSupport(), "y") ? "0" : "1");
            } else {
		        // Liking needs a logged-in user, so a guest is sent to the account screen and
		        // nothing is sent.
		        TutuUserActivity.launch(this);
            }
		} else if(clickedView.getId() == R.id.tutu_comment_item_reply_content) {
			if(clickedView.getTag() != null) {
				CommentHelper comment = (CommentHelper) clickedView.getTag();
				if(commentListLayout != null) {
					// Flips the expanded flag on the row whose comment id matches the tapped one
					// and re-binds it so the reply text redraws at its new size.
					for(int i = 0;i < commentListLayout.getChildCount();i ++) {
						View childView = commentListLayout.getChildAt(i);
						if(childView instanceof CommentItemView) {
							CommentHelper childComment = (CommentHelper) childView.getTag();
							if(StringUtils.isEqual(childComment.getCommentId(), comment.getCommentId())) {
								childComment.setExpanded(!childComment.isExpanded());
								((CommentItemView) childView).setComment(childComment);
								childView.invalidate();
							}
						}
					}
				}
			}
		}
	}

	@Subscribe
	public void onShareEvent(ShareEvent event)
	{
		SHARE_MEDIA platform = null;
		// The event's platform label is matched against the localized share strings; a label that
		// matches none leaves platform null and nothing is shared.
		if(StringUtils.isEqual(event.platform, getString(R.string.share_qq))) {
			platform = SHARE_MEDIA.QQ;
		} else if(StringUtils.isEqual(event.platform, getString(R.string.share_wechat))) {
			platform = SHARE_MEDIA.WEIXIN;
		} else if(StringUtils.isEqual(event.platform, getString(R.string.share_wxcircle))) {
			platform = SHARE_MEDIA.WEIXIN_CIRCLE;
        } else if(StringUtils.isEqual(event.platform, getString(R.string.share_twitter))) {
            platform = SHARE_MEDIA.TWITTER;
        } else if(StringUtils.isEqual(event.platform, getString(R.string.share_email))) {
            platform = SHARE_MEDIA.EMAIL;
        } else if(StringUtils.isEqual(event.platform, getString(R.string.share_sms))) {
            platform = SHARE_MEDIA.SMS;
		}
		if(platform != null) {
			ShareHelper.shareSpecial(this, specialInfo, platform, shareListener);
		}
	}

    /**
     * Keeps the progress dialog up while a share runs and takes it down on success, error or
     * cancel, so no outcome leaves it showing.
     */
    UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            progressDialog.showLoadingDialog(null, false);
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            progressDialog.dismissLoadingDialog();
            ToastUtils.getInstance().show(getApplicationContext(), R.string.share_successed);
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            progressDialog.dismissLoadingDialog();
            String errMsg = throwable.getMessage();
            if(errMsg != null) {
                // error code 2008 means the target app is not available
                if(errMsg.contains("2008")) {
                    ToastUtils.getInstance().show(getApplicationContext(), R.string.share_app_non_existing);
                } else {
                    ToastUtils.getInstance().show(getApplicationContext(), R.string.share_failed);
                }
            } else {
                ToastUtils.getInstance().show(getApplicationContext(), R.string.share_failed);
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            progressDialog.dismissLoadingDialog();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // The share API finishes a share that went through another app only when it receives this
        // activity result.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
