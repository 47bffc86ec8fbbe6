/*
 * Reads and writes image records in t_localimage, each linked to an address, a type and an object
 * id. The two lookup methods run the same three-column query, one from separate arguments and one
 * from a probe entity, and map every matching row into a new localimage_entity. insert writes the
 * id the caller placed in the entity, while getMaxId reports the highest stored id. update
 * rewrites every column of the row with that id, and deleteByAddress and countBySpare1 act on all
 * rows sharing one value.
 */
package app.dao;

import android.content.Context;
import android.database.Cursor;

import com.belvira.entity.localimage_entity;

import java.util.ArrayList;
import java.util.List;

public class LocalImageDao {
	private Context context = null;
	private DatabaseManager database = null;

	public LocalImageDao(Context context){
		this.context = context;
		database = DatabaseManager.getInstance();
	}

	
	/**
	 * 根据地址、类型和对象ID获取图片
	 */
	public List<localimage_entity> getByAddressTypeAndObject(String Address,int Type,int Object){
		List<localimage_entity> list = new ArrayList<localimage_entity>();
		Cursor cursor = null;
		try{
			String sql = "select * from t_localimage where address = ? and type = ? and objectId= ?";
			// Every argument is bound as text by appending an empty string, so a null Address
			// becomes the text null and matches only rows holding that text, not rows whose
			// address is SQL NULL.
			cursor =  database.rawQuery(sql, new String[]{Address+"",Type+"",Object+""});
			if(cursor != null){
				while(cursor.moveToNext()){
					// Each row gets its own entity, so several rows with the same address, type
					// and object id appear as separate list entries.
					localimage_entity entity =new localimage_entity();
					entity.setLocalimageId(cursor.getInt(cursor.getColumnIndex("localimageId")));
					entity.setType(cursor.getInt(cursor.getColumnIndex("type")));
					entity.setAddress(cursor.getString(cursor.getColumnIndex("address")));
					entity.setObjectId(cursor.getInt(cursor.getColumnIndex("objectId")));
					entity.setObject_address(cursor.getString(cursor.getColumnIndex("object_address")));
					entity.setStatus(cursor.getString(cursor.getColumnIndex("status")));
					entity.setSpare1(cursor.getString(cursor.getColumnIndex("spare1")));
					entity.setSpare2(cursor.getString(cursor.getColumnIndex("spare2")));
					entity.setSpare3(cursor.getString(cursor.getColumnIndex("spare3")));
					list.add(entity);
				}
				// The finally block closes the cursor only when an exception skipped this close.
				cursor.close();
			}
		} catch(Exception e){
			e.printStackTrace();
		} finally{
			if(cursor != null && !cursor.isClosed()){
				cursor.close();
			}  
		}
		return list;
	}
	
	
	/**
	 * Returns the same rows as getByAddressTypeAndObject called with the entity's address, type
	 * and object id; the probe's other fields are ignored. An empty list means either no match or
	 * a query error that was printed and swallowed.
	 */
	public List<localimage_entity> findMatching(localimage_entity entity){
		List<localimage_entity> list = new ArrayList<localimage_entity>();
		Cursor cursor = null;
		try{
			String sql = "select * from t_localimage where address = ? and type= ? and objectId=?";
			cursor =  database.rawQuery(sql, new String[]{entity.getAddress() + "", entity.getType() + "", entity.getObjectId() + ""});
			if(cursor != null){
				while(cursor.moveToNext()){
					localimage_entity resultentity =new localimage_entity();
					resultentity.setLocalimageId(cursor.getInt(cursor.getColumnIndex("localimageId")));
					resultentity.setType(cursor.getInt(cursor.getColumnIndex("type")));
					resultentity.setAddress(cursor.getString(cursor.getColumnIndex("address")));
					resultentity.setObjectId(cursor.getInt(cursor.getColumnIndex("objectId")));
					resultentity.setObject_address(cursor.getString(cursor.getColumnIndex("object_address")));
					resultentity.setStatus(cursor.getString(cursor.getColumnIndex("status")));
					resultentity.setSpare1(cursor.getString(cursor.getColumnIndex("spare1")));
					resultentity.setSpare2(cursor.getString(cursor.getColumnIndex("spare2")));
					resultentity.setSpare3(cursor.getString(cursor.getColumnIndex("spare3")));
					list.add(resultentity);
				}
				cursor.close();
			}
		} catch(Exception e){
			e.printStackTrace(); 
		} finally{
			if(cursor != null && !cursor.isClosed()){
				cursor.close();
			}
		}
		return list;
	}

	
	/**
	 * 更新本地图片
	 */
	public boolean update(localimage_entity entity){
		boolean result = false;
		String sql = "update t_localimage set type = ?, address = ?," +
				"objectId =?," +
				"object_address=?," +
				" status = ? , spare1=?,spare2=?,spare3=? " +
				"where localimageId = ?";
		// Argument order must track the placeholders: the eight SET values first, then
		// localimageId last for the WHERE clause.
		Object[] args = new Object[]{entity.getType(),entity.getAddress(),
				entity.getObjectId(),entity.getObject_address(),
				entity.getStatus(),entity.getSpare1(),entity.getSpare2(),
				entity.getSpare3(),
				entity.getLocalimageId()};
		result = database.execute(sql, args);
		return result;
	}
	/**
	 *  获取本地图片最大ID 
	 */
	public int getMaxId(){
		int id = 0;
		// The aggregate returns a single row, so the loop body runs once and the value it reads is
		// the result.
		String sql = "select max(localimageId) as MaxId from t_localimage";
		Cursor cursor = database.rawQuery(sql, null);
		if(cursor != null){
			while(cursor.moveToNext()){
				id = cursor.getInt(cursor.getColumnIndex("MaxId"));
			}
			cursor.close();
		}
		return id;
	}
	/**
	 *  根据备注查询
	 */
	public int countBySpare1(String otherName){
		int count = 0;
		Cursor cursor = null;
		try{
			// Only the row count is used: getCount supplies it without reading any column, and the
			// count stays 0 when the cursor is null or the query throws.
			String sql = "select * from t_localimage where spare1=?";
			cursor = database.rawQuery(sql,new String[]{otherName+""});
			if(cursor!=null) {
				count = cursor.getCount();
				cursor.close();
			}
		} catch(Exception e){
			e.printStackTrace();
		} finally{
			if(cursor != null && !cursor.isClosed()){
				cursor.close();
			}
		}
		return count;
	}

	/**
	 * 插入本地图片库
	 */
	public boolean insert(localimage_entity entity){
		boolean result = false;
		String sql = "insert into t_localimage" +
				"(localimageId,type,address,objectId,object_address,status,spare1,spare2,spare3) values(?,?,?,?,?,?,?,?,?)";
		// localimageId is taken from the entity as given rather than from getMaxId, so the caller
		// chooses the key before inserting.
		Object[] args = new Object[]{entity.getLocalimageId(),entity.getType(),entity.getAddress(),
				entity.getObjectId(),entity.getObject_address(),entity.getStatus(),entity.getSpare1(),
				entity.getSpare2(),entity.getSpare3()};
		result = database.execute(sql, args);
		return result;
	}

	/**
	 * 根据地址删除
	 */
	public boolean deleteByAddress(String Address){
		boolean result = false;
		String sql = "delete from t_localimage where address = ?";
		// Removes every image row for the address, whatever its type or object id.
		Object[] args = new Object[]{Address};
		result = database.execute(sql, args);
		return result;
	}

	
}
