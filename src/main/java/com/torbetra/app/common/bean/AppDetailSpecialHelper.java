/*
 * Reports a different layout resource but otherwise behaves as its superclass.
 */
package com.torbetra.app.common.bean;

import com.feng.droid.tutv.R;

public class AppDetailSpecialHelper extends SpecialChannelInfoHelper {

    @Override
    public int getLayoutId() {
        return R.layout.tutu_app_detail_special_item_layout;
    }

}
