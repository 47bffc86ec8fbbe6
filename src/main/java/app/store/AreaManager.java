/*
 * Thin wrapper over ApplianceDao for SensorThreshold rows. Every method forwards a single DAO call
 * and returns its result unchanged.
 */
package app.store;

import android.content.Context;

import app.db.dao.ApplianceDao;
import com.belvira.icontrol.entities.SensorThreshold;

import java.util.List;

public class AreaManager {


    private ApplianceDao store;

    public AreaManager(Context context) {
        store = new ApplianceDao(context);
    }

    public boolean save(SensorThreshold p) {
        return store.insert(p);
    }


    public boolean clearAll() {
        return store.deleteAll();
    }

    /**
     * The name argument is passed straight through as the channel id used for the query.
     */
    public List<SensorThreshold> getByName(String name) {
        return store.queryByChannelId(name);
    }

    public List<SensorThreshold> getAllScenes() {

        return store.queryAll();
    }

    public boolean removeByName(String name) {
        return store.deleteByChannelId(name);
    }

    public List<Integer> listIds() {
        return store.queryAirConditionerChannelIds();
    }


}
