/*
 * Dialog callback for the LAN configuration screen: it dismisses the owner's open dialog, if there
 * is one, and opens the guide screen with the extra "type" set to 1, ignoring the result data.
 */
package com.PelmeTec.shezhi.peiwang;

import android.content.Intent;

import com.PelmeTec.bangzhu.YindaoActivity;
import com.PelmeTec.view.DialogTishiView;

class JuyuwangTipListener implements DialogTishiView.ResultListener {
    final PeizhiruJuyuwangActivity owner;

    JuyuwangTipListener(PeizhiruJuyuwangActivity activity) {
        this.owner = activity;
    }

    @Override
    public void onResult(Object data) {
        if (owner.dialogHelper.dialog != null) {
            owner.dialogHelper.dialog.dismiss();
        }
        Intent intent = new Intent();
        intent.putExtra("type", 1);
        owner.openActivity(YindaoActivity.class, intent);
    }
}
