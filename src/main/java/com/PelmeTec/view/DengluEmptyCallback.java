/*
 * A location switch callback for the login view whose start and end hooks both do nothing, so a
 * switch causes no change in the view.
 */
package com.PelmeTec.view;

import com.PelmeTec.sync.LocationManager2;

/**
 * 登录界面：切换空回调。
 */
class DengluEmptyCallback implements LocationManager2.SwitchCallback {
    final DialogDengluView owner;

    DengluEmptyCallback(DialogDengluView owner) {
        this.owner = owner;
    }

    @Override
    public void onSwitchStart() {
    }

    @Override
    public void onSwitchEnd() {
    }
}
