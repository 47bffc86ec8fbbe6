/*
 * Parses the unbind reply for a ShouqaunItemView. The server's message is toasted whatever the
 * code, and code "0" also tells the row's delete listener which user id was removed.
 */
package com.PelmeTec.shezhi.yuancheng.view;

import com.PelmeTec.sync.HttpRequestTask;
import com.PelmeTec.ui.CustomToast;
import com.pelmetec.R;

import org.json.JSONException;
import org.json.JSONObject;

class UnbindResponseListener implements HttpRequestTask.ResponseListener {

	final ShouqaunItemView vi;

	UnbindResponseListener(ShouqaunItemView v) {
		this.vi = v;
	}

	@Override
	public void onResponse(String response) {
		try {
			JSONObject j = new JSONObject(response);
			// getString throws JSONException when code or message is missing, as does the
			// constructor when the body is not JSON. Both cases land in the network-check toast
			// below.
			String code = j.getString("code");
			String message = j.getString("message");
			if ("0".equalsIgnoreCase(code)) {
				CustomToast.showCenterToast(vi.context, message);
				if (vi.delet_Listener != null) {
					vi.delet_Listener.onUnbound(vi.shouquanentity.getUserid());
				}
			} else {
				CustomToast.showCenterToast(vi.context, message);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			CustomToast.showCenterToast(vi.context, vi.getResources().getString(R.string.check_your_network));
		}

	}
}
