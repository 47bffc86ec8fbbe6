/*
 * Handles a failed Volley request by logging the error message and switching ShezhiDidianActivity
 * to manual input, the same fallback GeocodeResponseListener uses when a reply's status is not OK.
 */
package com.PelmeTec.shezhi.kongzhiqi;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belvira.icontrol.utilities.LogUtils;

class GeocodeErrorListener implements Response.ErrorListener {
    final ShezhiDidianActivity activity;

    GeocodeErrorListener(ShezhiDidianActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        LogUtils.logDebug("出错了。。。。。" + error.getMessage());
        activity.showManualInput();
    }
}
