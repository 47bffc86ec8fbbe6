/*
 * Handles the two buttons of an add-device dialog, dismissing the dialog held in `holder` either
 * way. Confirm continues the process on the item view: `addDevice(false)` when the entity is
 * multi-control (`isduokong`), otherwise `connectWithPassword(false)`.
 */
package com.PelmeTec.view;

import android.app.AlertDialog;

import com.PelmeTec.view.TianjiachangyongDialogView.ClickListener;
import com.belvira.icontrol.entities.Controller;
import com.belvira.tools.DialogHolder2;

class AddDeviceDialogListener implements ClickListener
{
    final SousuoKongzhiqiItemView view;
    final DialogHolder2 holder;
    final boolean flag;
    final Controller device;

    AddDeviceDialogListener(SousuoKongzhiqiItemView view, DialogHolder2 holder, boolean flag, Controller device)
    {
        this.view = view;
        this.holder = holder;
        this.flag = flag;
        this.device = device;
    }

    @Override
    public void onConfirm()
    {
        AlertDialog alertdialog = holder.dialog;
        if (alertdialog != null)
        {
            alertdialog.dismiss();
        }

        if (view.entity.isduokong)
        {
            view.addDevice(false);
        }
        else
        {
            view.connectWithPassword(false);
        }
    }

    /**
     * Cancel adds no device and hands the stored `flag` and `device` back to the view's
     * `geshihuaListener`, if one is set.
     */
    @Override
    public void onCancel() 
    {
        AlertDialog alertdialog = holder.dialog;
        if (alertdialog != null)
        {
            alertdialog.dismiss();
        }
        if (view.geshihuaListener != null)
            view.geshihuaListener.onConnectionChanged(flag, device);
    }
}
