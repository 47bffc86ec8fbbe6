/*
 * Closes the push dialog and sends message 10 to the owner's resultHandler on either choice.
 * Confirming also opens TuisongActivity with the payload stored at construction under the extra
 * "stringSet".
 */
package com.PelmeTec.sync;

import android.app.AlertDialog;
import android.content.Intent;

import com.PelmeTec.entity.HongwaiSerializable;
import com.PelmeTec.entity.TuisongEntity;
import com.PelmeTec.shezhi.huilu.TuisongActivity;
import com.PelmeTec.shezhi.huilu.view.TuisongDialogView;
import com.belvira.tools.DialogHolder2;

import java.util.List;

class TuisongDialogListener implements TuisongDialogView.TuisongCallback {
	
	final PushManager owner;
	final DialogHolder2 dialogHolder;
	final HongwaiSerializable payload;
	
	TuisongDialogListener(PushManager owner, DialogHolder2 dialogHolder,HongwaiSerializable payload){
		this.owner = owner;
		this.dialogHolder = dialogHolder;
		this.payload = payload;
	}
	
	@Override
	public void onConfirm(final List<TuisongEntity> selectedItems) {
		AlertDialog dlg = dialogHolder.dialog;
		if(dlg != null){
			dlg.dismiss();
		}
		// 开启推送功能
		owner.resultHandler.sendEmptyMessage(10);
		// Starting an activity this way requires owner.context to be an Activity, because the
		// intent sets no new-task flag.
		Intent i = new Intent(owner.context,TuisongActivity.class);
		i.putExtra("stringSet", payload);//序列化，通过intent传递对象
		owner.context.startActivity(i);
	}

	@Override
	public void onCancel() {
		AlertDialog dlg = dialogHolder.dialog;
		if(dlg != null){
			dlg.dismiss();
		}
		owner.resultHandler.sendEmptyMessage(10);
	}
}
