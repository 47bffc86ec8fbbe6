/*
 * A ViewPager whose horizontal swipes can be blocked by the static interceptLocked flag. The drag
 * views in this package set that flag while a finger is pressed or moving. The pager records the
 * raw down position and, on each move, compares horizontal travel with vertical travel from that
 * point.
 */
package com.PelmeTec.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MYViewPager extends ViewPager {

    public MYViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MYViewPager(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) ev.getRawX();
                downY = (int) ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                int x = (int) ev.getRawX();
                int y = (int) ev.getRawY();
                // A mostly vertical move, such as dx 5 and dy 20, always goes to normal pager
                // handling. Only a mostly horizontal move, such as dx 30 and dy 4, is refused, and
                // only while the flag is set.
                if (Math.abs(x - downX) <= Math.abs(y - downY)) {
                    return super.onInterceptTouchEvent(ev);
                }
                if (interceptLocked) {
                    return false;
                }
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Static, so it is shared by every pager instance and can be set without a reference to one.
     */
    public static boolean interceptLocked = false;
    private int downX;
    private int downY;


}
