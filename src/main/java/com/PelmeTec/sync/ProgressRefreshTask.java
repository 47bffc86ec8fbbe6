/*
 * Runnable whose only work is calling owner.cleanStaleFiles() on whatever thread runs it.
 */
package com.PelmeTec.sync;

class ProgressRefreshTask implements Runnable {
    final ImageSyncManager owner;

    ProgressRefreshTask(ImageSyncManager manager) {
        this.owner = manager;
    }

    @Override
    public void run() {
        this.owner.cleanStaleFiles();
    }
}
