/*
 * Reads and writes gateway rows in the d_forwarder table through the shared DatabaseManager and
 * maps columns to Forwarder objects. Lookups return a blank Forwarder when no row matches and
 * print any error instead of throwing. insert, update and the delete methods pass their bind
 * values to DatabaseManager.executeSql and return its result. The lookups fill only ForwarderId,
 * ControllerId, Name and addr, while insert and update also write the three Spare columns.
 */
package app.db.dao;

import android.content.Context;
import android.database.Cursor;

import com.belvira.icontrol.entities.common.Forwarder;
import com.belvira.icontrol.utilities.DatabaseManager;

import java.util.ArrayList;
import java.util.List;

public class ForwarderDao {
	private Context context = null;
	private DatabaseManager db = null;

	public ForwarderDao(Context context) {

		this.context = context;
		db = DatabaseManager.getInstance();
	}

	/**
	 * 通过forwaderAddr网关通信地址查询网关信息
	 * @param forwaderAddr
	 * @return
	 */
	public Forwarder findByAddr(String forwaderAddr) {
		// Created before the query, so a missing address or a failed query returns this blank
		// object rather than null.
		Forwarder forwarder = new Forwarder();
		Cursor cursor = null;
		try {
			String[] args = { forwaderAddr };
			String sql = "select * from d_forwarder where addr = ?";
			cursor = db.rawQuery(sql, args);
			if (cursor != null) {
				// Only the first matching row is mapped, even if several gateways share the
				// address.
				if (cursor.moveToNext()) {
					forwarder.setForwarderId(cursor.getInt(cursor.getColumnIndex("ForwarderId")));// 网关ID
					forwarder.setControllerId(cursor.getInt(cursor.getColumnIndex("ControllerId"))); // 主板ID
					forwarder.setName(cursor.getString(cursor.getColumnIndex("Name")));// 网关名称
					forwarder.setAddr(cursor.getString(cursor.getColumnIndex("addr")));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return forwarder;
	}
	
	/**
	 * 获取所有网关信息
	 * 
	 * @return
	 */
	public List<Forwarder> findAll() {
		List<Forwarder> forwarderAry = new ArrayList<Forwarder>();
		Cursor cursor = null;
		try {
			String sql = "select * from d_forwarder";
			cursor = db.rawQuery(sql, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					Forwarder forwarder = new Forwarder();
					forwarder.setForwarderId(cursor.getInt(cursor.getColumnIndex("ForwarderId")));// 网关ID
					forwarder.setControllerId(cursor.getInt(cursor.getColumnIndex("ControllerId"))); // 主板ID
					forwarder.setName(cursor.getString(cursor.getColumnIndex("Name")));// 网关名称
					forwarder.setAddr(cursor.getString(cursor.getColumnIndex("addr")));
					forwarderAry.add(forwarder);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return forwarderAry;
	}

	/**
	 * Unlike the other queries, this one has no try block, so an exception from rawQuery reaches
	 * the caller and the cursor is not closed. An empty table makes max() NULL, which getInt reads
	 * as 0.
	 */
	public int getMaxForwarderId() {
		Cursor cursor = null;
		int forwarderId = 0;
		cursor = db.rawQuery("select max(ForwarderId) as MaxId from d_forwarder",null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				forwarderId = cursor.getInt(cursor.getColumnIndex("MaxId"));
			}
			cursor.close();
		}
		return forwarderId;
	}

	/**
	 * 保存网关信息
	 * @param forwarder
	 * @return
	 */
	public boolean insert(Forwarder forwarder) {
		// The order must match the column list in the insert below; ForwarderId comes from the
		// object as is, so the caller chooses the id.
		Object[] args = { 
				forwarder.getForwarderId(),
				forwarder.getControllerId(), 
				forwarder.getName(), 
				forwarder.getAddr(), 
				forwarder.getSpare1(), 
				forwarder.getSpare2(),
				forwarder.getSpare3() 
		};
		String sql = "insert into d_forwarder(ForwarderId,ControllerId,Name,addr,Spare1,Spare2,Spare3) values(?,?,?,?,?,?,?)";
		return db.executeSql(sql, args);
	}

	/**
	 * 根据网关id获取网关信息
	 * @param forwarderId
	 * @return
	 */
	public Forwarder findById(int forwarderId) {
		Forwarder forwarder = new Forwarder();
		Cursor cursor = null;
		try {
			// The int id is bound as text; SQLite's type affinity still lets it match an integer
			// ForwarderId column.
			String[] args = { String.valueOf(forwarderId) };
			String sql = "select * from d_forwarder where ForwarderId = ?";
			cursor = db.rawQuery(sql, args);
			if (cursor != null) {
				if (cursor.moveToNext()) {
					forwarder.setForwarderId(cursor.getInt(cursor.getColumnIndex("ForwarderId")));
					forwarder.setControllerId(cursor.getInt(cursor.getColumnIndex("ControllerId")));
					forwarder.setName(cursor.getString(cursor.getColumnIndex("Name")));
					forwarder.setAddr(cursor.getString(cursor.getColumnIndex("addr")));
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return forwarder;
	}

	/**
	 * 根据网关id删除网关信息
	 * @param forwarderId
	 * @return
	 */
	public boolean deleteById(int forwarderId) {
		String sql = "delete from d_forwarder where ForwarderId = ?";
		Object[] args = { forwarderId };
		return db.executeSql(sql, args);
	}

	/**
	 * 删除网关信息
	 * @return
	 */
	public boolean deleteAll() {
		String sql = "delete from d_forwarder";
		// The cast passes null as the whole argument array, so the statement runs with no bind
		// values and removes every row.
		return db.executeSql(sql, (Object[]) null);
	}

	/**
	 * 更新网关信息，地址为空时不更新
	 * @param forwarder
	 * @return
	 */
	public boolean update(Forwarder forwarder) {
		// A null address skips the update and returns false without touching the table.
		if (forwarder.getAddr() == null) {
			return false;
		}
		// ForwarderId is last because it fills the WHERE placeholder that follows the six SET
		// values.
		Object[] args = { 
				forwarder.getControllerId(),
				forwarder.getName(), 
				forwarder.getAddr(), 
				forwarder.getSpare1(),
				forwarder.getSpare2(), 
				forwarder.getSpare3(), 
				forwarder.getForwarderId() 
		};
		String sql = "update d_forwarder set ControllerId=?,Name = ?, addr=?,Spare1=?, Spare2=?, Spare3=? where ForwarderId = ?";
		return db.executeSql(sql, args);
	}
	
	public int countByName(String forwaName) {
		int nums = 0;
		Cursor cursor = null;
		try {
			// String concatenation turns a null name into the text "null", so a null argument
			// counts rows named "null".
			String[] args = { "" + forwaName };
			String sql = "SELECT Name from d_forwarder where Name=?";// 查询数据库的语句
			cursor = db.rawQuery(sql, args);
			if (cursor != null) {// 返回的条数不为空.
				// The count is the number of rows with exactly this name, 0 when none or when the
				// query fails.
				nums = cursor.getCount();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return nums;
	}
}
