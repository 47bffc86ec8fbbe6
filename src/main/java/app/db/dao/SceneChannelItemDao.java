/*
 * Reads and writes rows of the s_scene_channel_item table through the shared DatabaseManager
 * singleton, turning each row into a SceneChannelItem. Inserts and deletes pass their values as
 * bound parameters to executeSql and return its boolean. Reads open a cursor with rawQuery, copy
 * each row into a new item and return a list that is empty, not null, when nothing matches. The
 * entity's extra info is stored in the Passage column, so what insert writes there comes back
 * through setExtraInfo on every read. insert writes whatever ItemId the item already carries, and
 * getMaxItemId reports the current highest one.
 */
package app.db.dao;

import android.content.Context;
import android.database.Cursor;

import com.belvira.icontrol.entities.SceneChannelItem;
import com.belvira.icontrol.utilities.DatabaseManager;

import java.util.ArrayList;
import java.util.List;

public class SceneChannelItemDao {

	private DatabaseManager dbManager = null;
	private Context context = null;

	public SceneChannelItemDao(Context context) {
		this.context = context;
		// Every instance uses the same singleton manager, so all DAOs share one database handle.
		dbManager = DatabaseManager.getInstance();
	}

	/**
	 * Array order must match the column list: the seventh value, the item's extra info, lands in
	 * the Passage column.
	 */
	public boolean insert(SceneChannelItem item) {
		return dbManager
				.executeSql(
						"insert into s_scene_channel_item(ItemId,SceneId,ChannelId,State,Delay,ChannelType,Passage) values(?,?,?,?,?,?,?)",
						new Object[] { item.getItemId(), item.getSceneId(),
								item.getChannelId(), item.getState(),
								item.getDelay(), item.getChannelType(),
								item.getExtraInfo() });
	}

	/**
	 * A null passage drops the passage filter, so the query then returns the same rows as
	 * findJoinedByChannel.
	 */
	public List<SceneChannelItem> findByChannelAndPassage(int channelId,
			String strPassage) {
		List<SceneChannelItem> list = new ArrayList<SceneChannelItem>();
		Cursor sc = null;
		try {
			// The LEFT JOIN keeps items whose SceneId has no row in s_scene; such items are still
			// returned.
			String sql = "select sc.ItemId,sc.SceneId,sc.ChannelId,sc.State,sc.Delay,sc.ChannelType,a.virtualaddr,sc.Passage from s_scene_channel_item sc LEFT JOIN s_scene a ON sc.SceneId=a.SceneId where sc.ChannelId = ?";
			String params[] = new String[] { String.valueOf(channelId) };
			if (strPassage != null) {
				// The params array is rebuilt so the two placeholders get two values: channelId 5
				// with passage "2" binds {"5", "2"}.
				sql += " and Passage = ?";
				params = new String[] { String.valueOf(channelId), strPassage };
			}
			sc = dbManager.rawQuery(sql, params);
			if (sc != null) {
				while (sc.moveToNext()) {
					SceneChannelItem ci = new SceneChannelItem();
					ci.setItemId(sc.getInt(sc.getColumnIndex("ItemId")));
					ci.setSceneId(sc.getInt(sc.getColumnIndex("SceneId")));
					ci.setChannelId(sc.getInt(sc.getColumnIndex("ChannelId")));
					ci.setState(sc.getString(sc.getColumnIndex("State")));
					ci.setDelay(sc.getInt(sc.getColumnIndex("Delay")));
					ci.setChannelType(sc.getInt(sc.getColumnIndex("ChannelType")));
					ci.setExtraInfo(sc.getString(sc.getColumnIndex("Passage")));
					list.add(ci);
				}
				sc.close();
			}
		} catch (Exception e) {
			// Any exception ends the loop early and is only printed; the caller gets the items
			// read before it, possibly none.
			e.printStackTrace();
		} finally {
			// This close covers the path where an exception skipped the close inside the try; the
			// isClosed check stops a second close on the normal path.
			if (sc != null && !sc.isClosed()) {
				sc.close();
			}
		}
		return list;
	}

