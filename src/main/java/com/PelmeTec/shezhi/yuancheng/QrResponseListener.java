/*
 * Handles an authorization status poll. Code 0 redraws the activity's authorizeCode as a QR image
 * and schedules the next poll in 10 seconds with the count raised by one. Any other code clears
 * the saved code for this address and hides the image.
 */
package com.PelmeTec.shezhi.yuancheng;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import app.state.LogHelper;
import com.PelmeTec.sync.QrCodeUtil;
import com.android.volley.Response;
import com.pelmetec.R;
import com.belvira.tools.PrefsUtil;

import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

class QrResponseListener implements Response.Listener<JSONObject> {
    final ShouquanActivity activity;
    final int retryCount;

    QrResponseListener(ShouquanActivity activity, int retryCount) {
        this.activity = activity;
        this.retryCount = retryCount;
    }

    @Override // com.android.volley.Response.Listener
    public void onResponse(JSONObject jsonObject) {
        LogHelper.log("=====" + jsonObject.toString());
        try {
            // getInt throws JSONException when "code" is missing or not numeric. The catch then
            // leaves the image and preferences unchanged.
            int code = jsonObject.getInt("code");
            if (code == 0) {
                Bitmap bitmap = QrCodeUtil.createQrCode(this.activity.authorizeCode, 500, 500, BitmapFactory.decodeResource(this.activity.getResources(), R.drawable.logo));
                if (bitmap != null) {
                    this.activity.qrImage.setImageBitmap(bitmap);
                    this.activity.qrImage.setVisibility(View.VISIBLE);
                }
                // The next poll is scheduled even if the bitmap comes back null, so polling keeps
                // going.
                Timer timer = new Timer();
                timer.schedule(new QrRetryTask(this), 10000L);
                return;
            }
            PrefsUtil.put(this.activity, "ShouquanCode" + this.activity.address, "");
            this.activity.qrImage.setVisibility(View.GONE);
            // Code 25 reloads the authorization list only when retryCount is non-zero. For
            // example, a call made with 0 just hides the image.
            if (code == 25 && this.retryCount != 0) {
                this.activity.getShouquanlist();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
