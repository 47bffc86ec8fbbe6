/*
 * Volley success callback for ImageSyncManager. When the JSON reply has code 0, it collects each
 * "uuidstr" from the "data" array and, if any were found, passes the list to
 * host.startUploadThread. A missing field throws JSONException, which is printed and ends
 * processing.
 */
package com.PelmeTec.sync;

import app.state.LogHelper;

import com.android.volley.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class UuidResponseListener implements Response.Listener<JSONObject> {

    final ImageSyncManager host;

    UuidResponseListener(ImageSyncManager imageSync) {
        host = imageSync;
    }

    @Override
    public void onResponse(JSONObject response) {
        List<String> updatedHex = new ArrayList<>();
        LogHelper.log("=====" + response.toString());
        JSONArray datas = null;
        try {
            int code = response.getInt("code");
            // "data" is read before code is checked, so a reply without it ends in the catch even
            // when code is nonzero.
            datas = response.getJSONArray("data");
            if (code == 0) {
                for (int i = 0; i < datas.length(); i++) {
                    JSONObject object = datas.getJSONObject(i);
                    updatedHex.add(object.getString("uuidstr"));
                }

                // An empty array, or one whose entries fail to parse, starts no upload thread.
                if (updatedHex.size() > 0) {
                    host.startUploadThread(updatedHex);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
