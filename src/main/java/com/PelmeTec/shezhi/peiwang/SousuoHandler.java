/*
 * Runs the search screen's entry animation in two steps. Message 9 hides the start button,
 * animates the main layout and schedules SousuoDelayTask to run 350 ms later. That task sends
 * message 8, which shows the button and plays its animation.
 */
package com.PelmeTec.shezhi.peiwang;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.belvira.tools.jichuActivity;

import java.util.Timer;

class SousuoHandler extends Handler {
    final SousuoActivity owner;

    SousuoHandler(SousuoActivity activity) {
        this.owner = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        try {
            switch (msg.what) {
                case 8:
                    owner.beginButton.setVisibility(View.VISIBLE);
                    owner.startAnimation(owner.beginButton);
                    break;
                case 9:
                    // The timer thread only posts message 8, so the view changes in case 8 happen
                    // on this handler's thread.
                    Timer timer = new Timer();
                    timer.schedule(new SousuoDelayTask(this), 350);
                    owner.beginButton.setVisibility(View.GONE);
                    jichuActivity.startAnimat(owner.listLayout);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
