/*
 * Callback delivering an int state plus an untyped object payload.
 */
package com.PelmeTec.shezhi.huilu.callback;

public interface ObjectCallback {
    void onObject(int state, Object data);
}
