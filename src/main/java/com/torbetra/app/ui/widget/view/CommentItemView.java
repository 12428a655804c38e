/*
 * Comment row that binds a CommentHelper through a BaseViewHolder built on itself and sends taps
 * on its two reply controls to an item-view click listener. The listener is handed to the holder
 * when setComment runs, so it must be set before binding to take effect.
 */
package com.torbetra.app.ui.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.welvelor.recylerview.adapter.RecyclerAdapter;
import com.welvelor.recylerview.adapter.base.BaseViewHolder;
import com.feng.droid.tutv.R;
import com.torbetra.app.common.bean.CommentHelper;

public class CommentItemView extends RelativeLayout {

    public static CommentItemView create(Context context){
        return (CommentItemView) LayoutInflater.from(context).inflate(R.layout.tutu_comment_item_layout,null);
    }

    /**
     * Protected so subclasses such as AppCommentItemView can read it; null until set.
     */
    protected RecyclerAdapter.OnItemViewClickListener onItemViewClickListener;

    public void setOnItemViewClickListener(RecyclerAdapter.OnItemViewClickListener onItemViewClickListener){
        this.onItemViewClickListener = onItemViewClickListener;
    }

    public CommentItemView(Context context) {
        this(context,null);
    }

    public CommentItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommentItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setComment(CommentHelper helper){
        // The helper is kept as the tag so click handlers can recover it from the view.
        setTag(helper);
        final BaseViewHolder viewHolder = new BaseViewHolder(getContext(),this);
        viewHolder.setOnItemViewClickListener(onItemViewClickListener);
        // Only these two ids are registered as clickable, before the helper's bindViewHolder fills
        // the remaining views.
        viewHolder.addOnClickListener(R.id.tutu_comment_item_reply);
        viewHolder.addOnClickListener(R.id.tutu_comment_item_reply_content);
        helper.bindViewHolder(viewHolder);
    }
}
