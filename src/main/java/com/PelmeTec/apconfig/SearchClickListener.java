/*
 * Search button handler: it resets scanCount, shows a non-cancelable progress dialog and starts
 * ConnectWaitTask, which closes the dialog in onPostExecute.
 */
package com.PelmeTec.apconfig;

import android.app.ProgressDialog;
import android.view.View;

import com.pelmetec.R;

class SearchClickListener implements View.OnClickListener {
    final apconfignote2 activity;

    SearchClickListener(apconfignote2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The reset comes before the task starts because ConnectWaitTask returns as soon as
        // scanCount is non-zero, so a count left from an earlier search would end it at once.
        activity.scanCount = 0; //用于检测是否有符合SSID的AP
        activity.progressDialog = new ProgressDialog(activity);
        activity.progressDialog.setMessage(activity.getResources().getString(R.string.str_connecting)
                + "...");
        activity.progressDialog.setIndeterminate(true);
        activity.progressDialog.setCancelable(false);
        activity.progressDialog.show();
        ConnectWaitTask connectWaitTask = new ConnectWaitTask(this);
        connectWaitTask.execute();

    }
}
