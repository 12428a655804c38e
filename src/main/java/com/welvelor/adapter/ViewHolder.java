package com.welvelor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.util.Linkify;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

/**
 * A ViewHolder is your providing wrapping to your rows in your ListView.
 * <p/>
 * It can contain Delegate views for any layout view in your ListView.
 * <p/>
 * Use {@link DelegateAdapter#onHolderCreated(ViewHolder, View)}
 * to access the {@link #getItemView()} and create View attributes for your backing
 * data object from your original data list.
 * <p/>
 * See {@link #findView(int)} for details on how to retrieve
 * your views to assign attributes and actions.
 */
public class ViewHolder {
    private Context context;
    private View itemView;
    /**
     * Child views keyed by id, filled lazily by findView.
     */
    private SparseArray<View> views;
    protected int layoutId;
    protected int position;

    public ViewHolder(Context context, View itemView, ViewGroup parent, int position) {
        this.context = context;
        this.itemView = itemView;
        this.position = position;
        this.views = new SparseArray<View>();
        // The holder is stored as the row view's tag. getView and obtain recover it from
        // convertView this way.
        itemView.setTag(this);
    }

    /**
     * Same inflate-or-reuse step as DelegateAdapter.getView, for a single layoutId. A reused
     * convertView must have been built here. Any other tag type fails the cast, and a missing tag
     * throws on the position write.
     */
    public static ViewHolder obtain(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        ViewHolder helper;
        if (null == convertView) {
            View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
            helper = new ViewHolder(context, itemView, parent, position);
            helper.layoutId = layoutId;
        } else {
            helper = (ViewHolder) convertView.getTag();
            helper.position = position;
        }
        return helper;
    }

    /**
     * Uses a SparseArray to uniquely store Delegate views in your ListView.
     * <p/>
     * If the Delegate View does not exist it is cached from findViewById of itemView
     *
     * @param viewId resource ID of a View from your layout.xml
     * @return the view with the given ID
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int viewId) {
        View view = views.get(viewId);
        // An id that is not found caches null. The lookup then repeats on the next call, and
        // callers receive null.
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        // Unchecked cast: the requested type must match the real view, or a ClassCastException
        // appears at the call site.
        return (T) view;
    }


    /**
     * Retrieve the row view to populate with your item views
     * <p>
     * This ViewHolder instance is set as the row View's tag.
     *
     * @return the view to return to you adapter->getView(position, convertView, viewGroup)
     */
    public View getItemView() {
        return itemView;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    /**
     * Each setter looks the view up by id, casts it to the widget it needs and returns this, so
     * calls can be chained.
     */
    public ViewHolder setText2(int viewId, String text) {
        TextView view = (TextView) findView(viewId);
        view.setText(text);
        return this;
    }

    public ViewHolder setImageResource2(int viewId, int resId) {
        ImageView view = (ImageView) findView(viewId);
        view.setImageResource(resId);
        return this;
    }

    public ViewHolder setImageBitmap2(int viewId, Bitmap bitmap) {
        ImageView view = (ImageView) findView(viewId);
        view.setImageBitmap(bitmap);
        return this;
    }

    public ViewHolder setImageDrawable2(int viewId, Drawable drawable) {
        ImageView view = (ImageView) findView(viewId);
        view.setImageDrawable(drawable);
        return this;
    }

    public ViewHolder setBackgroundColor2(int viewId, int color) {
        View view = findView(viewId);
        view.setBackgroundColor(color);
        return this;
    }

    public ViewHolder setBackgroundResource2(int viewId, int backgroundRes) {
        View view = findView(viewId);
        view.setBackgroundResource(backgroundRes);
        return this;
    }

    /**
     * text color
     */
    public ViewHolder setTextColor2(int viewId, int color) {
        TextView view = (TextView) findView(viewId);
        view.setTextColor(color);
        return this;
    }

    /**
     * text color from a color resource
     */
    public ViewHolder setTextColorRes(int viewId, int colorRes) {
        TextView view = (TextView) findView(viewId);
        // Resources.getColor resolves a color resource id. Pass R.color ids here and raw ARGB
        // values to setTextColor2.
        view.setTextColor(context.getResources().getColor(colorRes));
        return this;
    }

    @SuppressLint("NewApi")
    public ViewHolder setAlpha2(int viewId, float value) {
        // View.setAlpha exists from Honeycomb on. Older versions get a zero-length animation whose
        // fillAfter keeps the alpha applied. value runs from 0 (clear) to 1 (opaque).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            findView(viewId).setAlpha(value);
        } else {
            // Pre-honeycomb hack to set Alpha value
            AlphaAnimation alpha = new AlphaAnimation(value, value);
            alpha.setDuration(0);
            alpha.setFillAfter(true);
            findView(viewId).startAnimation(alpha);
        }
        return this;
    }

