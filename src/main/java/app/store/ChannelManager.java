/*
 * Wraps AreaChannelItemDao for area-to-channel links. Each method forwards to one DAO query or
 * delete, keyed by area id, channel id or channel id plus passage.
 */
package app.store;

import android.content.Context;

import app.db.dao.AreaChannelItemDao;
import com.belvira.icontrol.entities.AreaChannelItem;
import com.belvira.tools.StringUtils;

import java.util.List;

public class ChannelManager {

    private Context context = null;
    private AreaChannelItemDao store = null;

    public ChannelManager(Context context) {
        this.context = context;
        store = new AreaChannelItemDao(this.context);
    }

    /**
     * Filters by area id, while listByOwner filters by channel id.
     */
    public List<AreaChannelItem> listByArea(int id) {
        return store.queryByAreaId(id);

    }

    public List<AreaChannelItem> listByOwner(int id) {
        return store.queryByChannelId(id);

    }

    public List<AreaChannelItem> listByKey(int id, String name) {

        return store.queryByChannelIdAndPassage(id, name);
    }

    public boolean save(AreaChannelItem p) {
        return store.insert(p);
    }

    /**
     * A non-empty name deletes only rows matching both channel id and passage; otherwise, as
     * StringUtils.isEmpty decides, every row for that channel id is deleted.
     */
    public boolean setPassage(int id, String name) {
        if (!StringUtils.isEmpty(name)) {
            return store.deleteByChannelIdAndPassage(id, name);
        }
        return store.deleteByChannelId(id);

    }

    public boolean deleteByOwner(int id) {
        return store.deleteByChannelId(id);
    }

    public int getMaxId() {
        return store.getMaxItemId();
    }

    /**
     * Deletes by area id, not by item id.
     */
    public boolean deleteById(int id) {
        return store.deleteByAreaId(id);
    }

    public boolean clearAll() {
        return store.deleteAll();
    }


}
