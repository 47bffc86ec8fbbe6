/*
 * Wraps one ForwarderDao built from the given Context and passes each add, list, update, delete
 * and lookup call straight to it, returning the store's result.
 */
package app.store;

import android.content.Context;

import app.db.dao.ForwarderDao;

import com.belvira.icontrol.entities.common.Forwarder;

import java.util.List;

public class CommonItemManager {
    private Context context = null;
    private ForwarderDao itemStore = null;

    public CommonItemManager(Context c) {
        context = c;
        itemStore = new ForwarderDao(context);
    }

    public boolean addItem(Forwarder item) {
        return itemStore.insert(item);
    }

    public List<Forwarder> getItems() {
        return itemStore.findAll();
    }

    /**
     * The value is the store's highest forwarder id, not a count of rows, so it only equals the
     * number of items when ids run 1, 2, 3 without gaps.
     */
    public int countItems() {
        return itemStore.getMaxForwarderId();
    }

    /**
     * The argument is handed to the store as the id to delete by.
     */
    public boolean deleteItem(int forwarder_type) {
        return itemStore.deleteById(forwarder_type);
    }

    public boolean updateItem(Forwarder item) {
        return itemStore.update(item);
    }

    /**
     * The string is matched through the store's address lookup.
     */
    public Forwarder getItemByName(String pager_ip) {
        return itemStore.findByAddr(pager_ip);
    }

    public Forwarder getItemById(int sensorId) {
        return itemStore.findById(sensorId);
    }

    public boolean clearItems() {
        return itemStore.deleteAll();
    }

    public int getItemCountByName(String itemName) {
        return itemStore.countByName(itemName);
    }
}
