/*
 * Callback receiving one JsonArgsChannelState with its Controller, two ints named type and level,
 * and a JsonResultBase.
 */
package app.callback;

import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.jsonentities.JsonArgsChannelState;
import com.belvira.icontrol.jsonentities.JsonResultBase;

public interface ChannelStateCallback {
    void onChannelStateResult(JsonArgsChannelState state, Controller controller, int type, int level, JsonResultBase result);
}
