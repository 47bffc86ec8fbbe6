/*
 * Title click handler that toggles the home screen's search bar, and only when currentPage is 2.
 * Showing the bar makes searchLayout visible and plays the showup_dialog_in animation, while
 * hiding it sets the layout to GONE with no animation.
 */
package com.PelmeTec.activity;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.PelmeTec.ui.TitleBarUI;
import com.pelmetec.R;

class ShouYeTitleBarClickListener implements TitleBarUI.TitleClickListener {
    final ShouYeActivity activity;
    ShouYeTitleBarClickListener(ShouYeActivity a) { activity = a; }
    @Override
    public void onTitleClick() {
        if (activity.currentPage != 2) return;
        // searchVisible alone decides which branch the next click takes, so it must stay in step
        // with searchLayout's real visibility.
        if (!activity.searchVisible) {
            Animation anim = AnimationUtils.loadAnimation(activity, R.anim.showup_dialog_in);
            activity.searchLayout.setVisibility(View.VISIBLE);
            activity.searchLayout.startAnimation(anim);
            activity.searchVisible = true;
        } else {
            activity.searchLayout.setVisibility(View.GONE);
            activity.searchVisible = false;
        }
    }
}
