/*
 * Callback receiving a Controller together with a list of JsonArgsIpconfig entries.
 */
package app.callback;

import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.jsonentities.JsonArgsIpconfig;

import java.util.List;

public interface IpConfigListener {
    void onIpConfig(Controller controller, List<JsonArgsIpconfig> configs);
}
