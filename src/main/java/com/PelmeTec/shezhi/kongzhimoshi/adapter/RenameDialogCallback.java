/*
 * Receives the rename dialog's result for one SceneListAdapter row. Both confirm and cancel
 * dismiss the dialog if a holder and dialog are present, and confirm then hands the new name to
 * renameItem.
 */
package com.PelmeTec.shezhi.kongzhimoshi.adapter;

import android.app.AlertDialog;

import com.PelmeTec.view.XiugaiMingchengDialogView;
import com.belvira.tools.DialogHolder2;

class RenameDialogCallback implements XiugaiMingchengDialogView.RenameCallback {
    final SceneListAdapter adapter;
    final DialogHolder2 dialogHolder;
    final int position;

    RenameDialogCallback(SceneListAdapter adapter, DialogHolder2 dialogHolder, int position) {
        this.adapter = adapter;
        this.dialogHolder = dialogHolder;
        this.position = position;
    }

    @Override
    public void onConfirm(String newName, int index) {
        DialogHolder2 holder = this.dialogHolder;
        if (holder != null) {
            AlertDialog dialog = holder.dialog;
            if (dialog != null) {
                dialog.dismiss();
            }
        }
        // The row is the position captured when the dialog opened, not the index argument.
        // Validation and saving happen in renameItem after the dialog has closed.
        adapter.renameItem(this.position, newName);
    }

    @Override
    public void onCancel() {
            DialogHolder2 holder = this.dialogHolder;
            if (holder != null) {
                AlertDialog dialog = holder.dialog;
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }

}
