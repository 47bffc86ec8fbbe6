/*
 * Pairs the app with a controller at a given address and reports the outcome. connect finds or
 * creates the controller record, shows a loading dialog, starts a 20-second timeout, then sends a
 * pair request with itself as the callback. onPairResult and the timeout each post a message to
 * MessageHandler, which closes the dialog, cancels the timer and deletes a record created by this
 * call, then notifies the ResultListener on success or shows a toast on failure or timeout.
 */
package com.PelmeTec.shezhi.kongzhiqi.protocol;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import app.protocol.PairCallback;
import app.store.ControlManager;
import app.store.SceneManager2;

import com.PelmeTec.ui.CustomToast;
import com.pelmetec.R;
import com.belvira.icontrol.entities.Controller;

import java.util.Timer;

public class ForwarderController implements PairCallback
{

    private ControlManager sender;
    private SceneManager2 deviceStore;
    Context context;
    private Controller device;
    // set when the controller record was created here and must be removed again afterwards
    private boolean pending;
    public com.PelmeTec.sync.LoadingDialog progressDialog;
    @SuppressLint("HandlerLeak")
    Handler handler;
    Timer timer;
    ResultListener listener;

    public ForwarderController(Context context1)
    {
        pending = false;
        handler = new MessageHandler(this);
        context = context1;
        deviceStore = new SceneManager2(context1);
        sender = ControlManager.getInstance(context1);
    }

    /**
     * A record with a nonzero id only gets its IP updated and stays in the store; otherwise the
     * record gets a new id, name and address taken from addr, fixed passwords and port 10010, is
     * saved, and is marked pending.
     */
    private void saveDevice(String addr, String ip)
    {
        Controller d = deviceStore.getSceneByKey(addr);
        if (d == null || d.getControllerId() == 0)
        {
        	pending = true;
            // The new id is the highest stored id plus one; for example, 3 as the highest gives id 4.
            d.setControllerId(deviceStore.getMaxId() + 1);
            d.setName(addr);
            d.setAddress(addr);
            d.setIpAddress(ip);
            d.setConnectPassword("PASSWORD_PLACEHOLDER");
            d.setSettingPassword("PASSWORD_PLACEHOLDER");
            d.setPort(10010);
            deviceStore.saveScene(d);
        } else
        {
            d.setIpAddress(ip);
            pending = false;
        }
        device = d;
    }

    public void connect(String addr, String ip)
    {
        saveDevice(addr, ip);
        // Stops before any dialog or timer is started when saveDevice left no device.
        if (device == null)
        {
            return;
        }
        String tip = (new StringBuilder(String.valueOf(context.getResources().getString(R.string.str_please_wait)))).append("...").toString();
        progressDialog = com.PelmeTec.sync.LoadingDialog.create(context, 0);
        progressDialog.show(progressDialog, tip, 0, 0);
        timer = new Timer();
        // If no result arrives within 20000 ms, TimeoutTask posts the over-time message.
        timer.schedule(new TimeoutTask(this), 20000L);
        sender.initConnection();
        sender.sendPairRequest(device.getControllerId(), this);
    }

    /**
     * Deletes the record only when saveDevice created it during this connect; an existing record
     * is kept.
     */
    final void rollbackIfPending()
    {
        if (pending)
        {
        	deviceStore.deleteSceneById(device.getControllerId());
        }
    }

    void showError(Message msg)
    {
        // Codes 3, 4, 5, 13 and 11 each select their own string; any other code shows the generic
        // setup-failure text.
        if (msg.arg1 == 3)
        {
            CustomToast.showCenterToast(context, context.getString(R.string.str_connect_password_error));
        } else
        if (msg.arg1 == 4)
        {
            CustomToast.showCenterToast(context,  context.getString(R.string.str_config_password_error));
        } else
        if (msg.arg1 == 5)
        {
            CustomToast.showCenterToast(context, context.getString(R.string.str_update_your_controller));
        } else
        if (msg.arg1 == 13)
        {
            CustomToast.showCenterToast(context, context.getString(R.string.str_cunchuka_anzhuo_tishi));
        } else
        if (msg.arg1 == 11)
        {
            CustomToast.showCenterToast(context, context.getString(R.string.Str_Kongzhiqi_IO_error));
        } else
        {
            CustomToast.showCenterToast(context, context.getString(R.string.str_setup_fail));
        }
    }

    @Override
    public void onPairResult(int code, Object obj)
    {
        // Code 0 means success; any other code travels as arg1 so showError can pick the text.
        if (code == 0)
        {
            handler.sendEmptyMessage(8743);
            return;
        } else
        {
            Message msg = new Message();
            msg.what = 8744;
            msg.arg1 = code;
            handler.sendMessage(msg);
            return;
        }
    }

    public void setListener(ResultListener l)
    {
        listener = l;
    }

    public static interface ResultListener
    {

        public abstract void onDone();
    }
}
