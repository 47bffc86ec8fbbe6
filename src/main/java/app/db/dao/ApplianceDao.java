/*
 * Stores and reads rows of the s_appliance table as SensorThreshold objects, and lists the
 * d_channel ids whose ChannelType is 4102. Each method runs one SQL statement through the
 * DatabaseManager from getInstance(). Writes return its boolean result, and reads copy cursor rows
 * into a new list, then close the cursor. Columns and bean properties are paired the same way in
 * insert and both queries: Temperature with low threshold, Position with high threshold, State
 * with hysteresis and EquipmentType with trigger value. Changing one pairing means changing all
 * three methods.
 */
package app.db.dao;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import com.belvira.icontrol.entities.SensorThreshold;
import com.belvira.icontrol.utilities.DatabaseManager;

public class ApplianceDao {

	private Context context = null;
	private DatabaseManager dbHelper = null;

	public ApplianceDao(Context context) {
		this.context = context;
		dbHelper = DatabaseManager.getInstance();
	}
    /**
     * Returns every s_appliance row in the table's natural order. When rawQuery yields no cursor
     * or no rows, the list is empty.
     */
    public List<SensorThreshold> queryAll() {
    	List<SensorThreshold> sensorThresholdList = new ArrayList<SensorThreshold>();
		Cursor cursor = null;
		cursor = dbHelper.rawQuery("select ChannelId,Name,Temperature,Position,State,EquipmentType from s_appliance",null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				SensorThreshold item = new SensorThreshold();
				item.setSensorId(cursor.getInt(cursor.getColumnIndex("ChannelId")));
				item.setSensorName(cursor.getString(cursor.getColumnIndex("Name")));
				item.setLowThreshold(cursor.getInt(cursor.getColumnIndex("Temperature")));
				item.setTriggerValue(cursor.getInt(cursor.getColumnIndex("EquipmentType")));
				item.setHysteresis(cursor.getInt(cursor.getColumnIndex("State")));//回差
				item.setHighThreshold(cursor.getInt(cursor.getColumnIndex("Position")));
				sensorThresholdList.add(item);
			}
			
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return sensorThresholdList;
    }


    /**
     * The id is bound as a parameter, so every row with that ChannelId is removed, and the result
     * is whatever executeSql reports.
     */
    public boolean deleteByChannelId(String channelId) {
        boolean result = false;
        String sql="delete from s_appliance where ChannelId= ?";
        result = dbHelper.executeSql(sql, new Object[]{channelId});
        return result;
    }
    
    //查询ChannelType为4102的通道ChannelId
    public List<Integer> queryAirConditionerChannelIds(){
    	 List<Integer> channelIds=new ArrayList<Integer>();
    	// The order by clause gives ascending ids, and the returned list keeps that order.
    	Cursor cursor=dbHelper.rawQuery("select ChannelId from d_channel where ChannelType=4102 order by ChannelId", null);
    	if(cursor!=null){
    		while (cursor.moveToNext()) {
    			channelIds.add(cursor.getInt(cursor.getColumnIndex("ChannelId")));
			}
    	}
    	if(cursor!=null && !cursor.isClosed()){
    		cursor.close();
    	}
    	return channelIds;
    }

    public boolean deleteAll() {
        boolean result = false;
        String sql="delete from s_appliance";
        result = dbHelper.executeSql(sql, null);
        return result;
    }

    /**
     * The params array must follow the column list in the SQL: sensorId, name, low threshold, high
     * threshold, hysteresis, trigger value.
     */
    public boolean insert(SensorThreshold bean) {
        boolean result = false;
        Object[] params = { bean.getSensorId(), bean.getSensorName(), bean.getLowThreshold(),bean.getHighThreshold(),bean.getHysteresis(),
        		bean.getTriggerValue()};
        String sql="insert into s_appliance(ChannelId,Name,Temperature,Position,State,EquipmentType)" +
				" values(?,?,?,?,?,?)";
        result = dbHelper.executeSql(sql, params);
        return result;
    }
    
    
    /**
     * Uses the same column-to-property mapping as queryAll, filtered by ChannelId. Several
     * matching rows give several entries.
     */
    public List<SensorThreshold> queryByChannelId(String channelId) {
    	List<SensorThreshold> sensorThresholds=new ArrayList<SensorThreshold>();
    	// a null id matches no row
    	if (channelId == null) {
    		return sensorThresholds;
    	}
    	String sql="select ChannelId,Name,Temperature,Position,State,EquipmentType from s_appliance where" +
    			" ChannelId=?";
    	Cursor cursor=dbHelper.rawQuery(sql, new String[]{channelId});
    	if(cursor!=null){
    		while (cursor.moveToNext()) {
    			SensorThreshold item = new SensorThreshold();
				item.setSensorId(cursor.getInt(cursor.getColumnIndex("ChannelId")));
				item.setSensorName(cursor.getString(cursor.getColumnIndex("Name")));
				item.setLowThreshold(cursor.getInt(cursor.getColumnIndex("Temperature")));
				item.setTriggerValue(cursor.getInt(cursor.getColumnIndex("EquipmentType")));
				
				item.setHighThreshold(cursor.getInt(cursor.getColumnIndex("Position")));
				item.setHysteresis(cursor.getInt(cursor.getColumnIndex("State")));//回差
				sensorThresholds.add(item);
			}
    	}
    	if(cursor!=null && !cursor.isClosed()){
			cursor.close();
		}
    	return sensorThresholds;
    }
}
