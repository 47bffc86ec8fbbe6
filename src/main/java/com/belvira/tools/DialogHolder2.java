package com.belvira.tools;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * 自定义内容的对话框：show传入内容视图，显示后dialog与alertDialog指向同一个对话框
 */
public class DialogHolder2 {

	private Context context;
	public AlertDialog dialog;
	public AlertDialog alertDialog;
	private boolean cancelable = true;
	private DialogInterface.OnDismissListener dismissListener;

	public DialogHolder2(Context context) {
		this.context = context;
	}

	/** 居中显示 */
	public void show(View view) {
		show(view, cancelable, Gravity.CENTER);
	}

	/** 居中显示，cancelable为false时返回键和点外部都不能关闭 */
	public void show(View view, boolean cancelable) {
		show(view, cancelable, Gravity.CENTER);
	}

	/** 按gravity显示，如Gravity.BOTTOM的选择框 */
	public void show(View view, int gravity) {
		show(view, cancelable, gravity);
	}

	private void show(View view, boolean cancelable, int gravity) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		if (view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		dialog = new AlertDialog.Builder(context).create();
		alertDialog = dialog;
		dialog.setView(view);
		dialog.setCancelable(cancelable);
		dialog.setCanceledOnTouchOutside(cancelable);
		if (dismissListener != null) {
			dialog.setOnDismissListener(dismissListener);
		}
		dialog.show();
		Window window = dialog.getWindow();
		if (window != null) {
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			window.setGravity(gravity);
		}
	}

	public void setCancelable(boolean cancelable) {
		this.cancelable = cancelable;
		if (dialog != null) {
			dialog.setCancelable(cancelable);
			dialog.setCanceledOnTouchOutside(cancelable);
		}
	}

	public void setDismissListener(DialogInterface.OnDismissListener listener) {
		dismissListener = listener;
		if (dialog != null) {
			dialog.setOnDismissListener(listener);
		}
	}

	public void dismiss() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
