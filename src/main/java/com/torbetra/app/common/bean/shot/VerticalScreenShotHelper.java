/*
 * Reuses the app-info screenshot helper unchanged, except that it binds the vertical screenshot
 * layout.
 */
package com.torbetra.app.common.bean.shot;

import com.feng.droid.tutv.R;
import com.torbetra.app.common.bean.AppInfoScreenShotHelper;

public class VerticalScreenShotHelper extends AppInfoScreenShotHelper {
    @Override
    public int getLayoutId() {
        return R.layout.tutu_app_info_vertical_shot_detail_item_layout;
    }
}
