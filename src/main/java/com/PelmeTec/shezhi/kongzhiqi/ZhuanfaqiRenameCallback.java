/*
 * Receives the text submitted in a rename dialog, closes the dialog, and passes the stored
 * forwarder and the new text to the activity's renameDevice. The text is passed on unchanged, with
 * no check for empty input here.
 */
package com.PelmeTec.shezhi.kongzhiqi;

import com.PelmeTec.view.DialogEditview;
import com.belvira.icontrol.entities.common.Forwarder;
import com.belvira.tools.DialogHolder;

class ZhuanfaqiRenameCallback implements DialogEditview.TextSubmitListener {
    private final ShezhiZhuanfaqiActivity activity;
    private final DialogHolder dialog;
    private final Forwarder entity;

    ZhuanfaqiRenameCallback(ShezhiZhuanfaqiActivity activity, DialogHolder dialog, Forwarder entity) {
        this.activity = activity;
        this.dialog = dialog;
        this.entity = entity;
    }

    @Override
    public void onSubmit(String text) {
        if (dialog != null) {
            dialog.dismiss();
        }
        activity.renameDevice(entity, text);
    }
}
