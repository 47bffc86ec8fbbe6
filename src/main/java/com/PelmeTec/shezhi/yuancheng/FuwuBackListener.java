/*
 * Callback that closes the service activity when it is signalled. Any exception thrown while
 * finishing is printed and swallowed, so it never reaches the caller.
 */
package com.PelmeTec.shezhi.yuancheng;

import com.PelmeTec.listener.SimpleCallback;

class FuwuBackListener implements SimpleCallback {
    final YuanchengFuwuActivity activity;

    FuwuBackListener(YuanchengFuwuActivity activity) {
        this.activity = activity;
    }

    @Override // com.PelmeTec.listener.SimpleCallback
    public void onDone() {
        try {
            this.activity.finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
