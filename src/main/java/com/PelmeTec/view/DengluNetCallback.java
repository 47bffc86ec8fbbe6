/*
 * Ends a controller binding request for the login view. Whatever result code arrives, it gives
 * focus back and reports a cancel to the login listener, if one is set.
 */
package com.PelmeTec.view;

import com.PelmeTec.sync.ControllerBindingManager;

/**
 * 登录界面：控制器绑定结果回调。
 */
class DengluNetCallback implements ControllerBindingManager.ResultCallback {
    final DialogDengluView owner;

    DengluNetCallback(DialogDengluView owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(int result) {
        owner.setfocus(true);
        if (owner.loginListener != null) {
            owner.loginListener.onCancel();
        }
    }
}
