/*
 * Reacts when a row signals it is done. It takes the first entity flagged isupdataname, clears the
 * flag, and commits its pending bufname only if that differs from the current name and saveEntity
 * accepts it. It then clears the first isshow flag it finds and refreshes the list only when
 * something changed.
 */
package com.PelmeTec.shezhi.quyu.adapter;

import com.PelmeTec.entity.DengguangEntity;
import com.PelmeTec.view.QuyuItemView;

class NameResetListener implements QuyuItemView.BackListener {
	final QuyuAdapter adapter;
	NameResetListener(QuyuAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onBack() {
		boolean rershow=false;
		DengguangEntity dengguangEntity = null;
		for (int i = 0; i < adapter.entities.size(); i++) {
			if (adapter.entities.get(i).isupdataname) {
				adapter.entities.get(i).isupdataname=false;
				dengguangEntity = adapter.entities.get(i);
				break;
			}
		}
		if(dengguangEntity!=null){
			// The name is replaced by bufname only when saveEntity returns true, so a rejected
			// rename keeps the old name on screen.
			if (dengguangEntity.getName() != null && !dengguangEntity.getName().equals(dengguangEntity.bufname)) {
				if(adapter.saveEntity(dengguangEntity))
					dengguangEntity.setName(dengguangEntity.bufname);
			}
			rershow=true;
		}
		for (int i = 0; i < adapter.entities.size(); i++) {
			if (adapter.entities.get(i).isshow) {
				adapter.entities.get(i).isshow=false;
				rershow=true;
				break;
			}
		}

		if(rershow)adapter.notifyDataSetChanged();
	}

}
