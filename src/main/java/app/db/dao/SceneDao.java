/*
 * Maps rows of the s_scene table to Scene2 objects and writes them back, running every statement
 * through the shared DatabaseManager instance. Columns do not map to fields by name: Display sets
 * shielded, Orders sets delay, imageid sets passage and virtualaddr sets icon, and Enabled and
 * Display hold 1 or 0 for the booleans. Scene ids 1 and 2 are the built-in scenes:
 * seedDefaultScenes creates them, getAll shows them under localized names and deleteCustomScenes
 * keeps them. Each read closes its cursor in a finally block, prints any exception and returns
 * what it has built so far. getSensorParams and hasSensorParam read the v_scene_sensor view
 * instead of s_scene.
 */
package app.db.dao;

import android.content.Context;
import android.database.Cursor;

import com.pelmetec.R;
import com.belvira.icontrol.entities.Scene2;
import com.belvira.icontrol.entities.SceneChannelItem;
import com.belvira.icontrol.entities.SceneSensorItem;
import com.belvira.icontrol.utilities.CodeGenerator;
import com.belvira.icontrol.utilities.DatabaseManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SceneDao {
	
	/**
	 * Used only to load the localized names of scenes 1 and 2.
	 */
	private Context context = null;
	private DatabaseManager db = null;
	
	public SceneDao(Context context) {
		this.context = context;
		db = DatabaseManager.getInstance();
	}
	
	/**
	 * 获取到所有场景
	 */
	public List<Scene2> getAll(){
		// Rows come back sorted by Orders. If an exception occurs partway through, the rows
		// already read are returned, so the list may be partial or empty.
		List<Scene2> list = new ArrayList<Scene2>();
		Cursor cursor = null;
		try {
			String sql = "select SceneId,Name,Description,Enabled,Display,Orders,imageid,virtualaddr from s_scene order by Orders";
			cursor = db.rawQuery(sql, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					Scene2 scene = new Scene2();
					int sceneid = cursor.getInt(cursor.getColumnIndex("SceneId"));
					scene.setSceneId(cursor.getInt(cursor.getColumnIndex("SceneId")));
					// For ids 1 and 2 the stored Name is ignored and a string resource is used, so
					// these names follow the device language.
					if (sceneid == 1) {
						scene.setName(context.getString(R.string.all_on));
					} else if (sceneid == 2) {
						scene.setName(context.getString(R.string.all_off));
					}else{
						scene.setName(cursor.getString(cursor.getColumnIndex("Name")));
					}
					// A null Description becomes "", so callers of this method never see null.
					// getById, findByVirtualAddr and findByName do not do this.
					if (cursor.getString(cursor.getColumnIndex("Description")) != null) {
						scene.setDescription(cursor.getString(cursor.getColumnIndex("Description")));
					} else {
						scene.setDescription("");
					}
					// Only 1 and 0 are handled. Any other Display or Enabled value leaves the
					// field at the Scene2 default.
					if (cursor.getInt(cursor.getColumnIndex("Display")) == 1) {
						scene.setShielded(true);
					}
					if (cursor.getInt(cursor.getColumnIndex("Display")) == 0) {
						scene.setShielded(false);
					}
					if (cursor.getInt(cursor.getColumnIndex("Enabled")) == 1) {
						scene.setEnabled(true);
					}
					if (cursor.getInt(cursor.getColumnIndex("Enabled")) == 0) {
						scene.setEnabled(false);
					}
					// Orders is stored as the delay and is also the sort key of this query.
					scene.setDelay(cursor.getInt(cursor.getColumnIndex("Orders")));
					// A failure reading imageid is ignored here so the rest of the row is still
					// kept. The other read methods have no such guard.
					try {
						scene.setPassage(cursor.getString(cursor.getColumnIndex("imageid")));
					} catch (Exception e) {
					}
					// A null virtualaddr leaves the icon at the Scene2 default.
					String virtualaddr = cursor.getString(cursor.getColumnIndex("virtualaddr"));
					if(virtualaddr != null){
						scene.setIcon(virtualaddr);
					}
					list.add(scene);
				}
				// Closing inside the try covers the normal path, and the isClosed check in finally
				// closes the cursor only when an exception skipped this line.
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		
		}
		return list;
	}
	
	/**
	 * Always returns a Scene2, even when no row matches; in that case every field keeps its
	 * default. If several rows match, the last one wins because the loop overwrites the same
	 * object. Name is taken from the row as stored, even for ids 1 and 2.
	 */
	public Scene2 getById(int id){
		Scene2 scene = new Scene2();
		String[] args = { String.valueOf(id) };
		Cursor cursor = null;
		try {
			String sql = "select SceneId,Name,Description,Enabled,Display,Orders,imageid,virtualaddr from s_scene where SceneId = ?";
			cursor = db.rawQuery(sql, args);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					scene.setSceneId(cursor.getInt(cursor.getColumnIndex("SceneId")));
					scene.setName(cursor.getString(cursor.getColumnIndex("Name")));
					scene.setDescription(cursor.getString(cursor.getColumnIndex("Description")));
					if (cursor.getInt(cursor.getColumnIndex("Display")) == 1) {
						scene.setShielded(true);
					}
					if (cursor.getInt(cursor.getColumnIndex("Display")) == 0) {
						scene.setShielded(false);
					}
					if (cursor.getInt(cursor.getColumnIndex("Enabled")) == 1) {
						scene.setEnabled(true);
					}
					if (cursor.getInt(cursor.getColumnIndex("Enabled")) == 0) {
						scene.setEnabled(false);
					}
					scene.setDelay(cursor.getInt(cursor.getColumnIndex("Orders")));
					scene.setPassage(cursor.getString(cursor.getColumnIndex("imageid")));
					String virtualaddr = cursor.getString(cursor.getColumnIndex("virtualaddr"));
					if(virtualaddr != null){
						scene.setIcon(virtualaddr);
					}
				}
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return scene;
	}
	
	/**
	 * Returns only rows with Display = 1. There is no ORDER BY, so the order is whatever the
	 * database returns.
	 */
	public List<Scene2> getDisplayed(){
		List<Scene2> list = new ArrayList<Scene2>();
		Cursor cursor = null;
		try {
			String sql = "select SceneId,Name,Description,Enabled,Display,Orders ,imageid,virtualaddr from s_scene where Display = 1";
			cursor = db.rawQuery(sql,null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					Scene2 scene = new Scene2();
					scene.setSceneId(cursor.getInt(cursor.getColumnIndex("SceneId")));
					scene.setName(cursor.getString(cursor.getColumnIndex("Name")));
					if (cursor.getString(cursor.getColumnIndex("Description")) != null) {
						scene.setDescription(cursor.getString(cursor.getColumnIndex("Description")));
					} else {
						scene.setDescription("");
					}
					if (cursor.getInt(cursor.getColumnIndex("Display")) == 1) {
						scene.setShielded(true);
					}
					if (cursor.getInt(cursor.getColumnIndex("Display")) == 0) {
						scene.setShielded(false);
					}
					if (cursor.getInt(cursor.getColumnIndex("Enabled")) == 1) {
						scene.setEnabled(true);
					}
					if (cursor.getInt(cursor.getColumnIndex("Enabled")) == 0) {
						scene.setEnabled(false);
					}
					scene.setDelay(cursor.getInt(cursor.getColumnIndex("Orders")));
					scene.setPassage(cursor.getString(cursor.getColumnIndex("imageid")));
					
					String virtualaddr = cursor.getString(cursor.getColumnIndex("virtualaddr"));
					if(virtualaddr != null){
						scene.setIcon(virtualaddr);
					}
					list.add(scene);
				}
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return list;
	}
	
	/**
	 * imageid is not selected, so passage is never set on these results. Description may be null.
	 */
	public List<Scene2> findByVirtualAddr(String param){
		List<Scene2> list = new ArrayList<Scene2>();
		Cursor cursor = null;
		try {
			String[] args = { param };
			String sql = "select SceneId,Name,Description,Enabled,Display,Orders,virtualaddr from s_scene where virtualaddr = ?";
			cursor = db.rawQuery(sql, args);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					Scene2 scene = new Scene2();
					scene.setSceneId(cursor.getInt(cursor.getColumnIndex("SceneId")));
					scene.setName(cursor.getString(cursor.getColumnIndex("Name")));
					scene.setDescription(cursor.getString(cursor.getColumnIndex("Description")));
					if (cursor.getInt(cursor.getColumnIndex("Display")) == 1) {
						scene.setShielded(true);
					}
					if (cursor.getInt(cursor.getColumnIndex("Display")) == 0) {
						scene.setShielded(false);
					}
					if (cursor.getInt(cursor.getColumnIndex("Enabled")) == 1) {
						scene.setEnabled(true);
					}
					if (cursor.getInt(cursor.getColumnIndex("Enabled")) == 0) {
						scene.setEnabled(false);
					}
					scene.setDelay(cursor.getInt(cursor.getColumnIndex("Orders")));
				
					String virtualaddr = cursor.getString(cursor.getColumnIndex("virtualaddr"));
					if(virtualaddr != null){
						scene.setIcon(virtualaddr);
					}
					list.add(scene);
				}
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return list;
	}
	
	/**
	 * Exact match on Name, so a localized name of scene 1 or 2 only matches if that text is what
	 * is stored.
	 */
	public List<Scene2> findByName(String param){
		List<Scene2> list = new ArrayList<Scene2>();
		Cursor cursor = null;
		try {
			String[] args = { param };
			String sql = "select SceneId,Name,Description,Enabled,Display,Orders,imageid,virtualaddr from s_scene where Name = ?";
			cursor = db.rawQuery(sql, args);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					Scene2 scene = new Scene2();
					scene.setSceneId(cursor.getInt(cursor.getColumnIndex("SceneId")));
					scene.setName(cursor.getString(cursor.getColumnIndex("Name")));
					scene.setDescription(cursor.getString(cursor.getColumnIndex("Description")));
					if (cursor.getInt(cursor.getColumnIndex("Display")) == 1) {
						scene.setShielded(true);
					}
					if (cursor.getInt(cursor.getColumnIndex("Display")) == 0) {
						scene.setShielded(false);
					}
					if (cursor.getInt(cursor.getColumnIndex("Enabled")) == 1) {
						scene.setEnabled(true);
					}
					if (cursor.getInt(cursor.getColumnIndex("Enabled")) == 0) {
						scene.setEnabled(false);
					}
					scene.setDelay(cursor.getInt(cursor.getColumnIndex("Orders")));
					scene.setPassage(cursor.getString(cursor.getColumnIndex("imageid")));
					
					String virtualaddr = cursor.getString(cursor.getColumnIndex("virtualaddr"));
					if(virtualaddr != null){
						scene.setIcon(virtualaddr);
					}
					list.add(scene);
				}
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return list;
	}
	
	/**
	 * Returns true when at least one row has exactly this name. Any exception leaves the result
	 * false.
	 */
	public boolean existsByName(String name){
		boolean result = false;
		Cursor cursor = null;
		try {
			String[] args = { name };
			String sql = "select SceneId,Name,Description,Enabled,Display,Orders,imageid from s_scene where Name = ?";
			cursor = db.rawQuery(sql, args);
			if (cursor.getCount() > 0){
				result = true;
			}else{
				result = false;
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return result;
	}
	
	/**
	 * Returns the highest SceneId. The result stays 0 if the query fails. Example: ids 1, 2 and 5
	 * give 5.
	 */
	public int getMaxId(){
		int result = 0;
		Cursor cursor = null;
		try {
			String sql = "select max(SceneId) as MaxId from s_scene";
			cursor = db.rawQuery(sql, null);
			if(cursor != null){
				while(cursor.moveToNext()){
					result = cursor.getInt(cursor.getColumnIndex("MaxId"));
				}
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return result;
	}
	
	/**
	 * Maps true to 1 and false to 0, then overwrites every column of the row with this SceneId.
	 * Returns whatever executeSql reports.
	 */
	public boolean update(Scene2 scene){
	
		int iEnable = 1;
		int iVisibleStatus = 1;
		if (scene.isEnabled() == true) {
			iEnable = 1;
		}else{
			iEnable = 0;
		}
		if (scene.isShielded() == true) {
			iVisibleStatus = 1;
		}else{
			iVisibleStatus = 0;
		}
		// The order must match the placeholders, with SceneId last for the WHERE clause.
		Object[] args = { scene.getName(),scene.getDescription(),iEnable,iVisibleStatus,scene.getDelay(),scene.getPassage(),scene.getIcon(),scene.getSceneId()};
		String sql = "update s_scene set Name = ?, Description = ?, Enabled = ?,Display = ?, Orders = ?,imageid=?,virtualaddr=? where SceneId = ?";
		
		return db.executeSql(sql,args);
	}
	
	/**
	 * The caller must set SceneId; it is written as given. Channel and sensor items are not stored
	 * by this statement.
	 */
	public boolean insert(Scene2 scene){
		int iEnable = 1;
		int iVisibleStatus = 1;
		if (scene.isEnabled() == true) {
			iEnable = 1;
		}else{
			iEnable = 0;
		}
		if (scene.isShielded() == true) {
			iVisibleStatus = 1;
		}else{
			iVisibleStatus = 0;
		}
		Object[] args = { scene.getSceneId(),scene.getName(),scene.getDescription(),iEnable,iVisibleStatus,scene.getDelay(),scene.getPassage(),scene.getIcon()};
		String sql = "insert into s_scene(SceneId,Name,Description,Enabled,Display,Orders,imageid,virtualaddr) values(?,?,?,?,?,?,?,?)";
		return db.executeSql(sql, args);
	}
	
	/**
	 * Also removes scenes 1 and 2. seedDefaultScenes inserts them again.
	 */
	public boolean deleteAll(){
		boolean result = false;
		try {
			result = db.execSqlNoArgs("delete from s_scene");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public boolean deleteById(int id){
		Object[] args = {id};
		String sql = "delete from s_scene where SceneId = ?";
		return db.executeSql(sql, args);
	}
	
	/**
	 * Removes every scene except the built-in ids 1 and 2.
	 */
	public boolean deleteCustomScenes(){
		boolean result = false;
		try {
			result = db.execSqlNoArgs("delete from s_scene where SceneId != 1 and SceneId !=2");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Looks across all scenes and returns true if any row links this sensor to this Param value.
	 */
	public boolean hasSensorParam(int sensorId,String param){
		boolean result = false;
		Cursor cursor = null;
		try {
			String[] args = {String.valueOf(sensorId),param};
			String sql = "select * from v_scene_sensor where SensorId = ? and Param = ?";
			cursor = db.rawQuery(sql, args);
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					result = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return result;
	}
	
	/**
	 * Groups the Param values of one scene by SensorId. The inner map works as a set: every value
	 * is "", and a repeated param collapses into one key. Example: rows (7,a), (7,b), (9,a) give
	 * {7:{a,b}, 9:{a}}.
	 */
	public HashMap<Integer, HashMap<String,String>> getSensorParams(int sceneId){
		HashMap<Integer, HashMap<String,String>> result = new HashMap<Integer, HashMap<String,String>>();
		String[] args = {String.valueOf(sceneId)};
		Cursor cursor = null;
		try {
			String sql = "select * from v_scene_sensor where SceneId = ?";
			cursor = db.rawQuery(sql, args);
			while (cursor.moveToNext()) {
				int sensorId = cursor.getInt(cursor.getColumnIndex("SensorId"));
				HashMap<String,String> map = null;
				if(result.containsKey(sensorId)){
					map = result.get(sensorId);
				}else{
					map = new HashMap<String, String>();
				}
				map.put(cursor.getString(cursor.getColumnIndex("Param")), "");
				if(!result.containsKey(sensorId)){
					result.put(sensorId, map);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return result;
	}
	
	// 默认的场景1为【全开】场景2为【全关】
	public void seedDefaultScenes(){
		// Builds scenes 1 and 2 as enabled, shielded, with delay 0 and passage "1" or "2", then
		// inserts both. The boolean results of insert are discarded.
		Scene2 allOpen = new Scene2();
		allOpen.setSceneId(1);
		allOpen.setName(context.getString(R.string.all_on));
		allOpen.setDescription("");
		allOpen.setEnabled(true);
		allOpen.setDelay(0);
		allOpen.setShielded(true);
		allOpen.setPassage("1");
		// Both scenes share these two empty lists; insert does not persist them.
		ArrayList<SceneChannelItem> channels = new ArrayList<SceneChannelItem>();
		ArrayList<SceneSensorItem> sensors = new ArrayList<SceneSensorItem>();
		allOpen.setChannelItems(channels);
		allOpen.setSensorItems(sensors);
		// Each scene gets its own generated code. insert stores it in virtualaddr, where
		// findByVirtualAddr can find it.
		allOpen.setIcon(CodeGenerator.generateCode());

		Scene2 allClose = new Scene2();
		allClose.setSceneId(2);
		allClose.setName(context.getString(R.string.all_off));
		allClose.setDescription("");
		allClose.setEnabled(true);
		allClose.setDelay(0);
		allClose.setShielded(true);
		allClose.setPassage("2");
		allClose.setChannelItems(channels);
		allClose.setSensorItems(sensors);
		allClose.setIcon(CodeGenerator.generateCode());
		insert(allOpen);
		insert(allClose);
	}

}
