/*
 * Stores key/value settings in the s_config table through the DatabaseManager instance, reading
 * rows into Config entities or single values. Neither insertConfig nor updateConfig checks whether
 * the key exists, and hasKey lets a caller choose between them.
 */
package app.db.dao;

import android.content.Context;
import android.database.Cursor;

import com.belvira.icontrol.entities.Config;
import com.belvira.icontrol.utilities.DatabaseManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Config数据访问
 *
 */
public class ConfigDao {
	private Context context = null;
	private DatabaseManager db = null;

	public ConfigDao(Context context) {
		this.context = context;
		this.db = DatabaseManager.getInstance();
	}
	
	/**
	 * 添加一个config
	 * @param key
	 * @param value
	 * @return
	 */
	public boolean insertConfig(String key, String value) {
		Object[] args = {key, value};
		return db.executeSql("insert into s_config(Key,Value) values(?,?)",args);
	}
	
	/**
	 * 更新一个config
	 * @param key
	 * @param value
	 * @return
	 */
	public boolean updateConfig(String key, String value) {
		Object[] args = { value, key };
		// Value comes first in args because its placeholder comes before the Key placeholder; the
		// square brackets quote the column names.
		return db.executeSql("update s_config set [Value] = ?  where [Key] = ?",args);
	}
	
	/**
	 * 获得所有config
	 * @return
	 */
	public List<Config> getAllConfigs() {
		List<Config> list = new ArrayList<Config>();
		Cursor csr = null;
		try {
			csr =db.rawQuery("select ConfigId,Key,Value from s_config",null);
			if (csr != null) {
				while (csr.moveToNext()) {
					Config ival = new Config();
					// ConfigId is read as text and parsed; a non-numeric value throws, is caught
					// below, and leaves the list with the rows already added.
					ival.setConfigId(Integer.parseInt(csr.getString(csr.getColumnIndex("ConfigId"))));
					ival.setKey(csr.getString(csr.getColumnIndex("Key")));
					ival.setValue(csr.getString(csr.getColumnIndex("Value")));
					list.add(ival);
				}
				csr.close();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (csr != null) {
				if (!csr.isClosed()) {
					csr.close();
				}
			}
		}
		return list;
	}
	
	/**
	 * 判断键名是否存在
	 * @param key
	 * @return
	 */
	public boolean hasKey(String key){
		// n stays 0 when the query fails or returns null, so an error reads as a missing key.
		int n = 0;
		try{
			String[] args = { key };
			Cursor csr = db.rawQuery("select ConfigId,Key,Value from s_config where Key = ?",args);
			if(csr != null){
				n = csr.getCount();
				csr.close();
			}	
		}catch(Exception ex){
			ex.printStackTrace();
		
		}
		
		if(n == 0){
			return false;
		}else{
			return true;
		}
	}
	
	/**
	 * 通过Key获得一个Value
	 * @param key
	 * @return
	 */
	public String getValueByKey(String key){
		Cursor csr = null;
		String str = null;
		try {
			String[] args = { key };
			csr =db.rawQuery("select ConfigId,Key,Value from s_config where Key = ?",args);
			if (csr != null) {
				// With duplicate keys the last row read wins.
				while (csr.moveToNext()) {
					str = csr.getString(csr.getColumnIndex("Value"));
				}
				csr.close();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (csr != null) {
				if (!csr.isClosed()) {
					csr.close();
				}
			}
		}
		
		// An empty stored value counts as absent: a row whose Value is "" returns null, just like
		// a missing key.
		if(str != null)
		{
			if(str.equals(""))
			  return null;
			else 
			  return str;
		}
		else
		   return null;
		
	}
}
