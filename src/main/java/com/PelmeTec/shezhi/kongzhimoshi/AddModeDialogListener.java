/*
 * Handles the two buttons of the add-mode dialog built by showAddModeDialog. Either button closes
 * the dialog first. Confirm then finishes the activity, and cancel opens SousuoHuiluActivity. That
 * screen's result returns through onActivityResult under REQUEST_SEARCH.
 */
package com.PelmeTec.shezhi.kongzhimoshi;

import com.PelmeTec.view.TianjiachangyongDialogView;
import com.belvira.tools.DialogHolder;

class AddModeDialogListener implements TianjiachangyongDialogView.ClickListener {
    final KongzhiDuliMoshiActivity activity;
    final DialogHolder dialog;
    AddModeDialogListener(KongzhiDuliMoshiActivity kongzhiDuliMoshiActivity, DialogHolder dialogHolder) {
        this.activity = kongzhiDuliMoshiActivity;
        this.dialog = dialogHolder;
    }

    @Override // com.PelmeTec.view.TianjiachangyongDialogView.ClickListener
    public void onConfirm() {
        DialogHolder dialogHolder = this.dialog;
        if (dialogHolder != null) {
            dialogHolder.dismiss();
        }
        this.activity.finish();
    }

    @Override // com.PelmeTec.view.TianjiachangyongDialogView.ClickListener
    public void onCancel() {
        DialogHolder dialogHolder = this.dialog;
        if (dialogHolder != null) {
            dialogHolder.dismiss();
        }
        this.activity.openSearchActivity();
    }
}
