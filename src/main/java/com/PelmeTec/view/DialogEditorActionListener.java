/*
 * Submits a dialog's text field: on the keyboard's search action, or on an Enter key press, it
 * passes the trimmed text to the dialog's listener when one is set, and consumes the event.
 */
package com.PelmeTec.view;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class DialogEditorActionListener
        implements TextView.OnEditorActionListener
{

    final DialogEditview dialogEditView;

    DialogEditorActionListener(DialogEditview dialogeditview)
    {
        dialogEditView = dialogeditview;
    }

    @Override
    public boolean onEditorAction(TextView textview, int i,
                                  KeyEvent keyevent)
    {

        // Key code 66 is Enter and action 0 is key-down, so Enter's key-up and every other action
        // return false and are left to the default handling.
        if (i == EditorInfo.IME_ACTION_SEARCH
                || (keyevent == null || keyevent.getKeyCode() != 66 ? false
                : keyevent.getAction() == 0))
        {

            String s = dialogEditView.editText.getText()
                    .toString().trim();
            if (dialogEditView.listener != null)
            {
                dialogEditView.listener.onSubmit(s);
            }

            return true;
        }
        return false;
    }
}
