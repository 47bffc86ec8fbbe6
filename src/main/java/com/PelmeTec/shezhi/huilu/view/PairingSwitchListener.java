package com.PelmeTec.shezhi.huilu.view;

import com.PelmeTec.listener.DataListener;
import com.belvira.tools.DialogHolder;

/**
 * Closes the progress dialog both when a result arrives and when work starts.
 */
class PairingSwitchListener implements DataListener {

    final JiDingHeDialogView owner;
    final DialogHolder dialog;

    PairingSwitchListener(JiDingHeDialogView host, DialogHolder holder) {
        owner = host;
        dialog = holder;
    }

    @Override
    public void onDataResult(Object data) {
        // A null holder is ignored.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Dismissing on start means the dialog closes as soon as work begins, before any result
     * arrives.
     */
    @Override
    public void onStart() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
