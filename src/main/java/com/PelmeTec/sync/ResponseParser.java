/*
 * Volley listener for ImageSyncManager. It publishes a fresh map as ImageSyncManager.pendingTasks
 * and, when the top-level code is 0, fills it with each data entry's uuidstr and code. For type 1
 * it also prefetches every uuid in values, and it then reports the code to the owner's listener.
 */
package com.PelmeTec.sync;

import com.android.volley.Response;
import com.belvira.icontrol.utilities.LogUtils;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ResponseParser implements Response.Listener<JSONObject> {
	final ImageSyncManager owner;
	final int type;
	final HashMap values;

	/**
	 * 构造
	 *
	 * @param manager
	 * @param type
	 * @param values
	 */
	ResponseParser(ImageSyncManager manager, int type, HashMap values) {
		this.owner = manager;
		this.type = type;
		this.values = values;
	}

	@Override
	public void onResponse(JSONObject response) {
		final HashMap data = new HashMap();
		// Published before parsing and filled in place, so a failed reply leaves pendingTasks
		// empty rather than holding the previous results.
		ImageSyncManager.pendingTasks = data;
		try {
			LogUtils.logDebug("===" + response.toString());
			int code = response.getInt("code");
			if (code == 0) {
				JSONArray dataArray = response.getJSONArray("data");
				if (dataArray != null) {
					for (int i = 0; i < dataArray.length(); ++i) {
						Object item = dataArray.get(i);
						JSONObject obj = (JSONObject) item;
						String uuidStr = obj.getString("uuidstr");
						String resultCode = obj.getString("code");
						"0".equalsIgnoreCase(resultCode);
						// A repeated uuidstr overwrites the earlier code.
						data.put(uuidStr, resultCode);
					}
					if (this.type == 1) {
						Iterator iter = this.values.keySet().iterator();
						while (iter.hasNext()) {
							String uuid = (String) iter.next();
							// values must map each uuid to an Integer.
							int val = (Integer) values.get(uuid);
							ImageSyncManager.prefetchImage(this.owner.context, uuid, val);
						}
					}
				}
			}
			// Non-zero codes are reported too; a JSONException, such as a missing code key, skips
			// the report.
			if (this.owner.listener != null) {
				this.owner.listener.onSyncStep(code);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
