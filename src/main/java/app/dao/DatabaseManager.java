/*
 * Hands every DAO one shared DatabaseHelper through a lazily created singleton, which the first
 * getInstance call builds and later calls reuse. Writes and queries are wrapped so that SQL
 * failures are printed and reported as false or null instead of thrown.
 */
package app.dao;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.belvira.icontrol.utilities.YtlAppliction;

public class DatabaseManager {

	private DatabaseHelper helper = null;
	private SQLiteDatabase database = null;
	private static DatabaseManager instance = null;
	
	private DatabaseManager(){
	     helper = new DatabaseHelper(YtlAppliction.getInstance());
	}
	
	public static DatabaseManager getInstance(){	  
		
	    if (instance == null){
	        instance = new DatabaseManager();  
	    }
	    	return instance;
	}
	
	/**
	 * Runs without bindings when param is null, and with them when it has entries; an empty array
	 * returns false without running anything. True means the statement ran without an
	 * SQLException.
	 */
	public boolean execute(String sql, Object[] param){
	
		boolean ret = false;
		
		try{
	    
			database = helper.getWritableDatabase();
	    
			if (param == null && database != null)
	    	{
				database.execSQL(sql);
	        } else if (param.length > 0 && database != null)
	        {
		        database.execSQL(sql,param);
	        }
	        else return ret;
	    	ret = true;
	    }
	    catch (SQLException ex){	  
	    	ex.printStackTrace();
	    }
	    return ret;
	}

	/**
	 * Returns null if opening or querying fails, and passes an empty args array as null. The
	 * caller owns the returned cursor and must close it.
	 */
	public Cursor rawQuery(String sql, String[] args){
		Cursor ret = null;
		try{
	    	database = helper.getReadableDatabase();
	    	if (args != null && args.length > 0)
	    	{
	    		ret = database.rawQuery(sql, args);
	    	}else
	    	{
	    		ret = database.rawQuery(sql, null);
	    	}
	    
		}
		catch(Exception e){	 			
			e.printStackTrace();
		}
		return ret;
	}

}
