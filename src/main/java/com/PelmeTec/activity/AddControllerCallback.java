/*
 * Handles the server reply to an add-controller request. On success it stores the controller
 * address locally and switches the activity to local mode; otherwise it only shows the server's
 * message. Both outcomes show a centered toast on the activity.
 */
package com.PelmeTec.activity;

import com.PelmeTec.sync.HttpRequestTask;
import com.PelmeTec.ui.CustomToast;
import com.pelmetec.R;
import com.belvira.entity.user_controller_entity;
import app.dao.ControllerUserDao;

import org.json.JSONException;
import org.json.JSONObject;

class AddControllerCallback implements HttpRequestTask.ResponseListener {
    final String address;
    final ShouYeActivity activity;

    AddControllerCallback(ShouYeActivity activity, String address) {
        this.activity = activity;
        this.address = address;
    }

    @Override
    public void onResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            // A body that is not JSON, or one missing the code or message key, throws
            // JSONException and ends in the network-error toast below.
            String code = jsonObject.getString("code");
            String message = jsonObject.getString("message");
            if ("0".equalsIgnoreCase(code)) {
                CustomToast.showCenterToast(activity, message);
                ControllerUserDao controllerUserDao= new ControllerUserDao(activity);
                user_controller_entity controller = new user_controller_entity();
                // The new local id is the largest stored id plus one, e.g. a max of 3 gives 4.
                controller.setController_userId(controllerUserDao.getMaxId() + 1);
                controller.setType(0);

                controller.setAddress(this.address);

                controllerUserDao.insert(controller);
                activity.toggleLocalMode();
            } else {
                CustomToast.showCenterToast(activity, message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            CustomToast.showCenterToast(activity, activity.getResources().getString(R.string.check_your_network));
        }
    }
}
