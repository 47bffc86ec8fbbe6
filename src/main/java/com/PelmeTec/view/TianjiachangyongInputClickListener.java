/*
 * Handles the password dialog buttons. On confirm, the trimmed input must be exactly six
 * characters; otherwise the field is cleared and nothing else happens. A valid password hides the
 * keyboard and goes to passwordListener.onConfirm(String), while cancel calls the no-argument
 * onConfirm. With no passwordListener set, confirm skips even the length check.
 */
package com.PelmeTec.view;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.pelmetec.R;

class TianjiachangyongInputClickListener implements View.OnClickListener {
	final TianjiachangyongDialogView view;

	TianjiachangyongInputClickListener(TianjiachangyongDialogView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.queding_tianjiachangyong_TV:
			if ( view.passwordListener != null) {
				String password= view.passwordEdit.getText().toString().trim();
				if (password.length() != 6) {
					 view.passwordEdit.setText("");
					return;
				}
				InputMethodManager inputManager = (InputMethodManager) view.context
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.hideSoftInputFromWindow(view.passwordEdit.getWindowToken(),
						0);
				 view.passwordListener.onConfirm(password);

			}

			break;
		case R.id.quxiao_tianjiachangyong_TV:
			if ( view.passwordListener != null)
				 view.passwordListener.onConfirm();
			break;
		}

	}
}
