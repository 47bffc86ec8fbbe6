/*
 * Runs on the main looper's thread and turns connection-result codes from
 * `SousuoKongzhiqiItemView` into database writes and UI changes. Codes 10 and 13 save the
 * controller's connect details. Code 9998 makes the stored controller the only, default one and
 * marks the screens for reload. Any other code may reset the password field and can delete the
 * stored record. Every exception is caught and printed, so a failure drops the message without
 * crashing.
 */
package com.PelmeTec.view;

import android.os.Handler;
import android.os.Message;

import com.PelmeTec.activity.ShouYeActivity;
import com.PelmeTec.fagment.ChangjingFragment;
import com.PelmeTec.fagment.ChangyongFragment;
import com.PelmeTec.fagment.DengguangFragment;
import com.PelmeTec.fagment.SewenFragment;
import com.PelmeTec.ui.CustomToast;
import com.pelmetec.R;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.utilities.YtlAppliction;

import app.state.AppConfig;
import app.store.ConfigStore;

import java.util.Timer;

class ConnectMessageHandler extends Handler
{
    final SousuoKongzhiqiItemView view;
    
    ConnectMessageHandler(SousuoKongzhiqiItemView view)
    {
        this.view = view;
    }

    @Override
    public void handleMessage(Message msg)
    {
        super.handleMessage(msg);   
        try
        {
            switch (msg.what)
            {
            // When no `controllerEntity` is held, the stored row is found by the entity's address
            // and only gets the typed password if both the row and `passw` exist. `arg1 == 1`
            // suppresses the success toast.
            case 10:
            {
                if (view.controllerEntity != null)
                    view.deviceStore.updateSceneRow(view.controllerEntity);
                else
                {
                    Controller dev = view.deviceStore.getSceneByKey(view.entity.getDizhi());
                    if (dev != null && view.passw != null)
                    {
                        dev.setConnectPassword(view.passw);
                        view.deviceStore.updateSceneRow(dev);
                    }
                }
                YtlAppliction.getInstance().finishAllExceptRoot();
                if (msg.arg1 != 1)
                {
                    CustomToast.showCenterToast(view.context, view.getResources().getString(R.string.str_configuration_download_succeed));
                }
                break;
            }
            // Same save as code 10, but it never shows a toast.
            case 13:
            {
                if (view.controllerEntity != null)
                    view.deviceStore.updateSceneRow(view.controllerEntity);
                else
                {
                    Controller dev = view.deviceStore.getSceneByKey(view.entity.getDizhi());
                    if (dev != null && view.passw != null)
                    {
                        dev.setConnectPassword(view.passw);
                        view.deviceStore.updateSceneRow(dev);
                    }
                }
                YtlAppliction.getInstance().finishAllExceptRoot();
                break;
            }
            // When a `controllerEntity` is held, it is simply saved, and the reset below is
            // skipped.
            case 9998:
            {
                if (view.controllerEntity != null)
                    view.deviceStore.updateSceneRow(view.controllerEntity);
                else
                {
                    // The row is read before `clearScenes()`, so this in-memory copy survives the
                    // wipe and is saved back as the single record with status "1" and default set.
                    Controller dev = view.deviceStore.getSceneByKey(view.entity.getDizhi());
                    view.deviceStore.clearScenes();
                    
                    dev.setStatus("1");
                    dev.setDefault(true);
                    view.deviceStore.saveScene(dev);
                    view.dbHelper.reloadAll();
                    view.dbHelper.refreshDevices();
                    // The version is reset and the string cache and control manager are cleared,
                    // so nothing cached from the previous controller is reused.
                    ConfigStore.setVersion("00000001");
                    AppConfig.stringCache.clear();
                    view.controlManager.reset();
                    
                    if (ShouYeActivity.instance != null)
                    {
                        ShouYeActivity.instance.updateControllerStatus();
                    }
                    
                    // These static flags tell each fragment to reload its data the next time it
                    // checks them.
                    DengguangFragment.dataReady = true;
                    ChangyongFragment.dataLoaded = true;
                    SewenFragment.needsReload = true;
                    ChangjingFragment.dirty = true;
                    CustomToast.showCenterToast(view.context, view.getResources().getString(R.string.str_connect_success));
                    YtlAppliction.getInstance().finishAllExceptRoot();
                }
                break;
            }
            default:
                // The cast assumes `obj` is an `Integer`. Any other type throws
                // `ClassCastException`, which the outer catch swallows, and this message's
                // remaining steps are skipped.
                if (msg.obj != null && (Integer) msg.obj == 3)
                {
                    view.passwordInput.setText("");
                    view.passwordInput.setSelection(view.passwordInput.getText().length());
                    view.passwordInput.setFocusable(true);
                    view.passwordInput.setFocusableInTouchMode(true);
                    view.passwordInput.requestFocus();
                    // `SoftInputShowTask` runs on a `Timer` thread 350 ms after focus is
                    // requested.
                    Timer timer = new Timer();
                    timer.schedule(new SoftInputShowTask(this), 350);
                }
                
                if (view.flag)
                {
                    // If `getSceneByKey` finds no row, `dev` is null and the resulting exception
                    // is caught below.
                    Controller dev = view.deviceStore.getSceneByKey(view.entity.getDizhi());
                    view.deviceStore.deleteSceneById(dev.getControllerId());
                }
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
