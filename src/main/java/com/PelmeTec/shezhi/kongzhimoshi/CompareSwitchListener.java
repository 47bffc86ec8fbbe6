package com.PelmeTec.shezhi.kongzhimoshi;

import com.PelmeTec.listener.DataListener;
import com.belvira.tools.DialogHolder;

/**
 * Closes the progress dialog once a result arrives. The result code itself changes nothing.
 */
class CompareSwitchListener implements DataListener {
    final UnidentifiedActivity activity;
    final DialogHolder dialog;

    CompareSwitchListener(UnidentifiedActivity activity, DialogHolder dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    /**
     * The dialog stays open on start; only a result closes it.
     */
    @Override
    public void onStart() {
    }

    @Override
    public void onDataResult(Object result) {
        if (dialog != null) {
            dialog.dismiss();
        }
        // Unboxing needs an Integer: null throws NullPointerException and other types throw
        // ClassCastException. Every code only dismisses the dialog.
        switch ((int) result) {
            case 0:
                break;
        }
    }
}
