/*
 * Progress listener for a DeviceSearcher's LoadingTask. Every report posts message 1 to the
 * searcher's handler. When the task reports it is no longer in progress, the listener gets a list
 * of all deviceMap values in key iteration order, and cancelled is reset to false.
 */
package com.PelmeTec.sync;

import java.util.ArrayList;

class ResultCallback implements LoadingTask.ResultListener {
    final DeviceSearcher owner;

    ResultCallback(DeviceSearcher deviceSearcher) {
        this.owner = deviceSearcher;
    }

    @Override
    public void onResult(boolean inProgress) {
        this.owner.handler.sendEmptyMessage(1);
        if (!inProgress) {
            if (this.owner.listener != null) {
                ArrayList list = new ArrayList<>();
                for (String key : this.owner.deviceMap.keySet()) {
                    list.add(this.owner.deviceMap.get(key));
                }
                this.owner.listener.onDevicesUpdated(list);
            }
            this.owner.cancelled = false;
        }
    }
}
