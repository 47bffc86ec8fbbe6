/*
 * Routes clicks from the several button sets of a TianjiachangyongDialogView to whichever of its
 * listeners are set, and skips each listener that is null. The main confirm button also saves the
 * dialog's entity, when it has one, and marks ChangyongFragment data as loaded after a successful
 * insert.
 */
package com.PelmeTec.view;

import android.view.View;

import com.PelmeTec.fagment.ChangyongFragment;
import com.pelmetec.R;
import com.belvira.tools.jichuActivity;

class TianjiachangyongActionListener implements View.OnClickListener {
	final TianjiachangyongDialogView view;

	TianjiachangyongActionListener(TianjiachangyongDialogView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// The queding button shows the action's word and runs ClickListener.onCancel; the quxiao
		// button only closes the prompt through onConfirm.
		case R.id.queding_tianjiachangyong_TV:

			if ( view.listener != null) {
				
				 view.listener.onConfirm();
			}
			if ( view.clickListener != null) {
				view.clickListener.onCancel();
			}
			// The entity is saved after both callbacks have run; an ischaunglian value of 1 sets
			// address flag 5 before addEntity.
			if (view.entity != null) {
				if ( view.entity.ischaunglian == 1) {
					view.entity.setAddressFlag(5);
				}
				boolean isins = view.addEntity(view.entity);
				if (isins)
					ChangyongFragment.dataLoaded = true;
			}
			break;
		case R.id.quxiao_tianjiachangyong_TV:

			if ( view.clickListener != null)
				 view.clickListener.onConfirm();
			if ( view.listener != null) {
				
				view.listener.onConfirm();
			}
			// Both pairs of passage types show the same cancel toast; any other type, e.g. 0,
			// shows none.
			if ( view.passageType == 1 ||  view.passageType == 2) {
				jichuActivity.showToast(view.context, view.context.getResources().getString(R.string.cancel));
			}else  if ( view.passageType == 3 || view.passageType == 4) {
				jichuActivity.showToast(view.context, view.context.getResources().getString(R.string.cancel));
			}
			break;
		case R.id.queding1_TV:
			if ( view.clickListener != null)
				view.clickListener.onCancel();
			break;
		case R.id.queding2_TV:
			if ( view.clickListener != null)
				 view.clickListener.onConfirm();
			break;
		case R.id.quxiao2_tianjiachangyong_TV:
		// Both cancel-style buttons report 0 to quxiao2Listener, while queding3 reports 1.
		case R.id.quxiao1_BT:
			if ( view.quxiao2Listener != null) {
				 view.quxiao2Listener.onSelect(0);
			}
			break;
		case R.id.queding3_TV:
			if ( view.quxiao2Listener != null) {
				 view.quxiao2Listener.onSelect(1);
			}
			break;

		}

	}
}
