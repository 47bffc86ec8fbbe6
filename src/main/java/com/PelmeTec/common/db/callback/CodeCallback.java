/*
 * Callback contract that hands an implementer one integer status code.
 */
package com.PelmeTec.common.db.callback;

public interface CodeCallback {
    void onStatus(int statusCode);
}
