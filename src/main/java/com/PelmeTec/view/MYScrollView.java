/*
 * A ScrollView that never intercepts move events, so a child that has accepted a drag keeps
 * receiving it. Down events and all other actions use the standard ScrollView interception.
 */
package com.PelmeTec.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class MYScrollView extends ScrollView {

    public MYScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public MYScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MYScrollView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                return super.onInterceptTouchEvent(ev);
            case MotionEvent.ACTION_MOVE:
                // Scrolling still happens when no child takes the touch, because the events then
                // reach this view's onTouchEvent directly.
                return false;

        }
        return super.onInterceptTouchEvent(ev);
    }

}
