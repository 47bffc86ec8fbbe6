/*
 * Runs one timed discovery round: it re-registers the searcher as listener, sends a query and
 * schedules the next round until the round reaches maxRounds.
 */
package com.PelmeTec.sync;

import java.util.TimerTask;

class ScanRoundTask extends TimerTask {
    final DeviceSearcher searcher;
    final int round;

    ScanRoundTask(DeviceSearcher searcher, int round) {
        this.searcher = searcher;
        this.round = round;
    }

    @Override
    public void run() {
        searcher.deviceStore.setDeviceListener(searcher);
        searcher.deviceStore.sendSecondaryQuery();
        if (round < searcher.maxRounds) {
            searcher.scheduleRound(round + 1);
        }
    }
}
