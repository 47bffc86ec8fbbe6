/*
 * Closes the held dialog when the task reports a result or starts. On start it also carries on
 * according to the action it was built with.
 */
package com.PelmeTec.sync;

import com.PelmeTec.listener.DataListener;
import com.belvira.tools.DialogHolder2;

import java.util.List;

class DialogTaskCallback implements DataListener {
    final ControllerBindingManager owner;
    final DialogHolder2 dialogHolder;
    final int action;
    final List pendingList;

    DialogTaskCallback(ControllerBindingManager owner, DialogHolder2 dialogHolder, int action, List pendingList) {
        this.owner = owner;
        this.dialogHolder = dialogHolder;
        this.action = action;
        this.pendingList = pendingList;
    }

    @Override
    public void onDataResult(Object obj) {
        if (dialogHolder.dialog != null) {
            dialogHolder.dialog.dismiss();
        }
    }

    @Override
    public void onStart() {
        if (dialogHolder.dialog != null) {
            dialogHolder.dialog.dismiss();
        }
        // Action 0 opens the download dialog, but only for a non-empty pending list; actions 1 and
        // 2 confirm through the sync callback; any other value only closes the dialog.
        if (action == 0) {
            if (pendingList != null && pendingList.size() > 0) {
                owner.showDownloadDialog(pendingList);
            }
        } else if ((action == 1 || action == 2) && owner.syncCallback != null) {
            owner.syncCallback.onConfirmed();
        }
    }
}
