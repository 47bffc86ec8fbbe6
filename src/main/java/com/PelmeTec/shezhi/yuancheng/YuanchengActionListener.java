/*
 * Title bar callbacks for the remote screen. Help closes the activity and exit is ignored.
 * Settings opens the QR scan screen, but only when no controller is bound yet.
 */
package com.PelmeTec.shezhi.yuancheng;

import android.content.Intent;

import com.PelmeTec.listener.TabListener;
import com.PelmeTec.shezhi.kaiguan.ErweimaActivity;

class YuanchengActionListener implements TabListener {
    final YuanchengActivity activity;

    YuanchengActionListener(YuanchengActivity activity) {
        this.activity = activity;
    }

    @Override // com.PelmeTec.listener.TabListener
    public void onExitClick() {
    }

    @Override // com.PelmeTec.listener.TabListener
    public void onHelpClick() {
        this.activity.finish();
    }

    @Override // com.PelmeTec.listener.TabListener
    public void onSettingsClick() {
        if (this.activity.hasBoundController()) {
            return;
        }
        Intent intent = new Intent(this.activity, ErweimaActivity.class);
        // The scan screen is started with erweima_type 1, and its result comes back to the
        // activity under request code 9999.
        intent.putExtra("erweima_type", 1);
        this.activity.startActivityForResult(intent, 9999);
    }
}
