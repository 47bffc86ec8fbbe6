package com.PelmeTec.sync;

import android.app.Dialog;
import android.content.Context;

/**
 * 等待任务，可使用调用方传入的对话框；keepDialog为true时结束后不关闭该对话框
 */
public class ChannelLoadTask extends LoadingTask {

	public boolean keepDialog;
	private Dialog dialog;

	public ChannelLoadTask(Context context) {
		super(context);
	}

	public void setDialog(Dialog dialog) {
		this.dialog = dialog;
	}

	@Override
	protected Dialog createDialog() {
		return dialog != null ? dialog : super.createDialog();
	}

	@Override
	protected void finishDialog() {
		// Only the caller's own dialog can stay open, and only with keepDialog set; a default
		// dialog is always dismissed.
		if (!(keepDialog && progressDialog == dialog)) {
			dismissDialog();
		}
	}
}
