/*
 * Drives the empty-state display of the timer list through two message codes. Code 9 starts an
 * animation on emptyLayout and schedules RefreshTimerTask for 300 ms later. That task posts code 8
 * back through the activity's handler. Code 8 calls updateEmptyState, so each 9 is followed by an
 * 8 after the delay.
 */
package com.PelmeTec.shezhi.dingshiqi;

import android.os.Handler;
import android.os.Message;

import com.belvira.tools.jichuActivity;

import java.util.Timer;

class RefreshHandler extends Handler {
    final DingshiqiListActivity activity;

    RefreshHandler(DingshiqiListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        try {

            int status = message.what;

            switch (status) {
                case 8: {

                    DingshiqiListActivity.updateEmptyState(activity, activity.emptyButton);
                    break;
                }

                case 9: {

                    // A new Timer is created on each code 9. Its task runs on the Timer's own
                    // thread, so it posts a message rather than touching views.
                    Timer timer = new Timer();

                    timer.schedule(new RefreshTimerTask(this), 300);
                    jichuActivity.startAnimat(activity.emptyLayout);

                    break;
                }
            }
        } catch (Exception ex) {

            ex.printStackTrace();
        }
    }

}
