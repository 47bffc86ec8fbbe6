/*
 * Moves a MyImageView to the position given by its horizontal and vertical percentages of the free
 * width and height.
 */
package com.PelmeTec.view;

import android.content.Context;

import com.PelmeTec.activity.ShouYeActivity;
import com.belvira.icontrol.utilities.LogUtils;
import com.belvira.tools.DeviceUtils;

class MyImageLayoutRunnable implements Runnable {
    final MyImageView imageView;

    MyImageLayoutRunnable(MyImageView myImageView) {
        this.imageView = myImageView;
    }

    @Override // java.lang.Runnable
    public void run() {
        // Phone case: the free width is the screen width minus dpToPx(dataWidth * 2) minus the
        // view's width. For example, 1080 - 100 - 200 leaves 780, so 50 percent moves to x = 390.
        int i = this.imageView.screenWidth - this.imageView.dpToPx(this.imageView.dataWidth * 2);
        int width = i - this.imageView.getWidth();
        if (ShouYeActivity.instance != null && DeviceUtils.isTablet((Context) ShouYeActivity.instance)) {
            // On a tablet, only half the screen plus 5 dp is used; a nonzero maxWidth then
            // replaces either result.
            width = ((this.imageView.screenWidth + this.imageView.dpToPx(5.0f)) / 2) - this.imageView.dpToPx(this.imageView.dataWidth * 2);
            width -= this.imageView.getWidth();
        }
        if (this.imageView.maxWidth != 0) {
            width = this.imageView.maxWidth;
        }
        int dpToPx = this.imageView.dpToPx(this.imageView.dataHeight) - this.imageView.getHeight();
        LogUtils.logDebug(this.imageView.horizontalPercent + "=====this.liangdu=========" + this.imageView.verticalPercent);
        this.imageView.moveTo(this.imageView.horizontalPercent == 0 ? 0 : (this.imageView.horizontalPercent * width) / 100, this.imageView.verticalPercent == 0 ? 0 : (dpToPx * this.imageView.verticalPercent) / 100);
    }
}
