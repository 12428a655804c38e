/*
 * Forum comment row that binds any ListItem through a BaseViewHolder wrapping itself and sends
 * taps on the reply content to an item-view click listener. The listener is handed to the holder
 * when setComment runs, so it must be set before binding.
 */
package com.torbetra.app.ui.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.welvelor.recylerview.adapter.ListItem;
import com.welvelor.recylerview.adapter.RecyclerAdapter;
import com.welvelor.recylerview.adapter.base.BaseViewHolder;
import com.feng.droid.tutv.R;

public class ForumCommentItemView extends RelativeLayout {
    public static ForumCommentItemView create(Context context){
        return (ForumCommentItemView) LayoutInflater.from(context).inflate(R.layout.tutu_forum_comment_item_layout,null);
    }

    /**
     * Null until set; only read when setComment runs.
     */
    private RecyclerAdapter.OnItemViewClickListener onItemViewClickListener;

    public void setOnItemViewClickListener(RecyclerAdapter.OnItemViewClickListener onItemViewClickListener){
        this.onItemViewClickListener = onItemViewClickListener;
    }

    public ForumCommentItemView (Context context) {
        this(context,null);
    }

    public ForumCommentItemView (Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ForumCommentItemView (Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setComment(ListItem helper){
        // The item is kept as the tag for click handlers.
        setTag(helper);
        final BaseViewHolder viewHolder = new BaseViewHolder(getContext(),this);
        viewHolder.setOnItemViewClickListener(onItemViewClickListener);
        // Only the reply content is registered, whereas CommentItemView also registers a separate
        // reply control.
        viewHolder.addOnClickListener(R.id.tutu_forum_comment_item_reply_content);
        helper.bindViewHolder(viewHolder);
    }
}
