/*
 * A selection listener that closes the held dialog, if one exists, whenever an item is chosen; it
 * does not use the selected value.
 */
package com.PelmeTec.shezhi.huilu.adapter;

import com.PelmeTec.shezhi.huilu.view.HongwaiNewView;
import com.belvira.tools.DialogHolder2;

class DismissCallback implements HongwaiNewView.SelectionListener {
    final HuiluAdapter host;
    final DialogHolder2 dialog;

    DismissCallback(HuiluAdapter adapter, DialogHolder2 dialogHolder2) {this.host = adapter;
        this.dialog = dialogHolder2;}

    @Override
    public void onSelected(Object obj) {
        if (this.dialog.alertDialog != null) {
            this.dialog.alertDialog.dismiss();
        }
    }
}
