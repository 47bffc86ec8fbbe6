/*
 * Wraps one ControlMatchSensorDao built from the Context; MatchManager uses it to insert sensor
 * items, list them by program and derive new item ids.
 */
package app.store;

import android.content.Context;

import app.db.dao.ControlMatchSensorDao;

import com.belvira.icontrol.entities.ControlMatchSensorItem;

import java.util.List;

public class SensorManager2 {
    private Context context = null;
    private ControlMatchSensorDao sensorStore = null;

    public SensorManager2(Context c) {
        context = c;
        sensorStore = new ControlMatchSensorDao(context);
    }

    public boolean addSensor(ControlMatchSensorItem i) {
        return sensorStore.insertSensorItem(i);
    }

    /**
     * Returns the highest sensor item id, not a row count; addMatch adds one to it for each new
     * item.
     */
    public int countSensors() {
        return sensorStore.maxSensorItemId();
    }

    /**
     * Lists the sensor items whose control match id equals the given program id.
     */
    public List<ControlMatchSensorItem> getSensorsByMatch(int controlMatchId) {
        return sensorStore.listSensorItemsByMatchId(controlMatchId);
    }

    public List<ControlMatchSensorItem> getSensorsById(int sensorId) {
        return sensorStore.listSensorItemsBySensorId(sensorId);
    }

    public boolean hasSensor(int sensorId) {
        return sensorStore.deleteSensorItemsBySensorId(sensorId);
    }

    public boolean deleteSensor(int controlMatchId) {
        return sensorStore.deleteSensorItemsByMatchId(controlMatchId);
    }

    public boolean clearSensors() {
        return sensorStore.deleteAllSensorItems();
    }

    /**
     * Returns the store's sum of control match ids for the name, not a count of rows.
     */
    public int countSensorsByName(String sensorName) {
        return sensorStore.sumControlMatchId(sensorName);
    }
}
