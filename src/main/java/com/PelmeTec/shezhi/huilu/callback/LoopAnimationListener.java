/*
 * Makes an animation loop: when it ends, it is reset, given a fresh listener of this same type,
 * and started again. Start and repeat events are ignored.
 */
package com.PelmeTec.shezhi.huilu.callback;

import android.view.animation.Animation;

public class LoopAnimationListener implements Animation.AnimationListener {
    @Override
    public void onAnimationStart(Animation animation) {}

    @Override
    public void onAnimationEnd(Animation animation) {
        animation.reset();
        animation.setAnimationListener(new LoopAnimationListener());
        animation.start();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {}
}
