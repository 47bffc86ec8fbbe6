package com.PelmeTec.shezhi.gaoji;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Tiaoshi_Activity 按钮动画结束后记下展开状态（true = 已展开）。
 */
class EnterAnimationListener extends AnimatorListenerAdapter {
	final Tiaoshi_Activity activity;

	EnterAnimationListener(Tiaoshi_Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		// This also runs when the animation is cancelled, because Animator calls onAnimationEnd
		// after onAnimationCancel. While the animation plays, expanded keeps its old value.
		activity.expanded = true;
	}
}
