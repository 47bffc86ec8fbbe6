/*
 * Wraps SensorDao for sensor rows, mostly as one-call forwards. deleteByAddress also cascades the
 * removal across the stores that reference a sensor id. Those stores are created per call from the
 * saved context.
 */
package app.store;

import android.content.Context;

import app.db.dao.DoorChannelDao;
import app.db.dao.SensorDao;
import com.belvira.icontrol.entities.ControlMatchSensorItem;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.tools.StringUtils;

import java.util.List;

public class SensorManager {

    private Context context = null;
    private SensorDao store = null;

    public SensorManager(Context context) {
        this.context = context;
        store = new SensorDao(this.context);
    }

    public boolean save(Sensor p) {
        return store.insertSensor(p);
    }

    public boolean update(Sensor p) {
        return store.updateSensor(p);
    }

    public List<Sensor> listByArea(int id) {
        return store.getSensorsByType(id);
    }

    public boolean updateControllerId(int oldControllerId, int newControllerId) {
        return store.updateControllerId(oldControllerId, newControllerId);
    }

    public List<Sensor> listAll() {
        return store.getAllSensors();

    }

    /**
     * Sensors whose type lies in the 769–789 range the DAO method names.
     */
    public List<Sensor> listSensors() {
        return store.getSensorsOfTypes769To789();
    }

    public List<Sensor> listAllSensors() {
        return store.getAllSensors();
    }

    public List<Sensor> loadSensors() {
        return store.getSensorsOfTypes274();
    }

    public Sensor getSensor(int id) {
        return store.getSensorById(id);
    }

    public boolean updateName(int id, String name) {
        return store.updateSensorName(id, name);
    }

    public int getMaxId() {
        return store.getMaxSensorId();
    }

    public List<Sensor> getById(int id) {

        return store.getSensorsByController(id);
    }

    public boolean deleteById(int id) {
        return store.deleteSensor(id);
    }

    public boolean clearAll() {
        return store.deleteAllSensors();
    }

    public Sensor getByAddress(String address) {

        return store.getSensorByAddress(address);
    }

    public Sensor getByName(String name) {
        return store.getSensorByName(name);
    }

    public boolean existsAddress(String address) {
        return store.existsByAddress(address);
    }

    public boolean existsName(String name) {
        return store.existsByName(name);
    }

    /**
     * Removes the sensor row first, then cleans up dependents by its id: match items, area items,
     * scene links, timer actions and door channels.
     */
    public void deleteByAddress(String address) {
        // An empty address returns before any change is made.
        if (StringUtils.isEmpty(address)) {
            return;
        }
        // getByAddress returning null for an unknown address raises NullPointerException here.
        int del_id = getByAddress(address).getSensorId();
        deleteById(del_id);
        SensorManager2 sensorItemStore = new SensorManager2(context);
        MatchManager matchStore = new MatchManager(context);
        ColorTempStore colorTempStore = new ColorTempStore(context);
        // 删除与其相关的模块项目
        List<ControlMatchSensorItem> list = sensorItemStore.getSensorsById(del_id);
        int count = 0;

        if (list.size() > 0) {
            count = sensorItemStore.countSensorsByName(String.valueOf(list
                    .get(0).getControlMatchId()));
            // The match and its color-temperature record are removed only when this sensor's items
            // equal the match's whole item count. Example: 2 items with count 2 removes them; with
            // count 3 they stay. Only the first item's match id is checked.
            if (list.size() == (count)) {
                matchStore.deleteMatch(list.get(0).getControlMatchId());
                colorTempStore.isColorTempDeleted(list.get(0).getControlMatchId());
            }
        }
        sensorItemStore.hasSensor(del_id);
        ItemManager areaSensorItemStore = new ItemManager(context);
        areaSensorItemStore.deleteById(del_id);

        LinkManager sceneSeneorItemStore = new LinkManager(context);
        sceneSeneorItemStore.hasLinks(del_id);
        sensorItemStore.hasSensor(del_id);
        // 删除与其相关的模块项目

        ActionStore timerActionStore = new ActionStore(context);
        // Actions referencing the sensor id are refreshed before purgeActions runs.
        timerActionStore.refreshActions(String.valueOf(del_id));
        timerActionStore.purgeActions();

        DoorChannelDao mDoorChannelDao = new DoorChannelDao(context);
        mDoorChannelDao.deleteByDoorId(del_id);


    }


}
