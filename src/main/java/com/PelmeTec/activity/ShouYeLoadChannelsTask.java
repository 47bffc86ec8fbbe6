/*
 * Background job that queries channel state from every controller SceneManager lists and passes
 * the merged channels to updateChannelStates. When logged in, it only resets the shared
 * ChannelStateQuery.channels and sends a state request per controller. Otherwise it records each
 * controller address in statusMap as pending, queries each controller with retries, and removes
 * the address once an answer arrives. During a pull refresh it brackets each query with handler
 * messages 73729 and 73730, which carry the controller id.
 */
package com.PelmeTec.activity;

import android.os.Message;

import app.connection.UdpConnection;
import app.query.ChannelStateQuery;
import app.state.AppConfig;

import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.Controller;

import java.util.ArrayList;
import java.util.List;

class ShouYeLoadChannelsTask implements Runnable {
    final ShouYeActivity activity;
    ShouYeLoadChannelsTask(ShouYeActivity a) { activity = a; }
    @Override
    public void run() {
        try {
            List<Channel> channels = new ArrayList<Channel>();
            List<Controller> controllers = activity.sceneManager.getScenes();
            // Key and value are both the address. An address still here after the loop marks a
            // controller that never answered.
            if (!AppConfig.loggedIn) {
                for (int i = 0; i < controllers.size(); i++) {
                    activity.statusMap.put(controllers.get(i).getAddress(), controllers.get(i).getAddress());
                }
            }
            for (Controller ctrl : controllers) {
                UdpConnection conn = new UdpConnection(ctrl.getControllerId() + 5, ctrl.getIpAddress(), null, ctrl.getPort());
                ChannelStateQuery query = new ChannelStateQuery(activity, conn, ctrl.getAddress(), ctrl.getConnectPassword());
                if (AppConfig.loggedIn) {
                    // A fresh static list is made per controller, so this path adds nothing to the
                    // local channels list.
                    ChannelStateQuery.channels = new ArrayList<Channel>();
                    query.sendStateRequest();
                } else {
                    if (activity.ptrFrame.isRefreshing()) {
                        Message msg = new Message();
                        msg.what = 73729;
                        msg.arg1 = ctrl.getControllerId();
                        activity.uiHandler.sendMessage(msg);
                    }
                    // 最多尝试5次查询通道状态
                    boolean done = false;
                    // A null result and a thrown exception each use up an attempt. For example,
                    // null, null, then a list stops after three tries, and five failures leave the
                    // address pending.
                    for (int attempt = 0; attempt < 5 && !done; attempt++) {
                        List<Channel> result = null;
                        try {
                            result = query.queryChannelStates();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (result == null) {
                            continue;
                        }
                        if (activity.statusMap != null && activity.statusMap.containsKey(ctrl.getAddress())) {
                            activity.statusMap.remove(ctrl.getAddress());
                        }
                        channels.addAll(result);
                        done = true;
                        if (activity.ptrFrame.isRefreshing()) {
                            Message msg = new Message();
                            msg.what = 73730;
                            msg.arg1 = ctrl.getControllerId();
                            activity.uiHandler.sendMessage(msg);
                            // The password is saved only for an answer that arrives while a
                            // refresh is in progress.
                            activity.sceneManager.updatePassword(ctrl);
                        }
                    }
                }
            }
            // This runs even when channels is empty. An exception outside the per-attempt catch
            // skips this call for all controllers.
            activity.updateChannelStates(channels);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
