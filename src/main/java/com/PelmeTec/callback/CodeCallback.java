package com.PelmeTec.callback;

/**
 * Delivers one integer status.
 */
public interface CodeCallback {
    void onStatus(int statusCode);
}
