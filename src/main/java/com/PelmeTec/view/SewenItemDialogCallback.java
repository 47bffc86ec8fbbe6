/*
 * On confirm, dismisses the dialog held by the SewenItemView's dialog manager, if one is set.
 */
package com.PelmeTec.view;

class SewenItemDialogCallback implements TianjiachangyongDialogView.ListListener
{

    final SewenItemView sewenItemView;

    SewenItemDialogCallback(SewenItemView sewenitemview)
    {
        sewenItemView = sewenitemview;
    }

    @Override
    public void onConfirm()
    {
        if (sewenItemView.dialogManager.dialog != null)
        {
            sewenItemView.dialogManager.dialog.dismiss();
        }
    }
}
