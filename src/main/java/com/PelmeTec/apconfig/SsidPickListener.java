/*
 * Handles a tap in the router dialog built by ApconfigHandler. which indexes the ssids array
 * captured when the dialog was created, and the name, after trimSignalFlag, fills ap_ssid. The
 * password saved under a preference file named after that SSID fills ap_psk, or an empty string
 * does when none is saved.
 */
package com.PelmeTec.apconfig;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;

class SsidPickListener implements DialogInterface.OnClickListener {
    final ApconfigHandler owner;
    final String[] ssids;

    SsidPickListener(ApconfigHandler o, String[] s) {
        owner = o;
        ssids = s;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String ssid = ssids[which];
        ssid = owner.activity.trimSignalFlag(ssid);
        owner.activity.ap_ssid.setText(ssid);

        // Restore the password saved for this SSID
        SharedPreferences preferences = owner.activity.getSharedPreferences(owner
                .activity.ap_ssid.getText().toString(),
                Activity.MODE_PRIVATE);
        String psk = preferences.getString("psk", "");
        owner.activity.ap_psk.setText(psk);

        dialog.dismiss();
    }
}
