/*
 * Feedback detail bubble that reuses FeedbackItem's fields, parsing and question label. It
 * inflates its own layout and binds the time, the message and an avatar in place of the list row's
 * reply status.
 */
package com.torbetra.app.common.bean;

import android.widget.ImageView;

import com.welvelor.android.appsupport.StringUtils;
import com.welvelor.android.tool.image.ImageLoader;
import com.welvelor.recylerview.adapter.base.BaseViewHolder;
import com.feng.droid.tutv.R;

import org.json.JSONObject;

public class MyFeedbackDetail extends FeedbackItem {

    /**
     * Works like fromJson but returns this subclass, so the detail layout is used.
     */
    public static MyFeedbackDetail fromMyJson(JSONObject jsonObject) {
        MyFeedbackDetail fbDetail = new MyFeedbackDetail();
        fbDetail.fillFromJson(jsonObject);
        return fbDetail;
    }

    @Override
    public int getLayoutId() {
        return R.layout.tutu_feedback_detail_my_layout;
    }

    @Override
    public void bindViewHolder(BaseViewHolder holder) {
        // The time is wrapped in dashes, so "x" shows as "- x -", and an empty value still shows
        // the dashes.
        holder.setText(R.id.tutu_feedback_detail_time, "- " + getCreatedAt() + " -");
        // Same joining rule as the list row: the label and the content get a comma only when both
        // are non-empty.
        if (StringUtils.isEmpty(getType())) {
            holder.setText(R.id.tutu_feedback_detail_message, getContent());
        } else {
            StringBuffer vQuestionBuffer = new StringBuffer(getQuestionText(holder.getConvertView().getContext()));
            if (!StringUtils.isEmpty(vQuestionBuffer.toString()) && !StringUtils.isEmpty(getContent())) {
                vQuestionBuffer.append(", ");
            }
            holder.setText(R.id.tutu_feedback_detail_message, vQuestionBuffer.append(getContent()).toString());
        }
        // The avatar loads only when present; otherwise the view shows the default icon.
        if (!StringUtils.isEmpty(getAvatar())) {
            ImageView vUserIcon = (ImageView) holder.getView(R.id.tutu_feedback_detail_user_icon);
            ImageLoader.getInstance().loadCircleString(vUserIcon, getAvatar(), R.drawable.tutu_user_center_icon_default);
        } else {
            ((ImageView) holder.getView(R.id.tutu_feedback_detail_user_icon)).setImageResource(R.drawable.tutu_user_center_icon_default);
        }
    }
}
