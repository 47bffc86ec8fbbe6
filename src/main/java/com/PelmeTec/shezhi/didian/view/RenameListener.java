/*
 * Connects the rename dialog back to its row. On submit it dismisses the dialog, if one was given,
 * and then passes the entered text to renameDidian for checking.
 */
package com.PelmeTec.shezhi.didian.view;

import com.PelmeTec.view.DialogEditview;
import com.belvira.tools.DialogHolder;

class RenameListener implements DialogEditview.TextSubmitListener {
    final DidianItemView view;
    final DialogHolder dialog;

    RenameListener(DidianItemView view, DialogHolder dialog) {
        this.view = view;
        this.dialog = dialog;
    }

    @Override
    public void onSubmit(String text) {
        if (dialog != null) {
            dialog.dismiss();
        }
        view.renameDidian(text);
    }
}
