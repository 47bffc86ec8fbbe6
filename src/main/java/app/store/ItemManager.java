/*
 * Wraps AreaSensorItemDao for area-to-sensor items, forwarding each call and returning the DAO
 * result.
 */
package app.store;

import android.content.Context;

import app.db.dao.AreaSensorItemDao;
import com.belvira.icontrol.entities.AreaSensorItem;

import java.util.List;

public class ItemManager {

    private Context context = null;
    private AreaSensorItemDao store = null;

    public ItemManager(Context context) {
        this.context = context;
        store = new AreaSensorItemDao(this.context);
    }

    /**
     * Filters by area id, while listByArea below filters by sensor id.
     */
    public List<AreaSensorItem> listByOwner(int id) {
        return store.findByAreaId(id);
    }

    public List<AreaSensorItem> listByArea(int id) {
        return store.findBySensorId(id);

    }

    public boolean save(AreaSensorItem p) {

        return store.insertItem(p);
    }

    /**
     * Deletes every item for the given sensor id.
     */
    public boolean deleteById(int id) {
        return store.deleteBySensorId(id);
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

    public boolean update(AreaSensorItem p) {
        return store.updateState(p);
    }

    public boolean clearAll() {

        return store.deleteAll();
    }


}
