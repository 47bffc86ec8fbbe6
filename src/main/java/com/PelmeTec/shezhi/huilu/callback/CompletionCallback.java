/*
 * Completion callback that signals done either plainly or with an untyped payload.
 */
package com.PelmeTec.shezhi.huilu.callback;

public interface CompletionCallback {
    void onDone();

    void onDoneWith(Object data);
}
