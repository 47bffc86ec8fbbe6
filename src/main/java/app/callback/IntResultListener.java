/*
 * Callback receiving an int result with a Controller, areaId, scode and a JsonResultBase named
 * sound.
 */
package app.callback;

import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.jsonentities.JsonResultBase;

public interface IntResultListener {
    void onResult(int result, Controller controller, int areaId, int scode, JsonResultBase sound);
}
