/*
 * Button callbacks for a TianjiachangyongDialogView about one entry, bound to its
 * ChangyongFragment and that entry. Confirming only dismisses the fragment's shared dialog.
 */
package com.PelmeTec.fagment;

import com.PelmeTec.view.TianjiachangyongDialogView;
import com.belvira.entity.changyong_entity;
import com.belvira.icontrol.entities.ShortCut;

class ChangyongDialogListener implements TianjiachangyongDialogView.ClickListener {
	final ChangyongFragment fragment;
	final changyong_entity entity;

	ChangyongDialogListener(ChangyongFragment changyongFragment,
			changyong_entity entity) {
		this.fragment = changyongFragment;
		this.entity = entity;
	}

	public void onConfirm() {
		if (this.fragment.dialogManager.dialog != null)
			this.fragment.dialogManager.dialog.dismiss();
	}

	/**
	 * Cancelling also passes the fragment's data manager a ShortCut built from the entry's id and
	 * object type. It then drops the entry from the list and redraws the adapter so the row
	 * disappears.
	 */
	public void onCancel() {
		if (this.fragment.dialogManager.dialog != null)
			this.fragment.dialogManager.dialog.dismiss();
		this.fragment.dataManager.update(new ShortCut(
				this.entity.getId(), this.entity.objectType));
		this.fragment.dataList.remove(this.entity);
		this.fragment.adapter.notifyDataSetChanged();
	}
}
