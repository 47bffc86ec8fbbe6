/*
 * Stores channel rows in the t_shanchuhuilu table through the DatabaseManager instance fetched at
 * construction. insert derives each new id from getMaxId, getAll maps every row into a Channel,
 * and deleteAll empties the table.
 */
package app.dao;

import android.content.Context;
import android.database.Cursor;

import com.belvira.icontrol.entities.Channel;

import java.util.ArrayList;
import java.util.List;

public class ChannelDao {

	private Context context = null;
	private DatabaseManager database = null;

	public ChannelDao(Context ctx) {
		this.context = ctx;
		database = DatabaseManager.getInstance();
	}

	/**
	 * 添加
	 */
	public boolean insert(Channel entity) {
		boolean result = false;
		// The new id is one above the current maximum, so with ids 1 to 4 stored the row gets 5.
		// Reading the maximum and inserting are two separate statements.
		int id = getMaxId();
		id++;
		String sql = "insert into t_shanchuhuilu(shanchuhuiluId,type,address) values(?,?,?)";

		Object[] args = new Object[] { id, entity.getChannelType(),
				entity.getAddress() };
		result = database.execute(sql, args);
		return result;
	}

	/**
	 * 获取所有
	 */
	public List<Channel> getAll() {
		List<Channel> res = new ArrayList<Channel>();
		Cursor cursor = null;
		try {
			String sql = "select shanchuhuiluId,type,address from t_shanchuhuilu";
			cursor = database.rawQuery(sql, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					Channel entity = new Channel();
					entity.setChannelId(cursor.getInt(cursor
							.getColumnIndex("shanchuhuiluId")));
					entity.setAddress(cursor.getString(cursor
							.getColumnIndex("address")));
					entity.setChannelType(cursor.getInt(cursor
							.getColumnIndex("type")));
					res.add(entity);
				}
				// Closing here and testing isClosed in finally means the finally block releases
				// the cursor only when an exception skipped this line.
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()){
				cursor.close();
			}
		}
		return res;
	}

	/**
	 * 获取最大id
	 */
	public int getMaxId() {
		int id = 0;
		// MAX without GROUP BY yields exactly one row, which holds NULL when the table is empty,
		// so the loop below reads once.
		String sql = "select max(shanchuhuiluId) as MaxId from t_shanchuhuilu";
		Cursor cursor = database.rawQuery(sql, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				id = cursor.getInt(cursor.getColumnIndex("MaxId"));
			}
			cursor.close();
		}
		return id;
	}

	/**
	 * 全部删除
	 */
	public boolean deleteAll() {
		boolean result = false;
		String sql = "delete from t_shanchuhuilu";
		Object[] args = null;
		result = database.execute(sql, args);
		return result;
	}
}
