/*
 * Applies the same row mapping and id scheme as ChannelItemDao to t_controlmodel_item, whose rows
 * belong to a t_controlmodel row through controlmodelid; ControlModelDao builds one of these in
 * its constructor. Item ids come from getMaxItemId plus one inside insertItem, and every method
 * except insertItem catches its own exceptions.
 */
package com.PelmeTec.common.db.dao;

import android.content.Context;
import android.database.Cursor;

import com.PelmeTec.common.db.entity.ConModelItemEntity;

import java.util.ArrayList;

public class ControlModelItemDao {

	Context context;
	private DatabaseManager db;

	public ControlModelItemDao(Context context) {
		this.context = context;
		db = DatabaseManager.getInstance();
	}

	/**
	 * Positional reads require the column order item id, model id, address, param, Spare1, Spare2,
	 * Spare3; an exception mid-loop returns the rows gathered so far.
	 */
	public ArrayList<ConModelItemEntity> getItemsByModelId(int ControlModelId) {
		ArrayList<ConModelItemEntity> list = new ArrayList<ConModelItemEntity>();
		String sql = "select * from t_controlmodel_item where controlmodelid=?";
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
		// Stays 0 when the query returns null or throws, so the first inserted item gets id 1.
		int maxId = 0;
		String sql = "select max(controlmodel_item_id) as MaxId from t_controlmodel_item";
		try {
			Cursor cursor = db.query(sql, null);
			if (null != cursor) {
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

	public void deleteByModelId(int controlmodelid) {
		// Removes every item of one model; the parent row in t_controlmodel is left as it is.
		String sql = "delete from t_controlmodel_item where controlmodelid=?";
		try {
			db.execute(sql, new Object[] { controlmodelid });
		} catch (Exception e) {

		}
	}

	/**
	 * Returns the id it stored, or 0 when the insert fails. The read of the max and the insert are
	 * not atomic, and exceptions propagate to the caller.
	 */
	public int insertItem(ConModelItemEntity item) {

		// Example: with stored ids 1 to 4, maxId is 4 and the row is written with id 5; the item's
		// own id field is not read.
		int maxId = this.getMaxItemId();
		String sql = "insert into t_controlmodel_item (controlmodelid,address,param,Spare1,Spare2,Spare3,controlmodel_item_id) values (?,?,?,?,?,?,?)";
		if (!db.execute(sql, new Object[] { item.getControlModelId(),  item.getAddress(), item.getParam(),item.getSpare1(), item.getSpare2(),item.getSpare3(),maxId + 1 })) {
			return 0;
		}

		return maxId + 1;
	}

	public void deleteAll() {
		String sql = "delete from t_controlmodel_item";
		try {
			db.execute(sql, null);
		} catch (Exception e) {
		}
	}
}
