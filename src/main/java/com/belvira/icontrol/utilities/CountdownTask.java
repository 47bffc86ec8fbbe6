/*
 * Watchdog that reposts itself every second while the controller runs, raising Constants.countdown
 * by one each time. At 3 it stops reposting and sends message 3, which SendHandler treats as the
 * timeout; other code resets the count to put that off.
 */
package com.belvira.icontrol.utilities;

/**
 * 倒计时任务：运行中每1秒递增计数，达到 3 时发送超时消息。
 */
class CountdownTask implements Runnable {
    final SendController outer;
    CountdownTask(SendController controller) {
        this.outer = controller;
    }

    @Override
    public void run() {
        if (outer.running) {
            if (Constants.countdown == 3) {
                outer.uiHandler.sendEmptyMessage(3);
            } else {
                Constants.countdown++;
                outer.handler.postDelayed(this, 1000L);
            }
        }
    }
}
