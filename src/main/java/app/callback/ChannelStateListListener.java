/*
 * Callback receiving a list of JsonArgsChannelState entries with a Controller, two ints named type
 * and level, and a JsonResultBase.
 */
package app.callback;

import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.jsonentities.JsonArgsChannelState;
import com.belvira.icontrol.jsonentities.JsonResultBase;

import java.util.List;

public interface ChannelStateListListener {
    void onChannelStateList(List<JsonArgsChannelState> states, Controller controller, int type, int level, JsonResultBase result);
}
