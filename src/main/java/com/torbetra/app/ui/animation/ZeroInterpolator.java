/*
 * Returns 0 for every input, so any animation driven by it stays at its start.
 */
package com.torbetra.app.ui.animation;

import android.view.animation.Interpolator;

public class ZeroInterpolator implements Interpolator {
	
	private float newSpeed = 0.0f;
	
	private float startValue = 1.0f;
	
	@Override
	public float getInterpolation(float input) {

		return 0;
	}

	
}
