/*
 * Handles the end of the forwarder connection that BindingDialogCallback starts. If the entity's
 * isgeshihua flag is set, it shows a success toast and closes the static BangdingActivity instance
 * with RESULT_OK. Otherwise it calls addToList(false) on the item view.
 */
package com.PelmeTec.view;

import android.app.Activity;

import com.PelmeTec.shezhi.kongzhiqi.protocol.ForwarderController;
import com.PelmeTec.shezhi.peiwang.BangdingActivity;
import com.PelmeTec.ui.CustomToast;
import com.pelmetec.R;

class BindingResultCallback implements ForwarderController.ResultListener {
    final BindingDialogCallback parent;
    BindingResultCallback(BindingDialogCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onDone() {
        if (parent.view.entity.isgeshihua) {
            CustomToast.showCenterToast(parent.view.context, parent.view.context
                    .getResources().getString(R.string.str_setup_succeed));
            // The static instance can be null, and then only the toast appears. Errors from
            // setResult or finish are logged and ignored.
            if (BangdingActivity.instance != null) {
                try {
                    BangdingActivity.instance.setResult(Activity.RESULT_OK);
                    BangdingActivity.instance.finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }else{
            parent.view.addToList(false);
        }
    }
}
