/*
 * Reads and writes rows of t_controlmodelchannel_item, each tied to a parent model by its
 * controlmodelid column, through the shared DatabaseManager instance. Queries map rows into
 * ConModelItemEntity by column position. Inserts assign the next id by reading the current maximum
 * first, so insertItem depends on getMaxItemId. Every method except insertItem catches its own
 * exceptions.
 */
package com.PelmeTec.common.db.dao;

import android.content.Context;
import android.database.Cursor;

import com.PelmeTec.common.db.entity.ConModelItemEntity;

import java.util.ArrayList;

public class ChannelItemDao {

	Context context;
	private DatabaseManager db;

	public ChannelItemDao(Context context) {
		this.context = context;
		db = DatabaseManager.getInstance();
	}

	/**
	 * Columns are read by position, so the table must keep the order item id, model id, address,
	 * param, Spare1, Spare2, Spare3; an exception mid-loop returns only the rows read before it.
	 */
	public ArrayList<ConModelItemEntity> getItemsByModelId(int ControlModelId) {
		ArrayList<ConModelItemEntity> list = new ArrayList<ConModelItemEntity>();
		String sql = "select * from t_controlmodelchannel_item where controlmodelid=?";
		try {
			Cursor cursor = db.query(sql, new String[] { ControlModelId + "" });
			if (null != cursor) {
				while (cursor.moveToNext()) {
					int controlModelItemId = cursor.getInt(0);
					int controlModelId = cursor.getInt(1);
					String address = cursor.getString(2);
					String param = cursor.getString(3);
					String Spare1 = cursor.getString(4);
					String Spare2 = cursor.getString(5);
					String Spare3 = cursor.getString(6);
					ConModelItemEntity entity = new ConModelItemEntity();
					entity.setControlModelItemId(controlModelItemId);
					entity.setControlModelIdValue(controlModelId);
					entity.setAddress(address);
					entity.setParam(param);
					entity.setSpare1(Spare1);
					entity.setSpare2(Spare2);
					entity.setSpare3(Spare3);
					list.add(entity);
				}
				cursor.close();
			}
		} catch (Exception e) {
		}
		return list;
	}
	/**返回当前表中id值的最大的key值**/
	public int getMaxItemId() {
		// Stays 0 when the query returns null or throws, so insertItem then writes id 1.
		int maxId = 0;
		String sql = "select max(controlmodel_item_id) as MaxId from t_controlmodelchannel_item";
		try {
			Cursor cursor = db.query(sql, null);
			if (null != cursor) {
				// The aggregate query yields one row, so this loop assigns once.
				while (cursor.moveToNext()) {
					maxId = cursor.getInt(cursor.getColumnIndex("MaxId"));
				}
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return maxId;
	}

	/**
	 * Removes every item of one model in this table and leaves the parent model row as it is.
	 */
	public void deleteByModelId(int controlmodelid) {
		String sql = "delete from t_controlmodelchannel_item where controlmodelid=?";
		try {
			db.execute(sql, new Object[] { controlmodelid });
		} catch (Exception e) {

		}
	}

	public int insertItem(ConModelItemEntity item) {

		// Example: with stored ids 3 and 7, maxId is 7 and the row is written and returned as 8;
		// the item's own id field plays no part.
		int maxId = this.getMaxItemId();
		String sql = "insert into t_controlmodelchannel_item (controlmodelid,address,param,Spare1,Spare2,Spare3,controlmodel_item_id) values (?,?,?,?,?,?,?)";
		db.execute(sql, new Object[] { item.getControlModelId(),  item.getAddress(), item.getParam(),item.getSpare1(), item.getSpare2(),item.getSpare3(),maxId + 1 });

		return maxId + 1;
	}

	public void deleteAll() {
		String sql = "delete from t_controlmodelchannel_item";
		try {
			db.execute(sql, null);
		} catch (Exception e) {
		}
	}
}
