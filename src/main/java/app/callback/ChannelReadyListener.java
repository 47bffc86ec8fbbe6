/*
 * Callback with a no-argument onReady and a per-Channel ready method.
 */
package app.callback;

import com.belvira.icontrol.entities.Channel;

public interface ChannelReadyListener {
    void onReady();

    void onChannelReady(Channel channel);
}
