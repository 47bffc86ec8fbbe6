/*
 * Connects a rename dialog to a searched channel item. Cancel only closes the dialog. Confirm
 * passes the entered text and the channel-or-type number to renameTo, and closes the dialog only
 * when renameTo returns true, so a rejected name leaves the dialog open for another try.
 * Exceptions on either path are logged and swallowed.
 */
package com.PelmeTec.view;

import com.belvira.tools.DialogHolder2;

class InputDialogCallback implements XiugaiMingchengDialogView.RenameCallback {
    final SousuohuiluItemView view;
    final DialogHolder2 holder;
    InputDialogCallback(SousuohuiluItemView view, DialogHolder2 holder) {
        this.view = view;
        this.holder = holder;
    }

    @Override
    public void onCancel() {
        try {
            if (holder.alertDialog != null)
                holder.alertDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConfirm(String value, int channelOrType) {
        try {
            boolean success = view.renameTo(value, channelOrType);
            if (success && holder.alertDialog != null)
                holder.alertDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
