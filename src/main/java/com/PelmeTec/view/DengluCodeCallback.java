/*
 * Receives the chosen country code for the login view, closes the loading dialog and shows the
 * code with a leading plus sign.
 */
package com.PelmeTec.view;

import com.PelmeTec.listener.DataListener;
import com.belvira.tools.DialogHolder2;

/**
 * 登录界面：区号选择回调。
 */
class DengluCodeCallback implements DataListener {
    final DialogDengluView owner;
    final DialogHolder2 loadingHolder;

    DengluCodeCallback(DialogDengluView owner, DialogHolder2 loadingHolder) {
        this.owner = owner;
        this.loadingHolder = loadingHolder;
    }

    @Override
    public void onStart() {
        if (loadingHolder.dialog != null) {
            loadingHolder.dialog.dismiss();
        }
    }

    @Override
    public void onDataResult(Object result) {
        if (loadingHolder.dialog != null) {
            loadingHolder.dialog.dismiss();
        }
        // The result must be a String; e.g. "86" is stored in countryCode and shown as "+86".
        owner.countryCode = (String) result;
        owner.countryText.setText("+" + owner.countryCode);
    }
}
