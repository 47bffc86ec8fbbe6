/*
 * Volley error callback for ImageSyncManager: logs the error message and, when the owner has a
 * listener, reports sync step 101 to it.
 */
package com.PelmeTec.sync;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import app.state.LogHelper;

class ErrorResponseListener2 implements Response.ErrorListener {
    final ImageSyncManager owner;

    ErrorResponseListener2(ImageSyncManager imageSyncManager) {
        this.owner = imageSyncManager;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        LogHelper.log("出错了。。。。。" + volleyError.getMessage());
        if (this.owner.listener != null) {
            this.owner.listener.onSyncStep(101);
        }
    }
}
