/*
 * Runs the app's home screen: a five-tab bottom bar switching among home, game, soft, ranking and
 * forum fragments, plus a top bar with a rotating search hint, download and message badges, a scan
 * button and the user avatar. Setup happens in two stages. initStatusBar registers the EventBus
 * subscriber and a broadcast receiver, then initData builds the views, restores the tab and
 * chooses between the welcome screen and an open ad. EventBus events refresh badges, show dialogs
 * or start downloads. The receiver's open-ad broadcast triggers deep-link routing, then a startup
 * permission request whose grant starts the update check. onDestroy undoes each registration.
 */
package com.torbetra.market.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvelor.android.activity.base.BaseFragmentActivity;
import com.welvelor.android.codec.SignUtils;
import com.welvelor.android.device.DeviceInfo;
import com.welvelor.android.net.ApiResponseHandler;
import com.welvelor.android.tool.db.SystemShared;
import com.welvelor.android.tool.image.ImageLoader;
import com.welvelor.android.ui.base.BaseFragment;
import com.welvelor.android.appsupport.AppUtils;
import com.welvelor.android.appsupport.StringUtils;
import com.welvelor.android.appsupport.ToastUtils;
import com.feng.droid.tutv.R;
import com.torbetra.app.ad.sdk.TutuAdSdk;
import com.torbetra.app.ads.bean.TutuOfferBean;
import com.torbetra.app.request.TutuApi;
import com.torbetra.app.common.bean.SpecialInfoHelper;
import com.torbetra.app.core.BadgeUtils;
import com.torbetra.app.core.ServerTimeSync;
import com.torbetra.app.presenter2.WebAuthPresenter;
import com.torbetra.app.mvp.view.FollowView;
import com.torbetra.app.ui.dialog.DialogManager;
import com.torbetra.app.ui.dialog.DownloadRetryDialog;
import com.torbetra.app.ui.base.ForumFragment;
import com.torbetra.app.ui.base.GameFragment;
import com.torbetra.app.ui.base.HomeFragment;
import com.torbetra.app.ui.base.RankingFragment;
import com.torbetra.app.ui.base.SoftFragment;
import com.torbetra.app.user.AccountManager;
import com.torbetra.app.user.bean.TutuAccountInfo;
import com.torbetra.app.user.bean.WechatUserInfo;
import com.torbetra.app.view.MainTopSearchView;
import com.torbetra.common.permission.PermissionCallback;
import com.torbetra.common.permission.PermissionHelper;
import com.torbetra.common.permission.PermissionUtils;
import com.torbetra.market.download.DownloadController;
import com.torbetra.market.event.AppInstallEvent;
import com.torbetra.market.event.CloseEvent;
import com.torbetra.market.event.DialogRequestEvent;
import com.torbetra.market.event.DownloadRequestEvent;
import com.torbetra.market.event.HintEvent;
import com.torbetra.market.event.InstallEvent;
import com.torbetra.market.event.MessageRefreshEvent;
import com.torbetra.market.event.NoticeEvent;
import com.torbetra.market.notify.PushManager;
import com.torbetra.market.notify.ResolveExtra;
import com.torbetra.market.update.TutuUpdateService;
import com.torbetra.market.update.UpdateManager;
import com.torbetra.market.update.bean.TutuUpdateBean;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class TutuMainActivity extends BaseFragmentActivity
		implements View.OnClickListener, FollowView, DownloadRetryDialog.DownloadRetryListener, PermissionCallback {

	/**
	 * Written to SystemShared in onPause and to the saved-state bundle in onSaveInstanceState, but
	 * initData reads only the SystemShared copy.
	 */
	private static final String mainSelectPosKey = "MainSelectPos";
	/**
	 * Milliseconds between search-hint changes, so 10 seconds.
	 */
	private static final long keywordRotateDelay = 10 * 1000;
	/**
	 * bottomBarTabs and fragments are parallel arrays indexed 0..4, and that index is the tab
	 * position used by selectTab and onClick.
	 */
	private TextView[] bottomBarTabs;
	private BaseFragment[] fragments;
	private TextView downloadNotifyView;
	private TextView messageNotifyView;
	private ImageView userCenterIcon;
	private View searchIcon;
	private MainTopSearchView searchView;
	private KeywordRotator keywordRotator;
	/**
	 * Despite its name this is a DialogManager, used only for the follow-progress loading dialog.
	 */
	private DialogManager mainPagerAdapter;
	private WebAuthPresenter webAuthPresenter;
	/**
	 * Created on first use in loadSearchKeywords and disposed in onDestroy, so the keyword request
	 * does not outlive the activity.
	 */
	private io.reactivex.disposables.CompositeDisposable keywordTask;
	/**
	 * -1 means no tab is shown yet. The first selectTab call therefore never hits the
	 * equal-position early exit, and it adds its fragment without animation.
	 */
	private int selectedPos = -1;
	/**
	 * Only ever grows. The shown keyword is keywordIndex modulo keywords.size(), so index 7 with 3
	 * keywords shows keywords[1].
	 */
	private int keywordIndex = 0;
	private List<String> keywords = new ArrayList<>();
	private Handler handler = new Handler();
	private ScanAdReceiver scanAdReceiver;
	/**
	 * Set from the open-ad broadcast. When true, onPermissionGranted skips showing ad slot "273".
	 */
	private boolean openedByAdClick = false;
	// 再按一次返回退出
	long backPressInterval = 2000;
	/**
	 * Starting at 0 makes the first back press land far more than 2000 ms later, so it always
	 * shows the exit toast instead of finishing.
	 */
	long lastBackPressTime = 0;

	@Override
	protected int getContainerId() {
		return R.id.tutu_main_fragment_content;
	}

	@Override
	protected int getStatusBarColor() {
		return com.welvelor.app.frame.R.color.notify_bg;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_tutu_main;
	}

	@Override
	protected void initLocale() {

	}

	@Override
	protected void initStatusBar(Bundle savedInstanceState) {
		super.initStatusBar(savedInstanceState);
		// Every @Subscribe method below depends on this registration, which onDestroy undoes.
		EventBus.getDefault().register(this);
		// The synced server time is read later, when ScanAdReceiver signs a scanned login code.
		ServerTimeSync.getInstance().requestServerTime();
		// The presenter reports back through this activity's FollowView methods
		// (showFollowProgress and the rest).
		this.webAuthPresenter = new WebAuthPresenter(this);
		PushAgent.getInstance(getApplicationContext()).onAppStart();
		scanAdReceiver = new ScanAdReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.torbetra.scan.ACTION_RESULT");
		intentFilter.addAction("com.torbetra.ad.OPEN_AD_EXTRA");
		// From API 33 a runtime receiver must declare whether it is exported, and
		// RECEIVER_NOT_EXPORTED limits it to this app's broadcasts. Older versions instead require
		// senders to hold the permission named by the package name plus ".permission.RECEIVER".
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(scanAdReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(scanAdReceiver, intentFilter, getPackageName() + ".permission.RECEIVER", null);
		}
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// Must exist before any FollowView callback, because showFollowProgress and
		// hideFollowProgress use it without a null check.
		this.mainPagerAdapter = new DialogManager(getSupportFragmentManager());
		// 主底部导航栏
		bottomBarTabs = new TextView[]{(TextView) findViewById(R.id.main_bottom_bar_home),
				(TextView) findViewById(R.id.main_bottom_bar_game), (TextView) findViewById(R.id.main_bottom_bar_soft),
				(TextView) findViewById(R.id.main_bottom_bar_ranking), (TextView) findViewById(R.id.main_bottom_bar_forum)};
		// All five tabs share onClick, which maps each view id to its position.
		for (int i = 0; i < bottomBarTabs.length; i++) {
			bottomBarTabs[i].setOnClickListener(this);
		}
		downloadNotifyView = (TextView) findViewById(R.id.tutu_main_widget_download_notify);
		messageNotifyView = (TextView) findViewById(R.id.tutu_main_widget_message_notify);
		userCenterIcon = (ImageView) findViewById(R.id.tutu_main_user_center_icon);
		userCenterIcon.setOnClickListener(this);
		// Must run before selectTab, which indexes into fragments.
		initFragments();
		// Only a recreated activity restores the last tab, taken from the SystemShared value.
		// Anything outside 0..4, such as -1 saved before any selection, falls back to home.
		if (savedInstanceState != null) {
			int select = SystemShared.getValue(this, mainSelectPosKey, 0);
			if (select >= 0 && select <= 4) {
				selectTab(select);
			} else {
				selectTab(0);
			}
		} else {
			selectTab(0);
		}
		findViewById(R.id.tutu_main_widget_download_layout).setOnClickListener(this);
		findViewById(R.id.tutu_main_widget_scan_ic).setOnClickListener(this);
		searchIcon = findViewById(R.id.tutu_main_widget_search_ic);
		searchIcon.setOnClickListener(this);
		searchView = (MainTopSearchView) findViewById(R.id.main_search_edit_anim);
		searchView.setOnClickListener(this);
		// The rotator is posted only once keywords arrive, so until then the default hint stays.
		keywordRotator = new KeywordRotator();
		searchView.setText(getString(R.string.default_search_key));
        loadSearchKeywords();
		// load message counts
		PushManager.getInstance().fetchMessageCounts();
        // The cast selects the subscriber overload. Null is acceptable because refreshBadges never
        // reads its argument.
        refreshBadges((MessageRefreshEvent) null);
		// onAccountChanged also ignores its argument and reads the current account itself.
		onAccountChanged(null);
		// Runs only on a fresh start. If "show_welcome" is 1 (the default), the deep link is
		// routed right away and the welcome screen opens on top. Otherwise ad slot "275" is shown
		// with the resolved extra and an exit animation.
		if (savedInstanceState == null) {
			int welcome = SystemShared.getValue(getContext(), "show_welcome", 1);
			if (welcome == 1) {
				handleIntentExtra(getIntent());
				TutuWelcomeActivity.launch(this);
			} else {
				TutuAdSdk.showOpenAdWithExtras("275", resolveIntentExtra(getIntent()),
						0, R.anim.alpha_scale_out);
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Saving on every pause ensures a recreated activity finds the last tab.
		SystemShared.saveValue(getContext(), mainSelectPosKey, selectedPos);
	}

	/**
	 * Reuses fragments the FragmentManager restored under the tags "HomeFragment" to
	 * "ForumFragment" and creates new ones only where none exist, so recreation does not add
	 * duplicates.
	 */
	private void initFragments() {
		fragments = new BaseFragment[5];
		fragments[0] = (BaseFragment) getSupportFragmentManager().findFragmentByTag("HomeFragment");
		if (fragments[0] == null) {
			fragments[0] = new HomeFragment();
		}
		fragments[1] = (BaseFragment) getSupportFragmentManager().findFragmentByTag("GameFragment");
		if (fragments[1] == null) {
			fragments[1] = new GameFragment();
		}
		fragments[2] = (BaseFragment) getSupportFragmentManager().findFragmentByTag("SoftFragment");
		if (fragments[2] == null) {
			fragments[2] = new SoftFragment();
		}
		fragments[3] = (BaseFragment) getSupportFragmentManager().findFragmentByTag("RankingFragment");
		if (fragments[3] == null) {
			fragments[3] = new RankingFragment();
		}
		fragments[4] = (BaseFragment) getSupportFragmentManager().findFragmentByTag("ForumFragment");
		if (fragments[4] == null) {
			fragments[4] = new ForumFragment();
		}
		// Restored fragments come back visible. Hiding them all lets selectTab show exactly one.
		// commitAllowingStateLoss avoids an exception if state was already saved.
		for (int i = 0; i < fragments.length; i++) {
			if (fragments[i].isAdded()) {
				getSupportFragmentManager().beginTransaction().hide(fragments[i]).commitAllowingStateLoss();
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls see this intent. start() launches with SINGLE_TOP,
		// so a relaunch arrives here instead of creating a new activity.
		setIntent(intent);
		handleIntentExtra(intent);
	}

    /**
     * Requests the search-box keywords, where code 1 means success. The list is replaced, blank
     * entries are skipped, and the rotator is restarted. removeCallbacks runs first so repeated
     * loads never stack two posted rotators.
     */
    private void loadSearchKeywords() {
        if (keywordTask == null) keywordTask = new io.reactivex.disposables.CompositeDisposable();
        TutuApi.getInstance().requestSearchBoxKeywords(keywordTask, new ApiResponseHandler() {

            @Override
            public void onResult(int code, JSONObject response, String message) {
                if (code == 1 && response != null) {
                    keywords.clear();
                    JSONArray jsonArray = response.optJSONArray("dataList");
                    if (jsonArray != null) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject keyObject = jsonArray.optJSONObject(i);
                            if (keyObject != null) {
                                String keyword = keyObject.optString("keyword");
                                if (!StringUtils.isBlank(keyword)) keywords.add(keyword);
                            }
                        }
                    }
                    if (keywords.size() > 0) {
                        handler.removeCallbacks(keywordRotator);
                        handler.postDelayed(keywordRotator, keywordRotateDelay);
                    }
                }

            }
        });
    }
	/**
	 * Turns an intent into a ResolveExtra. The download-update action is kept as the action. VIEW
	 * reads app_id, type and relate_id from the URI query. Any other action takes the "extra_obj"
	 * parcelable, which may be null. A null intent gives an empty ResolveExtra. Example: VIEW with
	 * "?type=app&app_id=12" gives type "app" and appId "12".
	 */
	ResolveExtra resolveIntentExtra(Intent intent) {
		ResolveExtra resolveExtra = new ResolveExtra();
		if (intent != null) {
			if (StringUtils.isEqual(intent.getAction(), "com.torbetra.market.android.ACTION_OPEN_DOWNLOAD_UPDATE")) {
				resolveExtra.setAction("com.torbetra.market.android.ACTION_OPEN_DOWNLOAD_UPDATE");
			} else if (StringUtils.isEqual(intent.getAction(), "android.intent.action.VIEW")) {
				Uri uri = intent.getData();
				if (uri != null) {
					resolveExtra.setAppId(uri.getQueryParameter("app_id"));
					resolveExtra.setType(uri.getQueryParameter("type"));
					resolveExtra.setRelateId(uri.getQueryParameter("relate_id"));
				}
			} else {
				resolveExtra = (ResolveExtra) intent.getParcelableExtra("extra_obj");
			}
		}
		return resolveExtra;
	}

	/**
	 * The action is checked first, then type "app", "post" or "special", each requiring a
	 * non-empty id. Any other or missing type does nothing, and a null result from
	 * resolveIntentExtra is ignored.
	 */
	void handleIntentExtra(Intent intent) {
		ResolveExtra resolveExtra = resolveIntentExtra(intent);
		if (resolveExtra != null) {
			if (StringUtils.isEqual(resolveExtra.getAction(), "com.torbetra.market.android.ACTION_OPEN_DOWNLOAD_UPDATE")) {
				// Item 1 of the manager screen is opened for the download-update action.
				TutuManagerActivity.launchAtItem(this, 1);
			} else if (StringUtils.isEqual(resolveExtra.getType(), "app")) {
				if (!StringUtils.isEmpty(resolveExtra.getAppId())) {
					TutuAppDetailActivity.start(this, resolveExtra.getAppId());
				}
			} else if (StringUtils.isEqual(resolveExtra.getType(), "post")) {
				if (!StringUtils.isEmpty(resolveExtra.getRelateId())) {
					TutuForumThreadActivity.start(this, resolveExtra.getRelateId());
				}
			} else if (StringUtils.isEqual(resolveExtra.getType(), "special")) {
				if (!StringUtils.isEmpty(resolveExtra.getRelateId())) {
					TutuAppSpecialActivity.start(this, SpecialInfoHelper.fromId(resolveExtra.getRelateId()));
				}
			}
		}
	}

	/**
	 * Sums active downloads and pending updates and hides the badge at 0. Display is capped, so
	 * 150 shows "99". The uncapped sum is returned for the launcher icon badge.
	 */
	private int refreshDownloadBadge() {
		int downloadTaskCount = 0;
		downloadTaskCount = DownloadController.getInstance().getActiveTaskCount()
				+ UpdateManager.getInstance().getPendingCount();
		downloadNotifyView.setVisibility((downloadTaskCount > 0) ? View.VISIBLE : View.GONE);
		if (downloadTaskCount >= 99) {
			downloadNotifyView.setText("99");
		} else {
			downloadNotifyView.setText(String.valueOf(downloadTaskCount));
		}
		return downloadTaskCount;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// This bundle copy is not read back in initData, which uses the SystemShared value
		// instead.
		outState.putInt(mainSelectPosKey, selectedPos);
		super.onSaveInstanceState(outState);
	}

	/**
	 * Does nothing when pos is already selected. A higher index slides the new fragment in from
	 * the right, and a lower one slides it in from the left. The new position is stored before
	 * logging so the switch below sees it.
	 */
	private void selectTab(int pos) {
		if (this.selectedPos != pos) {
			for (int i = 0; i < bottomBarTabs.length; i++) {
				bottomBarTabs[i].setSelected(i == pos);
			}
			BaseFragment from = null;
			if (selectedPos >= 0) {
				from = fragments[selectedPos];
			}
			if (selectedPos == -1) {
				addOrShowFragment(null, fragments[pos], false, 0, 0, 0, 0);
			} else {
				if (selectedPos < pos) {
					addOrShowFragment(from, fragments[pos], false, R.anim.in_from_right, R.anim.out_to_left,
							R.anim.in_from_right, R.anim.out_to_right);
				} else {
					addOrShowFragment(from, fragments[pos], false, R.anim.in_from_left, R.anim.out_to_right,
							R.anim.in_from_right, R.anim.out_to_right);
				}
			}
			this.selectedPos = pos;
			String event = "";
			// Positions 0..4 map to analytics events 1..5. The default leaves event empty, which
			// skips logging.
			switch (selectedPos) {
				case 0:
					event = "tutu3_event_1";
					break;

				case 1:
					event = "tutu3_event_2";
					break;
				case 2:
					event = "tutu3_event_3";
					break;
				case 3:
					event = "tutu3_event_4";
					break;
				case 4:
					event = "tutu3_event_5";
					break;
				default:
					break;
			}
			if (!StringUtils.isEmpty(event)) {
				MobclickAgent.onEvent(getApplicationContext(), event);
			}
		}

	}

	/**
	 * True only when the stored "tutu_top_version" exceeds the installed version code. The default
	 * of 0 never exceeds it, so nothing counts until a value is stored.
	 */
	private boolean isTopVersionOutdated() {
		int versionCode = SystemShared.getValue(getApplicationContext(), "tutu_top_version", 0);
		return DeviceInfo.getInstance().getVersionCode() < versionCode;
	}

	/**
	 * Message badge = push count + 1 if outdated, so 3 pushes plus an outdated version shows "4",
	 * and above 99 shows "99". The launcher badge adds the download count with no cap.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void refreshBadges(MessageRefreshEvent event) {
	    int downloadCount = refreshDownloadBadge();

		int totalCount = PushManager.getInstance().getTotalNum() + (isTopVersionOutdated()?1:0);
		messageNotifyView.setText((totalCount > 99) ? "99" : String.valueOf(totalCount));
		messageNotifyView.setVisibility((totalCount > 0) ? View.VISIBLE : View.GONE);
		int totalBadge = PushManager.getInstance().getTotalNum() + (isTopVersionOutdated()?1:0) + downloadCount;
        BadgeUtils.setBadgeCount(getApplicationContext(), totalBadge);
	}

	@Subscribe
	public void onUpdateAvailable(TutuUpdateBean updateBean) {
		// show update dialog
		if (updateBean.getVersionCode() > 0 && !StringUtils.isEmpty(updateBean.getDownloadUrl())) {
			TutuNewVersionActivity.launch(this, updateBean);
			refreshBadges((MessageRefreshEvent) null);
		}
	}

	@Subscribe
	public void onHintEvent(HintEvent event) {
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onInstallEvent(InstallEvent installEvent) {
		refreshBadges((MessageRefreshEvent) null);
	}

	@Subscribe
	public void onNoticeEvent(NoticeEvent event) {
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tutu_main_widget_search_ic || v.getId() == R.id.main_search_edit_anim) {
			MobclickAgent.onEvent(getApplicationContext(), "tutu3_event_31");
			// Search opens with the keyword currently shown in the hint, or an empty string if
			// none loaded.
			TutuSearchActivity.launch(this, keywords.size() > 0 ? keywords.get(keywordIndex % keywords.size()) : "");
		} else if (v.getId() == R.id.main_bottom_bar_home) {
			selectTab(0);
		} else if (v.getId() == R.id.main_bottom_bar_game) {
			selectTab(1);
		} else if (v.getId() == R.id.main_bottom_bar_soft) {
			selectTab(2);
		} else if (v.getId() == R.id.main_bottom_bar_ranking) {
			selectTab(3);
		} else if (v.getId() == R.id.main_bottom_bar_forum) {
			selectTab(4);
		} else if (v.getId() == R.id.tutu_main_widget_download_layout) {
			MobclickAgent.onEvent(getApplicationContext(), "tutu3_event_33");
			TutuManagerActivity.launch(this);
		} else if (v.getId() == R.id.tutu_main_user_center_icon) {
			MobclickAgent.onEvent(getApplicationContext(), "tutu3_event_30");
			TutuUserCenterActivity.launch(this);
		} else if (v.getId() == R.id.tutu_main_widget_scan_ic) {
			// Scanning needs the camera. CameraPermissionCallback opens the capture screen once it
			// is granted.
			PermissionHelper.request(getApplicationContext(), new CameraPermissionCallback(),
					new String[]{Manifest.permission.CAMERA}, true, PermissionUtils.getCameraOptions(getApplicationContext()));
		}
	}

	/**
	 * Handles the two actions registered in initStatusBar: a scan result and an open-ad extra.
	 */
	class ScanAdReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String action = intent.getAction();
				if (StringUtils.isEqual(action, "com.torbetra.scan.ACTION_RESULT")) {
					String result = intent.getStringExtra("result");
					if (result != null) {
						try {
							// The "http" check already covers "https". A URL opens in a VIEW
							// intent. A "tutucenter" code is signed with server time, access token
							// and uid and sent to webAuthPresenter, or the login screen opens if
							// signed out. Any other text, or any exception such as no app handling
							// the URL, shows the unknown-type toast.
							if (result.startsWith("http") || result.startsWith("https")) {
								Uri uri = Uri.parse(result);
								Intent webIntent = new Intent(Intent.ACTION_VIEW, uri);
								startActivity(webIntent);
							} else if (result.startsWith("tutucenter")) {
								if (AccountManager.getInstance().isLoggedIn()) {
									String sign = SignUtils.sign(ServerTimeSync.getInstance().getCurrentTime(),
											AccountManager.getInstance().getCurrentAccessToken(),
											AccountManager.getInstance().getCurrentTutuUid());
									webAuthPresenter.authWeb(result, sign);
								} else {
									TutuUserActivity.launch(TutuMainActivity.this);
								}
							} else {
								ToastUtils.getInstance().show(getApplicationContext(), R.string.scan_unknown_type);

							}
						} catch (Exception e) {
							ToastUtils.getInstance().show(getApplicationContext(), R.string.scan_unknown_type);

						}
					}
				} else if (StringUtils.isEqual(action, "com.torbetra.ad.OPEN_AD_EXTRA")) {
					if (intent != null) {
						handleIntentExtra(intent);
						openOfferDetail(intent);
						openedByAdClick = intent.getBooleanExtra("extra_click", false);
					}
					checkAppInstalledPrompt();
					PermissionHelper.Options options = PermissionUtils.getStartupOptions(context);
					PermissionHelper.request(getApplicationContext(), TutuMainActivity.this,
							new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
									Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, true,
							options);
				}
			}
		}

	}

	@Override
	public Context getContext() {
		// Returns the application context, so toasts and dialogs launched through getContext are
		// not tied to this activity.
		return getApplicationContext();
	}

	@Override
	public void showFollowProgress() {
		mainPagerAdapter.showLoadingDialog(null, false);
	}

	@Override
	public void hideFollowProgress() {
		mainPagerAdapter.dismissLoadingDialog();
	}

	@Override
	public void showFollowError(String error) {
		ToastUtils.getInstance().show(getContext(), error);
	}

	@Override
	public void showFollowUser(WechatUserInfo userInfo) {
		// Only failure is reported; a successful login is silent.
		if (!userInfo.loginSuccess) {
			ToastUtils.getInstance().show(getContext(), R.string.tutu_auth_login_failed);
		}
	}

	@Subscribe
	public void onDialogRequested(DialogRequestEvent requestEvent) {
		TutuDialogActivity.showMessageDialog(getContext(), requestEvent.getData());
	}

	@Subscribe
	public void onAlertRequested(AppInstallEvent installEvent) {
		TutuDialogActivity.showSignUninstallDialog(getApplicationContext(), installEvent.getData());
	}

	@Override
	public void onCancel() {

	}

	@Override
	public void onConfirm(String packageName) {
		// A retry confirm restarts the download for that package, and blank names are ignored.
		if (!StringUtils.isBlank(packageName)) {
			DownloadController.getInstance().startTask(packageName, true);
		}
	}

	@Subscribe
	public void onDownloadRequested(DownloadRequestEvent requestEvent) {
		// Needs storage permission first. On grant, updateWifiOnly is called with true for the
		// event's download URL, skipping a missing app info or empty URL. Denial shows a toast.
		PermissionHelper.request(TutuMainActivity.this, new PermissionCallback() {
			@Override
			public void onPermissionGranted(String[] permissions) {
				if (requestEvent.getAppInfo() != null) {
					String downloadUrl = requestEvent.getAppInfo().getDownloadUrl();
					if (!StringUtils.isEmpty(downloadUrl)) {
						DownloadController.getInstance().updateWifiOnly(downloadUrl, true);
					}
				}
			}

			@Override
			public void onPermissionDenied(String[] permissions) {
				ToastUtils.getInstance().show(getApplicationContext(),
						com.welvelor.app.frame.R.string.download_button_error_permission_denied);
			}
		}, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, true,
				PermissionUtils.getStorageOptions(TutuMainActivity.this));
	}

	/**
	 * Callback for the startup request in ScanAdReceiver. A grant starts the update check and,
	 * unless the app was opened by an ad click, shows ad slot "273". A denial finishes the
	 * activity.
	 */
	@Override
	public void onPermissionGranted(String[] permissions) {
		TutuUpdateService.startCheckUpdate(getApplicationContext());
		if (!openedByAdClick) {
			TutuAdSdk.showAd("273");
		}
	}

	@Override
	public void onPermissionDenied(String[] permissions) {
		finish();
	}

	@Subscribe
	public void onAccountChanged(TutuAccountInfo account) {
		// The argument is ignored. Logged in with an icon loads it as a circle with a placeholder.
		// Logged in without an icon leaves the image unchanged. Logged out shows the default
		// avatar.
		TutuAccountInfo tutuAccountInfo = AccountManager.getInstance().getCurrentAccount();
		if (tutuAccountInfo != null) {
			if (!StringUtils.isEmpty(tutuAccountInfo.getUserIcon())) {
				ImageLoader.getInstance().loadCircleString(userCenterIcon, tutuAccountInfo.getUserIcon(),
						R.drawable.tutu_switch_account_view_header_icon);
			}
		} else {
			userCenterIcon.setImageResource(R.mipmap.nav_ic_avatar);
		}
	}

	@Override
	public void onBackPressed() {
		handleBackPress();
	}

	/**
	 * A press at t shows the toast and records t. A second press at t+1500 cancels the toast and
	 * finishes, while one at t+2500 only shows the toast again.
	 */
	private void handleBackPress() {
		long now = System.currentTimeMillis();
		if (now - lastBackPressTime >= backPressInterval) {
			ToastUtils.getInstance().show(getApplicationContext(), R.string.pressed_exit);
			lastBackPressTime = now;
		} else {
			ToastUtils.getInstance().cancel();
			onStateNotSaved();
			finish();
		}
	}

	@Subscribe
	public void onExitRequested(CloseEvent closeEvent) {
		// Events whose shouldFinish is false leave the activity open.
		if (closeEvent.shouldFinish()) {
			finish();
		}
	}

	private void checkAppInstalledPrompt() {
		// The uninstall prompt appears only when the package "com.torbetra.app.mm" is installed.
		if (AppUtils.isInstalled(this, "com.torbetra.app.mm")) {
			TutuDialogActivity.showUninstallTutuDialog(this);
		}
	}

	@Override
	protected void onDestroy() {
		// Teardown mirrors setup: dispose the keyword request, release the presenter, unregister
		// the receiver, drop any pending rotator, leave EventBus and reset the server time.
		super.onDestroy();
		if (keywordTask != null) {
			keywordTask.dispose();
			keywordTask.clear();
			keywordTask = null;
		}
		webAuthPresenter.release();
		unregisterReceiver(scanAdReceiver);
		// Without this, the rotator would keep reposting itself after destroy.
		handler.removeCallbacks(keywordRotator);
		EventBus.getDefault().unregister(this);
		ServerTimeSync.getInstance().reset();
		System.gc();
	}

	/**
	 * Each run advances the index and reposts itself, so one post starts a cycle that runs every
	 * 10 seconds until removeCallbacks. It is only posted after a non-empty keyword load.
	 */
	class KeywordRotator implements Runnable {

		@Override
		public void run() {
			keywordIndex++;
			searchView.setText(keywords.get(keywordIndex % keywords.size()));
			handler.postDelayed(keywordRotator, keywordRotateDelay);
		}

	}

	/**
	 * CLEAR_TOP with SINGLE_TOP brings an existing instance forward and delivers the intent to
	 * onNewIntent. NEW_TASK lets a non-activity context start it.
	 */
	public static void start(Context context) {
		Intent intent = new Intent(context, TutuMainActivity.class);
		intent.addFlags(
				Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void startWithIntent(Context context, Intent intent) {
		// Keeps the caller's action, data and extras so handleIntentExtra can route them. setClass
		// changes the passed intent itself.
		intent.setClass(context, TutuMainActivity.class);
		intent.addFlags(
				Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	// 处理广告点击，直接打开应用详情页面
	private void openOfferDetail(Intent intent) {
		TutuOfferBean offer = intent.getParcelableExtra("extra_tutu_offer");
		// Only offers of type "app" with a non-empty id open a detail page; all others are
		// ignored.
		if (offer != null && StringUtils.isEqual(offer.getType(), "app")) {
			if (!StringUtils.isEmpty(offer.getAppId())) {
				TutuAppDetailActivity.start(this, offer.getAppId());
			}
		}
	}

	/**
	 * A grant logs the scan event and opens the capture screen with request code 170. A denial
	 * only shows a toast.
	 */
	class CameraPermissionCallback implements PermissionCallback {

		@Override
		public void onPermissionGranted(String[] permissions) {
			MobclickAgent.onEvent(getApplicationContext(), "tutu3_event_32");
			Intent intent = new Intent(TutuMainActivity.this, TutuCaptureActivity.class);
			startActivityForResult(intent, 170);
		}

		@Override
		public void onPermissionDenied(String[] permissions) {
			ToastUtils.getInstance().show(getApplicationContext(),
					com.welvelor.app.frame.R.string.tutu_no_camera_permission);

		}
	}
}
