/*
 * Handles the outcome of a YidongdaoDialogView opened for one changyong_entity. Cancel and
 * selection both dismiss whatever dialog the shared DialogHolder2 holds. A selection then logs the
 * entry's name and id and may open a follow-up dialog on the SewenItemView for the same entity,
 * after the first dialog has been dismissed.
 */
package com.PelmeTec.view;

import com.PelmeTec.entity.DengguangEntity;
import com.belvira.entity.changyong_entity;
import com.belvira.icontrol.utilities.LogUtils;
import com.belvira.tools.DialogHolder2;

class ChangjingDialogCallback implements YidongdaoDialogView.YidongdaoSelectCallback
{

    final DialogHolder2     dialogHolder;
    final changyong_entity  changyongEntity;
    final SewenItemView    sewenItemView;

    ChangjingDialogCallback(SewenItemView sewenitemview, DialogHolder2 dialogmanager, changyong_entity changyong_entity)
    {
        sewenItemView = sewenitemview;
        dialogHolder = dialogmanager;
        changyongEntity = changyong_entity;
    }

    @Override
    public void onCancel()
    {
        if (dialogHolder.dialog != null)
        {
            dialogHolder.dialog.dismiss();
        }
    }

    @Override
    public void onItemSelected(DengguangEntity entity)
    {
        if (dialogHolder.dialog != null)
        {
            dialogHolder.dialog.dismiss();
        }
        LogUtils.logUpid((new StringBuilder(String.valueOf(entity.getName())))
                                 .append("====dengguang_entity.id======").append(entity.id)
                                 .toString());
        // Entry id 1 opens the save dialog and id 2 the add-to-common dialog; any other id only
        // dismisses and logs.
        switch (entity.id)
        {
            case 1:
                sewenItemView.showSaveDialog(changyongEntity);
                break;
            case 2:
                sewenItemView.showAddCommonlyDialog(changyongEntity);
                break;
        }
        return;
    }
}
