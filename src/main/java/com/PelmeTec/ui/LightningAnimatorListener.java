package com.PelmeTec.ui;

import android.animation.ValueAnimator;

/**
 * 闪电动画每一帧：按进度把渐变从左下外侧移到右上外侧，然后重画
 */
class LightningAnimatorListener implements ValueAnimator.AnimatorUpdateListener {

    final LightningView view;

    LightningAnimatorListener(LightningView view) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        if (view.shaderMatrix == null) {
            return;
        }
        // The shader moves from (-2w, h) at f = 0 to (2w, -h) at f = 1. For example, w = 100 and h
        // = 50 goes from (-200, 50) to (200, -50).
        float f = (Float) animation.getAnimatedValue();
        view.offsetX = view.viewWidth * 4 * f;
        view.offsetY = -view.viewHeight * 2 * f;
        view.shaderMatrix.setTranslate(view.viewWidth * -2 + view.offsetX, view.viewHeight + view.offsetY);
        view.shader.setLocalMatrix(view.shaderMatrix);
        view.invalidate();
    }
}
