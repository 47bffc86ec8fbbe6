/*
 * First step of a three-step animation chain: it shows the tip image and tip text (0 is
 * View.VISIBLE), starts one danru animation object on both, and 500 ms later posts FadeInAnimTask
 * through the tip text.
 */
package com.PelmeTec.shezhi.kongzhiqi;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.pelmetec.R;

class ViewAnimTask implements Runnable {
    final KongzhiJuyuwangActivity activity;

    ViewAnimTask(KongzhiJuyuwangActivity kongzhiJuyuwangActivity) {
        this.activity = kongzhiJuyuwangActivity;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.activity.tipAnimationImage.setVisibility(0);
        this.activity.tipText.setVisibility(0);
        Animation fadeIn = AnimationUtils.loadAnimation(this.activity.getBaseContext(), R.anim.danru);
        this.activity.tipAnimationImage.startAnimation(fadeIn);
        this.activity.tipText.startAnimation(fadeIn);
        this.activity.tipText.postDelayed(new FadeInAnimTask(this), 500L);
    }
}
