package com.PelmeTec.sync;

import com.PelmeTec.view.TianjiachangyongDialogView;
import com.belvira.entity.didian_entity;
import com.belvira.tools.DialogHolder2;
import com.belvira.tools.VersionUtil;

/**
 * “新建地点”对话框：以输入的名称保存一个新地点并设为当前地点（备份当前配置到它名下）。
 */
class AddLocationListener implements TianjiachangyongDialogView.ConfirmListener {
	final LocationManager2 owner;
	final DialogHolder2 dialog;

	AddLocationListener(LocationManager2 owner, DialogHolder2 dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public void onConfirm() {
		dialog.dismiss();
	}

	@Override
	public void onConfirm(String name) {
		// A blank name is ignored and the dialog stays open.
		if (VersionUtil.isBlank(name))
			return;
		didian_entity didian = new didian_entity();
		didian.setName(name.trim());
		// The new id is one above the current maximum; a maximum of 4 gives 5.
		didian.setDidianId(owner.didianStore.getMaxId() + 1);
		owner.didianStore.insert(didian);
		// The location is inserted before it becomes current, so the store already holds it.
		owner.updateDidian(didian);
		dialog.dismiss();
		if (owner.callback != null)
			owner.callback.onSwitchEnd();
	}
}
