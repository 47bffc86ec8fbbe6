/*
 * Callback receiving a Controller together with a single int value.
 */
package app.callback;

import com.belvira.icontrol.entities.Controller;

public interface DeviceIntListener {
    void onDeviceIntValue(Controller controller, int value);
}
