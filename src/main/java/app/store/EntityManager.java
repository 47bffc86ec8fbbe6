/*
 * Reads and writes scenes through SceneDao and assembles full scenes by attaching channel items
 * from RecordManager and sensor items from LinkManager. Single-table operations forward straight
 * to SceneDao. The detailed loaders issue two extra queries per scene to fill both item lists. All
 * three stores are built from the same context in the constructor.
 */
package app.store;

import android.content.Context;

import app.db.dao.SceneDao;
import com.belvira.icontrol.entities.Scene2;
import com.belvira.icontrol.entities.SceneChannelItem;
import com.belvira.icontrol.entities.SceneSensorItem;
import com.belvira.icontrol.utilities.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EntityManager {

    private Context context = null;
    private SceneDao store = null;
    private RecordManager sensorStore = null;
    private LinkManager linkStore = null;

    public EntityManager(Context context) {
        this.context = context;
        store = new SceneDao(this.context);
        sensorStore = new RecordManager(this.context);
        linkStore = new LinkManager(this.context);
    }

    /**
     * A null address returns a fresh empty list without querying; otherwise rows are matched on
     * virtual address.
     */
    public List<Scene2> findByAddressOrNew(String id) {
        LogUtils.logDebug("addr==" + id);
        if (id == null) {
            return new ArrayList<Scene2>();

        } else {

            return store.findByVirtualAddr(id);
        }
    }

    public boolean save(Scene2 p) {
        return store.insert(p);
    }

    public boolean update(Scene2 p) {
        return store.update(p);
    }

    public boolean deleteById(int id) {
        return store.deleteById(id);
    }

    /**
     * Both item lists are loaded by scene id and attached to the fetched row; a null row from
     * getById raises NullPointerException at the first setter.
     */
    public Scene2 getWithDetails(int id) {
        Scene2 scene2 = store.getById(id);
        List<SceneChannelItem> list = sensorStore.getRecordsByMatch(id);
        List<SceneSensorItem> list2 = linkStore.loadByOwner(id);
        scene2.setSensorItems(list2);
        scene2.setChannelItems(list);

        return scene2;
    }

    public List<Scene2> getByAddress(String id) {
        return store.findByName(id);
    }

    public void seedDefaultScenes() {
        store.seedDefaultScenes();
    }

    public boolean deleteAll() {
        return store.deleteAll();
    }

    public boolean deleteCustomScenes() {
        return store.deleteCustomScenes();
    }

    public boolean existsAddress(String name) {
        return store.existsByName(name);
    }

    public int getMaxId() {
        return store.getMaxId();
    }

    /**
     * For N scenes this runs 1 + 2N queries, one getAll plus channel and sensor lookups per scene.
     */
    public List<Scene2> loadAllDetailed() {
        List<Scene2> list = store.getAll();
        for (int i = 0; i < list.size(); i++) {
            List<SceneChannelItem> list2 = sensorStore.getRecordsByMatch(list.get(i).getSceneId());
            list.get(i).setChannelItems(list2);
            List<SceneSensorItem> list3 = linkStore
                    .loadByOwner(list.get(i).getSceneId());
            list.get(i).setSensorItems(list3);

        }
        return list;
    }

    public List<Scene2> listAll() {
        return store.getAll();

    }

    /**
     * Same assembly as loadAllDetailed, but it starts from the DAO's displayed scenes instead of
     * all scenes.
     */
    public List<Scene2> loadAllDetailedFiltered() {
        List<Scene2> list = store.getDisplayed();
        for (int i = 0; i < list.size(); i++) {
            List<SceneChannelItem> list2 = sensorStore.getRecordsByMatch(list.get(i).getSceneId());
            list.get(i).setChannelItems(list2);
            List<SceneSensorItem> list3 = linkStore
                    .loadByOwner(list.get(i).getSceneId());
            list.get(i).setSensorItems(list3);

        }
        return list;
    }

    public HashMap<Integer, HashMap<String, String>> getMap(int id) {
        return store.getSensorParams(id);


    }

    public boolean hasSensorParam(int id, String value) {

        return store.hasSensorParam(id, value);
    }


}
