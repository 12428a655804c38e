/*
 * Comment row for the app detail screen, inflated from its own layout and bound through
 * CommentItemView; it adds one switch that swaps the reply action and bottom divider for a "more"
 * entry.
 */
package com.torbetra.app.ui.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.feng.droid.tutv.R;
import com.torbetra.app.common.bean.AppCommentHelper;

public class AppCommentItemView extends CommentItemView {

    public static AppCommentItemView createAppCommentItem(Context context){
        // The cast holds only if the layout's root element is this class; with a null parent, the
        // root's layout params wait until the caller adds it to a container.
        return (AppCommentItemView) LayoutInflater.from(context).inflate(R.layout.tutu_app_comment_item_layout,null);
    }

    public AppCommentItemView(Context context) {
        this(context, null);
    }

    public AppCommentItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AppCommentItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setComment(AppCommentHelper helper) {
        super.setComment(helper);
    }

    /**
     * True shows only the more view; false shows reply and the divider and hides more, so the
     * three always change together.
     */
    public void setMoreActionVisibility(boolean isMore){
        findViewById(R.id.tutu_comment_item_reply).setVisibility(isMore ? GONE : VISIBLE);
        findViewById(R.id.tutu_comment_item_more).setVisibility(isMore ? VISIBLE : GONE);
        findViewById(R.id.tutu_comment_bottom_line).setVisibility(isMore ?  GONE : VISIBLE);
    }
}
