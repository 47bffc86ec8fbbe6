/*
 * Runnable that sets the image view's data width to 10 and its data height to baseFL's current
 * height converted to dp.
 */
package com.PelmeTec.shezhi.sewen;

import com.belvira.tools.jichuActivity;

class DataSizeTask implements Runnable {
    final MoKuaiAddActivity activity;

    DataSizeTask(MoKuaiAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.myimageview.setDataW(10);
        activity.myimageview.setDataH(jichuActivity.pxToDp(activity.baseFL.getHeight()));
    }
}
