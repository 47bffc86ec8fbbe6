/*
 * Upload reply handler for ImageUploadTask: onSuccess parses the reply and then logs the
 * milliseconds since startTime, while onError does nothing.
 */
package com.PelmeTec.sync;

import com.belvira.icontrol.utilities.LogUtils;
import com.belvira.tools.HttpMultipartClient;

import org.json.JSONException;
import org.json.JSONObject;

class UploadTimingCallback implements HttpMultipartClient.HttpCallback {
    final ImageUploadTask task;
    final long startTime;

    UploadTimingCallback(ImageUploadTask task, long startTime) {
        this.task = task;
        this.startTime = startTime;
    }

    @Override
    public void onError(String error) {
    }

    @Override
    public void onSuccess(String response) {
        try {
            JSONObject json = new JSONObject(response);
            if ("0".equals(json.getString("code"))) {
                ;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The timing log sits after the catch, so it is written even when the reply is not valid
        // JSON.
        LogUtils.logUpid("=longs==" + (System.currentTimeMillis() - this.startTime));
    }
}
