/*
 * Draws each page of a ViewPager through a camera-built matrix, so that pages away from the scroll
 * center shift sideways and recede in depth. On Android 5.0 (API 21) and later, it also sets each
 * page's elevation. For each child, drawChild calls getPageTransformFactor to turn the child's
 * distance from the scroll center into a signed rate, then applyTransformation writes that rate
 * into the shared matrix field, which is applied to the canvas just before drawing. It also uses
 * reflection to reset the pager's first-layout flag on attach and on screen-state changes. It
 * stops its parent from intercepting touches, and it skips the parent detach while the host
 * Activity is still running.
 */
package com.welvelor.rollviewpager;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.welvelor.rollviewpager.adapter.LoopPagerAdapter;
import com.welvelor.rollviewpager.adapter.BaseRollPagerAdapter;

import java.lang.reflect.Field;

public class DisallowViewPager extends ViewPager {
	private static final String TAG = "DisallowViewPager";
	private static final float SCALE_FACTOR = 0.85f;
	/**
	 * The camera and matrix are shared by all children, and the matrix is overwritten for each
	 * child just before that child is drawn.
	 */
	private Camera camera = new Camera();
	private Matrix matrix = new Matrix();
	private boolean inScrollMode;
	private int screenWidth;

	private float lastTouchX;
	private float lastTouchY;
	private boolean needsRelayout;
	public static final float DEFAULT_PIVOT = 150;

