/*
 * Handles the server reply to adding a controller by address. The message from the JSON body is
 * shown either way. Only when code is "0" is a local user_controller_entity stored and the
 * activity's login check started. If the reply can't be parsed as JSON, a network toast is shown
 * instead.
 */
package com.PelmeTec.shezhi.gaoji;

import app.dao.ControllerUserDao;

import com.PelmeTec.sync.HttpRequestTask;
import com.PelmeTec.ui.CustomToast;
import com.pelmetec.R;
import com.belvira.entity.user_controller_entity;

import org.json.JSONException;
import org.json.JSONObject;

class ControllerAddCallback implements HttpRequestTask.ResponseListener {
	final String address;
	final  GaojiActivity activity;

	ControllerAddCallback(
			GaojiActivity activity, String addr) {
		this.activity = activity;

		address = addr;
	}

	@Override
	public void onResponse(String response) {
		try {

			JSONObject json = new JSONObject(response);

			// getString throws JSONException when a key is missing, which lands in the catch
			// below.
			String code = json.getString("code");

			String msg = json.getString("message");

			if ("0".equalsIgnoreCase(code))
			{

				CustomToast.showCenterToast(activity, msg);

				ControllerUserDao dao = new ControllerUserDao(
						activity);

				user_controller_entity cont = new user_controller_entity();

				// The new id is one above the current maximum. For example, a max of 4 gives 5.
				cont.setController_userId(dao.getMaxId() + 1);
				cont.setType(0);
				cont.setAddress(address);

				dao.insert(cont);

				// This runs after the insert, so the stored controller already exists when the
				// login check starts.
				activity.startLoginCheck();
			} else {

				CustomToast.showCenterToast(activity, msg);
			} 

		} catch (JSONException e) {

			e.printStackTrace();
			CustomToast.showCenterToast(activity, activity.getResources()
					.getString(R.string.check_your_network));
		}
	}

}
