/*
 * Drives a configuration upload from an activity. It shows a prompt dialog whose listener either
 * uploads or exits, and runUpload gives a new UploadHandler to PushManager so results come back to
 * this helper. A failed upload can reopen the same prompt through showUploadError. Both ending
 * paths call the callback when one is set and otherwise finish the activity.
 */
package com.PelmeTec.sync;

import android.app.Activity;

import app.store.SceneManager2;
import com.PelmeTec.view.TianjiachangyongDialogView;
import com.pelmetec.R;
import com.belvira.tools.DialogHolder2;

public class UploadHelper {
    Activity activity;
    SceneManager2 configDao;
    UploadCallback callback;

    public UploadHelper(Activity act) {
        activity = act;
        configDao = new SceneManager2(act);
    }

    public interface UploadCallback {
        void onComplete();
    }

    final void runUpload() {
        PushManager pm = new PushManager(activity);
        pm.setResultHandler(new UploadHandler(this));
        pm.startUpload();
    }


    public void showConfigUpload() {
        String msg = activity.getString(R.string.msg_shangchuan_peizhi);
        showUploadError(msg);
    }

    public void showUploadError(String message) {

        showUploadDialog(
                message ,
                activity.getString( R.string.act_main_upload ),
                activity.getString( R.string.UI_tishi_bushangchuan )
        );

    }

    public void showUploadDialog(String message, String confirmText, String cancelText) {

        // Each prompt gets a new holder, so its listener dismisses exactly that dialog.
        DialogHolder2 dialogHolder = new DialogHolder2(activity);
        final TianjiachangyongDialogView view = new TianjiachangyongDialogView(activity, message, null);
        view.setanniu(confirmText, cancelText);
        view.setClick_Listener(new UploadDialogListener(this, dialogHolder));
        dialogHolder.show(view, false);
    }

    public void setCallback(UploadCallback cb) {
        callback = cb;
    }
}
