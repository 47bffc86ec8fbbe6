/*
 * A TimerTask that, when run, toggles the soft keyboard through the input method service taken
 * from the dialog's searchEdit context; any exception is swallowed.
 */
package com.PelmeTec.view;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

class ShowKeyboardTask extends TimerTask {
	final DialogXuanzekongzhiqi dialog;
	

	ShowKeyboardTask(DialogXuanzekongzhiqi dialog) {
		super();
		this.dialog = dialog;
	}

	@Override
	public void run() {
		try {
			InputMethodManager inputManager = (InputMethodManager) dialog.searchEdit.getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
		}
		
		
		
	}
}
