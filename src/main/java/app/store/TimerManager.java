/*
 * Wraps BlockingChannelDao for blocking channels keyed by a string id. It can also prune scene
 * items from SceneStore that target a given area id.
 */
package app.store;

import android.content.Context;

import app.db.dao.BlockingChannelDao;
import com.belvira.icontrol.entities.BlockingChannel;
import com.belvira.icontrol.entities.Scene;

import java.util.List;

public class TimerManager {

    private BlockingChannelDao store = null;
    private SceneStore scheduler = null;
    private Context context;

    public TimerManager(Context context) {
        store = new BlockingChannelDao(context);
        this.context = context;
    }

    public List<BlockingChannel> listByAddress(String id) {

        return store.findByBlockingId(id);
    }

    public int countByAddress(String id) {

        return store.getSumByBlockingId(id);
    }

    /**
     * Forwards to existsByBlockingId and returns that result.
     */
    public boolean deleteByAddress(String name) {
        return store.existsByBlockingId(name);
    }

    public boolean save(BlockingChannel p) {

        return store.insertChannel(p);
    }

    public boolean clearAll() {
        return store.deleteAll();
    }

    public boolean remove(BlockingChannel p) {
        return store.deleteChannel(p);
    }

    /**
     * Each id is converted to a string and deleted one by one; the individual results are
     * discarded.
     */
    public void deleteAll(List<Integer> ids) {
        for (int i = 0; i < ids.size(); i++) {
            deleteByKey(String.valueOf(ids.get(i)));
        }

    }

    public boolean deleteByKey(String name) {

        return store.deleteByBlockingId(name);
    }


    /**
     * Builds a new SceneStore on every call. For each scene linked to area_id, removes items whose
     * target id equals area_id. Integer.parseInt throws NumberFormatException on a non-numeric
     * target.
     */
    public void rebuildSchedule(int area_id) {
        scheduler = new SceneStore(context);
        List<Scene> list1 = scheduler.findScenesByChannel(area_id);
        for (int i = 0; i < list1.size(); i++) {
            List<BlockingChannel> list2 = list1.get(i).getItems();
            for (int j = 0; j < list2.size(); j++) {
                if (Integer.parseInt(list2.get(j).getTargetId()) == area_id) {
                    remove(list2.get(j));
                }
            }

            // A scene is removed when getItems() and getDevices() each report exactly one entry.
            if (list1.get(i).getItems().size() == 1 && list1.get(i).getDevices().size() == 1) {
                scheduler.removeScene(list1.get(i));
            }
        }
    }


}
