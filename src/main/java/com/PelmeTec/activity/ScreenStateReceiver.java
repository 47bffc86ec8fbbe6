/*
 * Screen on/off receiver. When the ISTISHISUOPING preference is true and at least one scene is
 * stored, it opens SuopingActivity as the screen turns off; screen-on only logs.
 */
package com.PelmeTec.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.store.SceneManager;
import com.belvira.icontrol.utilities.LogUtils;
import com.belvira.tools.PrefsUtil;

class ScreenStateReceiver extends BroadcastReceiver {
    final ShouYeActivity activity;

    ScreenStateReceiver(ShouYeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.logDebug("==intent.getAction()==" + intent.getAction());
        // The preference defaults to false, so nothing beyond the log happens until it has been
        // saved as true.
        if (!PrefsUtil.getBoolean(activity, "ISTISHISUOPING", false)) {
            return;
        }
        if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
            // 锁屏
            LogUtils.logDebug("--锁屏--");
            if (new SceneManager(activity).listAll().size() > 0) {
                Intent intSuo = new Intent(activity, SuopingActivity.class);
                // NEW_TASK places the screen in its own task and EXCLUDE_FROM_RECENTS keeps it off
                // the recents list.
                intSuo.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                activity.startActivity(intSuo);
            }
        } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
            // 解屏
            LogUtils.logDebug("--解屏--");
        }
    }
}
