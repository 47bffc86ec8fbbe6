/*
 * Handles the two buttons of a TianjiahuiluDialogView owned by a JianweiItemView. Both buttons
 * close the shared dialog if the helper holds one. Confirm then snapshots the current items,
 * rebuilds, saves and refreshes the view.
 */
package com.PelmeTec.shezhi.kaiguan.view;

import com.PelmeTec.view.TianjiahuiluDialogView;

class ConfirmRefreshListener implements TianjiahuiluDialogView.DialogActionListener {
    final JianweiItemView view;
    ConfirmRefreshListener(JianweiItemView jianweiItemView) {
        this.view = jianweiItemView;
    }

    @Override // com.PelmeTec.view.TianjiahuiluDialogView.DialogActionListener
    public void onCancel() {
        if (this.view.dialogHelper.dialog != null) {
            this.view.dialogHelper.dialog.dismiss();
        }
    }

    @Override // com.PelmeTec.view.TianjiahuiluDialogView.DialogActionListener
    public void onConfirm() {
        if (this.view.dialogHelper.dialog != null) {
            this.view.dialogHelper.dialog.dismiss();
        }
        // The snapshot is taken before rebuildItems runs, so lastItems keeps the contents from
        // before the rebuild.
        this.view.lastItems.clear();
        this.view.lastItems.addAll(this.view.items);
        this.view.rebuildItems();
        this.view.saveStates();
        this.view.refresh();
    }
}
