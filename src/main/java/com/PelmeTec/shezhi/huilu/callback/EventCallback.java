/*
 * Callback delivering an event as an int state plus an untyped payload.
 */
package com.PelmeTec.shezhi.huilu.callback;

public interface EventCallback {
    void onEvent(int state, Object data);
}
