/*
 * Selectable row in a language list. It stores its list position, shows a name, and when the name
 * is tapped reports the position and the displayed text to an optional listener.
 * setLanguageNameSelect toggles between the main colour with a trailing check icon and plain black
 * text. The name view is found when inflation finishes, so any setter that touches it must run
 * afterwards.
 */
package com.torbetra.app.ui.widget.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvelor.android.appsupport.BitmapTransforms;
import com.welvelor.android.appsupport.StringUtils;
import com.feng.droid.tutv.R;

public class LanguageItemView extends LinearLayout {
    /**
     * Set by the owner; left unset it stays 0, so the row reports position 0.
     */
    private int languagePosition;
    private TextView nameView;
    private OnLanguageClickListener onLanguageClickListener;

    public static LanguageItemView create(Context context) {
        return (LanguageItemView) LayoutInflater.from(context).inflate(R.layout.tutu_language_select_item_layout, null);
    }

    public LanguageItemView(Context context) {
        this(context, null);
    }

    public LanguageItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public LanguageItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        nameView = (TextView) findViewById(R.id.tutu_language_select_item_name);
        // Only the name view is tappable, not the whole row; listener and position are read at tap
        // time, so both may be set after inflation.
        nameView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onLanguageClickListener != null) {
                    // Sends the text currently shown, which may be an older name if
                    // setLanguageName skipped an empty value.
                    onLanguageClickListener.onLanguageSelected(getLanguagePosition(), nameView.getText().toString());
                }
            }
        });
    }

    public void setOnLanguageClickListener(OnLanguageClickListener onLanguageClickListener) {
        this.onLanguageClickListener = onLanguageClickListener;
    }

    public void setLanguagePosition (int languagePosition) {
        this.languagePosition = languagePosition;
    }

    public int getLanguagePosition () {
        return languagePosition;
    }

    /**
     * Takes a string resource id and resolves it through the Context before delegating.
     */
    public void setLanguageName(int language) {
        setLanguageName(getContext().getString(language));
    }

    /**
     * Names that StringUtils.isEmpty rejects leave the previous text in place instead of clearing
     * it.
     */
    public void setLanguageName(String language) {
        if (!StringUtils.isEmpty(language)) {
            nameView.setText(language);
        }
    }

    public void setLanguageNameSelect(boolean isSelect) {
        // Colour and icon change together; false also removes every compound drawable on the name,
        // including any set elsewhere.
        nameView.setTextColor(isSelect ? ContextCompat.getColor(getContext(), R.color.tutu_app_main_color) : Color.BLACK);
        if(isSelect){
            Drawable select = BitmapTransforms.getDrawable(getContext(), R.mipmap.com_ic_choose);
            select.setBounds(0,0,select.getMinimumWidth(),select.getMinimumHeight());
            // The gap is 5 raw pixels.
            nameView.setCompoundDrawablePadding(5);
            nameView.setCompoundDrawablesRelative(null,null,select,null);
        }else{
            nameView.setCompoundDrawablesRelative(null,null,null,null);
        }
    }

    public interface OnLanguageClickListener{
        void onLanguageSelected(int position, String name);
    }
}
