/*
 * Closes the dialog opened by ChangyongAdapter.showAddDialog when its dialog view reports
 * confirmation.
 */
package com.PelmeTec.adapter;

import com.PelmeTec.view.TianjiachangyongDialogView;
import com.belvira.tools.DialogHolder2;

class DialogDismissListener implements TianjiachangyongDialogView.ListListener {
    final ChangyongAdapter adapter;
    final DialogHolder2 helper;

    @Override
    public void onConfirm() {
        // Skips dismissal when the helper holds no dialog.
        if (helper.dialog != null)
            helper.dialog.dismiss();
    }

    DialogDismissListener(ChangyongAdapter changyongadapter, DialogHolder2 dialogholder2) {
        adapter = changyongadapter;
        helper = dialogholder2;
    }
}
