/*
 * Second step of a chained intro animation: it makes the next button visible (0 is View.VISIBLE),
 * fades it in with the danru animation, and 500 ms later hands over to ShowButtonAnimTask. It
 * reaches the activity through the ViewAnimTask that created it.
 */
package com.PelmeTec.shezhi.kongzhiqi;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.pelmetec.R;

class FadeInAnimTask implements Runnable {
    final ViewAnimTask owner;

    FadeInAnimTask(ViewAnimTask viewAnimTask) {
        this.owner = viewAnimTask;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.owner.activity.nextButton.setVisibility(0);
        Animation fadeIn = AnimationUtils.loadAnimation(this.owner.activity.getBaseContext(), R.anim.danru);
        this.owner.activity.nextButton.startAnimation(fadeIn);
        this.owner.activity.nextButton.postDelayed(new ShowButtonAnimTask(this), 500L);
    }
}
