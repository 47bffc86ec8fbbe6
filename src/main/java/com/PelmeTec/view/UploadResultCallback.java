/*
 * Handles the server reply for one file upload to the address at index in selectedAddrs, then
 * starts the next upload, so addresses are handled one at a time in order. Each reply hides the
 * progress bar and shows a green or maroon result line. After the last address, focus is restored
 * and either the view's listener is notified or the confirm button is relabelled and the layout
 * shakes.
 */
package com.PelmeTec.view;

import android.view.View;

import com.PelmeTec.sync.HttpRequestTask;
import com.PelmeTec.ui.CustomToast;
import com.pelmetec.R;

import org.json.JSONException;
import org.json.JSONObject;

class UploadResultCallback implements HttpRequestTask.ResponseListener {
    final DialogWenjianshangchuanView view;
    final int index;
    final byte[] data;
    final String fileName;
    UploadResultCallback(DialogWenjianshangchuanView view, int index, byte[] data, String fileName) {
        this.view = view;
        this.index = index;
        this.data = data;
        this.fileName = fileName;
    }

    @Override
    public void onResponse(String response) {
        if (view.progressBar != null) {
            view.progressBar.setVisibility(View.GONE);
        }
        try {
            // A null response is reported with the check-your-network text.
            if (response == null) {
                view.uploading = false;
                if (view.resultView != null) {
                    view.resultView.setVisibility(View.VISIBLE);
                    view.resultView
                            .setText(R.string.check_your_network);
                    view.resultView.setTextColor(view
                            .getResources().getColor(
                                    R.color.maroon));
                }
            } else {
                JSONObject jobj = new JSONObject(response);
                // getString throws JSONException when "code" or "message" is missing, and that
                // case ends in the catch below. Codes are compared as text, so a numeric 0 also
                // matches "0".
                String code = jobj.getString("code");
                String message = jobj.getString("message");
                if ("0".equalsIgnoreCase(code)) {
                    if (view.resultView != null) {
                        view.resultView.setVisibility(View.VISIBLE);
                        view.resultView
                                .setText(R.string.double_switch_setting_ok);
                        view.resultView.setTextColor(view
                                .getResources().getColor(
                                        R.color.lvse));
                    }

                } else {
                    view.uploading = false;
                    if ("13".equalsIgnoreCase(code)) {
                        // At the end, a nonempty pendingFiles list switches the confirm button to
                        // the overwrite label.
                        view.pendingFiles.add(code);
                    }
                    if (view.resultView != null) {
                        view.resultView.setVisibility(View.VISIBLE);
                        view.resultView.setText(""
                                + message);
                        view.resultView.setTextColor(view
                                .getResources().getColor(
                                        R.color.maroon));

                    }

                }
            }
            // The next upload keeps the overwrite choice when the button currently shows the
            // overwrite label, compared ignoring case. With three addresses, indexes 0 and 1 start
            // the next upload and index 2 finishes.
            if (index + 1 < view.selectedAddrs
                    .size()) {
                String btnText = view.confirmButton
                        .getText().toString().trim();
                if (view.context.getResources()
                        .getString(
                                R.string.UI_title_wenjian_beifen_fugai)
                        .equalsIgnoreCase(btnText)) {
                    view.uploadFile(data, fileName,
                            index + 1, true);
                } else {
                    view.uploadFile(data, fileName,
                            index + 1, false);
                }

            } else {
                view.setfocus(true);
                // In this class, uploading is cleared only by a null reply or a nonzero code.
                if (view.uploading) {
                    if (view.listener != null)
                        view.listener.onLogin(null);
                } else {
                    if (view.pendingFiles.size() > 0) {
                        view.confirmButton
                                .setText(R.string.UI_title_wenjian_beifen_fugai);
                    } else {
                        view.confirmButton
                                .setText(R.string.UI_title_wenjian_beifen_chongxin);
                    }

                    view.shakeLayout();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            CustomToast.showCenterToast(
                    view.context,
                    view.getResources().getString(R.string.check_your_network));
            view.shakeLayout();
        }

    }

}
