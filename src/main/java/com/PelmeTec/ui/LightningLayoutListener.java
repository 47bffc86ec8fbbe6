package com.PelmeTec.ui;

import android.view.ViewTreeObserver;

/**
 * 第一次布局完成后开始闪电动画（只执行一次）
 */
class LightningLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final LightningView view;

    LightningLayoutListener(LightningView view) {
        this.view = view;
    }

    @Override
    public void onGlobalLayout() {
        // The listener is removed first so the animation starts only once, even though layouts
        // repeat.
        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        view.drawing = true;
        view.animator.start();
    }
}
