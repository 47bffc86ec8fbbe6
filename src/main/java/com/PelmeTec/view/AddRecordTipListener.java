/*
 * Dismisses the tip dialog when its input box is confirmed or cancelled. On confirm with non-blank
 * text, the text becomes the view's hexValue and its label, and is passed on to the view's own
 * listener.
 */
package com.PelmeTec.view;

import android.app.AlertDialog;

import com.belvira.tools.DialogHolder2;
import com.belvira.tools.VersionUtil;

/**
 * 输入框对话框的确认/取消回调，确认时更新初始值
 */
class AddRecordTipListener implements DialogTiaoshiView.ConfirmListener {
	final TianjiahuiluDialogView dialogView;
	final DialogHolder2 tipDialog;

	AddRecordTipListener(TianjiahuiluDialogView tianjiahuiluDialogView, DialogHolder2 dhZhixingtishi) {
		this.dialogView = tianjiahuiluDialogView;
		this.tipDialog = dhZhixingtishi;
	}

	@Override
	public void onConfirm(String str) {
		AlertDialog dialog = tipDialog.dialog;
		if (dialog != null) {
			dialog.dismiss();
		}
		if (!VersionUtil.isBlank(str)) { ///输入框内有内容时更新保存的值和显示的文字
			dialogView.hexValue = str;
			dialogView.setChushizhiTV(str);

			if (dialogView.confirmListener != null) {
				// Blank input still closes the dialog but changes nothing and skips this callback.
				dialogView.confirmListener.onConfirm(dialogView.hexValue);
			}
		}
	}

	@Override
	public void onCancel() {
		AlertDialog dialog = tipDialog.dialog;
		if (dialog != null) {
			dialog.dismiss();
		}
	}

}
