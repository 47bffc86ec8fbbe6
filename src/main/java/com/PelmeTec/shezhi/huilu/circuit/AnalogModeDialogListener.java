package com.PelmeTec.shezhi.huilu.circuit;

import android.content.Context;

import com.PelmeTec.shezhi.huilu.callback.ResultCallback;
import com.PelmeTec.view.TianjiachangyongDialogView;
import com.belvira.icontrol.entities.Channel;
import com.belvira.tools.DialogHolder;

import java.util.List;

/**
 * Dialog callback whose cancel button goes on to adding a channel circuit; confirm only closes the
 * dialog.
 */
final class AnalogModeDialogListener implements TianjiachangyongDialogView.ClickListener {
    /**
     * These values are only held so they can be passed unchanged to applyControlSelection on
     * cancel.
     */
    final DialogHolder dialog;
    final int mode;
    final Context context;
    final int channelType;
    final Channel channel;
    final List items;
    final List checkedItems;
    final List groups;
    final String[] names;
    final ResultCallback callback;

    AnalogModeDialogListener(DialogHolder dialog, int mode, Context context, int channelType,
            Channel channel, List items, List checkedItems, List groups,
            String[] names, ResultCallback callback) {
        this.dialog = dialog;
        this.mode = mode;
        this.context = context;
        this.channelType = channelType;
        this.channel = channel;
        this.items = items;
        this.checkedItems = checkedItems;
        this.groups = groups;
        this.names = names;
        this.callback = callback;
    }

    /**
     * Confirm never calls callback, so the caller gets no result from this button.
     */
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
        // For a mode above 1 the dialog only closes, and no channel circuit is added.
        if (mode > 1) {
            return;
        }
        // This runs for mode 1 or below, zero and negatives included, and always after the dialog
        // is closed.
        BacklightCircuitSetup.applyControlSelection(context, channelType, channel, items, checkedItems, groups, names, callback);
    }
}
