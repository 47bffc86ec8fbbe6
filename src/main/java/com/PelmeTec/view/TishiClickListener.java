/*
 * Maps the three tip buttons onto tipUpDownListener: quxiao to onCancel, baochi to onNeutral and
 * APP to onConfirm. With no listener set, clicks do nothing, and nothing here closes the dialog.
 */
package com.PelmeTec.view;

import android.view.View;

import com.pelmetec.R;

class TishiClickListener implements View.OnClickListener {
	final TianjiachangyongDialogView view;

	TishiClickListener(TianjiachangyongDialogView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.quxiao_tishi_TV:
			if ( view.tipUpDownListener != null)
				 view.tipUpDownListener.onCancel();
			
			break;
		case R.id.baochi_tishi_TV:
			if ( view.tipUpDownListener != null)
				 view.tipUpDownListener.onNeutral();
			
			break;
		case R.id.APP_tishi_TV:
			if ( view.tipUpDownListener != null)
				 view.tipUpDownListener.onConfirm();
			
			break;
		}
	}
}
