/*
 * Stand-in replacement for the third-party SmartRefreshLayout library (com.scwang.smartrefresh, 1.0.x,
 * served by no registry we can reach), written from this app's callers: only the members they use.
 */
package com.scwang.smartrefresh.layout.c;

import android.animation.ValueAnimator;

/** Turns the spinner drawable b_2 by the animator's current angle and redraws it. */
class a_2 implements ValueAnimator.AnimatorUpdateListener {

    private final b_2 drawable;

    a_2(b_2 drawable) {
        this.drawable = drawable;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        drawable.a = (Integer) animation.getAnimatedValue();
        drawable.invalidateSelf();
    }
}
