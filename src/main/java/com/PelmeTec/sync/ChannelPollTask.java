/*
 * One polling round over the per-controller push results kept in the owner's pushStatus map. While
 * any status is neither 0 nor 1, it re-pushes the controllers still at -1 on every sixth round and
 * schedules the next round. Once all are settled, or round 30 is reached, it posts message 1008 to
 * the owner's handler. On timeout it first queues in pendingChannels every channel of a -1
 * controller that no received packet covers.
 */
package com.PelmeTec.sync;

import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.Controller;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimerTask;

class ChannelPollTask extends TimerTask {
    final ChannelPusher owner;
    /**
     * Round number; the follow-up task is scheduled with round + 1, and 30 is the cut-off.
     */
    final int round;

    ChannelPollTask(ChannelPusher owner, int round) {
        this.owner = owner;
        this.round = round;
    }

    @Override
    public void run() {
        if (owner.pushStatus == null) {
            return;
        }
        Iterator iter = owner.pushStatus.keySet().iterator();
        boolean allDone = true;
        while (iter.hasNext()) {
            String key = (String) iter.next();
            // A null status counts as settled, so a map holding only nulls, 0s and 1s ends polling
            // at once.
            if (owner.pushStatus.get(key) != null) {
                int code = ((Integer) owner.pushStatus.get(key)).intValue();
                if (code != 0 && code != 1) {
                    allDone = false;
                    break;
                }
            }
        }
        if (allDone || round >= 30) {
            // timed out: collect the channels of controllers that never answered
            if (!allDone) {
                // Only controllers at -1 count as unanswered; other unsettled codes add no pending
                // channels.
                Iterator iter2 = owner.pushStatus.keySet().iterator();
                while (iter2.hasNext()) {
                    String ctrlAddr = (String) iter2.next();
                    if (owner.pushStatus.get(ctrlAddr) != null && ((Integer) owner.pushStatus.get(ctrlAddr)).intValue() == -1) {
                        Controller controller = owner.controllerStore.getSceneByKey(ctrlAddr);
                        List chList = owner.channelStore.getChannelsOfDevice(controller.getControllerId());
                        Map receivedChannels = (Map) owner.packetsByFrom.get(ctrlAddr);
                        // Address -> channel for every packet already received from this
                        // controller, across all of its sub-keys.
                        Map receivedChMap = new HashMap();
                        try {
                            if (receivedChannels != null && receivedChannels.keySet() != null) {
                                for (String fromKey : (Set<String>) receivedChannels.keySet()) {
                                    List packets = (List) receivedChannels.get(fromKey);
                                    for (int i = 0; i < packets.size(); i++) {
                                        receivedChMap.put(((Channel) packets.get(i)).getAddress(), packets.get(i));
                                    }
                                }
                            }
                        } catch (Exception e) {
                        }
                        for (int j = 0; j < chList.size(); j++) {
                            Channel ch = (Channel) chList.get(j);
                            // A channel is pending when nothing received carries its address and
                            // it is not already queued, so the first entry queued for an address
                            // is kept.
                            if (!receivedChMap.containsKey(ch.getAddress()) && !owner.pendingChannels.containsKey(ch.getAddress())) {
                                owner.pendingChannels.put(ch.getAddress(), ch);
                            }
                        }
                    }
                }
            }
            owner.handler.sendEmptyMessage(1008);
        } else {
            // For example, rounds 6, 12, 18 and 24 re-push (round 0 as well, if polling starts
            // there); round 30 never does, because the timeout branch runs first.
            if (round % 6 == 0) {
                Iterator iter3 = owner.pushStatus.keySet().iterator();
                while (iter3.hasNext()) {
                    String ctrlAddr2 = (String) iter3.next();
                    if (owner.pushStatus.get(ctrlAddr2) != null && ((Integer) owner.pushStatus.get(ctrlAddr2)).intValue() == -1) {
                        Controller controller2 = owner.controllerStore.getSceneByKey(ctrlAddr2);
                        owner.pushController(controller2);
                    }
                }
            }
            owner.scheduleStatusCheck(round + 1);
        }
    }
}
