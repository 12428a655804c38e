/*
 * Screen that offers six share buttons and reports which one was tapped. A tap on a button posts a
 * ShareEvent with that platform's label and returns the same label under "EXTRA_PLATE" with
 * RESULT_OK. A tap on the content root closes the screen without setting a result. Every close
 * goes through the overridden finish, which plays the exit animation.
 */
package com.torbetra.market.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welvelor.android.activity.base.BaseFragmentActivity;
import com.welvelor.android.appsupport.StringUtils;
import com.feng.droid.tutv.R;
import com.torbetra.market.event.ShareEvent;

import org.greenrobot.eventbus.EventBus;

public class TutuShareActivity extends BaseFragmentActivity implements
        View. OnClickListener {

    /**
     * Filled in initData in the same order as ShareHelper.getSupportedPlatforms.
     */
    private TextView[] shareButtons;

    @Override
    protected int getLayoutId() {
        return R.layout.tutu_share_item_layout;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        shareButtons = new TextView[] {
                (TextView) findViewById(R.id.umeng_share_qq_ic),
                (TextView) findViewById(R.id.umeng_share_wechat_ic),
                (TextView) findViewById(R.id.umeng_share_wxcircle_ic),
                (TextView) findViewById(R.id.umeng_share_twitter_ic),
                (TextView) findViewById(R.id.umeng_share_email_ic),
                (TextView) findViewById(R.id.umeng_share_sms_ic) };
        for (int i = 0; i < shareButtons.length; i ++) {
            shareButtons[i].setOnClickListener(this);
        }
        // A tap outside the buttons lands on the content root and closes the screen; the buttons
        // keep their own listener, so their taps do not reach it.
        findViewById(android.R.id.content).setOnClickListener(this);
    }

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, TutuShareActivity.class);
        // Callers match the reply in onActivityResult by request code 3321.
        activity.startActivityForResult(intent, 3321);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == android.R.id.content) {
            finish();
            return;
        }
        if (!(v instanceof TextView)) {
            return;
        }
        String plate = "";
        // A button is identified by its shown text compared with the label strings. If no label
        // matches, plate stays "" and no event is posted, but RESULT_OK is still returned with an
        // empty EXTRA_PLATE.
        if (StringUtils.isEqual(((TextView) v).getText().toString(), getString(R.string.share_qq))) {
            plate = getString(R.string.share_qq);
            EventBus.getDefault().post(new ShareEvent(plate));
        } else if (StringUtils.isEqual(((TextView) v).getText().toString(), getString(R.string.share_wechat))) {
            plate = getString(R.string.share_wechat);
            EventBus.getDefault().post(new ShareEvent(plate));
        } else if (StringUtils.isEqual(((TextView) v).getText().toString(), getString(R.string.share_wxcircle))) {
            plate = getString(R.string.share_wxcircle);
            EventBus.getDefault().post(new ShareEvent(plate));
        } else if (StringUtils.isEqual(((TextView) v).getText().toString(), getString(R.string.share_twitter))) {
            plate = getString(R.string.share_twitter);
            EventBus.getDefault().post(new ShareEvent(plate));
        } else if (StringUtils.isEqual(((TextView) v).getText().toString(), getString(R.string.share_email))) {
            plate = getString(R.string.share_email);
            EventBus.getDefault().post(new ShareEvent(plate));
        } else if (StringUtils.isEqual(((TextView) v).getText().toString(), getString(R.string.share_sms))) {
            plate = getString(R.string.share_sms);
            EventBus.getDefault().post(new ShareEvent(plate));
        }
        Intent intent = new Intent();
        intent.putExtra("EXTRA_PLATE", plate);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.out_from_top);
    }
}
