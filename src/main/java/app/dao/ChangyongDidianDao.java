/*
 * Reads, inserts and deletes rows of the s_changyong table through the shared DatabaseManager
 * instance, mapping each row to a changyong_didian_entity. Queries filter by didianId and deletes
 * by changyongId. The write methods return the boolean result of DatabaseManager.execute.
 */
package app.dao;

import android.content.Context;
import android.database.Cursor;

import com.belvira.entity.changyong_didian_entity;

import java.util.ArrayList;
import java.util.List;

public class ChangyongDidianDao {
	private Context context = null;
	private DatabaseManager database = null;

	
	public ChangyongDidianDao(Context c)	{
		context = c;
		database = DatabaseManager.getInstance();
	}
	
	/**
	 * 根据地点id查找常用项
	 * @param didianId 地点id
	 */
	public List<changyong_didian_entity> queryByDidian(String didianId){
		
		// Returned even on failure, so callers get an empty or partly filled list rather than
		// null.
		List<changyong_didian_entity> result = new ArrayList<changyong_didian_entity>();
		changyong_didian_entity ent = null;
		
		Cursor cursor = null;
		try{
			// Column indexes are looked up by name below, so the order of the select list does not
			// matter.
			cursor = database.rawQuery("select changyongId,ObjectId,ObjectName,ObjectType,Orders,didianId,status from s_changyong where didianId=?", new String[]{didianId + ""});
			if(null != cursor){
				while(cursor.moveToNext()){
					ent = new changyong_didian_entity();
					ent.setChangyongId(cursor.getInt(cursor.getColumnIndex("changyongId")));
					ent.setDidianId(cursor.getInt( cursor.getColumnIndex("didianId")));
					ent.setStatus( cursor.getString( cursor.getColumnIndex("status")));
					ent.setObjectId( cursor.getString( cursor.getColumnIndex("ObjectId")));
					ent.setObjectName( cursor.getString( cursor.getColumnIndex("ObjectName")));
					ent.setObjectType(cursor.getInt( cursor.getColumnIndex("ObjectType")));
					ent.setOrders(cursor.getInt( cursor.getColumnIndex("Orders")));
					
					result.add(ent);
					
				}
				// Closed here on success. The finally block checks isClosed, so the cursor is not
				// closed twice and is still closed if a getter throws.
				cursor.close();
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(null != cursor && !cursor.isClosed()){
				cursor.close();
			}
		}
		
		return result;
	}
	
	/**
	 * 往常用地点表中插入数据
	 */
	public boolean insert(changyong_didian_entity ent) {
		
		// Placeholders bind in the listed column order, so the array must stay aligned with the
		// column list.
		return database.execute("insert into s_changyong(changyongId,ObjectId,ObjectName,ObjectType," +
				"Orders,didianId,status)" +
				" values(?,?,?,?,?,?,?)"
							 , new Object[] {ent.getChangyongId(),ent.getObjectId(),ent.getObjectName(),ent.getObjectType(),
											ent.getOrders(),ent.getDidianId(),ent.getStatus()});
	}
	public boolean deleteById(int id){
		// Deletes by the primary changyongId value, not by didianId.
		return database.execute("delete from s_changyong where changyongId = ?", new Object[] {id});
	}
}
