/*
 * Receives the frames of the four animators ButtonAnimator runs together, one method per property,
 * each handed the animator to read its current value from, plus one call when the whole set ends.
 */
package com.torbetra.app.view.downloadview;

import android.animation.ValueAnimator;

/**
 * Frames of a ButtonAnimator morph: inset (Integer), radius and offset (Float), colour (Integer).
 */
public interface ButtonAnimationListener {

    void onInsetXUpdate(ValueAnimator animation);

    void onRadiusUpdate(ValueAnimator animation);

    void onOffsetYUpdate(ValueAnimator animation);

    void onColorUpdate(ValueAnimator animation);

    void onAnimationEnd();
}
