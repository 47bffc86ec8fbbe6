/*
 * Sync callback holding a ShouYeActivity. Both onError and onConfirmed are empty, so
 * ControllerBindingManager results are received and dropped.
 */
package com.PelmeTec.activity;

import com.PelmeTec.sync.ControllerBindingManager;

class ShouYeBbListener implements ControllerBindingManager.SyncCallback {
    final ShouYeActivity activity;
    ShouYeBbListener(ShouYeActivity activity) { this.activity = activity; }
    @Override
    public void onError(int i) {}
    @Override
    public void onConfirmed() {}
}
