/*
 * Ends a controller binding sync for the login view. On an error and on a confirmation alike, it
 * gives focus back and tells the login listener, if one is set, that the flow was cancelled.
 */
package com.PelmeTec.view;

import com.PelmeTec.sync.ControllerBindingManager;

/**
 * 登录界面：控制器绑定同步回调。
 */
class DengluConnCallback implements ControllerBindingManager.SyncCallback {
    final DialogDengluView owner;

    DengluConnCallback(DialogDengluView owner) {
        this.owner = owner;
    }

    @Override
    public void onError(int status) {
        owner.setfocus(true);
        if (owner.loginListener != null) {
            owner.loginListener.onCancel();
        }
    }

    @Override
    public void onConfirmed() {
        owner.setfocus(true);
        if (owner.loginListener != null) {
            owner.loginListener.onCancel();
        }
    }
}
