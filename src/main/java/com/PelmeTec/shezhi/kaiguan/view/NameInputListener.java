/*
 * Stores the text confirmed in a TianjiahuiluDialogView as the JianweiItemView's resetValue, then
 * asks the view to update its reset text.
 */
package com.PelmeTec.shezhi.kaiguan.view;

import com.PelmeTec.view.TianjiahuiluDialogView;

class NameInputListener implements TianjiahuiluDialogView.ConfirmListener {
    final JianweiItemView view;
    NameInputListener(JianweiItemView jianweiItemView) {
        this.view = jianweiItemView;
    }

    @Override // com.PelmeTec.view.TianjiahuiluDialogView.ConfirmListener
    public void onConfirm(String str) {
        this.view.resetValue = str;
        this.view.updateResetText();
    }
}
