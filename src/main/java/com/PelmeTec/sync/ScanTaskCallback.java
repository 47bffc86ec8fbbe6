/*
 * Reports a scan with status 0 when the loading task stops while ChannelScanner still has scanning
 * set, which is the path when no ready signal arrived.
 */
package com.PelmeTec.sync;

class ScanTaskCallback implements LoadingTask.ResultListener {
    final ChannelScanner owner;

    ScanTaskCallback(ChannelScanner owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(boolean running) {
        if (owner.scanning && !running) {
            if (owner.listener != null) {
                owner.listener.onScanComplete(owner.channels, 0);
            }
        }
    }
}
