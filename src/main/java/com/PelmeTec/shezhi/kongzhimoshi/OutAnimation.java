package com.PelmeTec.shezhi.kongzhimoshi;

import android.view.View;
import android.view.animation.Animation;

/**
 * The panel stays on screen during the hide animation and is removed from layout only when it
 * ends.
 */
class OutAnimation implements Animation.AnimationListener {
    final UnidentifiedActivity activity;

    OutAnimation(UnidentifiedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // GONE is set only here, not at start, so the panel stays visible while it animates out.
        activity.canshuLayout.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
