/*
 * Callback that finishes SetServerIpActivity when done, printing and swallowing any exception
 * thrown while finishing.
 */
package com.PelmeTec.shezhi.kongzhiqi;

class SetServerIpFinishCallback implements com.PelmeTec.listener.SimpleCallback {
    private final SetServerIpActivity activity;

    SetServerIpFinishCallback(SetServerIpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDone() {
        try {
            activity.finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
