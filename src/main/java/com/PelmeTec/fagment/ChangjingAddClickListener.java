/*
 * Handles the ChangjingFragment add button by checking for a controller first. onClick reads the
 * current scene from the fragment's sceneBuilder. A null controller, or one whose id is zero or
 * below, shows a centered hint toast and opens SousuoActivity; any other controller opens
 * ChangjingListActivity.
 */
package com.PelmeTec.fagment;

import android.content.Intent;
import android.view.View;

import com.PelmeTec.shezhi.changjing.ChangjingListActivity;
import com.PelmeTec.shezhi.peiwang.SousuoActivity;
import com.PelmeTec.ui.CustomToast;
import com.belvira.icontrol.entities.Controller;
import com.pelmetec.R;

class ChangjingAddClickListener implements View.OnClickListener {
	final ChangjingFragment fragment;

	ChangjingAddClickListener(ChangjingFragment changjingFragment) {
		this.fragment = changjingFragment;
	}

	public void onClick(View view) {
		Controller controller = this.fragment.sceneBuilder.getCurrentScene();
		if ((controller == null) || (controller.getControllerId() <= 0)) {
			CustomToast.showCenterToast(this.fragment.context2, this.fragment.getResources().getString(R.string.str_search_controller));
			ChangjingFragment changjingFragment = this.fragment;
			changjingFragment.startActivity(new Intent(this.fragment.context2, SousuoActivity.class));
			// The early return keeps the list screen from opening as well.
			return;
		}
		ChangjingFragment changjingFragment = this.fragment;
		changjingFragment.startActivity(new Intent(this.fragment.context2, ChangjingListActivity.class));
	}
}
