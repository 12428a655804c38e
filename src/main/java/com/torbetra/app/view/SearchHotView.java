/*
 * Lays out child views in wrapping rows, left to right, with spacing between items and between
 * rows. onMeasure runs the wrap over the visible children to add up row heights into its own
 * height. onLayout repeats the wrap to place each child at its measured size, and setBottomMargin
 * adds extra height below the rows.
 */
package com.torbetra.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.feng.droid.tutv.R;

public class SearchHotView extends ViewGroup {

	private int contentWidth = 0;
	private int totalHeight = 0;
	private int bottomMargin = 0;
	private int spacing;

	public SearchHotView(Context context) {
		this(context, null);
	}

	public SearchHotView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SearchHotView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.SearchHotView);
		// attribute 0: spacing between items
		spacing = a.getDimensionPixelSize(0, 0);
		if (a != null) {
			a.recycle();
		}

	}

	public void addItem(View item) {
		if (item != null) {
			addView(item);
		}
	}

	public void setBottomMargin(int margin) {
		bottomMargin = margin;
	}

	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {

		final int maxWidth = right - getPaddingRight()
				- (left + getPaddingLeft());

		final int count = getChildCount();
		if ( count == 0) {
			return;
		}
		
		int offsetTop = spacing + getPaddingTop();
		int offsetLeft = spacing;
		int activeLineHeight = 0;
		int childWidth, childHeight;

		for (int i = 0; i < count; i++) {
			View child = this.getChildAt(i);
			childHeight = child.getMeasuredHeight();
			childWidth = child.getMeasuredWidth();

			// Wraps only when the child plus a trailing gap overflows and the row already holds an
			// item, so an over-wide first item stays on its row. With width 300 and spacing 10,
			// items 120 wide land at x 10 and 140, and a third needs 270+120+10 = 400, so it moves
			// to x 10 on the next row.
			if (offsetLeft + childWidth + spacing > maxWidth
					&& offsetLeft > spacing) {
				offsetLeft = spacing;
				offsetTop += activeLineHeight + spacing;
				activeLineHeight = 0;
			}

			activeLineHeight = Math.max(activeLineHeight, childHeight);

			// Each child is measured again, exactly at its current measured size, before it is
			// placed.
			child.measure(MeasureSpec.makeMeasureSpec(childWidth,
					MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(
					childHeight, MeasureSpec.EXACTLY));

			child.layout(offsetLeft, offsetTop, offsetLeft + childWidth,
					offsetTop + childHeight);

			offsetLeft += childWidth + spacing;
		}

	}

	/**
	 * @param heightMeasureSpec
	 *            MeasureSpec包含了高度和其模式，也可以用MeasureSpec.getSize()获取视图有多大。
	 *            widthMeasureSpec包含了宽度和其模式，也可以用MeasureSpec.getSize()获取视图有多大。
	 */
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		contentWidth = 0;

		totalHeight = 0;

		int maxWidth = this.spacing;
		contentWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		// Children may take up to the inner width, and the height spec carries the parent's size
		// as UNSPECIFIED, so children are not limited in height.
		int maxWidthMeasuredSpec = MeasureSpec
				.makeMeasureSpec(contentWidth, MeasureSpec.AT_MOST);
		int maxHeightMeasuredSpec = MeasureSpec.makeMeasureSpec(
				MeasureSpec.getSize(heightMeasureSpec),
				MeasureSpec.UNSPECIFIED);

		final int count = getChildCount();
		if ( count == 0) {
			super.onMeasure(maxWidthMeasuredSpec, maxHeightMeasuredSpec);
			return;
		}
		
		int childWidth, childHeight, activeHeight = 0;

		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			
			if (child.getVisibility() == GONE) {
                continue;
            }
			
			child.measure(maxWidthMeasuredSpec, maxHeightMeasuredSpec);

			childWidth = child.getMeasuredWidth();
			childHeight = child.getMeasuredHeight();

			// An overflowing child closes the current row, adding that row's height plus spacing,
			// and opens a new row at this child's height.
			if (maxWidth + childWidth + spacing > contentWidth) {
				totalHeight = totalHeight + activeHeight + spacing;
				maxWidth = spacing;
				activeHeight = childHeight;
			} else {
				activeHeight = Math.max(activeHeight, childHeight);
			}

			maxWidth = maxWidth + childWidth + spacing;
		}

		// The last row is never closed inside the loop, so it is added here.
		totalHeight = totalHeight + activeHeight + spacing;

		// The layout params must be MarginLayoutParams or this cast throws. Their top margin,
		// bottomMargin, both paddings and one more spacing are all counted in the height.
		MarginLayoutParams layoutParams = ((MarginLayoutParams) this
				.getLayoutParams());
		totalHeight = totalHeight + layoutParams.topMargin + this.bottomMargin
				+ getPaddingTop() + getPaddingBottom() + spacing;

		// Width always equals the spec size, while height is resolved against its spec, so an
		// AT_MOST limit caps it.
		setMeasuredDimension(resolveSize(MeasureSpec.getSize(widthMeasureSpec), widthMeasureSpec),
				resolveSize(totalHeight, heightMeasureSpec));
	}
}
