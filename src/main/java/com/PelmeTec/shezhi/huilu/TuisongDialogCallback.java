/*
 * Closes the push dialog, then branches on the mode given at construction: mode 0 applies the
 * confirmed list or, on cancel, leaves the activity open, while any other mode pushes the
 * selection on confirm and finishes the activity on cancel.
 */
package com.PelmeTec.shezhi.huilu;

import com.PelmeTec.entity.TuisongEntity;
import com.PelmeTec.shezhi.huilu.view.TuisongDialogView;
import com.belvira.tools.DialogHolder2;

import java.util.List;

class TuisongDialogCallback implements TuisongDialogView.TuisongCallback {
    final TuisongActivity activity;
    final DialogHolder2 dialogHolder;
    final int mode;

    TuisongDialogCallback(TuisongActivity activity, DialogHolder2 dialogHolder, int mode) {
        this.activity = activity;
        this.dialogHolder = dialogHolder;
        this.mode = mode;
    }

    @Override
    public void onConfirm(List<TuisongEntity> dialogList) {
        // The dialog may not be set yet, so the null check lets confirm and cancel still reach the
        // activity.
        if (dialogHolder.dialog != null) {
            dialogHolder.dialog.dismiss();
        }
        if (mode == 0) {
            activity.applyPushResults(dialogList);
        } else {
            activity.pushSelected();
        }
    }

    @Override
    public void onCancel() {
        if (dialogHolder.dialog != null) {
            dialogHolder.dialog.dismiss();
        }
        if (mode != 0) {
            activity.finish();
        }
    }
}
