/*
 * Reads and writes rows of the s_control_match table, and turns three sensor views (channel,
 * channel group and area) into either a nested lookup map or a flat list of SensorConfig rows. All
 * of it goes through the DatabaseManager singleton fetched in the constructor. Each query opens a
 * Cursor, copies every row into a new entity, and closes the cursor in the try body and again in
 * finally if it is still open. An exception therefore stops reading and the caller gets whatever
 * was collected so far, not a thrown error. getSensorItems calls getControlMatch once per row to
 * look up that row's control match type, so every row costs one extra query.
 */
package app.db.dao;

import android.content.Context;
import android.database.Cursor;

import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.ChannelGroup;
import com.belvira.icontrol.entities.ControlProgram;
import com.belvira.icontrol.entities.SensorConfig;
import com.belvira.icontrol.utilities.CommonUtils;
import com.belvira.icontrol.utilities.DatabaseManager;
import com.belvira.icontrol.utilities.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ControlMatchDao {
	private Context context = null;
	/**
	 * Shared singleton held for the life of this DAO; every method below issues its SQL through
	 * it.
	 */
	private DatabaseManager database = null;
	
	public ControlMatchDao(Context _context) {
		context = _context;
		database = DatabaseManager.getInstance();
	}
	
	/**
	 * The caller chooses ControlMatchId on the ControlProgram; nothing here assigns or checks it.
	 * getMaxControlMatchId reports the highest id already stored. Returns the helper's boolean
	 * unchanged.
	 */
	public boolean insertControlMatch(ControlProgram controlprogram) {
		boolean result = false;
		
		String sql = "insert into s_control_match(ControlMatchId,Name,Description,ControlMatchType) values(?,?,?,?)";
		Object[] initArgs = new Object[4];
		initArgs[0] = controlprogram.getControlId();
		initArgs[1] = controlprogram.getName();
		initArgs[2] = controlprogram.getDescription();
		// The program's flag is stored as ControlMatchType, and both readers put that column back
		// through setFlag, so the value round-trips unchanged.
		initArgs[3] = controlprogram.getFlag() ;
		result = database.executeSql(sql, initArgs);
		return result;
	}
	
	/**
	 * Returns every stored control match, with no ORDER BY. The result is an empty list, never
	 * null, when the cursor is null, the table is empty or the query throws.
	 */
	public List<ControlProgram> getControlMatches() {
		List<ControlProgram> controlMatchList = new ArrayList<ControlProgram>();
		
		Cursor cursor = null;
		
		try {
			String sql = "select ControlMatchId,Name,Description,ControlMatchType from s_control_match";
			cursor = database.rawQuery(sql, null);
			
			if(cursor != null) {
				while(cursor.moveToNext()) {
					ControlProgram controlMatchItem = new ControlProgram();
					controlMatchItem.setControlId(cursor.getInt(cursor.getColumnIndex("ControlMatchId")));
					controlMatchItem.setName(cursor.getString(cursor.getColumnIndex("Name")));
					controlMatchItem.setDescription(cursor.getString(cursor.getColumnIndex("Description")));
					controlMatchItem.setFlag(cursor.getInt(cursor.getColumnIndex("ControlMatchType")));
					controlMatchList.add(controlMatchItem);
				}
				
				// Closed here and again in finally only if still open; the isClosed check keeps
				// the second close from running twice.
				cursor.close();
			}
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			if(cursor != null && !cursor.isClosed())
				cursor.close();
		}
		
		return controlMatchList;
	}
	
	/**
	 * Builds sensorId -> upper-cased Param -> list of targets, filled from three views in turn:
	 * channels, then channel groups, then areas. All three feed the same map, so one sensor/param
	 * list can mix entries from all three, in that order. Example: rows for SensorId 5 with Param
	 * "on" and "ON" both land in map.get(5).get("ON").
	 */
	public HashMap<Integer, HashMap<String, List<Channel>>> getSensorChannelMap() {
		HashMap<Integer, HashMap<String, List<Channel>>> sChannelMap = new HashMap<Integer, HashMap<String,List<Channel>>>();
		
		Cursor cursor = null;
		Channel channelItem = null;
		ChannelGroup channelGroupItem = null;
		
		try {
			String sql = "select * from v_control_match_channel_sensor";
			cursor = database.rawQuery(sql, null);
			
			// Column names are logged for the first row of each view only; the flag is reset
			// before the group query.
			boolean flag=true ;
			if(cursor != null) {
				while(cursor.moveToNext()) {
					if(flag) {
						CommonUtils.logColumnNames(cursor);
						flag=false ;
					}
					CommonUtils.logCursorValues(cursor);
					HashMap<String, List<Channel>> stringChannelMap = null;
					
					int sensorId = cursor.getInt(cursor.getColumnIndex("SensorId"));
					
					// Get-or-create, so rows for the same sensor share one inner map and nothing
					// is overwritten.
					if(sChannelMap.containsKey(sensorId))
						stringChannelMap = sChannelMap.get(sensorId);
					else {
						stringChannelMap = new HashMap<String, List<Channel>>();
						sChannelMap.put(sensorId, stringChannelMap);
					}
					
					// Upper-casing merges params that differ only by case, so callers must look up
					// with upper-case keys. A null Param stays null and becomes a null key, which
					// HashMap accepts, so those rows are grouped together.
					String mparam = cursor.getString(cursor.getColumnIndex("Param"));
					if(mparam!=null)
						mparam = mparam.toUpperCase();
					List<Channel> channelList = null;
					
					if(stringChannelMap.containsKey(mparam))
						channelList = stringChannelMap.get(mparam);
					else {
						channelList = new ArrayList<Channel>();
						stringChannelMap.put(mparam, channelList);
					}
					
					channelItem = new Channel();
					channelItem.setChannelId(cursor.getInt(cursor.getColumnIndex("ChannelId")));
					channelItem.setName(cursor.getString(cursor.getColumnIndex("ChannelName")));
					channelItem.setChannelType(cursor.getInt(cursor.getColumnIndex("ChannelType")));
					channelItem.setAddress(cursor.getString(cursor.getColumnIndex("ChannelAddress")));
					// State is stored as hex text, for example "1A" becomes 26. A non-hex value
					// throws NumberFormatException, which the outer catch swallows. That ends all
					// remaining rows and views and returns a partly filled map.
					if(cursor.getString(cursor.getColumnIndex("State"))!=null){		
						String s = cursor.getString(cursor.getColumnIndex("State")) ;
						channelItem.setState(Integer.parseInt(s,16));
					}
					// getColumnIndex returns -1 for an absent column, so imageid and State2 are
					// optional in this view; the other columns are read without that check.
					if(cursor.getColumnIndex("imageid")!=-1)
						channelItem.setImageid(cursor.getString(cursor.getColumnIndex("imageid")));
					if(cursor.getColumnIndex("State2")!= -1 && cursor.getString(cursor.getColumnIndex("State2"))!=null) {
						String s = cursor.getString(cursor.getColumnIndex("State2")) ;
						channelItem.setState2(Integer.parseInt(s,16));
					}
					channelItem.setPassage(cursor.getString(cursor.getColumnIndex("MPassage")));
					LogUtils.logDebug("--MPassage---"+channelItem.getPassage());
					channelList.add(channelItem);
				}
			}
			
			// Must close before the variable is reused, because finally can only see the last
			// cursor assigned.
			if(cursor != null)
				cursor.close();
			sql = "select * from v_control_match_channel_group_sensor";
			cursor = database.rawQuery(sql, null);
			flag=true ;
			if(cursor != null) {
				while(cursor.moveToNext()) {
					if(flag) {
						CommonUtils.logColumnNames(cursor);
						flag=false ;
					}
					CommonUtils.logCursorValues(cursor);
					HashMap<String, List<Channel>> stringChannelMap = null;
					
					int sensorId = cursor.getInt(cursor.getColumnIndex("SensorId"));
					
					if(sChannelMap.containsKey(sensorId))
						stringChannelMap = sChannelMap.get(sensorId);
					else {
						stringChannelMap = new HashMap<String, List<Channel>>();
						sChannelMap.put(sensorId, stringChannelMap);
					}
					
					String mparam = cursor.getString(cursor.getColumnIndex("Param"));
					if(mparam!=null)
						mparam = mparam.toUpperCase();
					List<Channel> channelList = null;
					
					if(stringChannelMap.containsKey(mparam))
						channelList = stringChannelMap.get(mparam);
					else {
						channelList = new ArrayList<Channel>();
						stringChannelMap.put(mparam, channelList);
					}
					
					// A ChannelGroup goes into the same List<Channel>. It is keyed by
					// ChannelGroupId and, unlike the channel rows, carries no address, image or
					// passage.
					channelGroupItem = new ChannelGroup();
					channelGroupItem.setChannelGroupId(cursor.getInt(cursor.getColumnIndex("ChannelGroupId")));
					channelGroupItem.setName(cursor.getString(cursor.getColumnIndex("ChannelName")));
					channelGroupItem.setChannelType(cursor.getInt(cursor.getColumnIndex("ChannelType")));
					if(cursor.getString(cursor.getColumnIndex("State"))!=null){		
						String s = cursor.getString(cursor.getColumnIndex("State")) ;
						channelGroupItem.setState(Integer.parseInt(s,16));
					}
					if(cursor.getColumnIndex("State2")!= -1 && cursor.getString(cursor.getColumnIndex("State2"))!=null) {
						String s = cursor.getString(cursor.getColumnIndex("State2")) ;
						channelGroupItem.setState2(Integer.parseInt(s,16));
					}
					
					channelList.add(channelGroupItem);
				}
			}
			
			if(cursor != null)
				cursor.close();
			// Column names are not logged for the area view.
			sql = "select * from v_control_match_ctarea_sensor";
			cursor = database.rawQuery(sql, null);
			
			Channel areaItem = null;
			if(cursor != null) {
				while(cursor.moveToNext()) {
					CommonUtils.logCursorValues(cursor);
					HashMap<String, List<Channel>> stringChannelMap = null;
					
					int sensorId = cursor.getInt(cursor.getColumnIndex("SensorId"));
					
					if(sChannelMap.containsKey(sensorId))
						stringChannelMap = sChannelMap.get(sensorId);
					else {
						stringChannelMap = new HashMap<String, List<Channel>>();
						sChannelMap.put(sensorId, stringChannelMap);
					}
					
					String mparam = cursor.getString(cursor.getColumnIndex("Param"));
					if(mparam!=null)
						mparam = mparam.toUpperCase();
					List<Channel> channelList = null;
					
					if(stringChannelMap.containsKey(mparam))
						channelList = stringChannelMap.get(mparam);
					else {
						channelList = new ArrayList<Channel>();
						stringChannelMap.put(mparam, channelList);
					}
					
					areaItem = new Channel();
					// The area view fills the channel-id slot with AreaId and fixes the type at 2.
					// The id stays positive here, whereas getSensorItems negates it, so here an
					// area and a channel with the same number share an id within one list.
					areaItem.setChannelId(cursor.getInt(cursor.getColumnIndex("AreaId")));
					areaItem.setName(cursor.getString(cursor.getColumnIndex("ChannelName")));
					areaItem.setChannelType(2);
					if(cursor.getString(cursor.getColumnIndex("State"))!=null){		
						String s = cursor.getString(cursor.getColumnIndex("State")) ;
						areaItem.setState(Integer.parseInt(s,16));
					}
					
					channelList.add(areaItem);
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			if(cursor != null && !cursor.isClosed())
				cursor.close();
		}
		
		return sChannelMap;
	}
	
	/**
	 * Reads MAX(ControlMatchId). The loop keeps the last row's value, and MAX yields a single row.
	 * The result stays 0 when the cursor is null or the query throws.
	 */
	public int getMaxControlMatchId() {
		int maxControlMatchId = 0;
		
		Cursor cursor = null;
		
		try {
			String sql = "select max(ControlMatchId) as MaxId from s_control_match";
			cursor = database.rawQuery(sql, null);
			
			if(cursor != null) {
				while(cursor.moveToNext()) {
					maxControlMatchId = cursor.getInt(cursor.getColumnIndex("MaxId"));
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			if(cursor != null && !cursor.isClosed())
				cursor.close();
		}
		
		return maxControlMatchId;
	}
	
	/**
	 * Returns one SensorConfig per view row. Each view is sorted by ControlMatchId, then target
	 * id, then SensorId, and the channel rows come first, then group rows, then area rows. Columns
	 * go into setters by position, not by name: SensorId goes to mode, ControlMatchId to sensorId,
	 * and the control match type to channelId. Every consumer must read the fields with this same
	 * mapping.
	 */
	public List<SensorConfig> getSensorItems() {
		List<SensorConfig> sensorConfigList = new ArrayList<SensorConfig>();
		
		Cursor cursor = null;
		// column names are logged only once across the channel and channel group queries
		boolean flag=true ;
		try {
			String sql = "select * from v_control_match_channel_sensor order by ControlMatchId,ChannelId,SensorId";
			cursor = database.rawQuery(sql, null);
			
			if(cursor != null) {
				while(cursor.moveToNext()) {
					if(flag) {
						CommonUtils.logColumnNames(cursor);
						flag=false ;
					}
					CommonUtils.logCursorValues(cursor);
					SensorConfig sensorConfigItem = new SensorConfig();
					sensorConfigItem.setMode(cursor.getInt(cursor.getColumnIndex("SensorId")));
					sensorConfigItem.setVersion(cursor.getString(cursor.getColumnIndex("SensorAddress")));
					sensorConfigItem.setLevel(cursor.getInt(cursor.getColumnIndex("SensorType")));
					sensorConfigItem.setDescription(cursor.getString(cursor.getColumnIndex("SensorName")));
					sensorConfigItem.setIndex(cursor.getInt(cursor.getColumnIndex("ChannelId")));
					sensorConfigItem.setType(cursor.getInt(cursor.getColumnIndex("ChannelType")));
					sensorConfigItem.setAddress(cursor.getString(cursor.getColumnIndex("ChannelAddress")));
					sensorConfigItem.setName(cursor.getString(cursor.getColumnIndex("ChannelName")));
					sensorConfigItem.setState(cursor.getInt(cursor.getColumnIndex("Netid")));
					sensorConfigItem.setEventLogic(cursor.getString(cursor.getColumnIndex("EventLogic")));
					sensorConfigItem.setStateValue(cursor.getString(cursor.getColumnIndex("Param")));
					sensorConfigItem.setParam2(cursor.getString(cursor.getColumnIndex("State")));
					int cmID = cursor.getInt(cursor.getColumnIndex("ControlMatchId")) ;
					sensorConfigItem.setSensorId(cmID);
					// getControlMatch runs a separate query for this id. When no row matches, it
					// returns a fresh ControlProgram, so getFlag yields that object's default.
					sensorConfigItem.setChannelId(getControlMatch(cmID).getFlag());
					sensorConfigItem.setShieldLevel(cursor.getInt(cursor.getColumnIndex("GroupId")));
					// The trigger columns are shifted by one setter: Delay goes to
					// triggerSensorId, TriggerSensorId to pattern, TriggerSensorState to delay.
					// The group and area blocks repeat the same shift.
					sensorConfigItem.setTriggerSensorId(cursor.getInt(cursor.getColumnIndex("Delay")));
					sensorConfigItem.setPattern(cursor.getInt(cursor.getColumnIndex("TriggerSensorId")));
					sensorConfigItem.setDelay(cursor.getInt(cursor.getColumnIndex("TriggerSensorState")));
					sensorConfigItem.setParam(cursor.getString(cursor.getColumnIndex("Param1")));
					sensorConfigItem.setTriggerState(cursor.getString(cursor.getColumnIndex("Param2")));
					// State2 is copied here even when null. The group block copies it only when
					// non-null, and the area block never sets it.
					sensorConfigItem.setSpare2(cursor.getString(cursor.getColumnIndex("State2")));
					sensorConfigItem.setSpare(cursor.getString(cursor.getColumnIndex("MPassage")));
					LogUtils.logDebug("--item.getPassage--"+sensorConfigItem.getSpare());
					sensorConfigList.add(sensorConfigItem);
				}
			}
			
			if(cursor != null)
				cursor.close();
			// Group rows use ChannelGroupId as the index and leave address, state (Netid) and
			// passage unset.
			sql = "select * from v_control_match_channel_group_sensor order by ControlMatchId,ChannelGroupId,SensorId";
			cursor = database.rawQuery(sql, null);
			if(cursor != null) {
				while(cursor.moveToNext()) {
					if(flag) {
						CommonUtils.logColumnNames(cursor);
						flag=false ;
					}
					CommonUtils.logCursorValues(cursor);
					SensorConfig sensorConfigItem = new SensorConfig();
					sensorConfigItem.setMode(cursor.getInt(cursor.getColumnIndex("SensorId")));
					sensorConfigItem.setVersion(cursor.getString(cursor.getColumnIndex("SensorAddress")));
					sensorConfigItem.setLevel(cursor.getInt(cursor.getColumnIndex("SensorType")));
					sensorConfigItem.setDescription(cursor.getString(cursor.getColumnIndex("SensorName")));
					sensorConfigItem.setIndex(cursor.getInt(cursor.getColumnIndex("ChannelGroupId")));
					sensorConfigItem.setType(cursor.getInt(cursor.getColumnIndex("ChannelType")));
					sensorConfigItem.setName(cursor.getString(cursor.getColumnIndex("ChannelName")));
					sensorConfigItem.setEventLogic(cursor.getString(cursor.getColumnIndex("EventLogic")));
					sensorConfigItem.setStateValue(cursor.getString(cursor.getColumnIndex("Param")));
					sensorConfigItem.setParam2(cursor.getString(cursor.getColumnIndex("State")));
					sensorConfigItem.setSensorId(cursor.getInt(cursor.getColumnIndex("ControlMatchId")));
					sensorConfigItem.setChannelId(getControlMatch(sensorConfigItem.getSensorId()).getFlag());
					sensorConfigItem.setShieldLevel(cursor.getInt(cursor.getColumnIndex("GroupId")));
					sensorConfigItem.setTriggerSensorId(cursor.getInt(cursor.getColumnIndex("Delay")));
					sensorConfigItem.setPattern(cursor.getInt(cursor.getColumnIndex("TriggerSensorId")));
					sensorConfigItem.setDelay(cursor.getInt(cursor.getColumnIndex("TriggerSensorState")));
					sensorConfigItem.setParam(cursor.getString(cursor.getColumnIndex("Param1")));
					sensorConfigItem.setTriggerState(cursor.getString(cursor.getColumnIndex("Param2")));
					// Null State2 is skipped, so the item keeps whatever default its spare2 field
					// has.
					if(cursor.getString(cursor.getColumnIndex("State2"))!=null) {
						sensorConfigItem.setSpare2(cursor.getString(cursor.getColumnIndex("State2")));
					}
					sensorConfigList.add(sensorConfigItem);
				}
			}
			
			if(cursor != null)
				cursor.close();
			sql = "select * from v_control_match_ctarea_sensor order by ControlMatchId,AreaId,SensorId";
			cursor = database.rawQuery(sql, null);
			
			if(cursor != null) {
				while(cursor.moveToNext()) {
					CommonUtils.logCursorValues(cursor);
					SensorConfig sensorConfigItem = new SensorConfig();
					sensorConfigItem.setMode(cursor.getInt(cursor.getColumnIndex("SensorId")));
					sensorConfigItem.setVersion(cursor.getString(cursor.getColumnIndex("SensorAddress")));
					sensorConfigItem.setLevel(cursor.getInt(cursor.getColumnIndex("SensorType")));
					sensorConfigItem.setDescription(cursor.getString(cursor.getColumnIndex("SensorName")));
					// The area id is negated so areas can be told apart from channel and group ids
					// by sign alone; AreaId 3 is stored as index -3.
					sensorConfigItem.setIndex(-cursor.getInt(cursor.getColumnIndex("AreaId")));
					sensorConfigItem.setType(2); //区域
					sensorConfigItem.setName(cursor.getString(cursor.getColumnIndex("ChannelName")));
					sensorConfigItem.setEventLogic(cursor.getString(cursor.getColumnIndex("EventLogic")));
					sensorConfigItem.setStateValue(cursor.getString(cursor.getColumnIndex("Param")));
					sensorConfigItem.setParam2(cursor.getString(cursor.getColumnIndex("State")));
					sensorConfigItem.setSensorId(cursor.getInt(cursor.getColumnIndex("ControlMatchId")));
					sensorConfigItem.setChannelId(getControlMatch(sensorConfigItem.getSensorId()).getFlag());
					sensorConfigItem.setShieldLevel(cursor.getInt(cursor.getColumnIndex("GroupId")));
					sensorConfigItem.setTriggerSensorId(cursor.getInt(cursor.getColumnIndex("Delay")));
					sensorConfigItem.setPattern(cursor.getInt(cursor.getColumnIndex("TriggerSensorId")));
					sensorConfigItem.setDelay(cursor.getInt(cursor.getColumnIndex("TriggerSensorState")));
					sensorConfigItem.setParam(cursor.getString(cursor.getColumnIndex("Param1")));
					sensorConfigItem.setTriggerState(cursor.getString(cursor.getColumnIndex("Param2")));
					
					sensorConfigList.add(sensorConfigItem);
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			if(cursor != null && !cursor.isClosed())
				cursor.close();
		}
		
		return sensorConfigList;
	}
	
	/**
	 * Deletes only the s_control_match row with this id and returns the helper's result; a missing
	 * id is not treated specially here.
	 */
	public boolean deleteControlMatch(int controlMatchId) {
		boolean result = false;
		
		String sql = "delete from s_control_match where ControlMatchId = ?";
		Object[] initArgs = new Object[1];
		initArgs[0] = controlMatchId;
		result = database.executeSql(sql, initArgs);
		
		return result;
	}
	
	/**
	 * Unlike deleteControlMatch, this call is wrapped in try, so an exception leaves the result
	 * false instead of propagating.
	 */
	public boolean deleteAllControlMatches() {
		boolean result = false;
		
		try {
			String sql = "delete from s_control_match";
			result = database.execSqlNoArgs(sql);
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * Never returns null: with no matching row, the caller gets a new, unfilled ControlProgram. If
	 * several rows share the id, the last one read wins. The id is bound as a String because
	 * rawQuery takes its arguments as a String array.
	 */
	public ControlProgram getControlMatch(int controlMatchId) {
		ControlProgram controlProgram = new ControlProgram();
		
		Cursor cursor = null;
		
		try {
			String sql = "select ControlMatchId,Name,Description,ControlMatchType from s_control_match where ControlMatchId = ?";
			String[] initArgs = new String[1];
			initArgs[0] = String.valueOf(controlMatchId);
			cursor = database.rawQuery(sql, initArgs);
			
			if(cursor != null) {
				while(cursor.moveToNext()) {
					controlProgram.setControlId(cursor.getInt(cursor.getColumnIndex("ControlMatchId")));
					controlProgram.setName(cursor.getString(cursor.getColumnIndex("Name")));
					controlProgram.setDescription(cursor.getString(cursor.getColumnIndex("Description")));
					controlProgram.setFlag(cursor.getInt(cursor.getColumnIndex("ControlMatchType")));
				}
				
				cursor.close();
			}
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			if(cursor != null && !cursor.isClosed())
				cursor.close();
		}
		
		return controlProgram;
	}
}
