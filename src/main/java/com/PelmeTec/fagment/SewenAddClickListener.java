/*
 * Handles the add button on SewenFragment's empty layout. onClick asks controllerDao for the
 * current scene. A missing controller, or one with an id of zero or below, shows a centered toast
 * and opens SousuoActivity; otherwise it opens SewenQuListActivity.
 */
package com.PelmeTec.fagment;

import android.content.Intent;
import android.view.View;

import com.PelmeTec.shezhi.peiwang.SousuoActivity;
import com.PelmeTec.shezhi.sewenqu.SewenQuListActivity;
import com.PelmeTec.ui.CustomToast;
import com.belvira.icontrol.entities.Controller;
import com.pelmetec.R;

class SewenAddClickListener implements View.OnClickListener {
	final SewenFragment fragment;

	SewenAddClickListener(SewenFragment fragment) {
		this.fragment = fragment;
	}

	public void onClick(View v) {
		Controller ctrl = fragment.controllerDao.getCurrentScene();
		// controllerDao is created in onFirstVisible, which has to run before any click.
		if (ctrl == null || ctrl.getControllerId() <= 0) {
			CustomToast.showCenterToast(fragment.context5,
					fragment.getResources().getString(R.string.str_search_controller));
			fragment.startActivity(new Intent(fragment.context5, SousuoActivity.class));
		} else {
			fragment.startActivity(new Intent(fragment.context5, SewenQuListActivity.class));
		}
	}
}
