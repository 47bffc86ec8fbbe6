/*
 * Callback whose only argument is the Controller it reports on.
 */
package app.callback;

import com.belvira.icontrol.entities.Controller;

public interface DeviceResultListener {
    void onDeviceResult(Controller controller);
}
