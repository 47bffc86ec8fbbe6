/*
 * Checks a new place name from didianEdit on confirm. Blank input shows a hint toast. A name that
 * configHelper already counts shows a name-exists toast and clears the field. Otherwise
 * didianListener.onConfirm(name) receives it, and cancel calls the no-argument onConfirm. These
 * checks run even when no listener is set.
 */
package com.PelmeTec.view;

import android.view.View;

import com.pelmetec.R;
import com.belvira.tools.VersionUtil;
import com.belvira.tools.jichuActivity;

class TianjiachangyongNameClickListener implements View.OnClickListener {
	final TianjiachangyongDialogView view;

	TianjiachangyongNameClickListener(TianjiachangyongDialogView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.queding_tianjiachangyong_TV:
			String name= view.didianEdit.getText().toString().trim();

			if (VersionUtil.isBlank(name)) {
				
				jichuActivity .
						showToast(view.context, view.context.getString(R.string.hint_didian_name));
				return;
			}
			if (view.configHelper.countByName(name) != 0) {
				jichuActivity.showToast(view.context, view.context.getString(R.string.name_exist));
				 view.didianEdit.setText("");
				return;
			}
			if ( view.didianListener != null)
				 view.didianListener.onConfirm(name);
			break;
		case R.id.quxiao_tianjiachangyong_TV:
			if ( view.didianListener != null) {
				
				 view.didianListener.onConfirm();
			}

			break;
		}

	}
}
