/*
 * Listens to the unbind dialog opened by YuanchengItemView. On success it closes the dialog and,
 * if YuanchengActivity is live, selects this item's controller address and then queries the
 * controller. Cancel only closes the dialog.
 */
package com.PelmeTec.shezhi.yuancheng.view;

import com.PelmeTec.shezhi.yuancheng.YuanchengActivity;
import com.PelmeTec.view.DialogDengluView;
import com.belvira.tools.DialogHolder2;

class LoginDialogListener implements DialogDengluView.LoginListener {

	final YuanchengItemView vi;
	final DialogHolder2 holder;

	LoginDialogListener(YuanchengItemView v, DialogHolder2 holder) {
		vi = v;
		this.holder = holder;
	}

	@Override
	public void onSuccess(Object object) {
		if (holder.dialog != null)
			holder.dialog.dismiss();
		// instance is a static reference that is checked for null, so both calls are skipped when
		// the activity is absent.
		if (null != YuanchengActivity.instance) {
			YuanchengActivity.instance.selectController(vi.address);
			YuanchengActivity.instance.queryController();
		}

	}

	@Override
	public void onCancel() {
		if (holder.dialog != null)
			holder.dialog.dismiss();

	}
}
