/*
 * Closes the JianweiItemView's shared dialog when a DialogTiaoshiView reports exit; the null check
 * covers a helper that holds no dialog.
 */
package com.PelmeTec.shezhi.kaiguan.view;

import com.PelmeTec.view.DialogTiaoshiView;

class DismissDialogListener implements DialogTiaoshiView.ExitListener {
    final JianweiItemView view;
    DismissDialogListener(JianweiItemView jianweiItemView) {
        this.view = jianweiItemView;
    }

    @Override // com.PelmeTec.view.DialogTiaoshiView.ExitListener
    public void onExit() {
        if (this.view.dialogHelper.dialog != null) {
            this.view.dialogHelper.dialog.dismiss();
        }
    }
}
