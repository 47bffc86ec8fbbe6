/*
 * Button handler for a TianjiachangyongDialogView shown from BangzhuActivity. Both buttons dismiss
 * the dialog held by the given DialogHolder2 when one is set.
 */
package com.PelmeTec.bangzhu;

import com.PelmeTec.ui.CustomToast;
import com.PelmeTec.view.TianjiachangyongDialogView;
import com.pelmetec.R;
import com.belvira.tools.DialogHolder2;
import com.belvira.tools.PrefsUtil;

class SetupConfirmListener implements TianjiachangyongDialogView.ClickListener {
    final BangzhuActivity activity;
    final DialogHolder2 dialogHelper;

    SetupConfirmListener(BangzhuActivity activity, DialogHolder2 dialogHelper) {
        this.activity = activity;
        this.dialogHelper = dialogHelper;
    }

    @Override
    public void onConfirm() {
        if (dialogHelper.dialog != null) {
            dialogHelper.dialog.dismiss();
        }

        // Confirming turns off the ISYINDAO preference, which is the same key YindaoActivity's
        // check box writes, and then shows a centered success toast.
        PrefsUtil.putBoolean(activity, "ISYINDAO", false);
        CustomToast.showCenterToast(activity, activity.getString(R.string.str_setup_succeed));
    }

    @Override
    public void onCancel() {
        if (dialogHelper.dialog != null) {
            dialogHelper.dialog.dismiss();
        }
    }
}
