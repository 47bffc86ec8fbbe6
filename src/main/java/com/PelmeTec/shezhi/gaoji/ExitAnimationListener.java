package com.PelmeTec.shezhi.gaoji;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Tiaoshi_Activity 按钮动画结束后记下展开状态（false = 已展开）。
 */
class ExitAnimationListener extends AnimatorListenerAdapter {
	final Tiaoshi_Activity activity;

	ExitAnimationListener(Tiaoshi_Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		// This also runs on cancel, as onAnimationEnd follows onAnimationCancel. Until then
		// expanded keeps its old value.
		activity.expanded = false;
	}
}
