/*
 * Data access for t_controlmodelzi_item through the shared DatabaseManager, mapping each row to a
 * ConModelItemEntity. The two read methods share the same positional column mapping and differ
 * only in filtering by controlmodelid. insert assigns ids itself via getMaxId plus one,
 * deleteByModelId removes the rows of one model, and clearAll removes all rows.
 */
package com.PelmeTec.common.db.dao;

import android.content.Context;
import android.database.Cursor;

import com.PelmeTec.common.db.entity.ConModelItemEntity;

import java.util.ArrayList;

/*
 * 场景的item表dao类
 */
public class ZiItemDao {

	Context context;
	private DatabaseManager dbManager;

	public ZiItemDao(Context context) {
		this.context = context;
		this.dbManager = DatabaseManager.getInstance();
	}

	/*
	 * 获取指定模版id的所有item
	 */
	public ArrayList<ConModelItemEntity> getItemsByModelId(int id) {
		ArrayList<ConModelItemEntity> list = new ArrayList<ConModelItemEntity>();
		Cursor cursor = null;

		try {
			String sql = "select * from t_controlmodelzi_item where controlmodelid=?";
			cursor = dbManager.query(sql, new String[] { id + "" });
			if (null != cursor) {
				while (cursor.moveToNext()) {
					// Indexes follow the column order of the create statement in DatabaseHelper:
					// controlmodel_zi_item_id, controlmodelid, address, param, Spare1, Spare2,
					// Spare3. Reordering that schema breaks this mapping.
					int controlmodel_item_id = cursor.getInt(0);
					int controlmodelid = cursor.getInt(1);
					String address = cursor.getString(2);
					String param = cursor.getString(3);
					String spare1 = cursor.getString(4);
					String spare2 = cursor.getString(5);
					String spare3 = cursor.getString(6);

					ConModelItemEntity entity = new ConModelItemEntity();
					entity.setControlModelItemId(controlmodel_item_id);
					entity.setControlModelIdValue(controlmodelid);
					entity.setAddress(address);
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

		// An id with no rows yields an empty list; on an exception the rows mapped before it are
		// returned.
		return list;
	}

	public ArrayList<ConModelItemEntity> getAllItems() {
		ArrayList<ConModelItemEntity> list = new ArrayList<ConModelItemEntity>();
		Cursor cursor = null;

		try {
			String sql = "select * from t_controlmodelzi_item";
			cursor = dbManager.query(sql, null);
			if (null != cursor) {
				// Same mapping as getItemsByModelId, over every row of the table regardless of
				// model.
				while (cursor.moveToNext()) {
					int controlmodel_item_id = cursor.getInt(0);
					int controlmodelid = cursor.getInt(1);
					String address = cursor.getString(2);
					String param = cursor.getString(3);
					String spare1 = cursor.getString(4);
					String spare2 = cursor.getString(5);
					String spare3 = cursor.getString(6);

					ConModelItemEntity entity = new ConModelItemEntity();
					entity.setControlModelItemId(controlmodel_item_id);
					entity.setControlModelIdValue(controlmodelid);
					entity.setAddress(address);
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

		return list;
	}

	/*
	 * 获取item中最大的id
	 */
	public int getMaxId() {
		int max = 0;
		Cursor cursor = null;

		try {
			// max() over an empty table yields a single row holding NULL; the aliased MaxId column
			// is looked up by name rather than by position.
			String sql = "select max(controlmodel_zi_item_id) as MaxId from t_controlmodelzi_item";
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

	/*
	 * 插入item
	 */
	public int insert(ConModelItemEntity entity) {
		int result = 0;

		// For example, if the highest id is 9, the row is written with id 10 and 10 is returned;
		// the value is computed before the insert rather than taken from the autoincrement column.
		result = getMaxId();
		result = result + 1;
		String sql = "insert into t_controlmodelzi_item (controlmodelid,address,param,Spare1,Spare2,Spare3,controlmodel_zi_item_id)"
				+ " values (?,?,?,?,?,?,?)";
		// Exceptions are not caught here. When execute reports false, 0 is returned instead of the id.
		if (!dbManager.execute(sql, new Object[] { entity.getControlModelId(), entity.getAddress(), entity.getParam(),
				entity.getSpare1(), entity.getSpare2(), entity.getSpare3(), result })) {
			return 0;
		}
		return result;
	}

	public void deleteByModelId(int controlmodel_id) {
		try {
			String sql = "delete from t_controlmodelzi_item where controlmodelid=?";
			// Removes every item of one model; zero matching rows is not an error, and exceptions
			// are swallowed without a message.
			dbManager.execute(sql, new Object[] { controlmodel_id });
		} catch (Exception e) {

		}

	}

	public void clearAll() {
		try {
			String sql = "delete from t_controlmodelzi_item";
			dbManager.execute(sql, null);
		} catch (Exception e) {

		}
	}

}
