/*
 * Acts only on what 0x8090, the code FragmentRefreshRunnable sends after applying the restore
 * file, and ignores all other codes. It shows str_recover and str_upload_succeed joined by a
 * space, dismisses loadingDialog and finishes HuifuServerActivity, in that order. An exception in
 * any step is printed and skips the steps after it.
 */
package com.PelmeTec.shezhi.gaoji;

import android.os.Handler;
import android.os.Message;

import com.PelmeTec.ui.CustomToast;
import com.pelmetec.R;

// Shows the success toast, dismisses the loading dialog and closes HuifuServerActivity.

class UploadResultHandler extends Handler

{
    final HuifuServerActivity activity;

    UploadResultHandler(HuifuServerActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        if(msg.what == 0x8090)
        {
            try
            {
                CustomToast.showCenterToast(activity, (new StringBuilder(String.valueOf(activity.getResources().getString(R.string.str_recover)))).append(" ").append(activity.getResources().getString(R.string.str_upload_succeed)).toString());
                activity.loadingDialog.dismiss();
                activity.finish();
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
    }
}
