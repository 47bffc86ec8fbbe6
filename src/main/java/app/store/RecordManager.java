/*
 * Wraps one SceneChannelItemDao built from the Context and forwards inserts, lookups and deletes
 * of scene-channel items keyed by scene, channel, passage or a scene-and-channel pair, returning
 * the store's result.
 */
package app.store;

import android.content.Context;

import app.db.dao.SceneChannelItemDao;

import com.belvira.icontrol.entities.SceneChannelItem;
import com.belvira.tools.StringUtils;

import java.util.List;

public class RecordManager {
    private Context context = null;
    private SceneChannelItemDao recordStore = null;

    public RecordManager(Context c) {
        context = c;
        recordStore = new SceneChannelItemDao(context);
    }

    public boolean addRecord(SceneChannelItem item) {
        return recordStore.insert(item);
    }

    /**
     * Looks up items by scene id and passage key through the store's channel-and-passage query.
     */
    public List<SceneChannelItem> getRecordsByKey(int sceneId, String key) {
        return recordStore.findByChannelAndPassage(sceneId,key);
    }

    public List<SceneChannelItem> getRecordsByMatch(int matchId) {
        return recordStore.getByScene(matchId);
    }

    public List<SceneChannelItem> getRecordsByChannel(int channelId) {
        return recordStore.findJoinedByChannel(channelId);
    }

    /**
     * Returns the highest item id.
     */
    public int getMaxId() {
        return recordStore.getMaxItemId();
    }

    /**
     * An empty passage deletes every row for the channel; otherwise only rows matching that channel
     * and passage are deleted.
     */
    public boolean deleteRecords(int channelId, String passage) {
        if (StringUtils.isEmpty(passage))
            return recordStore.deleteByChannel(channelId);
        else
            return recordStore.deleteByChannelAndPassage(channelId,passage);

    }

    /**
     * The argument is handed to the store's delete-by-scene call.
     */
    public boolean deleteRecord(int channelId) {
        return recordStore.deleteByScene(channelId);
    }

    /**
     * Uses the same delete-by-channel call as deleteRecords with an empty passage.
     */
    public boolean clearRecordsOf(int sceneId) {
        return recordStore.deleteByChannel(sceneId);
    }

    /**
     * Both values go to the scene-and-channel query in the order given, index first.
     */
    public List<SceneChannelItem> getRecordsInRange(int index, int channelId) {
        return recordStore.getBySceneAndChannel(index,channelId);
    }

    /**
     * Both values go to deleteByChannelAndScene in the order given, index first.
     */
    public boolean deleteRecordRange(int index, int channelId) {
        return recordStore.deleteByChannelAndScene(index,channelId);
    }

    public boolean clearRecords() {
        return recordStore.deleteAll();
    }
}
