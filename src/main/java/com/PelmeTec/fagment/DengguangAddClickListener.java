/*
 * Handles the DengguangFragment add button by checking for a controller before opening a screen.
 * onClick reads the current scene from stateManager. With no controller, or an id of zero or
 * below, it shows a centered hint toast and opens SousuoActivity; otherwise it opens
 * HuiluActivity.
 */
package com.PelmeTec.fagment;

import android.content.Intent;
import android.view.View;

import com.PelmeTec.shezhi.huilu.HuiluActivity;
import com.PelmeTec.shezhi.peiwang.SousuoActivity;
import com.PelmeTec.ui.CustomToast;
import com.belvira.icontrol.entities.Controller;
import com.pelmetec.R;

class DengguangAddClickListener implements View.OnClickListener {
    final DengguangFragment fragment;

    DengguangAddClickListener(DengguangFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Controller ctrl = fragment.stateManager.getCurrentScene();
        // An id of zero or below is treated like a missing controller.
        if (ctrl == null || ctrl.getControllerId() <= 0) {
            CustomToast.showCenterToast(fragment.context4,
                    fragment.getResources().getString(R.string.str_search_controller));
            fragment.startActivity(new Intent(fragment.context4, SousuoActivity.class));
        } else {
            fragment.startActivity(new Intent(fragment.context4, HuiluActivity.class));
        }
    }
}
