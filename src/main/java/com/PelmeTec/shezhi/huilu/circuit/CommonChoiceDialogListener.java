/*
 * Button handler for a two-choice dialog in the circuit setup flow. Both buttons dismiss the
 * dialog when one is present, then route onward through the shared HuiluEditParams.
 */
package com.PelmeTec.shezhi.huilu.circuit;

import android.content.Context;

import com.PelmeTec.shezhi.huilu.model.HuiluEditParams;
import com.PelmeTec.view.TianjiachangyongDialogView;
import com.belvira.tools.DialogHolder;

import java.util.List;

final class CommonChoiceDialogListener implements TianjiachangyongDialogView.ClickListener {
    final DialogHolder dialog;
    final HuiluEditParams params;
    final List channels;
    final Context context;

    CommonChoiceDialogListener(DialogHolder dialog, HuiluEditParams params, List channels, Context context) {
        this.dialog = dialog;
        this.params = params;
        this.channels = channels;
        this.context = context;
    }

    @Override
    public void onConfirm() {
        if (dialog != null) {
            dialog.dismiss();
        }

        // The listener takes priority: when it is set, only onAction(0, null) fires, and the
        // callback gets onResult(1, null) only when the listener is null.
        if (params.listener != null) {
            params.listener.onAction(0, null);
        } else if (params.callback != null) {
            params.callback.onResult(1, null);
        }
    }

    @Override
    public void onCancel() {
        if (dialog != null) {
            dialog.dismiss();
        }

        // With no channels to undo, cancel just closes the dialog and fires no callback. Otherwise
        // the channels are removed, passing 1 when a listener is waiting and 0 when the flow
        // returns to the new group dialog.
        if (channels != null && channels.size() > 0) {

            if (params.listener != null) {
                BacklightCircuitSetup.removeChannels(context, channels, 1);
                params.listener.onAction(0, null);
            } else {
                BacklightCircuitSetup.removeChannels(context, channels, 0);
                BacklightCircuitSetup.showNewGroupDialog(context, params);
            }
        }
    }
}
