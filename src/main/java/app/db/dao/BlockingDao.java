/*
 * Stores and reads blocking entries, each a Scene whose code, name and description map to the Id,
 * Name and Description columns of s_blocking. Every method builds one SQL statement and hands it
 * to the DatabaseManager instance taken in the constructor. Writes return that manager's boolean
 * result, and the one read walks a cursor into new Scene objects. Nothing else is kept between
 * calls.
 */
package app.db.dao;

import android.content.Context;
import android.database.Cursor;

import com.belvira.icontrol.entities.Scene;
import com.belvira.icontrol.utilities.DatabaseManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 阻塞数据访问对象
 * 提供对阻塞项的数据库操作，包括插入、查询和删除阻塞项
 */
public class BlockingDao {
	// 上下文对象
	private Context context = null;
	// 数据库管理对象
	private DatabaseManager db = null;

	/**
	 * 构造方法
	 * @param context 上下文对象
	 */
	public BlockingDao(Context context)
	{
		this.context = context;
		db = DatabaseManager.getInstance();
	}

	/**
	 * 插入阻塞项到数据库
	 * @param blocking 阻塞项对象，包含阻塞代码、名称和描述
	 * @return 是否插入成功
	 */
	public boolean insertBlocking(Scene blocking) {
		String sql = "insert into s_blocking (Id,Name,Description) values(?,?,?)";
		Object[] param = new Object[3];
		param[0] = blocking.getCode();
		param[1] = blocking.getName();
		param[2] = blocking.getDescription();
		return db.executeSql(sql, param);
	}
	/**
	 * 获取数据库中的所有阻塞项
	 * @return 包含所有阻塞项的列表
	 */
	public List<Scene> getAllBlocking() {
		List<Scene> list= new ArrayList<Scene>();
		Cursor cur = null;
		try {
			String sql="select Id,Name,Description from s_blocking";

			cur = this.db.rawQuery(sql, null);
			if (cur != null) {
				while (cur.moveToNext()) {
					Scene item = new Scene();
					// Id is read as an integer and turned back into text, so a stored 42 comes
					// back as the code "42".
					item.setCode(String.valueOf(cur.getInt(cur.getColumnIndex("Id"))) );
					item.setName(cur.getString(cur.getColumnIndex("Name")));

					item.setDescription(cur.getString(cur.getColumnIndex("Description")));

					list.add(item);
				}
				cur.close();
			}

		} catch (Exception e) {
			// Errors are only printed, so a failed read returns whatever rows were gathered before
			// it, possibly an empty list.
			e.printStackTrace();
		} finally {
			// The normal path has already closed the cursor; this guard covers the exception path
			// and avoids a second close.
			if (cur != null && !cur.isClosed()) {
				cur.close();
			}
		}
		return list;
	}
	/**
	 * 根据阻塞ID删除阻塞项
	 * @param id 阻塞项的ID
	 * @return 是否删除成功
	 */
	public boolean deleteBlockingById(String id) {
		String sql = "delete from s_blocking where Id = ?";
		Object[] param = new Object[1];
		param[0] = id;
		return(db.executeSql(sql, param));
	}
	/**
	 * 删除所有阻塞项
	 * @return 是否删除成功
	 */
	public boolean deleteAllBlocking() {
		String sql = "delete from s_blocking";
		return(db.executeSql(sql, null));
	}
	/**
	 * 根据阻塞项对象删除阻塞项
	 * @param blocking 阻塞项对象
	 * @return 是否删除成功
	 */
	public boolean deleteBlocking(Scene blocking) {
		// Same statement as deleteBlockingById, keyed by the Scene's code instead of a bare id.
		String sql = "delete from s_blocking where Id = ?";
		Object[] param = new Object[1];
		param[0] = blocking.getCode();
		return(db.executeSql(sql, param));
	}

}
