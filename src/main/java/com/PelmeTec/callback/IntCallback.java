package com.PelmeTec.callback;

/**
 * Delivers one integer code.
 */
public interface IntCallback {
    void onCode(int code);
}
