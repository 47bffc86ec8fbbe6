/*
 * Volley error callback for ImageSyncManager requests; it only logs the error message, with no
 * retry or state change.
 */
package com.PelmeTec.sync;

import app.state.LogHelper;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class ErrorResponseListener implements Response.ErrorListener {

    final ImageSyncManager host;

    ErrorResponseListener(ImageSyncManager imageSync) {
        host = imageSync;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        LogHelper.log("出错了。。。。。" + error.getMessage());
    }
}
