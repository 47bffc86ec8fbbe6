/*
 * Update callback for a DialogTiaoshiView on the ChangyongFragment page. Whatever entry was
 * updated, it only redraws the fragment's adapter.
 */
package com.PelmeTec.fagment;

import com.PelmeTec.view.DialogTiaoshiView;
import com.belvira.entity.changyong_entity;

class ChangyongUpdateListener implements DialogTiaoshiView.EntityUpdateListener {
	final ChangyongFragment fragment;

	ChangyongUpdateListener(ChangyongFragment changyongFragment) {
		this.fragment = changyongFragment;
	}

	public void onEntityUpdated(changyong_entity entity) {
		this.fragment.adapter.notifyDataSetChanged();
	}
}
