/*
 * Shows the outcome of a restore run and winds it down. The activity's restoreFlag lets only the
 * first message after a restore is armed take effect. That message clears the elapsed-second
 * counter and the AppConfig flags. Message 2 then toasts a summary built from tempNames against
 * controllers and reloads through controllerSender. Any other what stops the sender, toasts
 * restoreHelper's result, dismisses the progress dialog, marks the fragments for refresh and
 * closes the activity.
 */
package com.PelmeTec.shezhi.kongzhiqi;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import app.state.AppConfig;
import com.PelmeTec.fagment.ChangjingFragment;
import com.PelmeTec.fagment.ChangyongFragment;
import com.PelmeTec.fagment.DengguangFragment;
import com.PelmeTec.fagment.SewenFragment;
import com.pelmetec.R;
import com.belvira.icontrol.utilities.Constants;

class HuifuResultHandler extends Handler {

    final ShezhiHuifuActivity activity;

    HuifuResultHandler(ShezhiHuifuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        try {
            // Once the flag is cleared, later messages, such as a second timeout, return here with
            // no effect.
            if (!activity.restoreFlag) {
                return;
            }
            activity.restoreFlag = false;
            Constants.elapsedSeconds = 0; // 恢复时间标记
            AppConfig.resetFlags();
            // Summary choice, e.g. with 3 controllers: 3 or more tempNames gives the success text.
            // A list of [A, B] gives the recovery prefix, then "A,B", then the upload suffix. An
            // empty list keeps over_time.
            if (msg.what == 2) {
                String _showstr=activity.getResources().getString(R.string.over_time);
                if(activity.tempNames.size()>=activity.controllers.size()){
                    _showstr=activity.getResources().getString(R.string.StrXitongHuifuChenggong);
                }else if (activity.tempNames.size()>0) {
                    _showstr=activity.getResources().getString(R.string.str_sys_recovery);
                    for (int i = 0; i < activity.tempNames.size(); i++) {
                        _showstr += activity.tempNames.get(i);
                        if(i<activity.tempNames.size()-1){
                            _showstr += ",";
                        }
                    }
                    _showstr +=activity.getResources().getString(R.string.str_upload_succeed);
                }
                // Duration 0 is Toast.LENGTH_SHORT; the 1 used below is LENGTH_LONG.
                Toast.makeText(activity,_showstr, 0).show();
                activity.controllerSender.reload();
            }
            else {
                activity.controllerSender.stop();
                if (activity.restoreHelper != null) {
                    // The over_time and configuration-succeeded texts get a long toast on the
                    // activity. Any other result text gets a short toast on the base context.
                    if (!activity.restoreHelper.buildResultMessage().equals(activity.getResources().getString(R.string.over_time))) {
                        if (!activity.restoreHelper.buildResultMessage().equals(activity.getResources().getString(R.string.str_configuration_up_succeed))) {
                            Toast.makeText(activity.getBaseContext(), activity.restoreHelper.buildResultMessage(), 0).show();
                        }
                        else {
                            Toast.makeText(activity, activity.restoreHelper.buildResultMessage(), 1).show();
                        }
                    }
                    else {
                        Toast.makeText(activity, activity.restoreHelper.buildResultMessage(), 1).show();
                    }
                }
                // The dialog may be absent, so it is only dismissed when set, before the fragments
                // are flagged and the screen closes.
                if (activity.progressDialog != null) {
                    activity.progressDialog.dismiss();
                }
                // 标记各页面需要刷新数据
                ChangjingFragment.dirty = true;
                ChangyongFragment.dataLoaded = true;
                DengguangFragment.dataReady=true;
                SewenFragment.needsReload = true;
                activity.finish();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
