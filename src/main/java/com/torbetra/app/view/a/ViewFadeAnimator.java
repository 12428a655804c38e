/*
 * Coordinates fade-in and fade-out for up to five views: primary, secondary, base, and a
 * left/right pair. Each view has one fade-in and one fade-out animator, and starting one direction
 * cancels the other. A fade starts only from a resting alpha, in from exactly 0 and out from
 * exactly 1, and never while the same direction is already running. The left/right pair swaps only
 * when the key isn't "0". cancelAll stops every stored animator and drops all view references, so
 * later calls do nothing until views are set again.
 */
package com.torbetra.app.view.a;

import android.animation.ObjectAnimator;
import android.view.View;

import com.welvelor.android.appsupport.StringUtils;

public class ViewFadeAnimator {

    private View primaryView;
    private View baseView, leftView, rightView, secondaryView;
    private String key;
    /**
     * Pairs per view: m for left, l for right, k for base, n for secondary, o for primary.
     */
    private ObjectAnimator mFadeIn, mFadeOut, lFadeIn, lFadeOut, kFadeIn, kFadeOut,
            nFadeIn, nFadeOut, oFadeIn, oFadeOut;

    public ViewFadeAnimator(String key) {
        this.key = key;
    }

    public void setViews(View leftView, View rightView, View baseView) {
        this.baseView = baseView;
        this.leftView = leftView;
        this.rightView = rightView;
    }

    public void setPrimaryView(View primaryView) {
        this.primaryView = primaryView;
    }

    public void setSecondaryView(View secondaryView) {
        this.secondaryView = secondaryView;
    }

    public void showPrimary() {
        if (primaryView != null && primaryView.getAlpha() == 0.0f) {
            if (oFadeIn == null || !oFadeIn.isRunning()) {
                // Moving alpha off 0 at once means a repeated showPrimary call fails the alpha
                // check even before the fade-in reports running.
                primaryView.setAlpha(0.01f);
                if (oFadeOut != null && oFadeOut.isRunning()) {
                    oFadeOut.cancel();
                }
                oFadeIn = ViewAnimations.fadeIn(primaryView, 200L);
            }
        }
    }

    public void hidePrimary() {
        // A view caught mid-fade, for example at alpha 0.4, matches neither 0 nor 1, so show and
        // hide both do nothing until a fade finishes.
        if (primaryView != null && primaryView.getAlpha() == 1.0f) {
            if (oFadeOut == null || !oFadeOut.isRunning()) {
                if (oFadeIn != null && oFadeIn.isRunning()) {
                    oFadeIn.cancel();
                }
                oFadeOut = ViewAnimations.fadeOutDefault(primaryView);
            }
        }
    }

    public void showSecondary() {
        if (secondaryView != null && secondaryView.getAlpha() == 0.0f) {
            if (nFadeIn == null || !nFadeIn.isRunning()) {
                secondaryView.setAlpha(0.01f);
                if (nFadeOut != null && nFadeOut.isRunning()) {
                    nFadeOut.cancel();
                }
                nFadeIn = ViewAnimations.fadeIn(secondaryView, 200L);
            }
        }
    }

    public void hideSecondary() {
        if (secondaryView != null && secondaryView.getAlpha() == 1.0f) {
            if (nFadeOut == null || !nFadeOut.isRunning()) {
                if (nFadeIn != null && nFadeIn.isRunning()) {
                    nFadeIn.cancel();
                }
                nFadeOut = ViewAnimations.fadeOutDefault(secondaryView);
            }
        }
    }

    public void animatePairForward() {
        // The key gates only the left/right swap; the base, primary and secondary fades ignore it.
        if (!StringUtils.isEqual(key, "0")) {
            // Forward means left fades in while right fades out; reverse swaps those roles.
            mFadeIn = fadeIn(leftView, mFadeIn, mFadeOut);
            lFadeOut = fadeOut(rightView, lFadeIn, lFadeOut);
        }
    }

    public void animatePairReverse() {
        if (!StringUtils.isEqual(key, "0")) {
            mFadeOut = fadeOut(leftView, mFadeIn, mFadeOut);
            lFadeIn = fadeIn(rightView, lFadeIn, lFadeOut);
        }
    }

    public void fadeInBase() {
        kFadeIn = fadeIn(baseView, kFadeIn, kFadeOut);
    }

    public void fadeOutBase() {
        kFadeOut = fadeOut(baseView, kFadeIn, kFadeOut);
    }

    /**
     * a is the view's fade-in animator and b its fade-out. Returns a new 200 ms fade-in, or null
     * when the view is missing, not at alpha 0, or already fading in. The caller stores the return
     * value in place of its field.
     */
    private ObjectAnimator fadeIn(View changeableView, ObjectAnimator a, ObjectAnimator b) {
        if (changeableView != null && changeableView.getAlpha() == 0.0f) {
            if (a == null || !a.isRunning()) {
                changeableView.setAlpha(0.01f);
                if (b != null && b.isRunning()) {
                    b.cancel();
                }
                ObjectAnimator tempAnimator = ViewAnimations.fadeIn(changeableView, 200L);
                return tempAnimator;
            }
        }
        return null;
    }

    /**
     * Mirror of fadeIn with the same argument order: cancels a running fade-in a and returns a 200
     * ms fade-out, or null under the matching conditions.
     */
    private ObjectAnimator fadeOut(View changeableView, ObjectAnimator a, ObjectAnimator b) {
        if (changeableView != null && changeableView.getAlpha() == 1.0f) {
            if (b == null || !b.isRunning()) {
                if (a != null && a.isRunning()) {
                    a.cancel();
                }
                ObjectAnimator tempAnimator = ViewAnimations.fadeOut(changeableView, 200L);
                return tempAnimator;
            }
        }
        return null;
    }

    private void cancelAnimator(ObjectAnimator tempAnimator) {
        if(tempAnimator != null) {
            tempAnimator.cancel();
        }
    }

    public void cancelAll() {
        cancelAnimator(kFadeIn);
        cancelAnimator(kFadeOut);
        cancelAnimator(mFadeIn);
        cancelAnimator(mFadeOut);
        cancelAnimator(lFadeIn);
        cancelAnimator(lFadeOut);
        cancelAnimator(nFadeIn);
        cancelAnimator(nFadeOut);
        cancelAnimator(oFadeIn);
        cancelAnimator(oFadeOut);
        if(primaryView != null){
            primaryView = null;
        }
        if(baseView != null){
            baseView = null;
        }
        if(leftView != null){
            leftView = null;
        }
        if(rightView != null){
            rightView = null;
        }
        if(secondaryView != null){
            secondaryView = null;
        }
    }

}
