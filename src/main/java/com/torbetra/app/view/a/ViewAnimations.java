/*
 * Static helpers that start property animations on one view with an accelerating curve: horizontal
 * translation, scale-in, fade in and out, and vertical slides. The fade and slide helpers first
 * make the view VISIBLE and return the started animator so callers can check or cancel it.
 */
package com.torbetra.app.view.a;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

public class ViewAnimations {

    public static void translateX(View v, float fromX, float toX) {
        // Moves between absolute translation values over 200 ms, not offsets from the current
        // position.
        ObjectAnimator translation = ObjectAnimator.ofFloat(v, "TranslationX", fromX, toX);
        translation.setDuration(200);
        translation.setInterpolator(new AccelerateInterpolator());
        translation.start();
    }

    public static void scaleIn(final View v) {
        // Both axes grow from zero to full size together over 400 ms.
        ObjectAnimator scaleDownX = ObjectAnimator.ofFloat(v, "ScaleX", 0f, 1f);
        ObjectAnimator scaleDownY = ObjectAnimator.ofFloat(v, "ScaleY", 0f, 1f);
        AnimatorSet scaleDown = new AnimatorSet();
        scaleDown.play(scaleDownX).with(scaleDownY);
        scaleDown.setDuration(400);
        scaleDown.setInterpolator(new AccelerateInterpolator());
        scaleDown.start();
    }

    public static ObjectAnimator fadeIn(final View v, long durationInMillis) {
        // Forcing VISIBLE first matters, since animating alpha on a GONE or INVISIBLE view shows
        // nothing.
        if (v.getVisibility() != View.VISIBLE) {
            v.setVisibility(View.VISIBLE);
        }
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(v, "Alpha", 0f, 1f);
        fadeIn.setDuration(durationInMillis);
        fadeIn.setInterpolator(new AccelerateInterpolator());
        fadeIn.start();
        return fadeIn;
    }

    public static ObjectAnimator fadeInDefault(final View v) {
        return fadeIn(v, 400);
    }

    public static ObjectAnimator fadeOut(final View v, long durationInMillis) {
        if (v.getVisibility() != View.VISIBLE) {
            v.setVisibility(View.VISIBLE);
        }
        // The view stays VISIBLE at alpha 0 after this ends; nothing here hides it.
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(v, "Alpha", 1f, 0f);
        fadeOut.setDuration(durationInMillis);
        fadeOut.setInterpolator(new AccelerateInterpolator());
        fadeOut.start();
        return fadeOut;
    }

    public static ObjectAnimator fadeOutDefault(final View v) {
        return fadeOut(v, 400);
    }

    public static ObjectAnimator slideOutDown(final View v) {
        if (v.getVisibility() != View.VISIBLE) {
            v.setVisibility(View.VISIBLE);
        }
        // Ends at the view's own height, so a 120 px tall view slides to translationY 120, down by
        // its full height from its laid-out spot.
        ObjectAnimator translation = ObjectAnimator.ofFloat(v, "TranslationY", v.getTranslationY(),
                v.getHeight());
        translation.setDuration(200);
        translation.setInterpolator(new AccelerateInterpolator());
        translation.start();
        return translation;
    }

    public static ObjectAnimator slideInUp(final View v) {
        if (v.getVisibility() != View.VISIBLE) {
            v.setVisibility(View.VISIBLE);
        }
        // Returns to translationY 0, the laid-out position, from wherever the view currently sits.
        ObjectAnimator translation = ObjectAnimator.ofFloat(v, "TranslationY", v.getTranslationY(),
                0);
        translation.setDuration(200);
        translation.setInterpolator(new AccelerateInterpolator());
        translation.start();
        return translation;
    }

}
