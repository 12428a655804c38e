/*
 * A ViewGroup that arranges its children in a grid with a set number of columns and equal-width
 * cells. onMeasure measures each child without limits to find the widest width and the tallest
 * height, then derives the grid height from the number of rows. onLayout splits the available
 * width into equal cells, re-measures every child to exactly the cell size and places it by row
 * and column. An optional listener is attached to each child, with the child's index as its
 * position.
 */
package com.torbetra.app.ui.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.feng.droid.tutv.R;

public class SquareGridView extends ViewGroup {
    private int horizontalSpacing;// 数据之间的左右的距离
    private int maxChildWidth = 0;
    private int totalHeight = 0;// 控件的总高度
    private static final int DEFAULT_COLUMNS = 3;// 默认3列
    private int columns; // 列数
    private int bottomMargin = 0;

    public SquareGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Attributes are read by index, so in the SquareGridView styleable declaration index 1
        // must be the column count and index 0 the spacing. The spacing is also used between rows.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SquareGridView);
        columns = a.getInteger(1, DEFAULT_COLUMNS);
        horizontalSpacing = a.getDimensionPixelSize(0, 0);
        if (a != null) {
            a.recycle();
        }
    }

    public SquareGridView(Context context) {
        this(context, null);
    }

    public SquareGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 自定义GridView的item点击监听
     */
    public void setOnSquareGridChildClickListener(OnChildClickListener listener) {
        childClickListener = listener;
        // Each child's position is its index at the moment this runs, and addView below runs it
        // again, so an insertion renumbers the later children.
        setupChildClickListeners();
    }

    @Override
    public void addView(View child, int index) {
        super.addView(child, index);
        if (childClickListener != null) {
            setupChildClickListeners(); // ensure view is setup with click
            // listener
        }
    }

    public void setupChildClickListeners() {
        for (int i = 0; i < getChildCount(); i++) {
            final int position = i;
            final View v = getChildAt(i);
            v.setOnClickListener((View view) -> childClickListener.onChildClick(view, position));
        }
    }

    public void setBottomMargin(int margin){
        bottomMargin = margin;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxHeight = 0;
        int maxWidth = r - getPaddingRight() - (getPaddingLeft() + l) - horizontalSpacing
                * (columns - 1);

        final int count = getChildCount();

        if (count == 0) {
            return;
        } else {
            int leftPosition = 0 + getPaddingTop();
            // Cell width example: with width 330, no padding, spacing 15 and 3 columns, 330 minus
            // 30 leaves 300, so each cell is 100 wide and column c starts at c times 115.
            int leftPosition2 = maxWidth / columns;
            for (int i = 0; i < count; i++) {
                final View child = getChildAt(i);
                if (maxHeight < child.getMeasuredHeight()) {
                    maxHeight = child.getMeasuredHeight();
                }
                int x = getPaddingLeft() + ((i % columns) * leftPosition2)
                        + (i % columns * horizontalSpacing);
                int y = (i / columns) * maxHeight + getPaddingTop()
                        + (i / columns * horizontalSpacing);

                // 将子控件的大小调整
                child.measure(MeasureSpec.makeMeasureSpec(leftPosition2, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.EXACTLY));

                child.layout(x, y, x + leftPosition2, y + maxHeight);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        maxChildWidth = 0;
        totalHeight = 0;
        MarginLayoutParams marginLayoutParams;

        int sizeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int sizeHeight = MeasureSpec.getMode(heightMeasureSpec);
        sizeWidth = sizeWidth != MeasureSpec.UNSPECIFIED ? sizeWidth : MeasureSpec.EXACTLY;
        sizeHeight = sizeHeight != MeasureSpec.UNSPECIFIED ? sizeHeight : MeasureSpec.EXACTLY;
        int realWidth = MeasureSpec.getSize(widthMeasureSpec);
        int realHeight = MeasureSpec.getSize(heightMeasureSpec);
        int realWidthWidthMode = MeasureSpec.makeMeasureSpec(realWidth, MeasureSpec.UNSPECIFIED);
        int realHeightWidthMode = MeasureSpec.makeMeasureSpec(realHeight, MeasureSpec.UNSPECIFIED);

        int maxHeight = 0;
        // Use MeasureSpec.UNSPECIFIED so that we can measure children heights bigger than
        // our own height
        int size = getChildCount();
        if (size == 0) {
            super.onMeasure(realWidthWidthMode, realHeightWidthMode);
            return;
        }
        for (int i = 0; i < size; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                child.measure(realWidthWidthMode, realHeightWidthMode);
                maxChildWidth = Math.max(maxChildWidth, child.getMeasuredWidth());
                maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
                // The height covers the rows up to the current child. With 7 visible children, 3
                // columns, a tallest child of 100 and spacing 10, i is 6 and the row is 2, giving
                // 3 times 100 plus 2 times 10, which is 320. Because this is recomputed for each
                // visible child, the row of the last visible child sets the row count.
                totalHeight = (i / columns + 1) * maxHeight + (i / columns * horizontalSpacing);
            }
        }

        // The view's layout params must be MarginLayoutParams, which depends on its parent. Only
        // the top margin is added here, together with bottomMargin from setBottomMargin and the
        // vertical padding.
        marginLayoutParams = (MarginLayoutParams) getLayoutParams();
        totalHeight += bottomMargin;
        totalHeight = totalHeight + marginLayoutParams.topMargin + getPaddingTop()
                + getPaddingBottom();

        // resolveSize keeps the widest child width and the computed height unless the parent's
        // spec caps or fixes them.
        realWidth = resolveSize(maxChildWidth, widthMeasureSpec);
        realHeight = resolveSize(totalHeight, heightMeasureSpec);
        setMeasuredDimension(realWidth, realHeight);
    }

    public void setColumns(int icolums) {
        // The column count must be at least 1, because both measure and layout divide child
        // indexes by it.
        columns = icolums;
        requestLayout();
    }

    private OnChildClickListener childClickListener;

    public interface OnChildClickListener {

        void onChildClick(View view, int position);
    }

}
