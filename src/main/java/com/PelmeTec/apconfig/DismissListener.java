/*
 * Dismisses its dialog when clicked; it serves as the OK button of the scan-timeout alert.
 */
package com.PelmeTec.apconfig;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnClickListener {
    final ScanRetryRunnable owner;

    DismissListener(ScanRetryRunnable s) { owner = s; }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
