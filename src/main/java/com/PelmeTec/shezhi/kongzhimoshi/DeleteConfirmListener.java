/*
 * Handles the buttons of the delete dialog built by confirmDelete. Confirm only closes the dialog.
 * Cancel closes it and then acts on the stored mode, and the action value chosen when the dialog
 * was built decides what follows.
 */
package com.PelmeTec.shezhi.kongzhimoshi;

import com.PelmeTec.shezhi.kongzhimoshi.model.SwitchConfig;
import com.PelmeTec.view.TianjiachangyongDialogView;
import com.belvira.tools.DialogHolder;

class DeleteConfirmListener implements TianjiachangyongDialogView.ClickListener {
    final KongzhiDuliMoshiActivity activity;
    final int action;
    final DialogHolder dialog;
    final SwitchConfig mode;
    DeleteConfirmListener(KongzhiDuliMoshiActivity kongzhiDuliMoshiActivity, DialogHolder dialogHolder, int i, SwitchConfig switchConfig) {
        this.activity = kongzhiDuliMoshiActivity;
        this.dialog = dialogHolder;
        this.action = i;
        this.mode = switchConfig;
    }

    @Override // com.PelmeTec.view.TianjiachangyongDialogView.ClickListener
    public void onConfirm() {
        DialogHolder dialogHolder = this.dialog;
        if (dialogHolder != null) {
            dialogHolder.dismiss();
        }
    }

    @Override // com.PelmeTec.view.TianjiachangyongDialogView.ClickListener
    public void onCancel() {
        DialogHolder dialogHolder = this.dialog;
        if (dialogHolder != null) {
            dialogHolder.dismiss();
        }
        // Action 1, the failed-setup case, deletes the mode from storage and from the list. Any
        // other action, such as 0 from an item click, runs the mode test through showModeOptions.
        if (this.action == 1) {
            this.activity.deleteMode(this.mode);
        } else {
            this.activity.showModeOptions(this.mode);
        }
    }
}
