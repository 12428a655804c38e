/*
 * Shows one line of text in a TextSwitcher and swaps it with a 3D flip, where the old line turns
 * about the horizontal axis and slides away while the new one turns and slides in. The constructor
 * reads text size and color, then setupAnimations registers this view as its own factory and
 * builds a forward and a reverse pair of FlipAnimation, installing the forward pair. Callers pick
 * the direction with setReverseAnimations or setDefaultAnimations before changing the text.
 */
package com.torbetra.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Camera;
import android.graphics.Color;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.feng.droid.tutv.R;

public class MainTopSearchView extends TextSwitcher implements
		ViewSwitcher.ViewFactory {

	private Context context;

	private float textSize;
	private int textColor;

	private FlipAnimation forwardInAnimation;
	private FlipAnimation forwardOutAnimation;
	private FlipAnimation reverseInAnimation;
	private FlipAnimation reverseOutAnimation;

	private static final long ANIMATION_DURATION = 300;

	public MainTopSearchView(Context context) {
		this(context, null);
	}

	public MainTopSearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.SolidAuto3d);

		// attribute 1: text size, attribute 0: text color
		textSize = a.getDimension(1, 18);
		textColor = a.getColor(0, Color.BLACK);
		DisplayMetrics dp = getResources().getDisplayMetrics();
		// getDimension returns pixels but TextView.setTextSize(float) takes sp, so this converts:
		// 36px at scaledDensity 2 becomes 18. The default of 18 is divided the same way.
		textSize = textSize / dp.scaledDensity;
		a.recycle();

		// Must be set before setupAnimations, because setFactory makes the switcher call makeView,
		// which builds TextViews from this context and the text fields above.
		this.context = context;

		setupAnimations();
	}

	private void setupAnimations() {

		this.setFactory(this);
		// Forward pair: the incoming view turns from -90 to 0 degrees and the outgoing one from 0
		// to 90. The reverse pair below mirrors both angles and the sign of the slide.
		forwardInAnimation = createFlipAnimation(-90, 0f, true, true);
		forwardOutAnimation = createFlipAnimation(0, 90f, false, true);

		reverseInAnimation = createFlipAnimation(90, 0f, true, false);
		reverseOutAnimation = createFlipAnimation(0, -90f, false, false);

		setInAnimation(forwardInAnimation);
		setOutAnimation(forwardOutAnimation);

	}

	private FlipAnimation createFlipAnimation(float fromDegrees,
			float toDegrees, boolean turnIn, boolean forward) {
		FlipAnimation rotation = new FlipAnimation(fromDegrees, toDegrees,
				turnIn, forward);
		rotation.setDuration(ANIMATION_DURATION);
		rotation.setFillAfter(false);
		rotation.setInterpolator(new AccelerateInterpolator());

		return rotation;
	}

	/**
	 * A animation for rotate down-in or up-out view
	 * 
	 */
	class FlipAnimation extends Animation {
		private final float fromDegrees;
		private final float toDegrees;

		private final boolean isReverse;
		private final boolean isForward;

		private float centerX;
		private float centerY;
		private Camera camera;

		public FlipAnimation(float fromDegress, float toDegrees,
				boolean isReverse, boolean isForward) {
			this.fromDegrees = fromDegress;
			this.toDegrees = toDegrees;

			this.isReverse = isReverse;
			this.isForward = isForward;
		}

		@Override
		public void initialize(int width, int height, int parentWidth,
				int parentHeight) {
			super.initialize(width, height, parentWidth, parentHeight);
			camera = new Camera();

			// The centre comes from the switcher's own size, not from the width and height passed
			// in. Integer division makes an odd height of 41 give 20.
			centerY = MainTopSearchView.this.getHeight() / 2;
			centerX = MainTopSearchView.this.getWidth() / 2;
		}

		@Override
		protected void applyTransformation(float interpolatedTime,
				Transformation t) {
			final float fromDegrees = this.fromDegrees;
			float degrees = fromDegrees
					+ (toDegrees - fromDegrees) * interpolatedTime;

			final float centerX = this.centerX;
			final float centerY = this.centerY;

			final Camera camera = this.camera;

			int flag;
			if (isForward) {
				flag = 1;
			} else {
				flag = -1;
			}

			final Matrix matrix = t.getMatrix();

			camera.save();

			// isReverse is true for the incoming view, whose offset runs from -flag*centerY at
			// time 0 to 0 at time 1. The outgoing view runs from 0 to flag*centerY. With centerY
			// 20 going forward at time 0.5, the incoming view sits at -10 turned -45 degrees and
			// the outgoing one at 10 turned 45 degrees.
			if (this.isReverse) {
				camera.translate(0, flag * this.centerY
						* (interpolatedTime - 1.0f), 0);
			} else {
				camera.translate(0, flag * this.centerY * interpolatedTime, 0);
			}

			camera.rotateX(degrees);
			camera.getMatrix(matrix);
			camera.restore();

			// Camera rotates about the origin, so shifting by the centre before and back after
			// makes the turn pivot on the view's middle.
			matrix.preTranslate(-centerX, -centerY);
			matrix.postTranslate(centerX, centerY);

		}
	}

	/**
	 * Return the TextView which will be displayed
	 */
	@Override
	public View makeView() {
		TextView t = new TextView(context);

		t.setTextSize(textSize);
		t.setTextColor(textColor);
		t.setMaxLines(1);

		return t;
	}

	/**
	 * Set text animation in reverse way
	 */
	public void setReverseAnimations() {

		// Compared by identity, so the animations are replaced only when the other pair is
		// installed.
		if (getInAnimation() != reverseInAnimation) {
			setInAnimation(reverseInAnimation);

		}

		if (getOutAnimation() != reverseOutAnimation) {
			setOutAnimation(reverseOutAnimation);

		}
	}

	/**
	 * Set text animation in forward way
	 */
	public void setDefaultAnimations() {
		if (getInAnimation() != forwardInAnimation) {
			setInAnimation(forwardInAnimation);

		}

		if (getOutAnimation() != forwardOutAnimation) {
			setOutAnimation(forwardOutAnimation);

		}
	}

}
