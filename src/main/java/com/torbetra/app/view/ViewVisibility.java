/*
 * Reports whether a view is hidden or covered on screen, returning true when it is. Both public
 * checks first need the view's global visible rectangle to reach its full measured width and
 * height, so any clipping counts as covered. They then climb the parent chain. A non-visible
 * ancestor means covered. At each level, every visible sibling at a higher child index is treated
 * as drawn on top and is tested against the view's visible rectangle.
 */
package com.torbetra.app.view;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

/**
 * 测量v1 是否被遮挡或不可见
 */
public class ViewVisibility {

    /**
     * Example: a view measured 100 by 50 whose visible rectangle is 100 by 30 fails the height
     * test, so this returns true before any sibling is looked at.
     */
    public static boolean isCoveredOnScreen(View v1){
        Rect r1 = new Rect();

        boolean visible = v1.getGlobalVisibleRect(r1);

        boolean rect1CoversSelfHeight = r1.bottom - r1.top >= v1.getMeasuredHeight();

        boolean rect1CoversSelfWidth = r1.right - r1.left >= v1.getMeasuredWidth();

        if ( visible && rect1CoversSelfHeight && rect1CoversSelfWidth ) {
            View current = v1;
            while ( current.getParent() instanceof  ViewGroup ) {
                ViewGroup currentParent = (ViewGroup) current.getParent();

                if ( !( currentParent.getVisibility() == View.VISIBLE ) ) {
                    return true;
                }

                // Only children after this index are checked; if current is not found, the index
                // equals the child count and the loop does not run.
                int start = indexInParent( current, currentParent );

                // siblings drawn after the current view may cover it
                for ( int i = start + 1; i < currentParent.getChildCount(); i++ ) {
                    Rect r2 = new Rect();
                    v1.getGlobalVisibleRect(r2);
                    View view = currentParent.getChildAt( i );

                    if ( !( view.getVisibility() == View.VISIBLE ) ) {
                        continue;
                    }

                    Rect viewRect = new Rect();
                    view.getGlobalVisibleRect( viewRect );

                    // Partial overlap is ignored here; the sibling's rectangle must enclose the
                    // whole visible area.
                    if ( viewRect.contains( r2 ) ) {
                        return true;
                    }

                }
                current = currentParent;
            }
            // The walk reached a parent that is not a ViewGroup without finding anything on top.
            return false;
        } else {
            return true;
        }
    }


    /**
     * Same walk as isCoveredOnScreen but stricter: any visible later sibling that shares area with
     * the view counts, so a one-pixel overlap returns true.
     */
    public static boolean isCoveredOnScreenByIntersect(View v1){
        Rect r1 = new Rect();

        boolean visible = v1.getGlobalVisibleRect(r1);

        boolean rect1CoversSelfHeight = r1.bottom - r1.top >= v1.getMeasuredHeight();

        boolean rect1CoversSelfWidth = r1.right - r1.left >= v1.getMeasuredWidth();

        if ( visible && rect1CoversSelfHeight && rect1CoversSelfWidth ) {
            View current = v1;
            while ( current.getParent() instanceof  ViewGroup ) {
                ViewGroup currentParent = (ViewGroup) current.getParent();

                if ( !( currentParent.getVisibility() == View.VISIBLE ) ) {
                    return true;
                }

                int start = indexInParent( current, currentParent );

                // siblings drawn after the current view may overlap it
                for ( int i = start + 1; i < currentParent.getChildCount(); i++ ) {
                    Rect r2 = new Rect();
                    v1.getGlobalVisibleRect(r2);
                    View view = currentParent.getChildAt( i );

                    if ( !( view.getVisibility() == View.VISIBLE ) ) {
                        continue;
                    }

                    Rect viewRect = new Rect();
                    view.getGlobalVisibleRect( viewRect );

                    if ( Rect.intersects( r2, viewRect ) ) {
                        return true;
                    }

                }
                current = currentParent;
            }
            return false;
        } else {
            return true;
        }
    }


    /**
     * Identity search over the children; returns the child count when current is absent, which
     * callers treat as having no later siblings.
     */
    private static int indexInParent( View current, ViewGroup parent ) {
        int transferScreenIndex = 0;
        for ( ; transferScreenIndex < parent.getChildCount(); transferScreenIndex++ ) {
            if ( parent.getChildAt( transferScreenIndex ) == current ) {
                return transferScreenIndex;
            }
        }
        return transferScreenIndex;
    }
}
