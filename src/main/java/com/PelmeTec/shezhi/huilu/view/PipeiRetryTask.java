/*
 * After the delay, decides whether matching continues. It posts message 3 while step + 1 is at
 * most 3, and message 4 otherwise.
 */
package com.PelmeTec.shezhi.huilu.view;

import java.util.TimerTask;

class PipeiRetryTask extends TimerTask {

    final PipeiHandlerCallback owner;

    PipeiRetryTask(PipeiHandlerCallback host) {
        owner = host;
    }

    @Override
    public void run() {
        // For example, step 2 gives 3 and posts message 3, while step 3 gives 4 and posts message
        // 4.
        if (owner.owner.step + 1 > 3) {
            owner.owner.handler.sendEmptyMessage(4);
        } else {
            owner.owner.handler.sendEmptyMessage(3);
        }
    }
}
