/*
 * Two callbacks: a status with a result object, or a status with an error code and message.
 */
package com.PelmeTec.common.db.callback;

public interface DataCallback {
    void onResult(int statusCode, Object result);
    void onResultDetail(int statusCode, String errorCode, String errorMessage);
}
