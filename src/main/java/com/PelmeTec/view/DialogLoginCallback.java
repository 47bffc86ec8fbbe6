/*
 * Handles the reply to a file-login HTTP request started from DialogWenjiandengluView. A null
 * reply shakes the view, and a nonzero "code" first toasts the server's message and then shakes
 * it. A zero code stores the token, the remote flag and the file name in preferences. It then
 * either passes the "data" object to the view's listener or, when focusOnSuccess is false, starts
 * a second login through doLogin. A JSON parse failure shows a network-check toast and shakes the
 * view.
 */
package com.PelmeTec.view;

import com.PelmeTec.sync.HttpRequestTask;
import com.PelmeTec.ui.CustomToast;
import com.pelmetec.R;
import com.belvira.tools.PrefsUtil;

import org.json.JSONException;
import org.json.JSONObject;

class DialogLoginCallback implements HttpRequestTask.ResponseListener {

    final DialogWenjiandengluView view;
    final boolean focusOnSuccess;
    final int tokenType;
    final String fileName;
    final String fileType;

    DialogLoginCallback(DialogWenjiandengluView view, boolean focusOnSuccess, int tokenType,
            String fileName, String fileType) {
        this.view = view;
        this.focusOnSuccess = focusOnSuccess;
        this.tokenType = tokenType;
        this.fileName = fileName;
        this.fileType = fileType;
    }

    @Override
    public void onResponse(String response) {
        // Focus is restored before the reply is checked, so it happens on failure as well as on
        // success.
        if (this.focusOnSuccess) {
            this.view.setfocus(true);
        }
        if (response == null) {
            this.view.shakeView();
            return;
        }
        try {
            JSONObject root = new JSONObject(response);
            String code = root.getString("code");
            String message = root.getString("message");
            // Only the string "0", compared case-insensitively, counts as success.
            if (!"0".equalsIgnoreCase(code)) {
                CustomToast.showCenterToast(this.view.context, message);
                this.view.shakeView();
                return;
            }
            JSONObject data = root.getJSONObject("data");
            if (data != null) {
                String tokenId = data.getString("tokenId");
                // The remote flag is optional: a missing or unreadable key is only printed, and
                // the token and file name are still saved.
                try {
                    String isRemote = data.getString("isRemote");
                    PrefsUtil.putString(this.view.context, "wenjianleixing", isRemote);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // tokenType 1 fills "wenjiantoken" and any other value fills "wenjiantoken2".
                if (this.tokenType == 1) {
                    PrefsUtil.putString(this.view.context, "wenjiantoken", tokenId);
                } else {
                    PrefsUtil.putString(this.view.context, "wenjiantoken2", tokenId);
                }
                PrefsUtil.putString(this.view.context, "wenjianname", this.fileName);
            }
            if (this.focusOnSuccess) {
                if (this.view.listener != null) {
                    this.view.listener.onLogin(data);
                }
            } else {
                // The follow-up login passes 2 and true as its last two arguments.
                this.view.doLogin(this.fileName, this.fileType, 2, true);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            CustomToast.showCenterToast(this.view.context, this.view.getResources().getString(R.string.check_your_network));
            this.view.shakeView();
        }
    }
}
