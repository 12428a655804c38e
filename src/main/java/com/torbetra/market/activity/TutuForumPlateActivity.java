/*
 * Hosts a single forum board fragment, chosen by a key that the launching intent carries. start
 * stores the key under extra_plate_key, and initData reads it back. initData then shows the game,
 * app or problem fragment when the key equals one of the PLATE_* constants of
 * TutuForumPlateListActivity; an empty or unmatched key leaves the container empty.
 */
package com.torbetra.market.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.welvelor.android.appsupport.StringUtils;
import com.feng.droid.tutv.R;
import com.torbetra.app.ui.basic.TutuAbsFragmentActivity;
import com.torbetra.app.ui.plate.AppPlateFragment;
import com.torbetra.app.ui.plate.GamePlateFragment;
import com.torbetra.app.ui.plate.ProblemPlateFragment;

/**
 * 论坛板块activity
 */

public class TutuForumPlateActivity extends TutuAbsFragmentActivity {
    private static final String PLATE_KEY_EXTRA = "extra_plate_key";

    private String plateKey;

    @Override
    protected int getLayoutId() {
        return R.layout.tutu_forum_plate_layout;
    }

    @Override
    protected int getContainerId() {
        return R.id.tutu_main_fragment_content;
    }

    @Override
    protected void initData(Bundle saveInstance) {
        super.initData(saveInstance);

        readPlateKey();
        if (StringUtils.isEmpty(plateKey)) return;
        if (StringUtils.equals(plateKey, TutuForumPlateListActivity.PLATE_GAME)) {
            switchFragment(new GamePlateFragment(), null);
        } else if (StringUtils.equals(plateKey, TutuForumPlateListActivity.PLATE_APP)) {
            switchFragment(new AppPlateFragment(), null);
        } else if (StringUtils.equals(plateKey, TutuForumPlateListActivity.PLATE_PROBLEM)) {
            switchFragment(new ProblemPlateFragment(), null);
        }
    }

    void readPlateKey() {
        if (getIntent() != null) {
            plateKey = getIntent().getStringExtra(PLATE_KEY_EXTRA);
        }
    }

    /**
     * 启动activity
     * @param activity  activity
     * @param key  板块key
     */
    public static void start(Activity activity, String key) {
        Intent api = new Intent(activity, TutuForumPlateActivity.class);
        // The extra name must match PLATE_KEY_EXTRA as read in readPlateKey; the list activity
        // uses the same string for its own extra.
        api.putExtra(PLATE_KEY_EXTRA, key);
        activity.startActivity(api);
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // After the base back handling, an activity with no visible fragment is finished rather
        // than left showing an empty container.
        if (getVisibleFragment() == null)
            finish();
    }
}
