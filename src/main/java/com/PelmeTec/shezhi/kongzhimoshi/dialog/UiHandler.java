/*
 * Turns what-codes from ModeTestController and TimeoutTask into UI results on the handler's
 * thread: 1 is the completed path and 2 the timed-out or failed path. Both branches dismiss the
 * dialog and cancel the timer before anything else. Cancelling the timer keeps a TimeoutTask that
 * has not yet run from posting message 2 after a success. The toast depends on showToast, but the
 * callback is called either way.
 */
package com.PelmeTec.shezhi.kongzhimoshi.dialog;

import android.os.Handler;
import android.os.Message;

import com.PelmeTec.ui.CustomToast;
import com.pelmetec.R;

class UiHandler extends Handler {
    final ModeTestController owner;

    UiHandler(ModeTestController owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        switch (msg.what) {
            case 1:
                if (owner.progressDialog != null) {
                    owner.progressDialog.dismiss();
                }
                if (owner.timeoutTimer != null) {
                    owner.timeoutTimer.cancel();
                }
                if (owner.showToast) {
                    // isSetup picks the setup-succeeded string; otherwise the StrShanchuChenggong
                    // string is shown.
                    if (owner.isSetup){
                        CustomToast.showCenterToast(owner.context, owner.context.getResources().getString(R.string.str_setup_succeed));
                    }else {
                        CustomToast.showCenterToast(owner.context, owner.context.getResources().getString(R.string.StrShanchuChenggong));
                    }
                }
                if (owner.callback != null) {
                    // 0 signals completion to the caller.
                    owner.callback.onProgress(0);
                }

                break;
            case 2:
                if (owner.progressDialog != null) {
                    owner.progressDialog.dismiss();
                }
                if (owner.timeoutTimer != null) {
                    owner.timeoutTimer.cancel();
                }
                if (owner.showToast) {
                    CustomToast.showCenterToast(owner.context, owner.context.getResources().getString(R.string.over_time));
                }
                if (owner.callback != null) {
                    // 1 is also what startTest reports for an empty address, so the caller cannot
                    // tell a timeout from a missing address.
                    owner.callback.onProgress(1);
                }

                break;
        }
    }
}
