/*
 * Reuses the app-info screenshot helper unchanged, except that it binds the horizontal screenshot
 * layout.
 */
package com.torbetra.app.common.bean.shot;

import com.feng.droid.tutv.R;
import com.torbetra.app.common.bean.AppInfoScreenShotHelper;

public class HorizontalScreenShotHelper extends AppInfoScreenShotHelper {
    @Override
    public int getLayoutId() {
        return R.layout.tutu_app_info_horizontal_shot_detail_item_layout;
    }
}
