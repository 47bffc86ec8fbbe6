/*
 * Callback passing an int state plus an untyped payload; HuiluEditParams.listener holds one.
 */
package com.PelmeTec.shezhi.huilu.callback;

public interface ActionCallback {
    void onAction(int state, Object data);
}
