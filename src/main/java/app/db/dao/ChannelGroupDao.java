/*
 * Reads and writes rows of the d_channel_group table through the DatabaseManager instance fetched
 * in the constructor, mapping each row to a ChannelGroup entity. Query methods run rawQuery and
 * build a ChannelGroup per row from the same column set, while write methods pass positional
 * arguments to executeSql and return its boolean result. Every query method catches exceptions and
 * prints them, so a failure comes back as an empty or partial list, false, 0 or a blank entity
 * rather than as an exception. No state is kept between calls besides the two fields set in the
 * constructor.
 */
package app.db.dao;

import android.content.Context;
import android.database.Cursor;

import com.belvira.icontrol.entities.ChannelGroup;
import com.belvira.icontrol.utilities.DatabaseManager;

import java.util.ArrayList;
import java.util.List;

public class ChannelGroupDao {
	private Context context = null;
	/**
	 * Handle obtained once per DAO instance; every query and write in this class goes through it.
	 */
	private DatabaseManager db = null;

	public ChannelGroupDao(Context context) {
		this.context = context;
		this.db = DatabaseManager.getInstance();
	}

	/**
	 * True when at least one row has exactly this Name; only the row count is used and the
	 * selected columns are never read. An exception during the query is printed and reported as
	 * false, the same answer as no match.
	 */
	public boolean existsByName(String name) {
		Cursor csr = null;
		try {
			String[] args = {name};
			csr =db.rawQuery("select ChannelGroupId,ControllerId,Name,Description,ChannelType,imageid from d_channel_group where Name = ?", args);
			// The cursor is closed on each return path here, so the finally block finds it already
			// closed and only closes it itself when an exception escaped before these closes.
			if (csr.getCount() > 0) {
				csr.close();
				return true;
			} else {
				csr.close();
				return false;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		} finally {
			if (csr != null) {
				if (!csr.isClosed()) {
					csr.close();
				}
			}
		}
	}

	/**
	 * Builds one ChannelGroup per row, leaving out rows whose ChannelType is 12289, which is
	 * compared as a string literal. Returns an empty list, never null, when nothing matches or the
	 * query fails, and the rows added so far if a later row throws.
	 */
	public List<ChannelGroup> getAll() {
		List<ChannelGroup> groupList = new ArrayList<ChannelGroup>();
		Cursor csr = null;
		try {
			csr =db.rawQuery("select ChannelGroupId,ControllerId,Name,Description,ChannelType,imageid,virtualaddr from d_channel_group where ChannelType !='12289'",null);
			if (csr != null) {
				while (csr.moveToNext()) {
					ChannelGroup cgInfo = new ChannelGroup();
					cgInfo.setChannelGroupId(csr.getInt(csr.getColumnIndex("ChannelGroupId")));
					cgInfo.setName(csr.getString(csr.getColumnIndex("Name")));
					cgInfo.setDescription(csr.getString(csr.getColumnIndex("Description")));
					cgInfo.setChannelType(csr.getInt(csr.getColumnIndex("ChannelType")));
					cgInfo.setControllerId(csr.getInt(csr.getColumnIndex("ControllerId")));
					cgInfo.setImageid(csr.getString(csr.getColumnIndex("imageid")));
	
					// setVirtualaddr is only called for a non-null column, so a NULL virtualaddr
					// leaves whatever value the new ChannelGroup already holds.
					String str=csr.getString(csr.getColumnIndex("virtualaddr"));
					if(str!=null)
					cgInfo.setVirtualaddr(str);
					groupList.add(cgInfo);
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
		return groupList;
	}

	/**
	 * Lists groups whose ChannelGroupId does not appear as a ChannelId in s_ctarea_channel_item.
	 * Under SQL NOT IN rules, a single NULL ChannelId in that table makes the test unknown for
	 * every row, and the list comes back empty.
	 */
	public List<ChannelGroup> getChannelGroupsNotInCtArea() {
		List<ChannelGroup> groupList = new ArrayList<ChannelGroup>();
		Cursor csr = null;
		try {
			csr = db.rawQuery("select ChannelGroupId,ControllerId,Name,Description,ChannelType,imageid,virtualaddr from d_channel_group where ChannelGroupId not in (select ChannelId from s_ctarea_channel_item)",null);
			if (csr != null) {
				while (csr.moveToNext()) {
					ChannelGroup cgInfo = new ChannelGroup();
					cgInfo.setChannelGroupId(csr.getInt(csr.getColumnIndex("ChannelGroupId")));
					cgInfo.setControllerId(csr.getInt(csr.getColumnIndex("ControllerId")));
					cgInfo.setName(csr.getString(csr.getColumnIndex("Name")));
					cgInfo.setDescription(csr.getString(csr.getColumnIndex("Description")));
					cgInfo.setChannelType(csr.getInt(csr.getColumnIndex("ChannelType")));
					cgInfo.setImageid(csr.getString(csr.getColumnIndex("imageid")));
					
					String str=csr.getString(csr.getColumnIndex("virtualaddr"));
					if(str!=null)
					cgInfo.setVirtualaddr(str);
					groupList.add(cgInfo);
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
		return groupList;
	}

	/**
	 * Same mapping as getChannelGroupsNotInCtArea, but checked against s_area_channel_item, so a
	 * group can be free in one table and assigned in the other.
	 */
	public List<ChannelGroup> getChannelGroupsNotInArea() {
		List<ChannelGroup> groupList = new ArrayList<ChannelGroup>();
		Cursor csr = null;
		try {
			csr =db.rawQuery("select ChannelGroupId,ControllerId,Name,Description,ChannelType,imageid,virtualaddr from d_channel_group where ChannelGroupId not in (select ChannelId from s_area_channel_item)",null);
			if (csr != null) {
				while (csr.moveToNext()) {
					ChannelGroup cgInfo = new ChannelGroup();
					cgInfo.setChannelGroupId(csr.getInt(csr.getColumnIndex("ChannelGroupId")));
					cgInfo.setControllerId(csr.getInt(csr.getColumnIndex("ControllerId")));
					cgInfo.setName(csr.getString(csr.getColumnIndex("Name")));
					cgInfo.setDescription(csr.getString(csr.getColumnIndex("Description")));
					cgInfo.setChannelType(csr.getInt(csr.getColumnIndex("ChannelType")));
					cgInfo.setImageid(csr.getString(csr.getColumnIndex("imageid")));
					
					String str=csr.getString(csr.getColumnIndex("virtualaddr"));
					if(str!=null)
					cgInfo.setVirtualaddr(str);
					groupList.add(cgInfo);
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
		return groupList;
	}

	/**
	 * max() returns one row even for an empty table, where its value is NULL; nr stays 0 if no row
	 * is read or the query fails. Example: ids 3, 7 and 5 give 7.
	 */
	public int getMaxId() {
		int nr = 0;
		Cursor csr = null;
		try {
			csr = db.rawQuery("select max(ChannelGroupId) as MaxId from d_channel_group", null);
			if (csr != null) {
				while (csr.moveToNext()) {
					nr = csr.getInt(csr.getColumnIndex("MaxId"));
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
		return nr;
	}

	/**
	 * ChannelGroupId is written from the entity and not generated here, so callers must set it
	 * first; the array order matches the column list.
	 */
	public boolean insert(ChannelGroup cgi) {
		Object[] args = { 
				cgi.getChannelGroupId(), 
				cgi.getControllerId(),
				cgi.getName(), 
				cgi.getDescription(),
				cgi.getChannelType(),
				cgi.getImageid(),
				cgi.getVirtualaddr()};
		return db.executeSql("insert into d_channel_group(ChannelGroupId,ControllerId,Name,Description,ChannelType,imageid,virtualaddr) values(?,?,?,?,?,?,?)",	args);
	}
	
	/**
	 * Moves every group of one controller to another; the new id comes first in args because its
	 * placeholder comes before the WHERE placeholder.
	 */
	public boolean updateControllerId(int oldControllerId,int newControllerId) {
		Object[] args = {
				newControllerId, 
				oldControllerId };
		return db.executeSql("update d_channel_group set ControllerId = ?  where ControllerId = ?",	args);
	}

	public boolean deleteById(int cgId) {
		Object[] args = { cgId };
		return db.executeSql("delete from d_channel_group where ChannelGroupId = ?", args);
	}

	/**
	 * Removes every row; an exception from execSqlNoArgs is printed and turned into false instead
	 * of propagating.
	 */
	public boolean deleteAll() {
		boolean ret = true;
		try {
			ret = db.execSqlNoArgs("delete from d_channel_group");
		} catch (Exception ex) {
			ret = false;
			ex.printStackTrace();
		}
		return ret;
	}

	/**
	 * The int id is passed as a string because rawQuery takes its selection arguments as a String
	 * array.
	 */
	public List<ChannelGroup> getByControllerId(int controllerId) {
		List<ChannelGroup> groupList = new ArrayList<ChannelGroup>();
		Cursor csr = null;
		try {
			String[] args = { String.valueOf(controllerId) };
			csr =db.rawQuery("select ChannelGroupId,ControllerId,Name,Description,ChannelType,imageid,virtualaddr from d_channel_group where ControllerId = ?", args);
			if (csr != null) {
				while (csr.moveToNext()) {
					ChannelGroup cgInfo = new ChannelGroup();
					cgInfo.setChannelGroupId(csr.getInt(csr.getColumnIndex("ChannelGroupId")));
					cgInfo.setName(csr.getString(csr.getColumnIndex("Name")));
					cgInfo.setDescription(csr.getString(csr.getColumnIndex("Description")));
					cgInfo.setChannelType(csr.getInt(csr.getColumnIndex("ChannelType")));
					cgInfo.setControllerId(csr.getInt(csr.getColumnIndex("ControllerId")));
					cgInfo.setImageid(csr.getString(csr.getColumnIndex("imageid")));

					String str=csr.getString(csr.getColumnIndex("virtualaddr"));
					if(str!=null)
					cgInfo.setVirtualaddr(str);
					groupList.add(cgInfo);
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
		return groupList;
	}

	/**
	 * Always returns a non-null ChannelGroup: with no matching row, or on a query error, it is the
	 * freshly constructed object with no setters applied, so callers must check its fields rather
	 * than test for null. If several rows share the id, the loop keeps the last row's values.
	 */
	public ChannelGroup getById(int channelGroupId) {
		ChannelGroup cgInfo = new ChannelGroup();
		Cursor csr = null;
		try {
			String[] args = { String.valueOf(channelGroupId) };
			csr =db.rawQuery("select ChannelGroupId,ControllerId,Name,Description,ChannelType,imageid,virtualaddr from d_channel_group where ChannelGroupId = ?",args);
			if (csr != null) {
				while (csr.moveToNext()) {
					cgInfo.setChannelGroupId(csr.getInt(csr.getColumnIndex("ChannelGroupId")));
					cgInfo.setName(csr.getString(csr.getColumnIndex("Name")));
					cgInfo.setDescription(csr.getString(csr.getColumnIndex("Description")));
					cgInfo.setChannelType(csr.getInt(csr.getColumnIndex("ChannelType")));
					cgInfo.setControllerId(csr.getInt(csr.getColumnIndex("ControllerId")));
					cgInfo.setImageid(csr.getString(csr.getColumnIndex("imageid")));

					String str=csr.getString(csr.getColumnIndex("virtualaddr"));
					if(str!=null)
					cgInfo.setVirtualaddr(str);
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
		return cgInfo;
	}
	
	/**
	 * Overwrites all six data columns of the row with this ChannelGroupId; the id goes last in
	 * args to match the WHERE placeholder.
	 */
	public boolean update(ChannelGroup cgInfo) {
		Object[] args = {
				cgInfo.getControllerId(), 
				cgInfo.getName(), 
				cgInfo.getDescription(),
				cgInfo.getChannelType(), 
				cgInfo.getImageid(),
				cgInfo.getVirtualaddr(),
				cgInfo.getChannelGroupId() };

		return db.executeSql("update d_channel_group set ControllerId = ?, Name = ?, Description = ?, ChannelType = ? ,imageid=?,virtualaddr=? where ChannelGroupId = ?",args);
	}

}
