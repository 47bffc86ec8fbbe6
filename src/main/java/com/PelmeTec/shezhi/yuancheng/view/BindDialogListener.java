/*
 * Handles the download confirmation for a YuanchengItemView: both callbacks close the dialog, and
 * only the cancel callback goes on to bind the controller.
 */
package com.PelmeTec.shezhi.yuancheng.view;

import com.PelmeTec.view.TianjiachangyongDialogView;
import com.belvira.tools.DialogHolder2;

class BindDialogListener implements TianjiachangyongDialogView.ClickListener {

	final YuanchengItemView vi;
	final DialogHolder2 holder;

	BindDialogListener(YuanchengItemView v, DialogHolder2 holder) {
		this.vi = v;
		this.holder = holder;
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
		// Runs after the dismiss; bindController creates or reuses the stored controller and
		// starts the download.
		vi.bindController();

	}
}
