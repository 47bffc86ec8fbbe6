/*
 * Exit callback for a DialogTiaoshiView on the ChangyongFragment page. onExit dismisses the
 * fragment's held dialog and skips the call when there is none.
 */
package com.PelmeTec.fagment;

import com.PelmeTec.view.DialogTiaoshiView;

class ChangyongDismissListener implements DialogTiaoshiView.ExitListener {

	final ChangyongFragment chanyongFragment;


	ChangyongDismissListener(ChangyongFragment chanyongFragment) {
		this.chanyongFragment = chanyongFragment;
	}

	public void onExit() {
		if (this.chanyongFragment.dialogManager.dialog != null) {
			this.chanyongFragment.dialogManager.dialog.dismiss();
		}
	}
}
