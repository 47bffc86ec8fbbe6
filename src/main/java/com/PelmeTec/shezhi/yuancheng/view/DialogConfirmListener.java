/*
 * Reacts to a confirmation dialog opened from BaiduYuanchengView; the confirm callback only closes
 * it, while cancel closes it and then runs the action chosen by btDialogType.
 */
package com.PelmeTec.shezhi.yuancheng.view;

import com.PelmeTec.view.TianjiachangyongDialogView;
import com.belvira.tools.DialogHolder2;

class DialogConfirmListener implements TianjiachangyongDialogView.ClickListener {

	final BaiduYuanchengView vi;
	final DialogHolder2 holder;
	final int btDialogType;

	DialogConfirmListener(BaiduYuanchengView v, DialogHolder2 holder, int btDialogType) {
		this.vi = v;
		this.holder = holder;
		this.btDialogType = btDialogType;
	}

	@Override
	public void onConfirm() {
		if (holder.dialog != null)
			holder.dialog.dismiss();

	}

	@Override
	public void onCancel() {
		if (holder.dialog != null)
			holder.dialog.dismiss();
		// Type 1 requests the default configuration; every other value marks a pending dialog and
		// saves the current configuration.
		if (btDialogType == 1) {
			vi.requestDefaultConfig();
		} else {
			// The flag is set before saveConfig is called, so it already holds during that call.
			vi.pendingDialog = true;
			vi.saveConfig();
		}
	}
}
