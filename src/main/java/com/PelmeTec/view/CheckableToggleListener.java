/*
 * Flips the given RadioButton on each click of the view this listener is attached to. Unlike a
 * plain RadioButton click, this can also uncheck a checked button.
 */
package com.PelmeTec.view;

import android.view.View;
import android.widget.RadioButton;

class CheckableToggleListener implements View.OnClickListener {
    final DialogWenjianshangchuanView view;
    final RadioButton button;
    CheckableToggleListener(DialogWenjianshangchuanView view, RadioButton button) {
        this.view = view;
        this.button = button;
    }

    @Override
    public void onClick(View v) {
        button.setChecked(!button.isChecked());

    }

}
