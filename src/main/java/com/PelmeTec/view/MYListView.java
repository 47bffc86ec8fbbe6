/*
 * A GridView that never intercepts move events. Once a child has accepted a touch, that child
 * keeps receiving the drag and the grid does not take the gesture over. Down and other events go
 * through the normal GridView interception.
 */
package com.PelmeTec.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

public class MYListView extends GridView {

    public MYListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public MYListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MYListView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = (int) ev.getRawX();
                touchDownY = (int) ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // When no child takes the touch, the events go to the grid's own onTouchEvent
                // without interception, so scrolling still works for those gestures.
                return false;

        }
        return super.onInterceptTouchEvent(ev);
    }

    private int touchDownX;
    private int touchDownY;
}
