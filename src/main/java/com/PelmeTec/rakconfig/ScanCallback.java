/*
 * Wi‑Fi scan listener attached in onCreate; it holds the activity but declares no methods.
 */
package com.PelmeTec.rakconfig;

import app.wifi.WifiHelper;

class ScanCallback implements WifiHelper.Listener {
    final APAddStep1Activity activity;

    ScanCallback(APAddStep1Activity activity) {
        this.activity = activity;
    }
}
