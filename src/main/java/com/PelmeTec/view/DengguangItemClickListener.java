/*
 * Click handler for rows added by YidongdaoDialogView.setyidonglist that marks the tapped entry as
 * the single open one.
 */
package com.PelmeTec.view;

import android.view.View;

import com.PelmeTec.entity.DengguangEntity;

class DengguangItemClickListener implements View.OnClickListener {
	final YidongdaoDialogView mDialog;

	DengguangItemClickListener(YidongdaoDialogView yidongdaoDialogView) {
		mDialog = yidongdaoDialogView;
	}

	@Override
	public void onClick(View v) {
		if (mDialog.mListener == null) {
			return;
		}
		int index = (Integer) v.getTag();
		// A row that is already open is left as is. Otherwise every entry is cleared first, so
		// exactly one ends up open.
		if (mDialog.mItems.get(index).isIsopen()) {
		} else {
			for (DengguangEntity pe : mDialog.mItems) {
				pe.setIsopen(false);
			}
			mDialog.mItems.get(index).setIsopen(true);
		}
	}
}
