/*
 * The forum plate for games. It supplies the title, sign text and background resources, the plate
 * key and the string PlateFragment passes to its presenter, and it logs an analytics event after
 * the parent's setup.
 */
package com.torbetra.app.ui.plate;

import android.os.Bundle;

import com.feng.droid.tutv.R;
import com.umeng.analytics.MobclickAgent;

public class GamePlateFragment extends PlateFragment {

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        MobclickAgent.onEvent(getActivity().getApplicationContext(), "tutu3_event_23");
    }

    @Override
    public int getPlateTitleRes() {
        return R.string.forum_plate_game;
    }

    @Override
    public int getPlateIconRes() {
        return R.mipmap.bbs_bg_game;
    }

    @Override
    public int getPlateSignRes() {
        return R.string.forum_plate_game_sign;
    }

    @Override
    public String getPlateKey() {
        // The game key makes the post button open the post screen with index 0.
        return GAME_PLATE_KEY;
    }

    @Override
    public String initScrollListener() {
        return "games";
    }
}
