/*
 * Handles the unbind confirmation for a ShouqaunItemView: both callbacks close the dialog, and
 * only cancel goes on to send the unbind request.
 */
package com.PelmeTec.shezhi.yuancheng.view;

import com.PelmeTec.view.TianjiachangyongDialogView;
import com.belvira.tools.DialogHolder2;

class UnbindDialogListener implements TianjiachangyongDialogView.ClickListener {

	final ShouqaunItemView vi;
	final DialogHolder2 holder;

	UnbindDialogListener(ShouqaunItemView v, DialogHolder2 holder) {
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
		vi.sendRequest();
	}
}
