/*
 * Header for a forum board made of a title, a background and a list of hot-stick rows built on
 * demand. create inflates it from an Activity and keeps that Activity through a weak reference,
 * which a tapped row uses to open the thread screen. Child views are found once inflation
 * finishes, and setHotStickList rebuilds every row on each call.
 */
package com.torbetra.app.ui.widget.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvelor.recylerview.adapter.ListItem;
import com.feng.droid.tutv.R;
import com.torbetra.app.common.bean.ForumHotStickItem;
import com.torbetra.market.activity.TutuForumThreadActivity;

import java.lang.ref.WeakReference;
import java.util.List;

public class ForumPlateHeaderView extends LinearLayout {

    private TextView titleView;
    private ImageView backgroundView;
    private View hotStickTitleView;
    private LinearLayout hotStickLayout;
    /**
     * Weak so the header does not keep the Activity reachable; setActivity must run before any row
     * is tapped, since the click handler reads this field.
     */
    private WeakReference<Activity> activityRef;
    public static ForumPlateHeaderView create(Activity activity){
        ForumPlateHeaderView view = (ForumPlateHeaderView) LayoutInflater.from(activity).inflate(R.layout.tutu_forum_plate_header_layout,null);
        view.setActivity(activity);
        return  view;
    }

    public void setActivity(Activity activity){
        activityRef =  new WeakReference<>(activity);
    }
    public ForumPlateHeaderView(Context context) {
        this(context, null);
    }

    public ForumPlateHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public ForumPlateHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bindViews();
    }

    /**
     * Starts with the hot-stick title hidden and the row container empty, so nothing shows until a
     * list arrives.
     */
    void bindViews(){
        titleView = (TextView) findViewById(R.id.tutu_forum_plate_header_title);
        backgroundView = (ImageView) findViewById(R.id.tutu_forum_plate_header_background);
        hotStickTitleView = findViewById(R.id.tutu_forum_plate_hot_stick_title);
        hotStickLayout = (LinearLayout) findViewById(R.id.tutu_forum_base_plate_hot_stick_layout);
        hotStickTitleView.setVisibility(GONE);
        hotStickLayout.removeAllViews();
    }

    /**
     * Both arguments are resource ids; the background id goes to the view's background, not to an
     * image source.
     */
    public void setTitleAndBackground(int titleRes, int backgroundRes){
        titleView.setText(titleRes);
        backgroundView.setBackgroundResource(backgroundRes);
    }

    /**
     * The list must be non-null. Old rows are removed first, so repeated calls replace rather than
     * append; an empty list hides the section title, and three items add three rows in list order.
     */
    public void setHotStickList(List<ListItem> hotSticks){
        hotStickLayout.removeAllViews();
        hotStickTitleView.setVisibility(hotSticks.size() <= 0 ? GONE : VISIBLE);
        for(ListItem item : hotSticks){
            HotStickItemView hotStickItemView = HotStickItemView.create(getContext());
            // Every item must be a ForumHotStickItem or the cast throws.
            hotStickItemView.setHotStickHelper((ForumHotStickItem) item);
            hotStickLayout.addView(hotStickItemView);
            hotStickItemView.setOnClickListener( new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    // The Activity may already be collected; the tap then does nothing.
                    final Activity activity = activityRef.get();
                    if(activity!=null)
                        TutuForumThreadActivity.start(activity,((ForumHotStickItem)item).getTid());
                }
            });
        }
    }
}
