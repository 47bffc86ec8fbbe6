/*
 * Reacts to a row's toggle button. It flips the row map's "state" and loads the sensor by the
 * map's "id". It sets the sensor's mode to -2 when the state is now on and -3 when off, saves it,
 * starts a default sync and raises AppConfig.autoUpdate.
 */
package com.PelmeTec.shezhi.dingshiqi.adapter;

import app.state.AppConfig;

import com.PelmeTec.listener.ValueListener;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.utilities.SyncHelper;

import java.util.Map;

class SensorToggleListener implements ValueListener {
    final Map item;
    final DingshiqiAdapter adapter;

    SensorToggleListener(DingshiqiAdapter adapter, Map map) {
        this.adapter = adapter;

        item = map;
    }

    @Override
    public void onValueResult(Object obj) {

        // A missing state counts as false, so the first toggle of such a row stores true.
        boolean currentState = item.get("state") == null ? false : (Boolean) item
                .get("state");
        item.put("state", !currentState);


        // The id is stored as a decimal string. A non-numeric id throws NumberFormatException out
        // of this method.
        Sensor sensor = adapter.helper
                .getSensor(Integer.parseInt((String) item.get("id")));

        // If no sensor has that id, only the map's state changes, and nothing is saved or synced.
        if (sensor != null) {

            if ((Boolean) item.get("state")) {
                sensor.setModle(-2);
            } else {
                sensor.setModle(-3);
            }

            adapter.helper.update(sensor);
            SyncHelper.syncDefault();
            AppConfig.autoUpdate = true;
        }
    }

}
