/*
 * A single account row for switching accounts: it shows a user's name, phone and icon, and reports
 * row taps and delete-button taps to an AccountActionListener. It can also slide its delete button
 * and info area sideways to reveal deletion. Child views are looked up once after inflation. The
 * delete button's width is read on the first layout pass, and a reveal requested before then is
 * held and replayed once that width is known.
 */
package com.torbetra.app.view.account;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvelor.android.appsupport.StringUtils;
import com.welvelor.android.tool.image.ImageLoader;
import com.feng.droid.tutv.R;
import com.torbetra.app.user.bean.TutuAccountInfo;

public class SwitchAccountView extends RelativeLayout {

    private AccountActionListener listener;
    private ImageView userIconView;
    private TextView userNameView;
    private TextView mobileView;
    private View infoLayout, selectView;
    private ImageView deleteView;
    private Boolean pendingShow = new Boolean(false);
    private int deleteButtonWidth;

    /**
     * Inflates without a parent, so the layout's root must be this class for the cast. Setting the
     * listener afterwards works because the click handlers read the field at click time.
     */
    public static SwitchAccountView create(Context context, AccountActionListener listener) {
        final SwitchAccountView view = (SwitchAccountView)LayoutInflater.from(context).inflate(R.layout.tutu_setting_switch_account_view, null);
        view.setOnRemoveAccountListener(listener);
        return view;
    }

    public SwitchAccountView(Context context) {
        this(context, null);
    }

    public SwitchAccountView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchAccountView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bindViews();
    }

    private void bindViews() {
        userIconView = (ImageView)findViewById(R.id.tutu_setting_switch_account_user_icon);
        userNameView = (TextView)findViewById(R.id.tutu_setting_switch_account_user_name);
        mobileView = (TextView)findViewById(R.id.tutu_setting_switch_account_mobile);
        deleteView = (ImageView)findViewById(R.id.tutu_setting_switch_account_delete);
        infoLayout = findViewById(R.id.tutu_setting_switch_account_info_layout);
        selectView = findViewById(R.id.tutu_setting_switch_account_select);
        deleteView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed on the first call, so the width is captured once and a deferred reveal
                // replays at most once.
                deleteView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                deleteButtonWidth = deleteView.getWidth();
                if (pendingShow != null && pendingShow) {
                    SwitchAccountView.this.slideActions(true);
                }
            }
        });
        deleteView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDelete(SwitchAccountView.this);
                }
            }
        });
        // A tap anywhere on the row selects it; the delete button has its own handler for removal.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSelect(SwitchAccountView.this);
                }
            }
        });
    }

    public void setOnRemoveAccountListener(AccountActionListener listener) {
        this.listener = listener;
    }

    /**
     * Example: with a 16 px start margin and a 48 px delete button, show moves both the button and
     * the info area to translationX 64, and hide moves them back to 0. Each animation starts from
     * the view's current translation, so a reversal mid-slide carries on from there.
     */
    public void slideActions(boolean show) {
        // width not measured yet: defer until the global layout pass
        synchronized (pendingShow) {
            // Only a show request is deferred; a hide with width 0 runs at once and animates to 0.
            if (deleteButtonWidth == 0 && show) {
                pendingShow = new Boolean(true);
                return;
            }
        }
        int margin = (int)(getResources().getDimension(R.dimen.tutu_setting_switch_account_view_margin_start));
        // While the actions are hidden, the delete button takes no clicks.
        deleteView.setClickable(show);
        int translation = 0;
        if (show) {
            translation = margin + deleteButtonWidth;
        }
        ObjectAnimator deleteTransition = ObjectAnimator.ofFloat(deleteView, "translationX", deleteView.getTranslationX(), translation);
        ObjectAnimator infoTransition = ObjectAnimator.ofFloat(infoLayout, "translationX", infoLayout.getTranslationX(), translation);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(200);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.play(deleteTransition).with(infoTransition);
        animatorSet.start();
    }

    public void setUser(TutuAccountInfo info) {
        int userIconWidth = (int)(getResources().getDimension(R.dimen.tutu_switch_account_view_user_icon_size));
        // The account is kept as the tag so listeners handed this view can tell which account it
        // shows.
        setTag(info);
        userNameView.setText(info.getUserName());
        if (StringUtils.isEmpty(info.getPhoneNumber())) {
            mobileView.setText(R.string.unbind_phone_number);
        } else {
            mobileView.setText(info.getPhoneNumber());
        }

        selectView.setVisibility(info.isSelected() ? VISIBLE : GONE);

        // With a blank icon value no load happens, and the image view keeps whatever it showed
        // before.
        if (!StringUtils.isBlank(info.getUserIcon())) {
            ImageLoader.getInstance().loadCircleString(userIconView, info.getUserIcon(), R.drawable.tutu_switch_account_view_header_icon);
        }
    }


    /**
     * Both callbacks receive the row itself; its tag holds the account given to setUser.
     */
    public interface AccountActionListener {
        void onDelete(SwitchAccountView v);
        void onSelect(SwitchAccountView v);
    }

}
