/*
 * Closes the loading dialog from the shared DialogHolder2 when the registration dialog reports a
 * result or finishes; the result value itself is ignored.
 */
package com.PelmeTec.view;

import com.belvira.tools.DialogHolder2;

/**
 * 登录界面：注册弹窗回调。
 */
class DengluZhuceCallback implements DialogZhuceView.ZhuceListener {
    final DialogDengluView owner;
    final DialogHolder2 loadingHolder;

    DengluZhuceCallback(DialogDengluView owner, DialogHolder2 loadingHolder) {
        this.owner = owner;
        this.loadingHolder = loadingHolder;
    }

    @Override
    public void onResult(Object result) {
        // Both callbacks check for null because the holder's dialog may not be set.
        if (loadingHolder.dialog != null) {
            loadingHolder.dialog.dismiss();
        }
    }

    @Override
    public void onFinish() {
        if (loadingHolder.dialog != null) {
            loadingHolder.dialog.dismiss();
        }
    }
}
