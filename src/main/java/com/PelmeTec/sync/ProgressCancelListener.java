/*
 * Cancels a pending configuration wait: it closes the waiting dialog and stops timeoutTimer. In
 * download mode it then sends 9998 to listenerHandler; otherwise it sets AppConfig.state to 1,
 * which makes TimeoutTask only close the dialog.
 */
package com.PelmeTec.sync;

import android.view.View;

import app.state.AppConfig;

import com.PelmeTec.view.MYProgrssView;

class ProgressCancelListener implements MYProgrssView.CancelListener {
    final ConfigSender owner;

    ProgressCancelListener(ConfigSender sender) {
        this.owner = sender;
    }

    @Override
    public void onCancel(View view) {
        if (this.owner.dialogHolder.dialog != null) {
            this.owner.dialogHolder.dialog.dismiss();
        }

        if (this.owner.timeoutTimer != null) {
            this.owner.timeoutTimer.cancel();
        }

        if (this.owner.downloadMode) {
            this.owner.listenerHandler.sendEmptyMessage(9998);
        } else {
            AppConfig.state = 1;
        }

    }
}
