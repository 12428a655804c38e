/*
 * One clickable row of the user center screen, showing an icon, a name, an optional second line
 * and a notification marker. It is inflated from a layout whose root is this class. Inflation
 * hides the second line and the marker, and the setters then fill in the icon, name and content or
 * show the marker.
 */
package com.torbetra.app.ui.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvelor.android.appsupport.StringUtils;
import com.feng.droid.tutv.R;

/**
 * 个人中心页面的点击项
 */
public class UserCenterClickView extends RelativeLayout {

    private ImageView iconView;
    private TextView nameText;
    private TextView contentText;
    private TextView notifyText;

    public static UserCenterClickView create(Context context) {
        return (UserCenterClickView) LayoutInflater.from(context)
                .inflate(R.layout.tutu_user_center_click_item_layout, null);
    }

    public UserCenterClickView(Context context) {
        this(context, null);
    }

    public UserCenterClickView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserCenterClickView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        iconView = (ImageView) findViewById(R.id.tutu_user_center_click_item_icon);
        nameText = (TextView) findViewById(R.id.tutu_user_center_click_item_name);
        contentText = (TextView) findViewById(R.id.tutu_user_center_click_item_content);
        notifyText = (TextView) findViewById(R.id.tutu_user_center_click_item_notify);
        contentText.setVisibility(GONE);
        setNotifyNumber(0);
    }

    /**
     * 设置图标和名称
     *
     * @param iconResId 图标资源ID
     * @param nameResId 名称资源ID
     */
    public void setIconAndName(int iconResId, int nameResId) {
        iconView.setImageResource(iconResId);
        nameText.setText(nameResId);
    }

    /**
     * 设置第二行文本
     *
     * @param content 第二行文本
     */
    public void setContent(String content) {
        // Passing 0 as the color selects the default grey.
        setContentWithColor(content, 0);
    }

    /**
     * 设置第二行文本
     *
     * @param content     第二行文本
     * @param contentColor 字体颜色(0为用默认颜色)
     */
    public void setContentWithColor(String content, int contentColor) {
        // The color is applied even when the content is empty. Empty content leaves the line's
        // visibility and its earlier text unchanged, so a line that is already shown is not hidden
        // again here.
        contentText.setTextColor(contentColor == 0 ? 0xff999999 : contentColor);
        if (!StringUtils.isEmpty(content)) {
            contentText.setVisibility(VISIBLE);
            contentText.setText(content);
        }
    }

    /**
     * 设置提示数字
     *
     * @param notifyNumber 提示数字
     */
    public void setNotifyNumber(int notifyNumber) {
        // Only the marker's visibility changes, and the number itself is never displayed; zero or
        // a negative number hides the marker.
        notifyText.setVisibility(notifyNumber > 0 ? VISIBLE : GONE);
    }

}
