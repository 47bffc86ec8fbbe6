/*
 * Reads and writes rows of the s_entry table through the shared DatabaseManager and maps each row
 * to an Entrys object. The three query methods repeat the same column mapping: isopen becomes true
 * only for the text "1", and a null Spare1 or Spare2 becomes an empty string. saveAll gives new
 * rows ids above getMaxEntryId and inserts them in one transaction. Query failures are printed and
 * swallowed, so callers get an empty list, a blank Entrys, 0 or false instead of an exception.
 */
package app.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.belvira.icontrol.entities.common.Entrys;
import com.belvira.icontrol.utilities.DatabaseManager;

import java.util.ArrayList;
import java.util.List;

public class EntryDao {
	private Context context = null;
	/**
	 * Taken from DatabaseManager.getInstance(), so every DAO built this way queries through the
	 * same manager.
	 */
	private DatabaseManager db = null;

	public EntryDao(Context context) {

		this.context = context;
		db = DatabaseManager.getInstance();
	}

	/**
	 * Returns every row in table order; an empty table or a failed query yields an empty list,
	 * never null.
	 */
	public List<Entrys> findAll() {
		Entrys entrys = null;
		List<Entrys> entrysAry = new ArrayList<Entrys>();
		Cursor cursor = null;
		try {
			String sql = "select * from s_entry";
			cursor = db.rawQuery(sql, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					entrys = new Entrys();
					entrys.setEntryId(cursor.getInt(cursor
							.getColumnIndex("EntryId")));
					entrys.setMyid(cursor.getInt(cursor.getColumnIndex("Myid")));
					entrys.setName(cursor.getString(cursor.getColumnIndex("Name")));
					
					entrys.setGroupid(cursor.getInt(cursor.getColumnIndex("Groupid")));
					entrys.setParam(cursor.getString(cursor.getColumnIndex("param")));
					
					// Only the text "1" (any case) sets isopen; null, "0" or any other value
					// leaves the Entrys default untouched.
					String str = cursor.getString(cursor.getColumnIndex("isopen"));
					if(str!= null)
						if("1".equalsIgnoreCase(str))
							entrys.setIsopen(true);
					
					entrys.setVersion(cursor.getString(cursor.getColumnIndex("version")));
					
					// A NULL Spare1 becomes "" so callers can use the field without a null check;
					// Spare2 below follows the same rule.
					String spare1 = cursor.getString(cursor.getColumnIndex("Spare1"));
					if(spare1!=null)
						entrys.setSpare1(cursor.getString(cursor.getColumnIndex("Spare1")));
					else
						entrys.setSpare1("");
					
					String spare2 = cursor.getString(cursor.getColumnIndex("Spare2"));
					if(spare2!=null)
						entrys.setSpare2(cursor.getString(cursor.getColumnIndex("Spare2")));
					else
						entrys.setSpare2("");
					
					entrysAry.add(entrys);
				}
			}
		} catch (Exception e) {
			// Rows mapped before the exception stay in the returned list, so a failure partway
			// through yields a partial result.
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return entrysAry;
	}
	
