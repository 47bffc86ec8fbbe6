/*
 * Reads and writes rows of t_controlmodel_tiaojian through the shared DatabaseManager singleton,
 * mapping them to ConModelTiaojianEntity. insert assigns ids itself as the current maximum plus
 * one, so getMaxId and insert act as one step. getConditions and deleteByModelId work on all rows
 * with one controlmodelid, and clearAll empties the table.
 */
package com.PelmeTec.common.db.dao;

import android.content.Context;
import android.database.Cursor;

import com.PelmeTec.common.db.entity.ConModelTiaojianEntity;

import java.util.ArrayList;

public class ConditionDao {

	Context context;
	private DatabaseManager dbManager;

	public ConditionDao(Context context) {
		this.context = context;
		this.dbManager = DatabaseManager.getInstance();
	}

	/*
	 * 获取指定的条件
	 */
	public ArrayList<ConModelTiaojianEntity> getConditions(int id) {
		ArrayList<ConModelTiaojianEntity> list = new ArrayList<ConModelTiaojianEntity>();
		Cursor cursor = null;

		try {
			String sql = "select * from t_controlmodel_tiaojian where controlmodelid=?";
			cursor = dbManager.query(sql, new String[] { id + "" });
			if (null != cursor) {
				while (cursor.moveToNext()) {
					// Columns are read by position, so these indexes depend on the column order in
					// DatabaseHelper's create statement: id, controlmodelid, type, param, Spare1,
					// Spare2, Spare3.
					int controlmodel_tiaojian_id = cursor.getInt(0);
					int controlmodelid = cursor.getInt(1);
					String type = cursor.getString(2);
					String param = cursor.getString(3);

					String spare1 = cursor.getString(4);
					String spare2 = cursor.getString(5);
					String spare3 = cursor.getString(6);

					ConModelTiaojianEntity entity = new ConModelTiaojianEntity();
					entity.setControlModelTiaojianId(controlmodel_tiaojian_id);
					entity.setControlModelId(controlmodelid);
					entity.setType(type);
					entity.setParam(param);
					entity.setSpare1(spare1);
					entity.setSpare2(spare2);
					entity.setSpare3(spare3);

					list.add(entity);
				}
				cursor.close();
			}
		} catch (Exception e) {

		}

		// An id with no rows gives an empty list; on an exception the rows mapped so far are
		// returned.
		return list;
	}

	/*
	 * 获取条件中最大的id
	 */
	public int getMaxId() {
		int max = 0;
		Cursor cursor = null;

		try {
			String sql = "select max(controlmodel_tiaojian_id) as MaxId from t_controlmodel_tiaojian";
			cursor = dbManager.query(sql, null);

			if (null != cursor) {
				while (cursor.moveToNext()) {
					max = cursor.getInt(cursor.getColumnIndex("MaxId"));
				}
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return max;

	}

	public void deleteByModelId(int controlmodel_id) {
		try {
			String sql = "delete from t_controlmodel_tiaojian where controlmodelid=?";
			dbManager.execute(sql, new Object[] { controlmodel_id });
		} catch (Exception e) {

		}

	}

	public int insert(ConModelTiaojianEntity entity) {
		int result = 0;

		// For example, with a highest existing id of 4 the new row is written with id 5 and 5 is
		// returned.
		result = getMaxId();
		result = result + 1;
		String sql = "insert into t_controlmodel_tiaojian (controlmodelid,type,param,Spare1,Spare2,Spare3,controlmodel_tiaojian_id) values (?,?,?,?,?,?,?)";
		dbManager.execute(sql, new Object[] { entity.getControlModelId(), entity.getType(), entity.getParam(),
				entity.getSpare1(), entity.getSpare2(), entity.getSpare3(), result });
		return result;
	}

	public void clearAll() {
		try {
			String sql = "delete from t_controlmodel_tiaojian";
			dbManager.execute(sql, null);
		} catch (Exception e) {

		}
	}

}
