/*
 * Wraps SceneSensorItemDao for scene-to-sensor links; every method forwards one DAO call and
 * returns its result.
 */
package app.store;

import android.content.Context;

import app.db.dao.SceneSensorItemDao;
import com.belvira.icontrol.entities.SceneSensorItem;

import java.util.List;

public class LinkManager {

    private Context context = null;
    private SceneSensorItemDao store = null;

    public LinkManager(Context context) {
        this.context = context;
        store = new SceneSensorItemDao(this.context);
    }

    /**
     * Queries by sensor id, while loadByOwner queries by scene id.
     */
    public List<SceneSensorItem> listByOwner(int id) {
        return store.getBySensor(id);

    }

    public boolean save(SceneSensorItem p) {
        return store.insert(p);
    }

    public boolean remove(SceneSensorItem p) {
        return store.deleteBySceneSensorParam(p);
    }

    public List<SceneSensorItem> listByLink(SceneSensorItem p) {
        return store.findBySceneSensorParam(p);

    }

    /**
     * Forwards to deleteBySensor, so calling it removes every link for that sensor.
     */
    public boolean hasLinks(int id) {
        return store.deleteBySensor(id);
    }

    public boolean deleteById(int id) {
        return store.deleteByScene(id);
    }

    /**
     * Returns getMaxItemId, the same value as getMaxId.
     */
    public int count() {
        return store.getMaxItemId();
    }

    /**
     * 当前最大的 id，新行取它加一
     */
    public int getMaxId() {
        return store.getMaxItemId();
    }

    public List<SceneSensorItem> loadByOwner(int id) {
        return store.getByScene(id);

    }

    /**
     * Deletes rows matching both the sensor id and the scene id and returns the delete result.
     */
    public boolean link(int id, int param) {
        return store.deleteBySensorAndScene(id, param);
    }

    public boolean clearAll() {
        return store.deleteAll();
    }


}
