/*
 * Reads a Volley JSON reply. When its status is "OK" in any letter case, it takes
 * result.location.lat and lng, formats them with the activity's decimalFormat and passes them to
 * uploadLocation, longitude first and latitude second. Any other status falls back to
 * showManualInput.
 */
package com.PelmeTec.shezhi.kongzhiqi;

import android.util.Log;

import com.android.volley.Response;
import com.belvira.icontrol.utilities.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

class GeocodeResponseListener implements Response.Listener<JSONObject> {
    final ShezhiDidianActivity activity;

    GeocodeResponseListener(ShezhiDidianActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        Log.d("devlog", "=====" + response.toString());
        try {
            String status = response.getString("status");
            if ("OK".equalsIgnoreCase(status)) {
                JSONObject JSONObject = response.getJSONObject("result");
                JSONObject location = JSONObject.getJSONObject("location");
                double lat = location.getDouble("lat"); // 纬度
                double lng = location.getDouble("lng"); // 经度
                LogUtils.logDebug(lng + "============" + lat);

                // The argument order is longitude then latitude, the reverse of the order in which
                // the values are read.
                activity.uploadLocation(activity.decimalFormat.format(lng), activity.decimalFormat.format(lat));
            } else {
                activity.showManualInput();
            }
        } catch (JSONException e) {
            // A reply missing status, result, location or a numeric lat or lng throws
            // JSONException, which is only printed; neither uploadLocation nor showManualInput
            // runs, so the activity gets no follow-up.
            e.printStackTrace();
        }
    }
}
