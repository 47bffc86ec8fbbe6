/*
 * Reads and writes rows of the s_sewenmoshi table through the shared DatabaseManager, mapping each
 * row to a sekuai_entity. Queries print and swallow exceptions and return 0 or the rows read so
 * far, while writes return the boolean from DatabaseManager.execute. Ids come from the caller, and
 * insertDefaults uses getMaxId to number its three preset rows after the current highest Id.
 */
package app.dao;

import android.content.Context;
import android.database.Cursor;

import com.belvira.entity.sekuai_entity;

import java.util.ArrayList;
import java.util.List;

public class SceneModeDao {
	
	private Context context = null;
	private DatabaseManager database = null;
	
	public SceneModeDao(Context context){
		super();
		this.context = context;
		database = DatabaseManager.getInstance();
	}

	public int countByName(String SceneMode_name){
		int ret = 0;
		Cursor cursor = null;
	
		try{
			// Counts rows whose Name equals the argument exactly. A null name is bound as the text
			// "null", and a failed query gives 0.
			cursor = database.rawQuery("SELECT Name from s_sewenmoshi where Name=?", new String[]{ "" + SceneMode_name });
			
			if (cursor != null){			
				ret = cursor.getCount();
			}
			
		}catch(Exception e){			
			e.printStackTrace();
		}finally{			
			if (cursor != null && !cursor.isClosed()){
				cursor.close();
			}
		}		
		return ret;
	}
	
	public boolean update(sekuai_entity entity){
		
		// The order must follow the placeholders: the six SET values first, then Id for the WHERE
		// clause. An Id that matches no row changes nothing and still returns true.
		Object[] args = {entity.getName(), 
				entity.getColor(), 
				entity.getDefault(),
				entity.getColorTemperature(),
				entity.getLuminance(),
				entity.getStatus(),
				entity.getId()};
		
		return database.execute("update s_sewenmoshi set Name = ?, color = ?, IsDefault = ?,colorTemperature = ? , luminance=?,status=? where Id = ?", args);
		
	}
	
	public List<sekuai_entity> findAll(){
		
		 List<sekuai_entity> result = new ArrayList<sekuai_entity>();
		
		Cursor cursor = null;
		
		try{
			
			cursor = database.rawQuery("select Id,Name,color,IsDefault,colorTemperature,luminance,status from s_sewenmoshi", null);
			
			if (cursor != null){
				
				while (cursor.moveToNext()){
					
					sekuai_entity entity = new sekuai_entity();
					entity.setId(cursor.getInt(cursor.getColumnIndex("Id")));
					entity.setName(cursor.getString(cursor.getColumnIndex("Name")));
					entity.setColor(cursor.getString(cursor.getColumnIndex("color")));
					entity.setColorTemperature(cursor.getString(cursor.getColumnIndex("colorTemperature")));
					entity.setLuminance(cursor.getString(cursor.getColumnIndex("luminance")));
					// IsDefault is read as an integer, and the table defaults it to 0.
					entity.setDefault(cursor.getInt(cursor.getColumnIndex("IsDefault")));
					entity.setStatus(cursor.getString(cursor.getColumnIndex("status")));
					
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
		
		// As in ControllerUserDao.getMaxId, the aggregate returns one row; if no cursor comes
		// back, the result stays 0.
		Cursor cursor = database.rawQuery("select max(Id) as MaxId from s_sewenmoshi", null);
		
		if (cursor != null){
			while(cursor.moveToNext()){
				ret = cursor.getInt(cursor.getColumnIndex("MaxId"));
			}
			cursor.close();
		}
		
		return ret;
	}
	
	public boolean deleteAll(){
		
		return database.execute("delete from s_sewenmoshi", null);
	}
	
	public boolean insert(sekuai_entity entity){
		
		// Unlike update, Id is the first value here, matching the column list of the insert.
		Object[] args = {entity.getId(), 
				entity.getName(), 
				entity.getColor(), 
				entity.getDefault(),
				entity.getColorTemperature(),
				entity.getLuminance(),
				entity.getStatus()};
		
		return database.execute("insert into s_sewenmoshi(Id,Name,color,IsDefault,colorTemperature,luminance,status) values(?,?,?,?,?,?,?)", args);
	}
	
	public boolean deleteById(int Id)
	{
		Object[] args = {Id};
		return database.execute("delete from s_sewenmoshi where Id = ?", args);
	}

	/**
	 * Appends three preset rows with ids after the current maximum: if getMaxId returns 7, they
	 * get ids 8, 9 and 10. Insert results are ignored, and calling it again adds another three
	 * rows with the same names.
	 */
	public void insertDefaults()
	{
		//添加默认
		int maxId=getMaxId();
		sekuai_entity pure = new sekuai_entity();
		pure.setColor("ffffff");
		pure.setName("纯白");
		pure.setId(maxId + 1);
		pure.setColorTemperature("41");
		pure.setLuminance("C8");
		insert(pure);

		sekuai_entity moon = new sekuai_entity();
		moon.setColor("ffffcd");
		moon.setName("月光");
		moon.setId(maxId + 2);
		moon.setColorTemperature("32");
		moon.setLuminance("76");
		insert(moon);

		sekuai_entity yangg = new sekuai_entity();
		yangg.setColor("ffd700");
		yangg.setName("阳光");
		yangg.setId(maxId + 3);
		yangg.setColorTemperature("26");
		yangg.setLuminance("B2");
		insert(yangg);
	}

}
