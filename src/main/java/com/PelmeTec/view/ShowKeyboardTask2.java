/*
 * Timer task that toggles the soft keyboard for the rename dialog's name field; setedittext
 * schedules it after 200 ms when no keyboard is showing.
 */
package com.PelmeTec.view;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

class ShowKeyboardTask2 extends TimerTask {
	final XiugaiMingchengDialogView mOwner;

	ShowKeyboardTask2(XiugaiMingchengDialogView xiugaiMingchengDialogView) {
		mOwner = xiugaiMingchengDialogView;
	}

	@Override
	public void run() {
		InputMethodManager m = (InputMethodManager) mOwner.mNameEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}
}
