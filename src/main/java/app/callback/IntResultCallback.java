/*
 * Callback receiving an int value with a Controller, type and level ints, and a JsonResultBase.
 */
package app.callback;

import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.jsonentities.JsonResultBase;

public interface IntResultCallback {
    void onIntResult(int value, Controller controller, int type, int level, JsonResultBase result);
}
