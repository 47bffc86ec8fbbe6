/*
 * Handles the reply to an authorization request. On success it saves the returned code for the
 * current controller address and renders it as a 500×500 QR image with the app logo. It then
 * closes the password dialog, shows the image, and schedules a refresh 10 seconds later through
 * QrRefreshTask. A server error or an unparsable body shakes the dialog and leaves it open, with a
 * toast showing the server message or a network hint.
 */
package com.PelmeTec.shezhi.yuancheng;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.PelmeTec.sync.HttpRequestTask;
import com.PelmeTec.sync.QrCodeUtil;
import com.PelmeTec.ui.CustomToast;
import com.PelmeTec.view.DialogWenjiandengluView;
import com.pelmetec.R;
import com.belvira.tools.DialogHolder2;
import com.belvira.tools.PrefsUtil;

import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

class QrCodeResponseListener implements HttpRequestTask.ResponseListener {
    final ShouquanActivity activity;
    final DialogWenjiandengluView passwordDialog;
    final DialogHolder2 holder;

    QrCodeResponseListener(ShouquanActivity activity, DialogWenjiandengluView passwordDialog, DialogHolder2 holder) {
        this.activity = activity;
        this.passwordDialog = passwordDialog;
        this.holder = holder;
    }

    @Override // com.PelmeTec.sync.HttpRequestTask.ResponseListener
    public void onResponse(String response) {
        // A null response is signalled only by the shake; no toast is shown.
        if (response == null) {
            this.passwordDialog.shakeView();
            return;
        }
        try {
            JSONObject responseJson = new JSONObject(response);
            String code = responseJson.getString("code");
            String message = responseJson.getString("message");
            if ("0".equalsIgnoreCase(code)) {
                String qrCode = responseJson.getString("data");
                if (qrCode != null) {
                    // The preference key joins "ShouquanCode" with the controller address, so
                    // address A1 gives "ShouquanCodeA1" and each controller keeps its own code.
                    // The code is saved before rendering, so it is kept even if the bitmap cannot
                    // be made.
                    PrefsUtil.put(this.activity, "ShouquanCode" + this.activity.address, qrCode);
                    Bitmap bitmap = QrCodeUtil.createQrCode(qrCode, 500, 500, BitmapFactory.decodeResource(this.activity.getResources(), R.drawable.logo));
                    if (bitmap != null) {
                        // The dialog closes only once a bitmap exists. If rendering returns null,
                        // nothing further happens: the dialog stays open and is not shaken.
                        if (this.holder.dialog != null) {
                            this.holder.dialog.dismiss();
                        }
                        CustomToast.showCenterToast(this.activity, message);
                        this.activity.qrImage.setImageBitmap(bitmap);
                        this.activity.qrImage.setVisibility(View.VISIBLE);
                        // Each success creates its own Timer. Its task runs on that timer's thread
                        // 10000 ms later and calls queryAuthorize(1).
                        Timer timer = new Timer();
                        timer.schedule(new QrRefreshTask(this), 10000L);
                    }
                }
            } else {
                CustomToast.showCenterToast(this.activity, message);
                this.passwordDialog.shakeView();
            }
        } catch (JSONException e) {
            // A malformed body is handled the same way as a network fault: the stack trace is
            // printed, a network toast is shown, and the dialog shakes.
            e.printStackTrace();
            CustomToast.showCenterToast(this.activity, this.activity.getResources().getString(R.string.check_your_network));
            this.passwordDialog.shakeView();
        }
    }
}
