/*
 * Handles the answer from a conflict prompt. It closes the loading dialog in the shared
 * DialogHolder2, both when the prompt starts and when its result arrives. It then passes the
 * outcome to the owning DialogChongtuview through applyResolution, either as a new name or as a
 * yes/no answer.
 */
package com.PelmeTec.view;

import com.PelmeTec.entity.ControlItem;
import com.PelmeTec.listener.DataListener;
import com.belvira.tools.DialogHolder2;

/**
 * 冲突提示弹窗回调：关闭弹窗并把结果交给冲突视图处理。
 */
class ChongtuCallback implements DataListener {
    final DialogChongtuview owner;
    final DialogHolder2 loadingHolder;
    /**
     * Decides how onDataResult casts the result: true expects a String, false a Boolean.
     */
    final boolean isStringResult;
    final ControlItem entity;

    ChongtuCallback(DialogChongtuview owner, DialogHolder2 loadingHolder, boolean isStringResult, ControlItem entity) {
        this.owner = owner;
        this.loadingHolder = loadingHolder;
        this.isStringResult = isStringResult;
        this.entity = entity;
    }

    @Override
    public void onStart() {
        if (loadingHolder.dialog != null) {
            loadingHolder.dialog.dismiss();
        }
    }

    @Override
    public void onDataResult(Object result) {
        if (loadingHolder.dialog != null) {
            loadingHolder.dialog.dismiss();
        }
        // A string result is taken as the new name and always counts as confirmed; e.g. result
        // "Lamp 2" sets entity.name and calls applyResolution(true, entity, true).
        if (isStringResult) {
            String newName = (String) result;
            entity.name = newName;
            owner.applyResolution(true, entity, isStringResult);
        } else {
            boolean confirmed = (boolean) result;
            owner.applyResolution(confirmed, entity, isStringResult);
        }
    }
}
