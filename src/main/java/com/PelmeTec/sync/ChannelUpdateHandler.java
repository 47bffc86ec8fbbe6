/*
 * Runs on the handler's thread when polling posts 1008. It hides the loading dialog if one was
 * requested and copies each pending channel's push result into the stored channel. It then hands
 * the pending map to the owner's listener.
 */
package com.PelmeTec.sync;

import android.os.Handler;
import android.os.Message;

import com.belvira.icontrol.entities.Channel;

import java.util.Iterator;

class ChannelUpdateHandler extends Handler {
    final ChannelPusher owner;

    ChannelUpdateHandler(ChannelPusher owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            if (msg.what == 1008) {
                if (owner.showLoading && owner.loadingDialog != null) {
                    owner.loadingDialog.dismiss();
                }
                // Without a listener, the stored channels are not updated either.
                if (owner.listener != null) {
                    Iterator iter = owner.pendingChannels.keySet().iterator();
                    while (iter.hasNext()) {
                        String key = (String) iter.next();
                        try {
                            // A channel that cannot be looked up or updated is skipped silently;
                            // the rest still go through.
                            Channel pushch = (Channel) owner.pendingChannels.get(key);
                            Channel existingCh = owner.channelStore.findChannelByAddress(pushch.getAddress());
                            // A stored channel whose result is -1 is left as it is; others are
                            // written only when the value actually changes.
                            if (existingCh.getPushed_ret() != -1) {
                                if (pushch.getPushed_ret() != existingCh.getPushed_ret()) {
                                    existingCh.setPushed_ret(pushch.getPushed_ret());
                                    owner.channelStore.updateChannel(existingCh);
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                    owner.listener.onChannelsLoaded(owner.pendingChannels);
                }
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }
}
