/*
 * An overlay that shows either a looping frame animation while loading or a retry view after a
 * failure, taking both from its inflated children. onFinishInflate runs initViews, so the layout
 * must contain the tutu_loading_retry and tutu_loading_anim ids before showLoading, showRetry or
 * hideAll are called. A retry click passes this view's tag to the OnRetryClickListener, so the
 * caller can tell which load to retry.
 */
package com.torbetra.app.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.feng.droid.tutv.R;

public class TutuLoadingView extends RelativeLayout {

	public static final int STATE_NONE = 0;
	public static final int STATE_RETRY = 1;
	public static final int STATE_LOADING = 2;

	private View retryView;
	private ImageView loadingImage;
	private AnimationDrawable loadingAnimation;

	private OnRetryClickListener retryListener;

	public TutuLoadingView(Context context) {
		this(context, null);
	}

	public TutuLoadingView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TutuLoadingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	 /**
	   * Set retry listener
	   * @param listener
	   */
	public void setOnRetryClickListener(OnRetryClickListener listener) {
		this.retryListener = listener;
	}

	void initViews() {

		retryView = findViewById(R.id.tutu_loading_retry);
		loadingImage = (ImageView) findViewById(R.id.tutu_loading_anim);

		loadingImage.setImageResource(R.drawable.welvelor_loading_anim);
		// The cast requires the drawable resource to be an animation list.
		loadingAnimation = (AnimationDrawable) loadingImage.getDrawable();

		retryView.setVisibility(INVISIBLE);

		retryView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (retryListener != null) {
					// This view's tag, possibly null, is passed to the listener unchanged.
					retryListener.onRetryClick(TutuLoadingView.this.getTag());
				}
			}
		});
	}

	/**
	 * Retry
	 */
	public void showRetry() {
		setVisibility(VISIBLE);
		stopAnimation();

		loadingImage.setVisibility(View.GONE);

		retryView.setVisibility(View.VISIBLE);
		retryView.setClickable(true);
	}

	/**
	 * Loading
	 */
	public void showLoading() {
		setVisibility(VISIBLE);
		// Turned off while loading so the hidden retry view takes no clicks.
		retryView.setClickable(false);

		retryView.setVisibility(View.INVISIBLE);
		loadingImage.setVisibility(View.VISIBLE);

		// Reads the drawable again if initViews left no animation.
		if (loadingAnimation == null) {
			loadingAnimation = (AnimationDrawable) loadingImage.getDrawable();
		}
		loadingAnimation.start();
	}

	void stopAnimation() {

		// Stops the animation only if it is running.
		if (loadingAnimation != null && loadingAnimation.isRunning()) {
			loadingAnimation.stop();
		}
	}

	/**
	 * hide all: loading, retry
	 */
	public void hideAll() {
		stopAnimation();
		loadingImage.setVisibility(View.GONE);
		// The retry view keeps its own visibility but is hidden along with this view.
		setVisibility(View.GONE);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initViews();
	}

	/**
	 * OnRetryClickListener interface, notifies when retry clicked
	 * 
	 */
	public interface OnRetryClickListener {
		public void onRetryClick(Object tag);
	}
}
