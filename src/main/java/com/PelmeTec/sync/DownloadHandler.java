/*
 * Applies messages from the update check and from ApkDownloadThread to the host AppUpdater's UI.
 * It runs on the looper of the thread that constructed it, as the no-argument Handler constructor
 * binds to that thread. Codes 0x5555–0x5557 end a version check and dismiss the checking tip only
 * when showCheckingTip is set; 0x2222, 0x3333 and 0x4444 drive the download progress dialog.
 * Exceptions from the UI calls are caught and printed, so one bad message does not stop the
 * looper.
 */
package com.PelmeTec.sync;

import android.os.Handler;
import android.os.Message;

import com.PelmeTec.ui.CustomToast;
import com.pelmetec.R;
import com.belvira.tools.jichuActivity;

class DownloadHandler extends Handler {
    final AppUpdater host;

    DownloadHandler(AppUpdater appUpdater) {
        super();
        host = appUpdater;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        try {
            int what = msg.what;
            switch (what) {
            // msg.obj must be a String here; any other type throws ClassCastException, which the
            // outer catch prints, and no dialog is shown.
            case 0x5555:
                if (host.showCheckingTip && host.tipHelper != null)
                    host.tipHelper.dismiss();
                String info = (String) msg.obj;
                host.showUpdateDialog(info);
                break;
            case 0x5556:
                // When showCheckingTip is false this result produces no toast at all.
                if (host.showCheckingTip) {
                    if (host.tipHelper != null)
                        host.tipHelper.dismiss();
                    CustomToast.showCenterToast(host.activity, host.activity.getResources()
                            .getString(R.string.tishi_zuixinbanben));
                }
                break;
            case 0x5557:
                if (host.showCheckingTip) {
                    if (host.tipHelper != null)
                        host.tipHelper.dismiss();
                    CustomToast.showCenterToast(host.activity, host.activity.getResources()
                            .getString(R.string.check_your_network));
                }
                break;
            case 0x2222:
                // msg.obj is the running byte total boxed as an Integer by ApkDownloadThread.
                host.progressDialog.setProgress((Integer) msg.obj);
                break;
            case 0x3333:
                // The dialog is closed first, then installApk runs on this same handler thread.
                host.progressDialog.dismiss();
                host.installApk();
                break;
            case 0x4444:
                jichuActivity.showToast(host.activity, host.activity.getResources().getString(R.string.str_download_new_version_fail));
                if (host.progressDialog != null)
                    host.progressDialog.dismiss();
                break;
            default:
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
