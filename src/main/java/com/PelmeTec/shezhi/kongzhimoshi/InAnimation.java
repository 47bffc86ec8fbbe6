package com.PelmeTec.shezhi.kongzhimoshi;

import android.view.View;
import android.view.animation.Animation;

/**
 * The save button is hidden while the animation runs. The panel and button appear at its end, so
 * the button cannot be pressed mid-transition.
 */
class InAnimation implements Animation.AnimationListener {
    final UnidentifiedActivity activity;

    InAnimation(UnidentifiedActivity activity) {
        this.activity = activity;
    }

    /**
     * canshuLayout is never hidden by this listener; only its showing is tied to the animation
     * end.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        activity.canshuLayout.setVisibility(View.VISIBLE);
        activity.saveBtn.setVisibility(View.VISIBLE);
    }

    /**
     * A repeat changes nothing, so the button stays hidden until the final end.
     */
    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
        activity.saveBtn.setVisibility(View.GONE);
    }
}
