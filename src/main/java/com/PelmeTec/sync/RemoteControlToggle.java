/*
 * Switches a controller's remote access on or off. togglePower builds a YunbaIo settings object,
 * or null for off, and sends it to the current scene's controller through ControlManager.
 * DialogResultCallback receives the result, and ControllerTimeoutTask is scheduled 3000 ms later.
 * Both helper classes are built with this instance, and each call creates a new loading dialog
 * stored in toast.
 */
package com.PelmeTec.sync;

import android.content.Context;
import android.os.Handler;

import app.protocol.CommClient;
import app.state.AppConfig;
import app.store.ControlManager;
import app.store.SceneManager2;

import com.pelmetec.R;
import com.belvira.entity.YunbaIo;
import com.belvira.icontrol.entities.Controller;
import com.belvira.tools.VersionUtil;

import java.util.Timer;

public class RemoteControlToggle {
    Handler handler;
    Context context;
    /**
     * Records the last requested state before the request is sent.
     */
    boolean powerOn = false;
     LoadingDialog toast;
    /**
     * Selects the alternate server alias when enabling; the topic is the same in both branches.
     */
    public boolean useSecondServer = false;
    public RemoteControlToggle(Context context) {
        this.context = context;
    }



    public void setHandler(Handler handler) {

        this.handler = handler;
    }

    Handler replyHandler = new TimeoutHandler(RemoteControlToggle.this);
    private CommClient.IoResultCallback stateCallback=new DialogResultCallback(this);


    public void togglePower(boolean powerOn) {
        this.powerOn = powerOn;
        SceneManager2 networkStore = new SceneManager2(context);

        Controller controller = networkStore.getCurrentScene();
        // A blank controller address returns before any dialog is shown or anything is sent.
        if (VersionUtil.isBlank(controller.getAddress()))
            return;
        ControlManager bridgeHelper = ControlManager.getInstance(context);
        toast =  LoadingDialog.create(context);

        YunbaIo yi = new YunbaIo();
        if (powerOn) {

            toast.show(toast, context.getResources().getString(R.string.yuancheng_Kongzhiqi) + "...", 0,0);
            yi.setName(AppConfig.platformName);
            yi.setAppkey(AppConfig.appKey);
            if(useSecondServer){
                yi.setServeralias("enzdserver4");
                yi.setTopic("enzdtopic1001");
            }else {
                yi.setServeralias("enzdserver1");
                yi.setTopic("enzdtopic1001");

            }
        } else {
            toast.show(toast, context.getResources().getString(R.string.yuancheng_Kongzhiqi_close) + "...", 0,0);
            // The off request is expressed by sending null instead of a settings object.
            yi = null;

        }
       bridgeHelper.sendYunbaIo(controller.getControllerId(), yi, stateCallback);
        // The timeout task runs on a new Timer thread after 3 seconds; nothing in this class
        // cancels it when a reply arrives.
        new Timer().schedule(new ControllerTimeoutTask(RemoteControlToggle.this), 3000);


    }


}
