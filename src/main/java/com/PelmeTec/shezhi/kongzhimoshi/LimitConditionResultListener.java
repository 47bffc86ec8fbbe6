package com.PelmeTec.shezhi.kongzhimoshi;

import com.PelmeTec.common.db.entity.ConModelEntity;
import com.PelmeTec.shezhi.kongzhimoshi.listener.ResultCallback;
import com.belvira.tools.DialogHolder;

/**
 * Copies the loaded conditions and the add-parameter flag into the activity, then closes the
 * progress dialog.
 */
class LimitConditionResultListener implements ResultCallback {
    final UnidentifiedActivity activity;
    final DialogHolder dialog;
    LimitConditionResultListener(UnidentifiedActivity unidentifiedActivity, DialogHolder dialogHolder) {
        this.activity = unidentifiedActivity;
        this.dialog = dialogHolder;
    }

    @Override // com.PelmeTec.shezhi.kongzhimoshi.listener.ResultCallback
    public void onResult(Object obj) {
        // A wrong type or a null object is silently ignored. The activity's previous values stay
        // in place, and the dialog still closes.
        try {
            ConModelEntity entity = (ConModelEntity) obj;
            // platformList takes whatever getConditionList returns, null included.
            this.activity.platformList = entity.getConditionList();
            // flag is true only when the add parameter equals "00", ignoring case.
            this.activity.flag = "00".equalsIgnoreCase(entity.getAddParam());
        } catch (Exception e) {
        }
        if (this.dialog != null) {
            this.dialog.dismiss();
        }
    }

    /**
     * Completing without a result leaves platformList and flag unchanged.
     */
    @Override // com.PelmeTec.shezhi.kongzhimoshi.listener.ResultCallback
    public void onComplete() {
        if (this.dialog != null) {
            this.dialog.dismiss();
        }
    }
}
