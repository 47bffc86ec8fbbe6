/*
 * Callback contract with success and failure methods, each given an integer reply type and an
 * object.
 */
package com.PelmeTec.common.db.callback;

public interface ResultCallback {
    void onSuccess(int replyType, Object arg);
    void onFailure(int replyType, Object arg);

}
