/*
 * Click handler for the settings button: opens the system Wi‑Fi settings without setting
 * returnFromSettings, so coming back simply shows this step again.
 */
package com.PelmeTec.rakconfig;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

class SettingsClickListener implements View.OnClickListener {
    final APAddStep1Activity activity;

    SettingsClickListener(APAddStep1Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        activity.startActivity(intent);
    }
}
