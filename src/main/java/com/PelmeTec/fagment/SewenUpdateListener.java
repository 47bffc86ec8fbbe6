/*
 * Update callback for the DialogTiaoshiView opened by SewenFragment. Any updated entry only
 * triggers a redraw of the fragment's adapter; it does not refresh states.
 */
package com.PelmeTec.fagment;

import com.PelmeTec.view.DialogTiaoshiView;
import com.belvira.entity.changyong_entity;

class SewenUpdateListener implements DialogTiaoshiView.EntityUpdateListener {
	final SewenFragment sewenfragment;

	SewenUpdateListener (SewenFragment sewenfragment){
		this.sewenfragment = sewenfragment;
	}

	@Override
	public void onEntityUpdated(changyong_entity entity) {
		this.sewenfragment.adapter.notifyDataSetChanged();
	}


}
