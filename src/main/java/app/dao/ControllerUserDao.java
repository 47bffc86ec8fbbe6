/*
 * Reads and writes rows of the t_controller_user table through the shared DatabaseManager
 * singleton, and maps each row by column name to a user_controller_entity. The two list queries
 * print and swallow any exception and return whatever rows were read, so callers see a short or
 * empty list rather than an error. The writes return the boolean from DatabaseManager.execute. The
 * caller supplies row ids on insert, and getMaxId reports the highest one stored.
 */
package app.dao;

import android.content.Context;
import android.database.Cursor;

import com.belvira.entity.user_controller_entity;

import java.util.ArrayList;
import java.util.List;

public class ControllerUserDao {
	private Context context = null;
	private DatabaseManager database = null;
	
	public ControllerUserDao(Context context){
		super();
		this.context = context;
		database = DatabaseManager.getInstance();
	}



	/**
	 * Matches Address exactly. Because of the "" + Address concatenation, a null argument is bound
	 * as the text "null", so it finds only rows that store that text.
	 */
	public List<user_controller_entity> findByAddress(String Address){
		
		List<user_controller_entity> result = new ArrayList<user_controller_entity>();
		
		Cursor cursor = null;
		
		try{
			
			cursor = database.rawQuery("select * from t_controller_user where Address = ?", new String[]{ "" + Address });
			
			if (cursor != null){
				
				while (cursor.moveToNext()){
					
					user_controller_entity entity = new user_controller_entity();
					// getColumnIndex looks each column up by name, so these names must match the
					// t_controller_user columns created in DatabaseHelper.
					entity.setController_userId(cursor.getInt(cursor.getColumnIndex("controller_userId")));
					entity.setType(cursor.getInt(cursor.getColumnIndex("type")));
					entity.setAddress(cursor.getString(cursor.getColumnIndex("Address")));
					entity.setStatus(cursor.getString(cursor.getColumnIndex("status")));
					entity.setSpare1(cursor.getString(cursor.getColumnIndex("Spare1")));
					entity.setSpare2(cursor.getString(cursor.getColumnIndex("Spare2")));
					entity.setSpare3(cursor.getString(cursor.getColumnIndex("Spare3")));
					
					result.add(entity);
				}
				
				cursor.close();				
			}
			
		}catch(Exception e){
			
			// Rows mapped before the failure stay in result and are still returned.
			e.printStackTrace();
			
		}finally{
			
			// Closes the cursor when an exception skipped the close inside the try. The isClosed
			// check avoids closing it twice on the normal path.
			if (cursor != null && !cursor.isClosed()){
				
				cursor.close();
			}		
		}
		
		return result;
	}


	public List<user_controller_entity> findAll(){

		List<user_controller_entity> result = new ArrayList<user_controller_entity>();

		Cursor cursor = null;

		try{

			// Sorts by type descending, so rows with types 0, 2, 1 come back as 2, 1, 0.
			cursor = database.rawQuery("select * from t_controller_user order by type DESC", null);

			if (cursor != null){

				while (cursor.moveToNext()){

					user_controller_entity entity = new user_controller_entity();
					entity.setController_userId(cursor.getInt(cursor.getColumnIndex("controller_userId")));
					entity.setType(cursor.getInt(cursor.getColumnIndex("type")));
					entity.setAddress(cursor.getString(cursor.getColumnIndex("Address")));
					entity.setStatus(cursor.getString(cursor.getColumnIndex("status")));
					entity.setSpare1(cursor.getString(cursor.getColumnIndex("Spare1")));
					entity.setSpare2(cursor.getString(cursor.getColumnIndex("Spare2")));
					entity.setSpare3(cursor.getString(cursor.getColumnIndex("Spare3")));

					result.add(entity);
				}

				cursor.close();
			}

		}catch(Exception e){

			e.printStackTrace();

		}finally{

			if (cursor != null && !cursor.isClosed()){

				cursor.close();
			}
		}

		return result;
	}

	public int getMaxId(){

		int ret = 0;

		// An aggregate with no GROUP BY always yields exactly one row, even for an empty table,
		// where MaxId is NULL. The loop just reads that row.
		Cursor cursor = database.rawQuery("select max(controller_userId) as MaxId from t_controller_user", null);

		if (cursor != null){
			while(cursor.moveToNext()){
				ret = cursor.getInt(cursor.getColumnIndex("MaxId"));
			}
			cursor.close();
		}

		return ret;
	}

	
	/**
	 * The id comes from the entity, so a duplicate controller_userId violates the primary key. The
	 * resulting SQLException is caught in execute, and this returns false.
	 */
	public boolean insert(user_controller_entity entity){
		
		Object[] args = {
				entity.getController_userId(),
				entity.getType(),
				entity.getAddress(),
				entity.getStatus(),
				entity.getSpare1(),
				entity.getSpare2(),
				entity.getSpare3()
		};
		
		return database.execute("insert into t_controller_user(controller_userId,type,Address,status,Spare1,Spare2,Spare3) values(?,?,?,?,?,?,?)", args);
	}

	public boolean deleteAll(){

		return database.execute("delete from t_controller_user", null);
	}
}
