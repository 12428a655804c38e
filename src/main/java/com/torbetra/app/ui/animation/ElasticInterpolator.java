/*
 * Maps progress t to 2^(-10t)·sin((t − period/4)·2π/period) + 1, which starts at 0 (sin is −1 at
 * t=0) and swings around 1 with decaying amplitude.
 */
package com.torbetra.app.ui.animation;

import android.view.animation.Interpolator;

public class ElasticInterpolator implements Interpolator {

	private float period;

	public ElasticInterpolator(float period) {
		this.period = period;
	}
	
	@Override
	public float getInterpolation(float t) {
		float result = (float) (Math.pow(2, -10 * t) * Math.sin((t - (period / 4)) * (2 * Math.PI) / period) + 1);
		return result;
	}

}
