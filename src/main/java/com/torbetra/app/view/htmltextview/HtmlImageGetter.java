/*
 * getDrawable returns an empty drawable at once and asks Glide to load the bitmap in the
 * background. When the bitmap arrives, it is put inside that drawable, both get their bounds, and
 * the TextView's text is set again so the layout measures the image. Nothing is drawn for an image
 * that fails to load.
 */
package com.torbetra.app.view.htmltextview;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Loads the images of an HTML text over the network. Each image shows once it has arrived, then
 * the text is laid out again; with matchParentWidth it is scaled to the text's width.
 */
public class HtmlImageGetter implements Html.ImageGetter {

    private final TextView textView;
    private final String baseUrl;
    private final boolean matchParentWidth;

    public HtmlImageGetter(TextView textView, String baseUrl, boolean matchParentWidth) {
        this.textView = textView;
        this.baseUrl = baseUrl;
        this.matchParentWidth = matchParentWidth;
    }

    @Override
    public Drawable getDrawable(String source) {
        // Has no bounds until the bitmap arrives, so the image takes no space at first.
        final UrlDrawable drawable = new UrlDrawable();
        // baseUrl is prefixed by plain concatenation; with no base the source is used as given.
        String url = baseUrl == null ? source : baseUrl + source;
        Glide.with(textView.getContext()).asBitmap().load(url).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                // Width available to the text, which is zero or less before the view is laid out.
                int textWidth = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
                // Scales to the text width while keeping the aspect ratio: a 400x300 bitmap with a
                // text width of 800 becomes 800x600. Before layout the bitmap keeps its own size.
                if (matchParentWidth && textWidth > 0) {
                    height = height * textWidth / width;
                    width = textWidth;
                }
                drawable.image = new BitmapDrawable(textView.getResources(), bitmap);
                // The outer drawable's bounds set the space reserved in the text; the inner
                // image's bounds set where it draws inside that space.
                drawable.image.setBounds(0, 0, width, height);
                drawable.setBounds(0, 0, width, height);
                // Setting the same text again makes the TextView lay out its spans anew and pick
                // up the new bounds.
                textView.setText(textView.getText());
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
        return drawable;
    }

    /**
     * Draws nothing until image is set, then draws only image.
     */
    private static class UrlDrawable extends BitmapDrawable {
        Drawable image;

        @Override
        public void draw(Canvas canvas) {
            if (image != null) {
                image.draw(canvas);
            }
        }
    }
}