	public DisallowViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		setStaticTransformationsEnabled(true);
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		screenWidth = metrics.widthPixels;
	}

	public DisallowViewPager(Context context) {
		this(context, null);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		setFirstLayout(false);
	}

	/**
	 * 设置是否是页面的第一次布局（通过反射修改ViewPager内部的首次布局标记）
	 *
	 * @param firstLayout 是否为第一次布局
	 */
	public void setFirstLayout(boolean firstLayout) {

		try {
			// This is a reflective lookup of a private field of ViewPager; if it fails, the
			// exception is printed and the adapter refresh and item reset below are skipped.
			Field firstLayoutField = ViewPager.class.getDeclaredField("mFirstLayout");
			firstLayoutField.setAccessible(true);
			firstLayoutField.set(this, firstLayout);
			if (getAdapter() != null) {
				getAdapter().notifyDataSetChanged();
			}
			setCurrentItem(getCurrentItem());

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public int getRealCurrentItem() {
		if (getAdapter() != null && getAdapter().getCount() > 0) {
			if (getAdapter() instanceof LoopPagerAdapter || getAdapter() instanceof BaseRollPagerAdapter) {
				int currentIndex = getCurrentItem();
				int realCount = -1;
				if (getAdapter() instanceof LoopPagerAdapter) {
					realCount = ((LoopPagerAdapter) getAdapter()).getRealCount();
				} else if (getAdapter() instanceof BaseRollPagerAdapter) {
					realCount = ((BaseRollPagerAdapter) getAdapter()).getRealCount();
				}
				// The modulo maps a looping position back to a real page, for example position 7
				// with 3 real pages gives index 1.
				return currentIndex % realCount;
			} else {
				return getCurrentItem();
			}
		} else {
			return getCurrentItem();
		}
	}

	protected float getPageTransformFactor(View child) {

		float retVal = SCALE_FACTOR;
		final int xpos = getScrollX();
		final int width = child.getWidth();
		if (getChildCount() == 0 || width == 0) {
			retVal = 0.f;
		} else {
			// Example with width 1000 and scrollX 2300: offsetX is 300 and centerChild is 2800.
			final int offsetX = xpos % width;
			final int centerChild = xpos + (width >> 1);
			final int centerView = (int) child.getX() + (width >> 1);
			float scaleFactor = SCALE_FACTOR / width;
			// A child at x 3000 has centerView 3500 and distance 700, so it takes the near-page
			// branch below.
			int distanceToCenter = centerView - centerChild;
			if (centerChild == centerView) {
				retVal = 0.f;
				if (Build.VERSION.SDK_INT >= 21) {
					child.setTranslationZ(5f);
				}
			} else {

				if (Build.VERSION.SDK_INT >= 21) {
					// Elevation is 5 at the center and drops by 1 for every 1000 px of distance,
					// down to 0.
					child.setTranslationZ(5 - Math.min(Math.abs(distanceToCenter) / 1000f, 5f));
				}

				if (Math.abs(distanceToCenter) <= width && offsetX != 0) {

					// Continuing the example, 0.00085 × 300 gives 0.255, and the right-hand child
					// then gets -(0.85 - 0.255) = -0.595.
					retVal = scaleFactor * offsetX;

					// This is only negative when scrollX is negative, which makes offsetX
					// negative.
					if (retVal < 0) {
						retVal = SCALE_FACTOR - Math.abs(retVal);
					}

					if (centerView > centerChild) {
						// 右面的
						retVal = -(SCALE_FACTOR - retVal);
					}
				} else {
					if (centerView > centerChild) {
						// 右面的
						retVal = -SCALE_FACTOR;
					}
				}
			}
		}
		return retVal;
	}

	void applyTransformation(View view, float rate) {
		int width = view.getMeasuredWidth() >> 1;
		int height = view.getMeasuredHeight() >> 1;
		int left = view.getLeft();
		int rotateX = left + width;
		float pivot = Build.VERSION.SDK_INT < 21 ? getLeft() + getPaddingLeft() : DEFAULT_PIVOT;
		camera.save();

		// Shifts the page sideways by pivot × rate and pushes it away in depth by |rate| × 100, so
		// only the centered page (rate 0) is untouched.
		camera.translate(pivot * rate, 0, Math.abs(rate) * 100);
		camera.getMatrix(matrix);

		camera.restore();
		// Moves the origin to the child's center before the camera transform and back afterwards,
		// so the effect is centered on the page.
		matrix.preTranslate(-rotateX, -height);
		matrix.postTranslate(rotateX, height);

	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		// On API 15 and lower, children are drawn without any transform.
		if (Build.VERSION.SDK_INT > 15) {

			float rate = getPageTransformFactor(child);
			applyTransformation(child, rate);

			// Saving and restoring around the concat keeps this child's matrix from affecting the
			// next child.
			int saveCount = canvas.save();
			// 应用matrix
			canvas.concat(matrix);
			boolean retVal = super.drawChild(canvas, child, drawingTime);
			canvas.restoreToCount(saveCount);
			return retVal;
		} else {
			return super.drawChild(canvas, child, drawingTime);
		}
	}

	@Override
	public void onScreenStateChanged(int screenState) {
		super.onScreenStateChanged(screenState);
		setFirstLayout(false);
		int current = getCurrentItem();
		// Steps back one page without animation, then forward one page with animation, to land
		// again on the starting item.
		setCurrentItem(current - 1, false);
		setCurrentItem(getCurrentItem() + 1);
	}

	@Override
	protected void onDetachedFromWindow() {
		// The context is unwrapped to its Activity. The parent detach only runs once that Activity
		// is finishing, or when no Activity is found.
		Activity activity = findActivity();
		if (activity == null || activity.isFinishing()) {
			super.onDetachedFromWindow();
		}
	}

	private Activity findActivity() {
		Context context = getContext();
		// Unwraps nested ContextWrapper layers until an Activity is found or the chain ends.
		while (context instanceof ContextWrapper) {
			if (context instanceof Activity) {
				return (Activity) context;
			}
			context = ((ContextWrapper) context).getBaseContext();
		}
		return null;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		boolean dispatchTouchEvent = false;

		try {
			// This runs on every event so ancestors cannot take over swipes; any exception, such
			// as from a missing parent, is swallowed and false is returned.
			getParent().requestDisallowInterceptTouchEvent(true);
			dispatchTouchEvent = super.dispatchTouchEvent(ev);
		} catch (Exception ex) {

		}

		return dispatchTouchEvent;
	}
}
