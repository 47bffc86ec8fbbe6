package com.PelmeTec.shezhi.huilu.circuit;

import android.content.Context;

import com.PelmeTec.shezhi.huilu.callback.ResultCallback;
import com.PelmeTec.shezhi.huilu.model.HuiluEditParams;
import com.PelmeTec.view.TianjiachangyongDialogView;
import com.belvira.icontrol.entities.Channel;
import com.belvira.tools.DialogHolder;

/**
 * Dialog callback; confirm reports state 1, and cancel opens the new group dialog in mode 1 for
 * this channel.
 */
final class CompatModeDialogListener implements TianjiachangyongDialogView.ClickListener {
    final DialogHolder dialog;
    final ResultCallback callback;
    final Channel channel;
    final Context context;

    CompatModeDialogListener(DialogHolder dialog, ResultCallback callback, Channel channel, Context context) {
        this.dialog = dialog;
        this.callback = callback;
        this.channel = channel;
        this.context = context;
    }

    /**
     * Confirm reports 1 with no data and adds nothing. With a null callback it only dismisses.
     */
    @Override
    public void onConfirm() {
        if (dialog != null) {
            dialog.dismiss();
        }
        if (callback != null) {
            callback.onResult(1, null);
        }
    }

    @Override
    public void onCancel() {
        if (dialog != null) {
            dialog.dismiss();
        }

        // The new params carries only endChannel, mode and callback. Its other fields keep their
        // defaults.
        HuiluEditParams params = new HuiluEditParams();
        params.endChannel = channel;
        // Mode 1 makes RenameDialogListener create groups for endChannel instead of adding a
        // circuit.
        params.mode = 1;
        // The same callback is passed on, so the group dialog can report to the original caller.
        params.callback = callback;
        BacklightCircuitSetup.showNewGroupDialog(context, params);
    }
}
