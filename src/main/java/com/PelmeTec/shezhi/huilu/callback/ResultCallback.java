/*
 * Callback returning an int state and an untyped payload; the dialog listeners here send 1 with
 * null.
 */
package com.PelmeTec.shezhi.huilu.callback;

public interface ResultCallback {
    void onResult(int state, Object data);
}
