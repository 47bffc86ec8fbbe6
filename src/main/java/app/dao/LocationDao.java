/*
 * Manages place records in s_didian, each holding a name, SSID, address, default marker, flag,
 * update time, path and status. Every lookup reads the same nine columns and maps them into
 * didian_entity. The list lookups build one entity per row, while getById, getByAddress and
 * getDefault reuse a single entity, so the last matching row wins and null means no match. insert
 * and update bind the columns in their own orders. countByName returns how many rows carry a name,
 * and getMaxId returns the highest id. Query errors are printed and turn into empty or null
 * results.
 */
package app.dao;

import android.content.Context;
import android.database.Cursor;

import com.belvira.entity.didian_entity;
import com.belvira.icontrol.utilities.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class LocationDao {
	private Context context = null;
	private DatabaseManager database = null;

	public LocationDao(Context context){
		this.context = context;
		database = DatabaseManager.getInstance();
	}
	/**
	 * 获取地点列表
	 */
	public List<didian_entity> getAll(){
		List<didian_entity> list = new ArrayList<didian_entity>();
		Cursor cursor = null;
		try{
			// The selected columns are exactly the ones the mapping below reads by name. The same
			// list is repeated in every lookup of this class, so a column change must be made in
			// each copy.
			String sql = "select " +
						 "didianId,Name,SSID,IsDefault,Address,flag," +
						 "updatetime,Path,status " +
						 "from s_didian";

			cursor = database.rawQuery(sql, null);
			if(cursor != null){
				while(cursor.moveToNext()){
					didian_entity entity = new didian_entity();
					entity.setDidianId(cursor.getInt(cursor.getColumnIndex("didianId")));
					entity.setAddress(cursor.getString(cursor.getColumnIndex("Address")));
					entity.setName(cursor.getString(cursor.getColumnIndex("Name")));
					entity.setSSID(cursor.getString(cursor.getColumnIndex("SSID")));
					entity.setUpdatetime(cursor.getString(cursor.getColumnIndex("updatetime")));
					entity.setStatus(cursor.getString(cursor.getColumnIndex("status")));
					entity.setIsDefault(cursor.getInt(cursor.getColumnIndex("IsDefault")));
					entity.setFlag(cursor.getInt(cursor.getColumnIndex("flag")));
					entity.setPath(cursor.getString(cursor.getColumnIndex("Path")));
					list.add(entity);
					// Each mapped place is logged through LogUtils.logUpid as it is added, once
					// per row.
					LogUtils.logUpid("===" + entity.toString());
				}
				cursor.close();
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
            // The finally block closes the cursor only when an exception skipped the close inside
            // the try.
            if(cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
		}
		return list;
	}
	
	/**
	 * 根据主键ID获取地点
	 */
	public didian_entity getById(int id){
		didian_entity entity = null;
		Cursor cursor = null;
		try{
			String sql = "select " +
						 "didianId,Name,SSID,IsDefault,Address,flag," +
						 "updatetime,Path,status " +
						 "from s_didian where didianId = ?";
			cursor =  database.rawQuery(sql, new String[]{id+""});
			if(cursor != null){
				while(cursor.moveToNext()){
					// The entity is created on the first row, so the method returns null when no
					// place has the id. If several rows match, each one overwrites the same fields
					// and the last row read is returned.
					if(entity == null){
						entity = new didian_entity();
					}
					entity.setDidianId(cursor.getInt(cursor.getColumnIndex("didianId")));
					entity.setAddress(cursor.getString(cursor.getColumnIndex("Address")));
					entity.setName(cursor.getString(cursor.getColumnIndex("Name")));
					entity.setSSID(cursor.getString(cursor.getColumnIndex("SSID")));
					entity.setUpdatetime(cursor.getString(cursor.getColumnIndex("updatetime")));
					entity.setStatus(cursor.getString(cursor.getColumnIndex("status")));
					entity.setIsDefault(cursor.getInt(cursor.getColumnIndex("IsDefault")));
					entity.setFlag(cursor.getInt(cursor.getColumnIndex("flag")));
					entity.setPath(cursor.getString(cursor.getColumnIndex("Path")));
				}
				cursor.close();
			}
		} catch(Exception e){
			e.printStackTrace();
		} finally {
            if(cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
		}
		return entity;
	}
	
	/**
	 * 根据SSID获取地点
	 */
	public List<didian_entity> getBySsid(String Ssid){
		List<didian_entity> list = new ArrayList<didian_entity>();
		Cursor cursor = null;
		try{
			String sql = "select " +
						 "didianId,Name,SSID,IsDefault,Address,flag," +
						 "updatetime,Path,status " +
						 "from s_didian where SSID=?";
			// A null Ssid is bound as the text null through the string concatenation, so it does
			// not match rows whose SSID is SQL NULL.
			cursor =  database.rawQuery(sql, new String[]{Ssid+""});
			if(cursor != null){
				while(cursor.moveToNext()){
					didian_entity entity =new didian_entity();
					entity.setDidianId(cursor.getInt(cursor.getColumnIndex("didianId")));
					entity.setAddress(cursor.getString(cursor.getColumnIndex("Address")));
					entity.setName(cursor.getString(cursor.getColumnIndex("Name")));
					entity.setSSID(cursor.getString(cursor.getColumnIndex("SSID")));
					entity.setUpdatetime(cursor.getString(cursor.getColumnIndex("updatetime")));
					entity.setStatus(cursor.getString(cursor.getColumnIndex("status")));
					entity.setIsDefault(cursor.getInt(cursor.getColumnIndex("IsDefault")));
					entity.setFlag(cursor.getInt(cursor.getColumnIndex("flag")));
					entity.setPath(cursor.getString(cursor.getColumnIndex("Path")));
					// Every place that shares the SSID is kept, in cursor order.
					list.add(entity);
				}
				cursor.close();
			}
		} catch(Exception e){
			e.printStackTrace();
		}finally{
            if(cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
		} 
		return list;
	}



	/**
	 * 统计指定名称的地点数量
	 */
	public int countByName(String name){
		int res = 0;
		Cursor cursor = null;
		try{
			// Only the count matters, so the single Name column is selected and getCount gives the
			// number of rows with exactly this name. The result is 0 on a null cursor or an error,
			// and the cursor is closed only in finally.
			String sql = "SELECT Name from s_didian where Name=?";
			cursor =  database.rawQuery(sql, new String[]{name+""});
			if(cursor != null){
				res = cursor.getCount();
		   }
		} catch(Exception e){
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()){
				cursor.close();
			}
		}
		return res;
	}
	
	/**
	 * 获取最大Id
	 */
	public int getMaxId(){
		int id = 0;
		// The aggregate query returns one row: with ids 2, 5 and 9 stored, the method returns 9.
		String sql = "select max(didianId) as MaxId from s_didian";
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
	 * 根据地址获取地点
	 */
	public didian_entity getByAddress(String Addr){
		didian_entity entity = null;
		Cursor cursor = null;
		try{
			String sql = "select " +
						 "didianId,Name,SSID,IsDefault,Address,flag," +
						 "updatetime,Path,status " +
						 "from s_didian where Address = ?";
			// Uses the same single-entity pattern as getById: the result is null when the address
			// has no place, and the last row read when several places share the address.
			cursor =  database.rawQuery(sql, new String[]{Addr+""});
			if(cursor != null){
				while(cursor.moveToNext()){
					if(entity == null){
						entity = new didian_entity();
					}
					entity.setDidianId(cursor.getInt(cursor.getColumnIndex("didianId")));
					entity.setAddress(cursor.getString(cursor.getColumnIndex("Address")));
					entity.setName(cursor.getString(cursor.getColumnIndex("Name")));
					entity.setSSID(cursor.getString(cursor.getColumnIndex("SSID")));
					entity.setUpdatetime(cursor.getString(cursor.getColumnIndex("updatetime")));
					entity.setStatus(cursor.getString(cursor.getColumnIndex("status")));
					entity.setIsDefault(cursor.getInt(cursor.getColumnIndex("IsDefault")));
					entity.setFlag(cursor.getInt(cursor.getColumnIndex("flag")));
					entity.setPath(cursor.getString(cursor.getColumnIndex("Path")));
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
		
		return entity;
	}
	
	/**
	 * 获取当前设置的默认地点
	 */
	public didian_entity getDefault(){
		didian_entity entity = null;
		Cursor cursor = null;
		try{
			String sql = "select " +
						 "didianId,Name,SSID,IsDefault,Address,flag," +
						 "updatetime,Path,status " +
						 "from s_didian where IsDefault = ?";
			// The default place is the row whose IsDefault equals 1, bound as text. If no row is
			// marked the result is null; if several are marked, the last one read is returned.
			cursor =  database.rawQuery(sql, new String[]{"1"});
			if(cursor != null){
				while(cursor.moveToNext()){
					if(entity == null){
						entity = new didian_entity();
					}
					entity.setDidianId(cursor.getInt(cursor.getColumnIndex("didianId")));
					entity.setAddress(cursor.getString(cursor.getColumnIndex("Address")));
					entity.setName(cursor.getString(cursor.getColumnIndex("Name")));
					entity.setSSID(cursor.getString(cursor.getColumnIndex("SSID")));
					entity.setUpdatetime(cursor.getString(cursor.getColumnIndex("updatetime")));
					entity.setStatus(cursor.getString(cursor.getColumnIndex("status")));
					entity.setIsDefault(cursor.getInt(cursor.getColumnIndex("IsDefault")));
					entity.setFlag(cursor.getInt(cursor.getColumnIndex("flag")));
					entity.setPath(cursor.getString(cursor.getColumnIndex("Path")));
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
		
		return entity;
	}
	
	
	/**
	 * 新建地点
	 */
	public boolean insert(didian_entity entity){
		boolean result = false;
		// The insert column order differs from the select order, with flag placed before Address.
		// The args array follows this insert order, so the two must change together.
		String sql = "insert into s_didian(didianId,Name,SSID,IsDefault,flag,Address,updatetime," +
				"Path,status) values(?,?,?,?,?,?,?,?,?)";
		// didianId comes from the entity, so the caller sets the key before calling insert.
		Object[] args = new Object[]{entity.getDidianId(),entity.getName(),entity.getSSID(),
				entity.getIsDefault(),entity.getFlag(),entity.getAddress(),entity.getUpdatetime(),
				entity.getPath(),entity.getStatus()};
		result = database.execute(sql, args);
		return result;
	}
	/**
	 * 更新地点
	 */
	public boolean update(didian_entity entity){
		boolean result = false;
		String sql = "update s_didian set Name = ?, SSID = ?, IsDefault = ?," +
				"flag = ? ," +
				" Address=?,updatetime=?,Path=?,status=? where didianId = ?";
		// The eight SET values come first, then didianId last for the WHERE clause; reordering the
		// placeholders requires reordering this array.
		Object[] args = new Object[]{entity.getName(),entity.getSSID(),
				entity.getIsDefault(),entity.getFlag(),entity.getAddress(),entity.getUpdatetime(),
				entity.getPath(),entity.getStatus(),
				entity.getDidianId()};
		result = database.execute(sql, args);
		return result;
	}
	/**
	 * 删除地点
	 */
	public boolean delete(int id){
		boolean result = false;
		String sql = "delete from s_didian where didianId = ?";
		// Deletes only the row with this id; an id with no row leaves the table unchanged, and the
		// boolean is whatever DatabaseManager.execute reports.
		Object[] args = new Object[]{id};
		result = database.execute(sql, args);
		return result;
	}
}
