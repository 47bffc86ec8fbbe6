/*
 * Handles the registration dialog. onResult closes the dialog if one is held and always redraws
 * the activity layout, without reading the result object. onFinish only closes the dialog.
 */
package com.PelmeTec.shezhi.yuancheng;

import com.PelmeTec.view.DialogZhuceView;

class RegisterDialogListener implements DialogZhuceView.ZhuceListener {
    final YuanchengActivity activity;

    RegisterDialogListener(YuanchengActivity activity) {
        this.activity = activity;
    }

    @Override // com.PelmeTec.view.DialogZhuceView.ZhuceListener
    public void onResult(Object result) {
        if (this.activity.dialogHelper.dialog != null) {
            this.activity.dialogHelper.dialog.dismiss();
        }
        this.activity.refreshLayout();
    }

    @Override // com.PelmeTec.view.DialogZhuceView.ZhuceListener
    public void onFinish() {
        if (this.activity.dialogHelper.dialog != null) {
            this.activity.dialogHelper.dialog.dismiss();
        }
    }
}
