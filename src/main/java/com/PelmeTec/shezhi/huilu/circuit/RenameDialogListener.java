/*
 * Handles the name dialog of the circuit setup flow. It checks the entered name, writes it into
 * HuiluEditParams, and then either creates groups or adds a circuit, depending on params.mode.
 * Cancel closes the dialog and reports result 1 with null to params.callback.
 */
package com.PelmeTec.shezhi.huilu.circuit;

import android.content.Context;
import android.widget.Toast;

import app.store.ChannelGroupStore;

import com.PelmeTec.shezhi.huilu.model.HuiluEditParams;
import com.PelmeTec.view.XiugaiMingchengDialogView;
import com.pelmetec.R;
import com.belvira.icontrol.utilities.CommonUtils;
import com.belvira.tools.DialogHolder;

final class RenameDialogListener implements XiugaiMingchengDialogView.RenameCallback {
    final Context context;
    final HuiluEditParams params;
    final ChannelGroupStore repository;
    final DialogHolder dialog;

    RenameDialogListener(Context context, HuiluEditParams params, ChannelGroupStore repository, DialogHolder dialog) {
        this.context = context;
        this.params = params;
        this.repository = repository;
        this.dialog = dialog;
    }

    @Override
    public void onConfirm(String name, int mode) {
        if (name != null && name.length() != 0) {
            // Length is counted with CommonUtils.getByteLength, not in characters. A name over 20
            // shows a warning and keeps the dialog open.
            if (CommonUtils.getByteLength(name) > 20) {
                Toast.makeText(context, R.string.act_add_name_length_limit_warning, Toast.LENGTH_SHORT).show();
                return;
            }
            // The repository is asked about the name only in mode 0. The check is skipped when the
            // name equals the current group's name ignoring case, so keeping a group's own name
            // passes. A true result is treated as a name already taken.
            if (this.params.mode == 0) {
                if (this.params.group == null || !name.equalsIgnoreCase(this.params.group.getName())) {
                    boolean exists = this.repository.deleteGroupByName(name);
                    if (exists) {
                        Toast.makeText(context, R.string.name_exist, Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
            }
            // The dialog closes only after all checks pass, so a rejected name leaves it open for
            // another try.
            if (dialog != null) {
                dialog.dismiss();
            }
            this.params.name = name;
            if (this.params != null) {
                // Mode 1 creates groups from endChannel with the new name and the params callback;
                // any other mode hands the whole params to addCircuit.
                if (this.params.mode == 1) {
                    BacklightCircuitSetup.createGroups(context, this.params.endChannel, name, this.params.callback);
                } else {
                    BacklightCircuitSetup.addCircuit(context, this.params);
                }
            }
        } else {
            // A null or empty name shows a prompt and leaves the dialog open.
            Toast.makeText(context, R.string.input_groupname, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCancel() {
        if (dialog != null) {
            dialog.dismiss();
        }
        if (params.callback != null) {
            params.callback.onResult(1, null);
        }
    }
}
