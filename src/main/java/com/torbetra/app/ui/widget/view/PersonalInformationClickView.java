/*
 * Settings-style row with a title, an optional content line and an entry indicator. Children are
 * found once inflation finishes, and the content line stays hidden until non-empty text is given.
 * setCanEntry links the indicator's visibility to whether the row accepts taps.
 */
package com.torbetra.app.ui.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvelor.android.appsupport.StringUtils;
import com.feng.droid.tutv.R;

public class PersonalInformationClickView extends RelativeLayout {
    private TextView titleView;

    private TextView contentView;
    private View entryView;

    public static PersonalInformationClickView create(Context context){
        return (PersonalInformationClickView) LayoutInflater.from(context).inflate(R.layout.tutu_personal_information_entry_item_layout,null);
    }

    public PersonalInformationClickView(Context context) {
        this(context, null);
    }

    public PersonalInformationClickView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PersonalInformationClickView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        titleView = (TextView) findViewById(R.id.tutu_personal_information_click_item_name);
        contentView = (TextView) findViewById(R.id.tutu_personal_information_click_item_content);
        entryView = findViewById(R.id.tutu_personal_information_click_item_entry);
        // Hidden by default so a row without content shows only its title.
        contentView.setVisibility(GONE);
    }

    public void setTitle(int resID){
        titleView.setText(resID);
    }

    public void setCanEntry(boolean canEntry){
        // INVISIBLE keeps the indicator's space, so the row's layout does not shift when entry is
        // turned off.
        entryView.setVisibility(canEntry ? VISIBLE : INVISIBLE);
        // Setting an OnClickListener on a View makes it clickable again, so call this after
        // attaching any listener.
        setClickable(canEntry);
    }

    public void setContent(String content){
        // Empty content neither shows nor clears the line, so text set earlier stays visible.
        if(!StringUtils.isEmpty(content)){
            contentView.setVisibility(VISIBLE);
            contentView.setText(content);
        }
    }
}
