/*
 * Exit callback for the DialogTiaoshiView that SewenFragment opens on a long click. It dismisses
 * the dialog held by the fragment's dialogHelper if there is one.
 */
package com.PelmeTec.fagment;

import com.PelmeTec.view.DialogTiaoshiView;

class SewenDismissListener implements DialogTiaoshiView.ExitListener {
	final SewenFragment sewenfragment;

	SewenDismissListener(SewenFragment sewenfragment) {
		this.sewenfragment = sewenfragment;
	}

	public void onExit() {
		if (this.sewenfragment.dialogHelper.dialog != null)
			this.sewenfragment.dialogHelper.dialog.dismiss();
	}
}
