/*
 * Turns a successful login in the Denglu dialog into a finished registration by stopping the Zhuce
 * countdown and reporting a null result.
 */
package com.PelmeTec.view;

class DengluDialogListener implements DialogDengluView.LoginListener {
    final DialogZhuceView zhuceView;

    DengluDialogListener(DialogZhuceView dialogZhuceView) {
        this.zhuceView = dialogZhuceView;
    }

    @Override // com.PelmeTec.view.DialogDengluView.LoginListener
    public void onSuccess(Object obj) {
        // With no registration listener set, the countdown is left running. Cancelling the login
        // does nothing.
        if (this.zhuceView.zhuceListener != null) {
            if (this.zhuceView.countdownTimer != null) {
                this.zhuceView.countdownTimer.cancel();
            }
            this.zhuceView.zhuceListener.onResult(null);
        }
    }

    @Override // com.PelmeTec.view.DialogDengluView.LoginListener
    public void onCancel() {
    }
}
