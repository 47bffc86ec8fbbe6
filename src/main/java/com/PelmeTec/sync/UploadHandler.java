/*
 * Receives upload result messages from the PushManager that UploadHelper.runUpload starts, and
 * acts on them through the owning helper.
 */
package com.PelmeTec.sync;

import android.os.Handler;
import android.os.Message;

import app.state.AppConfig;
import com.PelmeTec.ui.CustomToast;
import com.pelmetec.R;

class UploadHandler extends Handler {

    final UploadHelper owner;

    UploadHandler(UploadHelper owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        try {
            switch (msg.what) {
                // Message 10 shows the success toast only while logged in, then ends through the
                // callback or by finishing the activity. Nothing happens if the activity is null.
                case 10:
                    if (owner.activity != null) {
                        if (AppConfig.loggedIn) {
                            CustomToast.showCenterToast(owner.activity,
                                    owner.activity.getResources().getString(R.string.str_configuration_up_succeed));
                        }
                        if (owner.callback != null) {
                            owner.callback.onComplete();
                        } else {
                            owner.activity.finish();
                        }
                    }
                    break;

                case 11:
                case 12:
                    // Messages 11 and 12 reopen the upload prompt only when getScenes has at most
                    // one entry; otherwise the failure is ignored.
                    if (owner.configDao.getScenes().size() <= 1) {
                        owner.showUploadError(owner.activity.getString(R.string.msg_shangchuan_shibai_chongshi));
                    }
                    break;

                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
