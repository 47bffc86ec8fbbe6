/*
 * Toggles the soft keyboard through the input method manager of the DialogEditview's editText
 * field, passing HIDE_NOT_ALWAYS as the hide flag; any exception this raises is silently ignored.
 */
package com.PelmeTec.view;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

class SoftInputToggleTask extends TimerTask {
    final DialogEditview editView;

    SoftInputToggleTask(DialogEditview editView) {
        this.editView = editView;
    }

    @Override
    public void run() {
        try {
            ((InputMethodManager) this.editView.editText.getContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
        }
    }
}
