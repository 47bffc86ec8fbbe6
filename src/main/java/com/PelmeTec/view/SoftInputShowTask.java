/*
 * Shows the soft keyboard for the passwordInput field of the view held by the given
 * ConnectMessageHandler, asking the system input method manager with no flags when the task runs.
 */
package com.PelmeTec.view;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

class SoftInputShowTask extends TimerTask {
    final ConnectMessageHandler zhuceHolder;

    SoftInputShowTask(ConnectMessageHandler zhuceHolder) {
        this.zhuceHolder = zhuceHolder;
    }

    @Override
    public void run() {
        ((InputMethodManager) this.zhuceHolder.view.passwordInput.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE)).showSoftInput(this.zhuceHolder.view.passwordInput, 0);
    }
}
