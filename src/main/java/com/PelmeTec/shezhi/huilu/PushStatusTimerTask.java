package com.PelmeTec.shezhi.huilu;

import java.util.Map;
import java.util.TimerTask;

/**
 * Timer task that ages negative push states and either polls again at the next step or reports
 * completion with message 1007.
 */
class PushStatusTimerTask extends TimerTask {
    final TuisongActivity activity;
    final int step;

    PushStatusTimerTask(TuisongActivity activity, int step) {
        this.activity = activity;
        this.step = step;
    }

    @Override
    public void run() {
        // Stays false for an empty map, so an empty map reports completion at once.
        boolean pending = false;
        // Entries at 1, or negative entries still counting down (not yet below -4), keep the polling going
        for (Map.Entry<String, Integer> entry : activity.pushingStates.entrySet()) {
            int value = entry.getValue();
            String key = entry.getKey();
            // 0 means finished and is never counted.
            if (value == 0) {
                continue;
            }
            if (value != 1) {
                // Positive values other than 1 are neither counted nor changed.
                if (value >= 0) {
                    continue;
                }
                // Negative entries move one further from zero each pass, so an entry at -1 stops
                // counting as pending after about four more passes.
                activity.pushingStates.put(key, value - 1);
                // Checks the value read before the decrement, so -5 and below no longer keep
                // polling alive.
                if (value < -4) {
                    continue;
                }
            }
            pending = true;
        }
        if (pending) {
            // Each re-poll passes the next step number, and step is never reset here.
            activity.pollStatus(step + 1);
        } else {
            // No entry left pending: message 1007 collects results as finished.
            activity.messageHandler.sendEmptyMessage(1007);
        }
    }
}
