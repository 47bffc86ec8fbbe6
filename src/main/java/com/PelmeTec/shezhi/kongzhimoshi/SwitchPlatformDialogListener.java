package com.PelmeTec.shezhi.kongzhimoshi;

import com.PelmeTec.shezhi.kongzhimoshi.model.SwitchConfig;
import com.PelmeTec.view.TianjiachangyongDialogView;
import com.belvira.tools.DialogHolder;

/**
 * Confirm only closes the dialog. Cancel closes it and then continues the flow.
 */
class SwitchPlatformDialogListener implements TianjiachangyongDialogView.ClickListener {
    final UnidentifiedActivity activity;
    final DialogHolder dialog;
    final int type;
    final SwitchConfig setting;
    final String address;

    /**
     * PlatformSwitchListener passes type 1 here after a nonzero choice.
     */
    SwitchPlatformDialogListener(UnidentifiedActivity activity, DialogHolder dialog,
                        int type, SwitchConfig setting, String address) {
        this.activity = activity;
        this.dialog = dialog;
        this.type = type;
        this.setting = setting;
        this.address = address;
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
        // Type 1 applies and saves directly. Any other type goes back to the switch confirmation,
        // so only type 1 leaves this dialog loop.
        if (type == 1) {
            UnidentifiedActivity.selectPlatformFor(activity, setting, address);
        } else {
            UnidentifiedActivity.switchPlatformFor(activity, setting, address);
        }
    }
}
