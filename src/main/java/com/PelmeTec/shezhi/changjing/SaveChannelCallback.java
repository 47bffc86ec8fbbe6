/*
 * Finishes the backlight switch dialog opened from the channel checkbox. If any entry was chosen,
 * it stores the chosen ids on the channel and marks it selected; otherwise, or when onDone is
 * called, it clears or keeps nothing and calls toggleByEntity at the same position on the
 * selection view.
 */
package com.PelmeTec.shezhi.changjing;

import com.PelmeTec.shezhi.huilu.callback.CompletionCallback;
import com.PelmeTec.view.TianjiahuiluDialogView;
import com.belvira.entity.tianjiahuilu_entity;
import com.belvira.icontrol.entities.Channel;
import com.belvira.tools.DialogHolder;

import java.util.ArrayList;

/**
 * Callback for saving channel selection in ChangjingActivity.
 */
class SaveChannelCallback implements CompletionCallback {
	final ChangjingActivity activity;
	final DialogHolder holder;
	final Channel ch;
	final TianjiahuiluDialogView view;
	final int position;

	SaveChannelCallback(ChangjingActivity activity, DialogHolder holder, Channel ch,
			TianjiahuiluDialogView view, int position) {
		this.activity = activity;
		this.holder = holder;
		this.ch = ch;
		this.view = view;
		this.position = position;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onDoneWith(Object arg) {
		if (holder != null) {
			holder.dismiss();
		}
		try {
			ArrayList<tianjiahuilu_entity> selList = (ArrayList<tianjiahuilu_entity>) arg;
			// Joins the checked ids with "-", e.g. checked ids 3 and 7 give "3-7".
			StringBuffer selectedIds = new StringBuffer();
			boolean hasChecked = false;
			for (int k = 0; k < selList.size(); k++) {
				tianjiahuilu_entity item = selList.get(k);
				if (item.isxuanzhong) {
					if (selectedIds.length() == 0) {
						selectedIds.append(item.id);
					} else {
						selectedIds.append("-" + item.id);
					}
					hasChecked = true;
				}
			}
			if (hasChecked) {
				ch.setPassage(selectedIds.toString());
				int p = -1;
				// The loop does not stop early, so the last channel whose address matches,
				// ignoring case, is marked; a null address leaves p at -1 and marks nothing.
				for (int i = 0; i < activity.channels.size(); i++) {
					if (ch.getAddress() != null
							&& ch.getAddress().equalsIgnoreCase(activity.channels.get(i).getAddress())) {
						p = i;
					}
				}
				if (p != -1 && p < activity.selected.length) {
					activity.selected[p] = true;
				}
			} else {
				// Nothing chosen clears the passage and calls toggleByEntity for the same position
				// on the selection view.
				ch.setPassage("");
				view.toggleByEntity(position);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDone() {
		if (holder != null) {
			holder.dismiss();
		}
		// Closing with no result also calls toggleByEntity for that position.
		view.toggleByEntity(position);
	}
}
