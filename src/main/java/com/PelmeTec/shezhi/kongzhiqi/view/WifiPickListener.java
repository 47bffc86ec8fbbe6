/*
 * Handles a pick from the network list by copying the chosen SSID, with its signal suffix
 * stripped, and its saved password into the dialog's fields, then closing the list.
 */
package com.PelmeTec.shezhi.kongzhiqi.view;

import android.content.Context;
import android.content.DialogInterface;

class WifiPickListener implements DialogInterface.OnClickListener {
    final ZhuanfaqiWIFIDialogView dialogView;
    final String[] ssids;

    WifiPickListener(ZhuanfaqiWIFIDialogView view, String[] s) {
        dialogView = view;
        ssids = s;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String ssid = ssids[which];
        ssid = dialogView.stripSignalSuffix(ssid);
        dialogView.ssidEdit.setText(ssid);
        // The password comes from a preferences file named after the SSID, so a network never
        // saved gives an empty string.
        String psk = dialogView.context.getSharedPreferences(ssid, Context.MODE_PRIVATE).getString("psk", "");
        dialogView.pskEdit.setText(psk);
        dialog.dismiss();
    }
}