	/**
	 * 根据智能终端定位文件版本查询终端信息
	 * @param version
	 * @return
	 */
	public List<Entrys> findByVersion(String version) {
		// Uses the same mapping as findAll, keeping only rows whose version column equals the
		// argument; no match gives an empty list.
		List<Entrys> entries = new ArrayList<Entrys>();
		Cursor cursor = null;
		try {
			// With a null version the bound argument matches no row, because SQL equality with
			// NULL is never true.
			String sql = "select * from s_entry where version=?";
			cursor = db.rawQuery(sql, new String[]{version});
			if(cursor != null){
				Entrys entrys = null;
				while(cursor.moveToNext()){
					entrys = new Entrys();
					entrys.setEntryId(cursor.getInt(cursor.getColumnIndex("EntryId")));
					entrys.setMyid(cursor.getInt(cursor.getColumnIndex("Myid")));
					entrys.setName(cursor.getString(cursor.getColumnIndex("Name")));
					entrys.setGroupid(cursor.getInt(cursor.getColumnIndex("Groupid")));
					entrys.setParam(cursor.getString(cursor.getColumnIndex("param")));
					
					String str = cursor.getString(cursor.getColumnIndex("isopen"));
					if(str!= null)
						if("1".equalsIgnoreCase(str))
							entrys.setIsopen(true);
					
					entrys.setVersion(cursor.getString(cursor.getColumnIndex("version")));
					
					String spare1 = cursor.getString(cursor.getColumnIndex("Spare1"));
					if(spare1!=null)
						entrys.setSpare1(cursor.getString(cursor.getColumnIndex("Spare1")));
					else
						entrys.setSpare1("");
					
					String spare2 = cursor.getString(cursor.getColumnIndex("Spare2"));
					if(spare2!=null)
						entrys.setSpare2(cursor.getString(cursor.getColumnIndex("Spare2")));
					else
						entrys.setSpare2("");
					
					entries.add(entrys);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return entries;
	}
	
	/**
	 * 根据串口通信地址获取终端信息
	 * @param version
	 * @return
	 */
	public Entrys findByParam(String version) {
		// One object is reused for every matching row, so when several rows share a param the last
		// one read wins; with no match the caller gets a blank Entrys, not null.
		Entrys entrys = new Entrys();
		Cursor cursor = null;
		try {
			String sql = "select * from s_entry where param=?";
			cursor = db.rawQuery(sql, new String[]{version});
			if(cursor != null){
				while(cursor.moveToNext()){
					entrys.setEntryId(cursor.getInt(cursor.getColumnIndex("EntryId")));
					entrys.setMyid(cursor.getInt(cursor.getColumnIndex("Myid")));
					entrys.setName(cursor.getString(cursor.getColumnIndex("Name")));
					entrys.setGroupid(cursor.getInt(cursor.getColumnIndex("Groupid")));
					entrys.setParam(cursor.getString(cursor.getColumnIndex("param")));
					
					String str = cursor.getString(cursor.getColumnIndex("isopen"));
					if(str!= null)
						if("1".equalsIgnoreCase(str))
							entrys.setIsopen(true);
					
					entrys.setVersion(cursor.getString(cursor.getColumnIndex("version")));
					
					String spare1 = cursor.getString(cursor.getColumnIndex("Spare1"));
					if(spare1!=null)
						entrys.setSpare1(cursor.getString(cursor.getColumnIndex("Spare1")));
					else
						entrys.setSpare1("");
					
					String spare2 = cursor.getString(cursor.getColumnIndex("Spare2"));
					if(spare2!=null)
						entrys.setSpare2(cursor.getString(cursor.getColumnIndex("Spare2")));
					else
						entrys.setSpare2("");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return entrys;
	}
	
	/**
	 * 保存智能终端信息
	 * 
	 * @param ary
	 */
	public void saveAll(List<Entrys> ary) {
		// The next free id is read before the transaction starts; for an empty table it is 0, so
		// the first new row gets 1.
		int maxEntryId = this.getMaxEntryId();
		SQLiteDatabase local = db.getDatabase();
		// Without an open database nothing is inserted and the caller is not told.
		if (local == null) {
			return;
		}
		local.beginTransaction();
		try {
		
		String prepStmt = "insert into s_entry(EntryId,Name,Myid,Groupid,param,isopen,version,Spare1,Spare2) values(?,?,?,?,?,?,?,?,?)";
		
		// 遍历列表并执行插入操作
		SQLiteStatement preST = local.compileStatement(prepStmt);
		for (int i = 0; i < ary.size(); i++) {
			// Ids are assigned here and any id already set on the Entrys is ignored: with a
			// current maximum of 7, three items get 8, 9 and 10.
			preST.bindLong(1, maxEntryId+1+i);
			// SQLiteStatement.bindString rejects null, so each entry needs a non-null Name, param
			// and version, or the whole batch rolls back.
			preST.bindString(2, ary.get(i).getName());
			preST.bindLong(3, ary.get(i).getMyid());
			preST.bindLong(4, ary.get(i).getGroupid());
			preST.bindString(5, ary.get(i).getParam());
			
			// Stores the flag as text "1" or "0", the form the read methods turn back into a
			// boolean.
			if (ary.get(i).isIsopen())
				preST.bindString(6, "1");
			else
				preST.bindString(6, "0");
		
			preST.bindString(7, ary.get(i).getVersion());
			
			// A null spare value is simply not bound, so after clearBindings the column is
			// inserted as NULL, which reads back as "".
			if (ary.get(i).getSpare1() != null)
				preST.bindString(8, ary.get(i).getSpare1());
			if (ary.get(i).getSpare2() != null)
				preST.bindString(9, ary.get(i).getSpare2());
			
			preST.execute();
			// Clears this row's values so a skipped spare binding cannot carry over into the next
			// row.
			preST.clearBindings();
		}
		// If any execute throws, this line is never reached, so endTransaction in the finally
		// block rolls the transaction back.
		local.setTransactionSuccessful();
		} finally {
			local.endTransaction();
		}
	}
	
	/**
	 * 获取最大终端id
	 * @return
	 */
	public int getMaxEntryId() {
		Cursor cursor = null;
		int entryID = 0;
		try {
			// max() over an empty table returns NULL, which Cursor.getInt reads as 0; a failed
			// query also leaves 0.
			cursor = db.rawQuery("select max(EntryId) as MaxId from s_entry",null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					entryID = cursor.getInt(cursor.getColumnIndex("MaxId"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return entryID;
	}
	
	/**
	 * 检查智能终端在版本文件列表中是否存在
	 * @param version
	 * @return
	 */
	public boolean existsVersion(String version) {
		Cursor cursor = null;
		boolean flag = false;
		try {
			String[] args = {version};
			// A null or empty version is answered false without querying the table.
			if(version != null && version.length() > 0){
				cursor = db.rawQuery("select * from s_entry where version = ?",args);
				if(cursor != null)
				{
					if(cursor.getCount() > 0){
						flag = true;
					}
					// The cursor is closed as soon as the count is known; the isClosed check in
					// finally keeps it from being closed twice.
					cursor.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return flag;
	}
}
