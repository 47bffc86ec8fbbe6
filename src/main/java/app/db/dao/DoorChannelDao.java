/*
 * Keeps door channel items of the s_door_channel_item table in DeviceInfo objects, using
 * DeviceInfo's fields to carry the table's columns. Both finders and insert use one fixed pairing:
 * ItemId with deviceType, DoorId with deviceIndex, OperationType with mode, ChannelDefType with
 * speed, ChannelId with deviceState, State with model, DoorName with serialNumber, Address with
 * version, Delay with level and ChannelType with brightness. Reads go through rawQuery and return
 * lists. Writes and deletes return the DatabaseManager's boolean result.
 */
package app.db.dao;

import android.content.Context;
import android.database.Cursor;

import com.belvira.icontrol.entities.DeviceInfo;
import com.belvira.icontrol.utilities.DatabaseManager;

import java.util.ArrayList;
import java.util.List;

public class DoorChannelDao {

	private Context context = null; //数据库操作所需的上下文
	private DatabaseManager database = null; //数据库管理操作类

	/**
	 * Stores the context and fetches the DatabaseManager that every method here uses.
	 */
	public DoorChannelDao(Context context) {
		this.context = context;
		database = DatabaseManager.getInstance();
	}

	/**
	 * Collects every item for one door and operation type. The ints are bound as text, e.g. door 3
	 * and type 1 become "3" and "1". An empty result or a failed query gives an empty list, and an
	 * error mid-loop keeps the items already added.
	 */
	public List<DeviceInfo> findByDoorAndOperation(int doorId, int operationType) {
		List<DeviceInfo> devices = new ArrayList<DeviceInfo>();
		Cursor cursor = null;
		String sql = "select ItemId,DoorId,OperationType,ChannelDefType,ChannelId,State,DoorName,Address,Delay,ChannelType from s_door_channel_item where DoorId = ? and OperationType=?";
		try {
			String[] args = new String[]{String.valueOf(doorId), String.valueOf(operationType)};
			cursor = database.rawQuery(sql, args);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					DeviceInfo device = new DeviceInfo();
					// These setters follow the same column pairing that insert writes back, so a
					// row read here and passed to insert keeps every column in place.
					device.setDeviceType(cursor.getInt(cursor.getColumnIndex("ItemId")));
					device.setDeviceIndex(cursor.getInt(cursor.getColumnIndex("DoorId")));
					device.setMode(cursor.getInt(cursor.getColumnIndex("OperationType")));
					device.setSpeed(cursor.getInt(cursor.getColumnIndex("ChannelDefType")));
					device.setDeviceState(cursor.getInt(cursor.getColumnIndex("ChannelId")));
					device.setModel(cursor.getString(cursor.getColumnIndex("State")));
					device.setSerialNumber(cursor.getString(cursor.getColumnIndex("DoorName")));
					device.setVersion(cursor.getString(cursor.getColumnIndex("Address")));
					device.setLevel(cursor.getInt(cursor.getColumnIndex("Delay")));
					device.setBrightness(cursor.getInt(cursor.getColumnIndex("ChannelType")));
					
					device.setBrightness(cursor.getInt(cursor.getColumnIndex("ChannelType")));
					devices.add(device);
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
		return devices;
	}
	/**
	 * Returns the highest ItemId, e.g. 5 when items 2 and 5 exist. There is no try block, so an
	 * exception from the query reaches the caller.
	 */
	public int findMaxItemId() {
		int maxItemId = 0;
		
		Cursor cursor = null;
		String sql = "select max(ItemId) as MaxItemId from s_door_channel_item";
		cursor = database.rawQuery(sql, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				maxItemId = cursor.getInt(cursor.getColumnIndex("MaxItemId"));
			}
			cursor.close();
		}
		return maxItemId;
	}
	/**
	 * Same mapping as findByDoorAndOperation, filtered only by ChannelId, so items of every door
	 * that use this channel are returned.
	 */
	public List<DeviceInfo> findByChannelId(int channelId) {
		List<DeviceInfo> devices = new ArrayList<DeviceInfo>();
		Cursor cursor = null;
		String sql = "select ItemId,DoorId,OperationType,ChannelDefType,ChannelId,State,DoorName,Address,Delay,ChannelType from s_door_channel_item where ChannelId = ?";
		try {
			String[] args = new String[]{String.valueOf(channelId)};
			cursor = database.rawQuery(sql, args);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					DeviceInfo device = new DeviceInfo();
					device.setDeviceType(cursor.getInt(cursor.getColumnIndex("ItemId")));
					device.setDeviceIndex(cursor.getInt(cursor.getColumnIndex("DoorId")));
					device.setMode(cursor.getInt(cursor.getColumnIndex("OperationType")));
					device.setSpeed(cursor.getInt(cursor.getColumnIndex("ChannelDefType")));
					device.setDeviceState(cursor.getInt(cursor.getColumnIndex("ChannelId")));
					device.setModel(cursor.getString(cursor.getColumnIndex("State")));
					device.setSerialNumber(cursor.getString(cursor.getColumnIndex("DoorName")));
					device.setVersion(cursor.getString(cursor.getColumnIndex("Address")));
					device.setLevel(cursor.getInt(cursor.getColumnIndex("Delay")));
					device.setBrightness(cursor.getInt(cursor.getColumnIndex("ChannelType")));

					device.setBrightness(cursor.getInt(cursor.getColumnIndex("ChannelType")));
					devices.add(device);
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
		return devices;
	}

	/**
	 * Removes every item that uses this channel, across all doors.
	 */
	public boolean deleteByChannelId(int channelId) {

		Object columnValues[] = new Object[] { channelId };
		String sql = "delete from s_door_channel_item where ChannelId = ?";
		return database.executeSql(sql, columnValues);
	}

	public boolean insert(DeviceInfo device) {

		// Values follow the column order of the insert statement below. ItemId is read from
		// getDeviceType, so the caller supplies it; no id is generated here.
		Object columnValues[] = new Object[] {
				device.getDeviceType(), 
				device.getDeviceIndex(),
				device.getMode(),
				device.getSpeed(),
				device.getDeviceState(),
				device.getModel(),
				device.getSerialNumber(),
				device.getVersion(),
				device.getLevel(),
				device.getBrightness()
		};
		String sql = "insert into s_door_channel_item(ItemId,DoorId,OperationType,ChannelDefType,ChannelId,State,DoorName,Address,"
				+ "Delay,ChannelType) values(?,?,?,?,?,?,?,?,?,?)";
		return database.executeSql(sql, columnValues);
	}

	/**
	 * Deletes every item of one door, whatever its operation type.
	 */
	public boolean deleteByDoorId(int doorId) {

		Object columnValues[] = new Object[] { doorId };
		String sql = "delete from s_door_channel_item where DoorId = ?";
		return database.executeSql(sql, columnValues);
	}

	/**
	 * Uses execSqlNoArgs rather than executeSql; any exception is printed and leaves the result
	 * false.
	 */
	public boolean deleteAll() {
		boolean code = false;
		try {
			String sql = "delete from s_door_channel_item";
			code = database.execSqlNoArgs(sql);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return code;
	}

}
