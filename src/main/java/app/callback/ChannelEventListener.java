/*
 * Callback with a no-argument onFinished and a per-Channel update method.
 */
package app.callback;

import com.belvira.icontrol.entities.Channel;

public interface ChannelEventListener {
    void onFinished();

    void onChannelUpdated(Channel channel);
}
