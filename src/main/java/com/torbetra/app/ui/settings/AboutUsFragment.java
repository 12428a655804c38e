/*
 * Shows the app version and the contact entries handed to it through the ReplyView callbacks, and
 * reacts to taps on them. initView wires the views and then calls presenter.clear(), and the retry
 * button repeats that call. The progress, error and data callbacks switch between the loading view
 * and the content layout. showReplies keeps the received SocialLinks in aboutInfo, which the click
 * handlers read: the service and business entries are copied to the clipboard with a toast, and
 * the Twitter entry opens a profile URL. The presenter is detached in onDestroy.
 */
package com.torbetra.app.ui.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welvelor.android.appsupport.AppUtils;
import com.welvelor.android.appsupport.ToastUtils;
import com.welvelor.android.device.DeviceInfo;
import com.feng.droid.tutv.R;
import com.torbetra.app.common.bean.SocialLinks;
import com.torbetra.app.presenter2.ConfigPresenter;
import com.torbetra.app.mvp.view.ReplyView;
import com.torbetra.app.ui.basic.TutuBaseFragment;
import com.torbetra.app.view.TutuLoadingView;

public class AboutUsFragment extends TutuBaseFragment implements View.OnClickListener, ReplyView, TutuLoadingView.OnRetryClickListener {

    /**
     * Prefix of the opened profile URL; the handle text is appended to it with every "@" removed.
     */
    private static final String TWITTER_URL = "https://mobile.twitter.com/";

    private TextView appVersionView;

    private ConfigPresenter presenter;

    private TutuLoadingView loadingView;

    private View contentLayout;

    private TextView customServiceView;

    private View customServiceTitle;

    private View businessTitle;

    private TextView businessView;

    private View twitterTitle;

    private TextView twitterView;

    /**
     * Set only by showReplies and read by onClick for the clipboard text and the Twitter handle,
     * so it is null until the first showReplies call.
     */
    private SocialLinks aboutInfo;

    @Override
    public String getTitle() {
        return "AboutTutuFragment";
    }

    @Override
    public int getLayoutId() {
        return R.layout.tutu_about_us_layout;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The presenter is given this fragment, which implements ReplyView, as its view.
        presenter = new ConfigPresenter(this);

        findView(R.id.tutu_about_us_widget_back).setOnClickListener(this);

        contentLayout = findView(R.id.tutu_about_us_content_layout);

        loadingView = (TutuLoadingView) findView(R.id.tutu_loading_layout);

        loadingView.setOnRetryClickListener(this);

        customServiceTitle = findView(R.id.tutu_about_us_custom_service_title);
        businessTitle = findView(R.id.tutu_about_us_business_cooperation_title);
        twitterTitle = findView(R.id.tutu_about_us_twitter_title);

        appVersionView = (TextView) findView(R.id.tutu_about_us_app_version);

        // The version name gets a "V" prefix; for example, a version name of 2.1 is displayed as
        // V2.1.
        appVersionView.setText("V" + DeviceInfo.getInstance().readVersionName(getContext()));

        customServiceView = (TextView) findView(R.id.tutu_about_us_custom_service);
        businessView = (TextView) findView(R.id.tutu_about_us_business_cooperation);
        twitterView = (TextView) findView(R.id.tutu_about_us_twitter_address);

        customServiceView.setOnClickListener(this);
        businessView.setOnClickListener(this);
        twitterView.setOnClickListener(this);

        // onRetryClick repeats this exact call, so the first start and every retry go through one
        // entry point.
        presenter.clear();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tutu_about_us_widget_back) {
            getTutuActivity().onBackPressed();
        }
        else if (view.getId() == R.id.tutu_about_us_custom_service) {
            AppUtils.copyToClipboard(getActivity().getApplicationContext(), "Custom Service", aboutInfo.getService());
            ToastUtils.getInstance().show(getContext(), R.string.copy_text_success);
        }
        else if (view.getId() == R.id.tutu_about_us_business_cooperation) {
            AppUtils.copyToClipboard(getActivity().getApplicationContext(), "Business", aboutInfo.getBusiness());
            ToastUtils.getInstance().show(getContext(), R.string.copy_text_success);
        }
        else if (view.getId() == R.id.tutu_about_us_twitter_address) {
            // Twitter handles are shown with a leading "@", which is not part of the profile URL
            StringBuffer twitterUrl = new StringBuffer(TWITTER_URL);
            twitterUrl.append(aboutInfo.getTwitter().replace("@", ""));

            AppUtils.openUrl(getContext(), twitterUrl.toString());
        }
    }

    @Override
    public void showReplyProgress() {
        loadingView.showLoading();

        // Each of the three progress and error callbacks hides the content, so the content layout
        // is made visible again only by showReplies.
        contentLayout.setVisibility(View.GONE);
    }

    @Override
    public void hideReplyProgress() {
        loadingView.hideAll();

        contentLayout.setVisibility(View.GONE);
    }

    @Override
    public void showReplyError(String message) {
        loadingView.showRetry();

        contentLayout.setVisibility(View.GONE);
    }

    @Override
    public void showReplies(SocialLinks repliesModule) {
        // Stored before any view is filled so that later taps read the same data that is on
        // screen.
        aboutInfo = repliesModule;

        contentLayout.setVisibility(View.VISIBLE);

        customServiceView.setText(repliesModule.getService());
        // Each row, title and value together, is hidden when its value equals the empty string; a
        // null value is not equal to "", so that row stays visible.
        customServiceView.setVisibility("".equals(repliesModule.getService()) ? View.GONE : View.VISIBLE);
        customServiceTitle.setVisibility("".equals(repliesModule.getService()) ? View.GONE : View.VISIBLE);

        businessView.setText(repliesModule.getBusiness());
        businessView.setVisibility("".equals(repliesModule.getBusiness()) ? View.GONE : View.VISIBLE);
        businessTitle.setVisibility("".equals(repliesModule.getBusiness()) ? View.GONE : View.VISIBLE);

        twitterView.setText(repliesModule.getTwitter());
        twitterView.setVisibility("".equals(repliesModule.getTwitter()) ? View.GONE : View.VISIBLE);
        twitterTitle.setVisibility("".equals(repliesModule.getTwitter()) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onRetryClick(Object extraParam) {
        // A retry goes through the same presenter call as initView.
        presenter.clear();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Detached after the superclass teardown so the presenter stops referring to this
        // fragment.
        presenter.detachView();
    }
}
