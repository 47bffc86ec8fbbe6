/*
 * Callback receiving a Controller together with a single boolean flag.
 */
package app.callback;

import com.belvira.icontrol.entities.Controller;

public interface DeviceFlagListener {
    void onDeviceFlag(Controller controller, boolean flag);
}
