/*
 * Runs a 300 ms decelerating scale-and-move animation on a view. scaleX and scaleY share one pair
 * of values, while translationX and translationY each have their own pair. All four run together
 * in one AnimatorSet, and an optional listener attached to the set sees the combined start and
 * end.
 */
package com.PelmeTec.sync;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

/**
 * @description 视图属性动画效果的实现
 */
public class ViewAnimator {

    /**
     * A boxed Long, unboxed when passed to setDuration. Each of the four animators uses it, so the
     * whole set takes 300 ms.
     */
    public static final Long DEFAULT_DURATION = 300L;

    public static void animateScaleAndTranslate(View target, float fromScale, float toScale, final float fromX, float toX, final float fromY, float toY, android.animation.Animator.AnimatorListener listener) {
        if (target == null) {
            return;
        }
        // A running view Animation (not an Animator) is cancelled and cleared, and the call
        // returns without starting the property animation, so a second call is needed to animate.
        if (target.getAnimation() != null) {
            target.getAnimation().cancel();
            target.clearAnimation();
            return;
        }

        AnimatorSet animatorSet = new AnimatorSet();

        // The property names are resolved to the view's setters at runtime. Both scale axes use
        // the same from and to values, so the view scales uniformly.
        ObjectAnimator oa = ObjectAnimator.ofFloat(target, "scaleX", fromScale, toScale);
        oa.setDuration(DEFAULT_DURATION);
        oa.setInterpolator(new DecelerateInterpolator());

        ObjectAnimator ob = ObjectAnimator.ofFloat(target, "scaleY", fromScale, toScale);
        ob.setDuration(DEFAULT_DURATION);
        ob.setInterpolator(new DecelerateInterpolator());

        ObjectAnimator tx = ObjectAnimator.ofFloat(target, "translationX", fromX, toX);
        tx.setDuration(DEFAULT_DURATION);
        tx.setInterpolator(new DecelerateInterpolator());

        ObjectAnimator ty = ObjectAnimator.ofFloat(target, "translationY", fromY, toY);
        ty.setDuration(DEFAULT_DURATION);
        ty.setInterpolator(new DecelerateInterpolator());

        // playTogether starts all four at once, and with equal durations and interpolators they
        // also end together.
        animatorSet.playTogether(oa, ob, tx, ty);

        if (listener != null) {
            animatorSet.addListener(listener);
        }
        animatorSet.start();
    }

}
