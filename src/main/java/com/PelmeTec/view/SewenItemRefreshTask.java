/*
 * Sets the brightness view's data height from the base layout's height passed through dpToPx, so
 * it gives a useful value only after that layout has been measured.
 */
package com.PelmeTec.view;

/**
 * 色温项：按布局高度更新图片视图的高度。
 */
class SewenItemRefreshTask implements Runnable {
    final SewenItemView owner;

    SewenItemRefreshTask(SewenItemView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.brightnessView.setDataH(owner.dpToPx(owner.baseLayout.getHeight()));
    }
}