    public ViewHolder setVisibility2(int viewId, boolean visible) {
        // false means GONE, so the view also gives up its layout space. INVISIBLE is not offered
        // here.
        findView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }


    /***
     * 将网址替换成链接
     */
    public ViewHolder addLinks(int viewId) {
        TextView view = (TextView) findView(viewId);
        // Linkify.ALL links web URLs, email addresses, phone numbers and map addresses.
        Linkify.addLinks(view, Linkify.ALL);
        return this;
    }

    /***
     * 设置字体
     */
    public ViewHolder setTypeface(Typeface typeface, int... viewIds) {
        // Every id must name a TextView. An empty viewIds list does nothing.
        TextView view;
        for (int viewId : viewIds) {
            view = (TextView) findView(viewId);
            view.setTypeface(typeface);
            // The subpixel flag is OR-ed in, so the existing paint flags are kept.
            view.setPaintFlags(view.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        }
        return this;
    }

    public ViewHolder setProgress2(int viewId, int progress) {
        ProgressBar view = (ProgressBar) findView(viewId);
        view.setProgress(progress);
        return this;
    }

    public ViewHolder setProgressAndMax(int viewId, int progress, int max) {
        ProgressBar view = (ProgressBar) findView(viewId);
        // Max is set before progress because ProgressBar clamps progress to the current max. With
        // max 100 and the order reversed, progress 150 for a new max of 200 would be cut to 100.
        view.setMax(max);
        view.setProgress(progress);
        return this;
    }

    public ViewHolder setMax2(int viewId, int max) {
        ProgressBar view = (ProgressBar) findView(viewId);
        view.setMax(max);
        return this;
    }

    /***
     * 设置评分
     */
    public ViewHolder setRating2(int viewId, float rating) {
        RatingBar view = (RatingBar) findView(viewId);
        view.setRating(rating);
        return this;
    }

    /***
     * 设置最大值和评分
     */
    public ViewHolder setRatingAndMax(int viewId, float rating, int max) {
        RatingBar view = (RatingBar) findView(viewId);
        // Same order for RatingBar: max comes first, so the rating is not clamped to the old max.
        view.setMax(max);
        view.setRating(rating);
        return this;
    }

    /***
     * 设置标签
     */
    public ViewHolder setTag2(int viewId, Object tag) {
        View view = findView(viewId);
        view.setTag(tag);
        return this;
    }

    /**
     * setTagWithId
     *
     * @param viewId View的ID,必须在xml中声明,作为缓存条目
     * @param key    key,不可以与view.setTag(Object)接口的key重叠
     * @param tag    将tag设置到View中
     * @return this
     */
    public ViewHolder setTagWithKey(int viewId, int key, Object tag) {
        View view = findView(viewId);
        // Android requires key to be an id declared in the app's resources. Other keys make
        // View.setTag throw IllegalArgumentException.
        view.setTag(key, tag);
        return this;
    }

    /***
     * @param checked The state of the compound button
     */
    public ViewHolder setChecked2(int viewId, boolean checked) {
        // Any Checkable works, e.g. CheckBox, Switch or CheckedTextView.
        Checkable view = (Checkable) findView(viewId);
        view.setChecked(checked);
        return this;
    }

    /***
     * 关于事件的处理
     */
    public ViewHolder setOnClickListener2(int viewId,
                                          View.OnClickListener listener) {
        View view = findView(viewId);
        view.setOnClickListener(listener);
        return this;
    }

    public ViewHolder setOnTouchListener2(int viewId,
                                          View.OnTouchListener listener) {
        View view = findView(viewId);
        view.setOnTouchListener(listener);
        return this;
    }

    public ViewHolder setOnLongClickListener2(int viewId,
                                              View.OnLongClickListener listener) {
        View view = findView(viewId);
        view.setOnLongClickListener(listener);
        return this;
    }

}
