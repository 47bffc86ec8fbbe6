/*
 * Callback contract delivering one integer code through a single method.
 */
package com.PelmeTec.common.db.callback;

public interface IntCallback {
    void onCode(int code);
}
