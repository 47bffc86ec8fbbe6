/*
 * Callback receiving a Controller together with one boolean flag and one int value.
 */
package app.callback;

import com.belvira.icontrol.entities.Controller;

public interface DeviceFlagIntListener {
    void onDeviceFlagInt(Controller controller, boolean flag, int value);
}
