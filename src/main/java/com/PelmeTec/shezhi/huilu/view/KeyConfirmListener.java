package com.PelmeTec.shezhi.huilu.view;

import com.belvira.tools.DialogHolder;

/**
 * Both completion paths only dismiss the dialog; the result passed to onDoneWith is ignored.
 */
class KeyConfirmListener implements com.PelmeTec.shezhi.huilu.callback.CompletionCallback {
    final JiDingHeDialogView view;
    final DialogHolder dialog;

    KeyConfirmListener(JiDingHeDialogView jidingheDialogView, DialogHolder dialo) {
        view = jidingheDialogView;
        dialog = dialo;
    }

    /**
     * Either completion ends with the dialog closed. A null holder makes both methods do nothing.
     */
    @Override

    public void onDoneWith(Object o) {
        if (dialog != null) {
            dialog.dismiss();
        }

    }

    @Override

    public void onDone() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
