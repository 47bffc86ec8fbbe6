/*
 * Wraps ShortCutDao. Besides simple forwarding, it has two maintenance routines that prune
 * shortcuts whose targets no longer exist and refresh shortcut names from their targets.
 */
package app.store;

import android.content.Context;

import app.db.dao.ShortCutDao;
import com.belvira.icontrol.entities.ShortCut;

import java.util.List;

public class SceneManager {


    private Context context = null;
    private ShortCutDao store = null;

    public SceneManager(Context context) {
        this.context = context;
        store = new ShortCutDao(this.context);
    }

    /**
     * Forwards to the DAO's clearAll and returns its result.
     */
    public boolean isEmpty() {
        return store.clearAll();
    }

    public List<ShortCut> listAll() {
        return store.queryAll();

    }

    public ShortCut getByIds(int id, int type) {
        return store.getByIdAndType(id, type);
    }

    public boolean save(ShortCut p) {
        return store.insert(p);
    }

    /**
     * Forwards to the DAO's delete for the given shortcut.
     */
    public boolean update(ShortCut p) {
        return store.delete(p);
    }

    /**
     * Deletes orphans of each kind before updating names, so names are refreshed only on shortcuts
     * that survive. DAO results are ignored and true is always returned.
     */
    public boolean resetAll() {
        store.deleteOrphanAreaShortCuts();
        store.deleteOrphanChannelShortCuts();
        store.deleteOrphanSceneShortCuts();
        store.updateAreaNames();
        store.updateChannelNames();
        store.updateSceneNames();
        // 通道分组
        store.deleteOrphanChannelGroupShortCuts();
        store.updateChannelGroupNames();
        store.deleteOrphanType3ShortCuts();
        store.updateChannelNamesExcludingTypes();
        store.deleteOrphanCtAreaShortCuts();
        store.updateCtAreaNames();

        return true;
    }

    /**
     * Runs exactly the same prune-then-rename sequence as resetAll and always returns true.
     */
    public boolean clearAll() {

        store.deleteOrphanAreaShortCuts();
        store.deleteOrphanChannelShortCuts();
        store.deleteOrphanSceneShortCuts();

        store.updateAreaNames();
        store.updateChannelNames();
        store.updateSceneNames();
        // 通道分组
        store.deleteOrphanChannelGroupShortCuts();
        store.updateChannelGroupNames();
        store.deleteOrphanType3ShortCuts();
        store.updateChannelNamesExcludingTypes();
        store.deleteOrphanCtAreaShortCuts();
        store.updateCtAreaNames();

        return true;
    }
}
