/*
 * Extends the inherited comment row with a score: the shared fields are bound first, then the
 * grade is shown as text and as a rating bar.
 */
package com.torbetra.app.common.bean;

import android.widget.TextView;

import com.welvelor.android.appsupport.StringUtils;
import com.welvelor.recylerview.adapter.base.BaseViewHolder;
import com.feng.droid.tutv.R;

public class AppCommentHelper extends CommentHelper {

    @Override
    public int getLayoutId() {
        return R.layout.tutu_app_comment_item_layout;
    }

    @Override
    public void bindViewHolder(BaseViewHolder holder) {
        // Runs the superclass binding first, so this method only adds the score views on top of
        // it.
        super.bindViewHolder(holder);


        TextView textView = (TextView) holder.getView(R.id.tutu_comment_item_score);
        StringUtils.styleTextView(textView);
        textView.setText(getGrade());
        // The grade is parsed as a float for the bar. For example, "4.5" fills 4.5, while "" or
        // any text that is not a number falls back to 0.
        try {
            holder.setRating(R.id.tutu_comment_item_ratingBar, Float.parseFloat(getGrade()));
        } catch (Exception e) {
            holder.setRating(R.id.tutu_comment_item_ratingBar, 0.0f);
        }
    }
}
