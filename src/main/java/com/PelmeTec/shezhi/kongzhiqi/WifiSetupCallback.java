/*
 * Listens for the result of a Wi-Fi information setting on the IP update screen. onStart dismisses
 * the held dialog when there is one; onDataResult, whatever object it gets, dismisses it as well,
 * shows the completion toast and finishes the activity. Both methods allow a null holder or a
 * holder with no dialog.
 */
package com.PelmeTec.shezhi.kongzhiqi;

import com.PelmeTec.listener.DataListener;
import com.PelmeTec.ui.CustomToast;
import com.pelmetec.R;
import com.belvira.tools.DialogHolder2;

class WifiSetupCallback implements DataListener {
    final ShezhiUpdataIPStartActivity activity;
    final DialogHolder2 dialogHolder;

    WifiSetupCallback(ShezhiUpdataIPStartActivity activity, DialogHolder2 dialogHolder2) {
        this.activity = activity;
        this.dialogHolder = dialogHolder2;
    }

    @Override // com.PelmeTec.listener.DataListener
    public void onDataResult(Object obj) {
        if (this.dialogHolder != null && this.dialogHolder.dialog != null) {
            this.dialogHolder.dialog.dismiss();
        }
        CustomToast.showCenterToast(this.activity, this.activity.getResources().getString(R.string.StrWifiXinxiShezhiWancheng));
        this.activity.finish();
    }

    @Override // com.PelmeTec.listener.DataListener
    public void onStart() {
        if (this.dialogHolder == null || this.dialogHolder.dialog == null) {
            return;
        }
        this.dialogHolder.dialog.dismiss();
    }
}
