/*
 * LocationManager2.SwitchCallback whose start and end hooks do nothing, so passing it lets a
 * switch run with no reaction from the owner.
 */
package com.PelmeTec.sync;

class EmptyDialogCallback implements LocationManager2.SwitchCallback {
    final ControllerBindingManager owner;

    EmptyDialogCallback(ControllerBindingManager controllerBindingManager) {
        this.owner = controllerBindingManager;
    }

    @Override
    public void onSwitchStart() {
    }

    @Override
    public void onSwitchEnd() {
    }
}
