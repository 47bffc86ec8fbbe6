/*
 * Volley error listener for the owner's requests. It logs the error message, dismisses the shared
 * loading dialog if it was created, and shows the same check-network toast whatever kind of
 * failure occurred.
 */
package com.PelmeTec.sync;

import app.state.LogHelper;
import com.PelmeTec.ui.CustomToast;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pelmetec.R;

class NetworkErrorListener implements Response.ErrorListener {
    final ControllerBindingManager owner;

    NetworkErrorListener(ControllerBindingManager controllerBindingManager) {
        this.owner = controllerBindingManager;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        LogHelper.log("出错了。。。。11。" + volleyError.getMessage());
        if (this.owner.loading != null) {
            this.owner.loading.dismiss();
        }
        CustomToast.showCenterToast(this.owner.context, this.owner.context.getResources().getString(R.string.check_your_network));
    }
}
