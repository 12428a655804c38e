/*
 * Serves as a tab title for a MagicIndicator common navigator: it shows a channel name plus a
 * count badge and switches the name's colour on selection. The content bounds it reports describe
 * the drawn text rather than the whole view, so the navigator can fit its indicator to the text.
 * Colours come from setNormalColor and setSelectedColor and must be set before the navigator calls
 * onSelected or onDeselected; until then both are 0, which Android treats as fully transparent.
 * Clicks are attached to the name text, not to this layout.
 */
package com.torbetra.app.ui.widget.gridview;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.feng.droid.tutv.R;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IMeasurablePagerTitleView;

public class ManagerChannelItemView extends RelativeLayout implements IMeasurablePagerTitleView {

    protected int normalColor;
    protected int selectedColor;
    private TextView nameText;
    private TextView notifyText;

    public static ManagerChannelItemView newInstance(Context context) {
        return (ManagerChannelItemView) LayoutInflater.from(context).inflate(R.layout.tutu_manager_pager_item_layout, null);
    }

    public ManagerChannelItemView(Context context) {
        this(context, null);
    }

    public ManagerChannelItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ManagerChannelItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    private void initViews() {
        notifyText = (TextView) findViewById(R.id.tutu_manager_channel_notify_icon);
        nameText = (TextView) findViewById(R.id.tutu_manager_channel_name);
        // The single-argument setTextSize uses scaled pixels, so this is 14sp.
        nameText.setTextSize(14);
        // The badge stays hidden until setNotifyNumber receives a positive count.
        notifyText.setVisibility(INVISIBLE);
    }

    public void setText(int resourceId) {
        setText(getContext().getString(resourceId));
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        // Only taps on the name text fire the listener; taps on the badge or on the padding around
        // the text do not.
        nameText.setOnClickListener(listener);
    }

    public void setNotifyNumber(int number) {
        notifyText.setVisibility(number > 0 ? VISIBLE : INVISIBLE);
        if (number > 0) {
            // Counts above 99 are capped, e.g. 150 shows "99"; zero or negative hides the badge
            // and leaves its old text in place.
            if (number > 99) {
                notifyText.setText("99");
            } else {
                notifyText.setText(String.valueOf(number));
            }
        }
    }

    public void setText(String text) {
        if (nameText != null) {
            nameText.setText(text);
        }
    }

    /**
     * Left empty, so nothing is interpolated while swiping; the colour changes only in onSelected
     * and onDeselected.
     */
    @Override
    public void onLeave(int index, int totalCount, float percent, boolean leftToRight) {

    }

    @Override
    public void onEnter(int index, int totalCount, float percent, boolean leftToRight) {

    }

    @Override
    public int getContentLeft() {
        // Centres the measured text width on the name view's horizontal centre, e.g. left 20,
        // width 100, text 40 gives 20 + 50 − 20 = 50.
        Rect bounds = new Rect();
        nameText.getPaint().getTextBounds(nameText.getText().toString(), 0, nameText.getText().length(), bounds);
        int contentWidth = bounds.width();
        return nameText.getLeft() + nameText.getWidth() / 2 - contentWidth / 2;
    }

    @Override
    public int getContentTop() {
        // The height is taken from the font metrics and centred within the name view's height
        // alone, e.g. view 40 and content 20 give 10.
        Paint.FontMetrics metrics = nameText.getPaint().getFontMetrics();
        float contentHeight = metrics.bottom - metrics.top;
        return (int) (nameText.getHeight() / 2 - contentHeight / 2);
    }

    @Override
    public int getContentRight() {
        // Mirrors getContentLeft: with the same numbers, 20 + 50 + 20 = 90.
        Rect bounds = new Rect();
        nameText.getPaint().getTextBounds(nameText.getText().toString(), 0, nameText.getText().length(), bounds);
        int contentWidth = bounds.width();
        return nameText.getLeft() + nameText.getWidth() / 2 + contentWidth / 2;
    }

    @Override
    public int getContentBottom() {
        // Mirrors getContentTop: view 40 and content 20 give 30.
        Paint.FontMetrics metrics = nameText.getPaint().getFontMetrics();
        float contentHeight = metrics.bottom - metrics.top;
        return (int) (nameText.getHeight() / 2 + contentHeight / 2);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        if (nameText != null) {
            nameText.setTextColor(selectedColor);
        }
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        if (nameText != null) {
            nameText.setTextColor(normalColor);
        }
    }

    public void setNormalColor(int color) {
        normalColor = color;
    }

    public void setSelectedColor(int color) {
        selectedColor = color;
    }
}
