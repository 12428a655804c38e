/*
 * Holds the start and end values of inset, corner radius, vertical offset and colour, set through
 * setters in any order before start(). start() builds one ValueAnimator per property, groups them
 * in an AnimatorSet with a shared duration and sends every frame to the listener, which must be
 * set first because each callback calls it directly. Two setter names exist for each field and
 * write the same value.
 */
package com.torbetra.app.view.downloadview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;

/**
 * Morphs a download button between its circle and bar shapes: inset, corner radius, vertical
 * offset and colour run together and each frame goes to the listener.
 */
public class ButtonAnimator {

    private ButtonAnimationListener listener;
    private long duration;
    private AnimatorSet animatorSet;
    /**
     * All from and to values default to zero until a setter runs.
     */
    private int insetFrom, insetTo, colorFrom, colorTo;
    private float radiusFrom, radiusTo, offsetFrom, offsetTo;

    public void setListener(ButtonAnimationListener listener) {
        this.listener = listener;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setInsetFrom(int insetFrom) {
        this.insetFrom = insetFrom;
    }

    public void setInsetTo(int insetTo) {
        this.insetTo = insetTo;
    }

    public void setRadiusFrom(float radiusFrom) {
        this.radiusFrom = radiusFrom;
    }

    public void setRadiusTo(float radiusTo) {
        this.radiusTo = radiusTo;
    }

    public void setOffsetFrom(float offsetFrom) {
        this.offsetFrom = offsetFrom;
    }

    public void setOffsetTo(float offsetTo) {
        this.offsetTo = offsetTo;
    }

    public void setColorFrom(int colorFrom) {
        this.colorFrom = colorFrom;
    }

    public void setColorTo(int colorTo) {
        this.colorTo = colorTo;
    }

    /**
     * Writes the same field as setInsetFrom; whichever of the two is called last wins, and the
     * same holds for each start and end setter below.
     */
    public void setStartInset(int insetFrom) {
        this.insetFrom = insetFrom;
    }

    public void setEndInset(int insetTo) {
        this.insetTo = insetTo;
    }

    public void setStartRadius(float radiusFrom) {
        this.radiusFrom = radiusFrom;
    }

    public void setEndRadius(float radiusTo) {
        this.radiusTo = radiusTo;
    }

    public void setStartOffset(float offsetFrom) {
        this.offsetFrom = offsetFrom;
    }

    public void setEndOffset(float offsetTo) {
        this.offsetTo = offsetTo;
    }

    public void setStartColor(int colorFrom) {
        this.colorFrom = colorFrom;
    }

    public void setEndColor(int colorTo) {
        this.colorTo = colorTo;
    }

    public void start() {
        // Stops any set still running so two sets never drive the listener at once.
        cancel();
        // ofInt makes this animator's values Integers; radius and offset below produce Floats.
        ValueAnimator inset = ValueAnimator.ofInt(insetFrom, insetTo);
        inset.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                listener.onInsetXUpdate(animation);
            }
        });
        ValueAnimator radius = ValueAnimator.ofFloat(radiusFrom, radiusTo);
        radius.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                listener.onRadiusUpdate(animation);
            }
        });
        ValueAnimator offset = ValueAnimator.ofFloat(offsetFrom, offsetTo);
        offset.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                listener.onOffsetYUpdate(animation);
            }
        });
        // ArgbEvaluator blends alpha, red, green and blue separately rather than interpolating the
        // packed int as a number, which would pass through unrelated colours.
        ValueAnimator color = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
        color.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                listener.onColorUpdate(animation);
            }
        });
        animatorSet = new AnimatorSet();
        // The set's duration overrides each child's own, so all four properties start and finish
        // together.
        animatorSet.setDuration(duration);
        animatorSet.playTogether(inset, radius, offset, color);
        // AnimatorSet reports end after a cancel as well, so cancel() and every restart through
        // start() also reach listener.onAnimationEnd.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                listener.onAnimationEnd();
            }
        });
        animatorSet.start();
    }

    public void cancel() {
        if (animatorSet != null) {
            animatorSet.cancel();
            // Cleared so a second cancel() does nothing.
            animatorSet = null;
        }
    }
}