	/**
	 * Uses select *, so unlike the joined queries it can also read the Spare column.
	 */
	public List<SceneChannelItem> getByScene(int sceneId) {
		List<SceneChannelItem> list = new ArrayList<SceneChannelItem>();
		Cursor sc = null;
		try {
			sc = dbManager.rawQuery(
					"select * from s_scene_channel_item where SceneId = ?",
					new String[] { String.valueOf(sceneId) });
			if (sc != null) {
				while (sc.moveToNext()) {
					SceneChannelItem ci = new SceneChannelItem();
					ci.setItemId(sc.getInt(sc.getColumnIndex("ItemId")));
					ci.setSceneId(sc.getInt(sc.getColumnIndex("SceneId")));
					ci.setChannelId(sc.getInt(sc.getColumnIndex("ChannelId")));
					ci.setState(sc.getString(sc.getColumnIndex("State")));
					ci.setDelay(sc.getInt(sc.getColumnIndex("Delay")));
					ci.setChannelType(sc.getInt(sc.getColumnIndex("ChannelType")));
					ci.setExtraInfo(sc.getString(sc.getColumnIndex("Passage")));
					// Spare is only present in the select * queries, so only getByScene and
					// getBySceneAndChannel fill the picture name.
					ci.setPictureName(sc.getString(sc.getColumnIndex("Spare")));
					list.add(ci);
				}
				sc.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (sc != null && !sc.isClosed()) {
				sc.close();
			}
		}
		return list;
	}

	/**
	 * Same query and mapping as findByChannelAndPassage with a null passage.
	 */
	public List<SceneChannelItem> findJoinedByChannel(int channelId) {
		List<SceneChannelItem> list = new ArrayList<SceneChannelItem>();
		Cursor sc = null;
		try {
			sc = dbManager
					.rawQuery(
							"select sc.ItemId,sc.SceneId,sc.ChannelId,sc.State,sc.Delay,sc.ChannelType,a.virtualaddr,sc.Passage from s_scene_channel_item sc LEFT JOIN s_scene a ON sc.SceneId=a.SceneId where sc.ChannelId = ?",
							new String[] { String.valueOf(channelId) });
			if (sc != null) {
				while (sc.moveToNext()) {
					SceneChannelItem ci = new SceneChannelItem();
					ci.setItemId(sc.getInt(sc.getColumnIndex("ItemId")));
					ci.setSceneId(sc.getInt(sc.getColumnIndex("SceneId")));
					ci.setChannelId(sc.getInt(sc.getColumnIndex("ChannelId")));
					ci.setState(sc.getString(sc.getColumnIndex("State")));
					ci.setDelay(sc.getInt(sc.getColumnIndex("Delay")));
					ci.setChannelType(sc.getInt(sc.getColumnIndex("ChannelType")));
					ci.setExtraInfo(sc.getString(sc.getColumnIndex("Passage")));
					list.add(ci);
				}
				sc.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (sc != null && !sc.isClosed()) {
				sc.close();
			}
		}
		return list;
	}

	public boolean deleteByChannelAndPassage(int channelId, String passage) {
		return dbManager.executeSql(
				"delete from s_scene_channel_item where ChannelId = ? and Passage =?",
				new Object[] { channelId, passage });
	}
	
	public boolean deleteByChannelAndScene(int channelId, int sceneId) {
		return dbManager.executeSql(
				"delete from s_scene_channel_item where ChannelId = ? and SceneId =?",
				new Object[] { channelId, sceneId });
	}

	public boolean deleteByScene(int sceneId) {
		return dbManager.executeSql(
				"delete from s_scene_channel_item where SceneId = ?",
				new Object[] { sceneId });
	}

	/**
	 * Unlike the other deletes, an exception here is caught and printed, and the method returns
	 * false.
	 */
	public boolean deleteAll() {
		boolean ret = false;
		try {
			ret = dbManager.execSqlNoArgs("delete from s_scene_channel_item");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Returns 0 when the cursor is null; max() always yields one row, and on an empty table that
	 * row is NULL, which an SQLite cursor's getInt reads as 0.
	 */
	public int getMaxItemId() {
		int ret = 0;
		Cursor cursor = dbManager.rawQuery(
				"select max(ItemId) as MaxItemId from s_scene_channel_item",
				null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				ret = cursor.getInt(cursor.getColumnIndex("MaxItemId"));
			}
			cursor.close();
		}
		return ret;
	}
	
	/**
	 * Removes the channel's rows across every scene and passage.
	 */
	public boolean deleteByChannel(int channelId) {
		return dbManager.executeSql(
				"delete from s_scene_channel_item where ChannelId = ?",
				new Object[] { channelId });
	}
	
	/**
	 * Both filters must match, so the list usually holds at most the items of one channel within
	 * one scene.
	 */
	public List<SceneChannelItem> getBySceneAndChannel(int sceneId, int channelId) {
		List<SceneChannelItem> list = new ArrayList<SceneChannelItem>();
		Cursor sc = null;
		try {
			sc = dbManager.rawQuery(
					"select * from s_scene_channel_item where SceneId = ? and ChannelId = ?",
					new String[] { String.valueOf(sceneId), String.valueOf(channelId) });
			if (sc != null) {
				while (sc.moveToNext()) {
					SceneChannelItem ci = new SceneChannelItem();
					ci.setItemId(sc.getInt(sc.getColumnIndex("ItemId")));
					ci.setSceneId(sc.getInt(sc.getColumnIndex("SceneId")));
					ci.setChannelId(sc.getInt(sc.getColumnIndex("ChannelId")));
					ci.setState(sc.getString(sc.getColumnIndex("State")));
					ci.setDelay(sc.getInt(sc.getColumnIndex("Delay")));
					ci.setChannelType(sc.getInt(sc.getColumnIndex("ChannelType")));
					ci.setExtraInfo(sc.getString(sc.getColumnIndex("Passage")));
					ci.setPictureName(sc.getString(sc.getColumnIndex("Spare")));
					list.add(ci);
				}
				sc.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (sc != null && !sc.isClosed()) {
				sc.close();
			}
		}
		return list;
	}
}
