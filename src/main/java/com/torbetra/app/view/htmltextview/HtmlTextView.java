/*
 * Parses an HTML fragment with the given image getter and no tag handler, and installs
 * LinkMovementMethod so that taps on link spans act on them.
 */
package com.torbetra.app.view.htmltextview;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that shows an HTML fragment, with links clickable and images from an ImageGetter.
 */
public class HtmlTextView extends TextView {

    public HtmlTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHtml(String html, Html.ImageGetter imageGetter) {
        setText(Html.fromHtml(html, imageGetter, null));
        // Without this movement method, link spans would show but not respond to taps.
        setMovementMethod(LinkMovementMethod.getInstance());
    }
}
