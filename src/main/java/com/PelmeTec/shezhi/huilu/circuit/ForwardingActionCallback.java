package com.PelmeTec.shezhi.huilu.circuit;

import com.PelmeTec.shezhi.huilu.callback.ActionCallback;
import com.PelmeTec.shezhi.huilu.callback.ResultCallback;

/**
 * Adapts an ActionCallback to a ResultCallback; it ignores the incoming state and data and always
 * reports 0.
 */
final class ForwardingActionCallback implements ActionCallback {
    final ResultCallback callback;

    ForwardingActionCallback(ResultCallback callback) {
        this.callback = callback;
    }

    /**
     * A null callback makes this a no-op. The incoming data is never forwarded.
     */
    @Override
    public void onAction(int state, Object data) {
        if (callback != null) {
            callback.onResult(0, null);
        }
    }
}
