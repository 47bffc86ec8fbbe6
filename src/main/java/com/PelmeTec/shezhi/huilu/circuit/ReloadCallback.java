/*
 * ActionCallback that ToggleDialogListener installs on params. Any action, whatever its state and
 * data, reruns hasFreeSceneSlot with that listener's context, its params and 0.
 */
package com.PelmeTec.shezhi.huilu.circuit;

import com.PelmeTec.shezhi.huilu.callback.ActionCallback;

class ReloadCallback implements ActionCallback {
    final ToggleDialogListener parent;

    ReloadCallback(ToggleDialogListener parent) {
        this.parent = parent;
    }

    @Override
    public void onAction(int state, Object data) {
        BacklightCircuitSetup.hasFreeSceneSlot(parent.context, parent.params, 0);
    }
}
