/*
 * Feedback detail bubble that parses and binds exactly like MyFeedbackDetail and differs only in
 * the layout it inflates.
 */
package com.torbetra.app.common.bean;

import com.feng.droid.tutv.R;

import org.json.JSONObject;

public class TutuFeedbackDetail extends MyFeedbackDetail {

    public static TutuFeedbackDetail fromTutuJson(JSONObject jsonObject) {
        TutuFeedbackDetail fbTutuDetail = new TutuFeedbackDetail();
        fbTutuDetail.fillFromJson(jsonObject);
        return fbTutuDetail;
    }

    @Override
    public int getLayoutId() {
        return R.layout.tutu_feedback_detail_tutu_layout;
    }
}
