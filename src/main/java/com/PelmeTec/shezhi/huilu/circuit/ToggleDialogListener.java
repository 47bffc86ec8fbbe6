/*
 * Button handler for a dialog in the circuit setup flow. Confirm only closes the dialog. Cancel
 * closes it and, only when createChannel and addToGroup are both true, continues to passage
 * selection.
 */
package com.PelmeTec.shezhi.huilu.circuit;

import android.content.Context;

import com.PelmeTec.shezhi.huilu.model.HuiluEditParams;
import com.PelmeTec.view.TianjiachangyongDialogView;
import com.belvira.tools.DialogHolder;

final class ToggleDialogListener implements TianjiachangyongDialogView.ClickListener {
    final DialogHolder dialog;
    final boolean createChannel;
    final boolean addToGroup;
    final HuiluEditParams params;
    final Context context;

    ToggleDialogListener(DialogHolder dialog, boolean createChannel, boolean addToGroup,
            HuiluEditParams params, Context context) {
        this.dialog = dialog;
        this.createChannel = createChannel;
        this.addToGroup = addToGroup;
        this.params = params;
        this.context = context;
    }

    @Override
    public void onConfirm() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onCancel() {
        if (dialog != null) {
            dialog.dismiss();
        }
        if (createChannel && addToGroup) {
            // The listener is replaced before selectPassages runs, overwriting any earlier one. A
            // later onAction on params then goes to ReloadCallback, which checks again for a free
            // scene slot.
            params.listener = new ReloadCallback(this);
            BacklightCircuitSetup.selectPassages(context, params);
        }
    }
}
