/*
 * Runnable that reveals the voice code row, fills it with the activity's current voiceCode and
 * then refreshes the mode items; it changes views, so run it on the UI thread.
 */
package com.PelmeTec.shezhi.kaiguan;

import android.view.View;

class ShowTextRunnable implements Runnable {
    final KaiguanShezhiActivity activity;

    ShowTextRunnable(KaiguanShezhiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.yuyinbianhaoLayout.setVisibility(View.VISIBLE);
        activity.yuyinbianhaoText.setText(activity.voiceCode);
        activity.refreshModeItems();
    }
}
