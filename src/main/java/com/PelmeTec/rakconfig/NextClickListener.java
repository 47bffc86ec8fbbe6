/*
 * Click handler for the Next button: marks the activity so its next onResume opens apconfig, then
 * opens the system Wi‑Fi settings.
 */
package com.PelmeTec.rakconfig;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

class NextClickListener implements View.OnClickListener {
    final APAddStep1Activity activity;

    NextClickListener(APAddStep1Activity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {

        activity.returnFromSettings = true;
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        activity.startActivity(intent);
    }
}
