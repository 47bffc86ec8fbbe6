/*
 * Last step of the intro animation chain: only at this point does the next button get the activity
 * as its click listener, and the tip image starts the shangxiayidong animation.
 */
package com.PelmeTec.shezhi.kongzhiqi;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.pelmetec.R;

class ShowButtonAnimTask implements Runnable {
    final FadeInAnimTask owner;

    ShowButtonAnimTask(FadeInAnimTask fadeInAnimTask) {
        this.owner = fadeInAnimTask;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.owner.owner.activity.nextButton.setOnClickListener(this.owner.owner.activity);
        Animation shoving = AnimationUtils.loadAnimation(this.owner.owner.activity.getBaseContext(), R.anim.shangxiayidong);
        this.owner.owner.activity.tipAnimationImage.startAnimation(shoving);
    }
}
