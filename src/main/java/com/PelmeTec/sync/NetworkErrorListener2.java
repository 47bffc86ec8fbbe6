/*
 * Handles a failed binding request. It logs the error and sends the same 65538 message as the
 * success path, so the UI handler reacts alike. It then reports error 101 in mode 1, or shows a
 * centred network-check toast otherwise.
 */
package com.PelmeTec.sync;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pelmetec.R;
import com.PelmeTec.ui.CustomToast;

import app.state.LogHelper;

class NetworkErrorListener2 implements Response.ErrorListener {
    final ControllerBindingManager owner;
    final int mode;

    NetworkErrorListener2(ControllerBindingManager owner, int mode) {
        this.owner = owner;
        this.mode = mode;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        LogHelper.log("出错了。。。。。" + volleyError.getMessage());
        owner.uiHandler.sendEmptyMessage(65538);
        if (mode == 1) {
            if (owner.syncCallback != null) {
                owner.syncCallback.onError(101);
            }
        } else {
            CustomToast.showCenterToast(owner.context,
                    owner.context.getResources().getString(R.string.check_your_network));
        }
    }
}
