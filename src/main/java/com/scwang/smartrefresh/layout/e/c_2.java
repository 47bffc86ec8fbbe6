/*
 * Static helpers that decide whether a view, or the child under a touch point, can still scroll up
 * or down. a(View) and b(View) test whether a view can scroll down and up. The event-based a, b
 * and c test the view itself first. If that is not decisive and it is a ViewGroup, they look for a
 * visible child containing the event point, shift a copy of the event into that child's
 * coordinates and recurse.
 */
package com.scwang.smartrefresh.layout.e;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

/**
 *View 滚动辅助类
 */

public class c_2 {

    /**
     * View 是否拉到底部
     */
    public static boolean a(View view, MotionEvent event){
        // Returns true at once when the view is visible, cannot scroll further down, but can
        // scroll up.
        if (!a(view) && b(view) && view.getVisibility() == View.VISIBLE) {
            return true;
        }

        if (view instanceof ViewGroup && event != null) {
            PointF tempPoint = new PointF();
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0, size = viewGroup.getChildCount(); i < size; i++) {
                View child = viewGroup.getChildAt(i);
                if (a(viewGroup, child, event.getX(), event.getY(), tempPoint)) {
                    // MotionEvent.obtain makes a copy, so offsetting it leaves the caller's event
                    // unchanged.
                    MotionEvent e = MotionEvent.obtain(event);
                    e.offsetLocation(tempPoint.x, tempPoint.y);
                    // Only the first matching child decides the result. The recursion stops at a
                    // view that is not a ViewGroup or has no matching child.
                    return a(child, e);

                }
            }
        }
        return false;
    }

    /**
     * View 是否拉到顶部
     */
    public static boolean b(View view, MotionEvent event){
        // A visible view that can still scroll up is not at its top, so this returns false without
        // looking at children.
        if (b(view) && view.getVisibility() == View.VISIBLE) {
            return false;
        }

        if (view instanceof ViewGroup && event != null) {
            ViewGroup viewGroup = (ViewGroup) view;
            PointF tempPoint = new PointF();
            // Children are checked from last to first, so where children overlap the one added
            // last decides.
            for (int i = viewGroup.getChildCount(); i > 0; i--) {
                View child = viewGroup.getChildAt(i - 1);
                if (a(viewGroup, child, event.getX(), event.getY(), tempPoint)) {
                    MotionEvent e = MotionEvent.obtain(event);
                    e.offsetLocation(tempPoint.x, tempPoint.y);
                    return b(child, e);
                }
            }
        }
        // A view that cannot scroll up and has no matching child counts as being at its top; so
        // does an invisible one.
        return true;
    }

    /**
     * View 是否在滑动到底部的事件中
     */
    public static boolean c(View view, MotionEvent event){
        // Returns true when the view is visible and can still scroll down.
        if (a(view) && view.getVisibility() == View.VISIBLE) {
            return true;
        }

        if (view instanceof ViewGroup && event != null) {
            ViewGroup viewGroup = (ViewGroup) view;
            PointF tempPoint = new PointF();
            for (int i = 0, numChildren = viewGroup.getChildCount(); i < numChildren; i++) {
                View child = viewGroup.getChildAt(i);
                if (a(viewGroup, child, event.getX(), event.getY(), tempPoint)) {
                    /*offset the event*/
                    MotionEvent e = MotionEvent.obtain(event);
                    e.offsetLocation(tempPoint.x, tempPoint.y);
                    return c(child, e);
                }
            }
        }
        return false;
    }

    public static boolean a(View view) {
        // Below API 14, an AbsListView counts as scrollable down if it has children and either its
        // last visible position is below its last child index or the last child's bottom is
        // greater than the bottom padding. Other views check getScrollY.
        if (android.os.Build.VERSION.SDK_INT < 14) {
            if (view instanceof AbsListView) {
                final AbsListView absListView = (AbsListView) view;
                return absListView.getChildCount() > 0
                        && (absListView.getLastVisiblePosition() < absListView.getChildCount() - 1
                        || absListView.getChildAt(absListView.getChildCount() - 1).getBottom() > absListView.getPaddingBottom());
            } else {
                return view.getScrollY() < 0;
            }
        } else {
            // canScrollVertically(1) asks about scrolling toward the bottom; b uses -1 for the
            // top.
            return view.canScrollVertically(1);
        }
    }

    public static boolean b(View view) {
        if (android.os.Build.VERSION.SDK_INT < 14) {
            if (view instanceof AbsListView) {
                final AbsListView absListView = (AbsListView) view;
                return absListView.getChildCount() > 0
                        && (absListView.getFirstVisiblePosition() > 0 || absListView.getChildAt(0)
                        .getTop() < absListView.getPaddingTop());
            } else {
                return view.getScrollY() > 0;
            }
        } else {
            return view.canScrollVertically(-1);
        }
    }

    /**
     * offset the point from the coordinate system of the viewgroup to the child.
     *
     * @param group the relative of the touch point
     * @param child the child view of the viewgroup
     * @param point the point on the screen
     */
    public static void a(ViewGroup group, View child, float[] point) {
        // Adds the group's scroll and subtracts the child's position; e.g. with a group scrolled
        // to y 40 and a child top of 100, y 150 becomes 150 + 40 - 100 = 90 in the child.
        point[0] += group.getScrollX() - child.getLeft();
        point[1] += group.getScrollY() - child.getTop();
    }

    /**
     * slop widens the box on all four sides; the left and top edges are inclusive, the right and
     * bottom exclusive.
     */
    public static boolean a(View view, float localX, float localY, float slop) {
        final float left = -slop;
        final float top = -slop;
        final float right = view.getWidth() + slop;
        final float bottom = view.getHeight() + slop;
        return localX >= left && localY >= top && localX < right && localY < bottom;
    }


    public static boolean a(ViewGroup group, View child, float x, float y, PointF outLocalPoint) {
        // Invisible children never match, so hidden or gone views are skipped in every search.
        if (child.getVisibility() != View.VISIBLE) {
            return false;
        }
        final float[] localPoint = {x, y};
        a(group, child, localPoint);
        final boolean isInView = a(child, localPoint[0], localPoint[1], 0);
        if (isInView && outLocalPoint != null) {
            // outLocalPoint receives the shift, local minus original, not the local point itself,
            // which is why callers pass it straight to offsetLocation.
            outLocalPoint.set(localPoint[0] - x, localPoint[1] - y);
        }
        return isInView;
    }
}
