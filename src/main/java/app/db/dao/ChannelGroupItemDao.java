/*
 * Maps rows of s_channel_group_item, each linking a channel group id to a channel id and a
 * passage, to ChannelGroupItem objects through the shared DatabaseManager instance. Every query
 * reads the matching rows and copies ItemId, ChannelGroupId, ChannelId, Passage and Spare by
 * column name. The find methods keep only the first row or return null, while the list methods
 * return all rows or an empty list. Cursors are closed on the normal path and again in finally if
 * an exception interrupts the loop, and exceptions are printed rather than thrown. Delete and
 * insert methods return the flag from executeSql.
 */
package app.db.dao;

import android.content.Context;
import android.database.Cursor;

import com.belvira.icontrol.entities.ChannelGroupItem;
import com.belvira.icontrol.utilities.DatabaseManager;

import java.util.ArrayList;
import java.util.List;

public class ChannelGroupItemDao {

	private Context context = null;

	private DatabaseManager database = null;

	public ChannelGroupItemDao(Context context) {
		this.context = context;
		database = DatabaseManager.getInstance();
	}

	/**
	 * A null passage drops the Passage condition, so any passage matches for that group and
	 * channel; when several rows match, the first row the database returns wins.
	 */
	public ChannelGroupItem findByGroupChannelPassage(int groupId,
			int channelId, String passage) {
		List<ChannelGroupItem> items = new ArrayList<ChannelGroupItem>();
		String sql = "";
		Cursor cursor = null;
		try {
			sql = "select * from s_channel_group_item where ChannelGroupId =? and ChannelId = ?"
					+ (passage == null ? "" : " and Passage = ?");
			// The argument array needs one entry per placeholder: groupId 4, channelId 9 and a
			// null passage give {"4","9"}, while passage "A" gives {"4","9","A"}.
			String[] cond = new String[] { String.valueOf(groupId),
					String.valueOf(channelId) };
			if (passage != null)
				cond = new String[] { String.valueOf(groupId),
						String.valueOf(channelId), passage };
			cursor = database.rawQuery(sql, cond);
			if (cursor != null) {
				// Columns are read by name, so the column order of select * does not matter here.
				while (cursor.moveToNext()) {
					ChannelGroupItem item = new ChannelGroupItem();
					item.setItemId(cursor.getInt(cursor
							.getColumnIndex("ItemId")));
					item.setChannelGroupId(cursor.getInt(cursor
							.getColumnIndex("ChannelGroupId")));
					item.setChannelId(cursor.getInt(cursor
							.getColumnIndex("ChannelId")));
					item.setPassage(cursor.getString(cursor
							.getColumnIndex("Passage")));
					item.setSpare(cursor.getString(cursor
							.getColumnIndex("Spare")));

					items.add(item);
				}
				cursor.close();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}

		// All matching rows are built before the first is picked, so both an empty result and a
		// failed query yield null.
		if (items.size() > 0) {
			return items.get(0);
		}

		return null;
	}

	
	/**
	 * Same lookup as findByGroupChannelPassage without the group filter, so the item returned may
	 * belong to any group.
	 */
	public ChannelGroupItem findByChannelPassage(
			int channelId, String passage) {
		List<ChannelGroupItem> items = new ArrayList<ChannelGroupItem>();
		String sql = "";
		Cursor cursor = null;
		try {
			sql = "select * from s_channel_group_item where ChannelId = ?"
					+ (passage == null ? "" : " and Passage = ?");
			String[] cond = new String[] { String.valueOf(channelId) };
			if (passage != null)
				cond = new String[] { String.valueOf(channelId), passage };
			cursor = database.rawQuery(sql, cond);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					ChannelGroupItem item = new ChannelGroupItem();
					item.setItemId(cursor.getInt(cursor
							.getColumnIndex("ItemId")));
					item.setChannelGroupId(cursor.getInt(cursor
							.getColumnIndex("ChannelGroupId")));
					item.setChannelId(cursor.getInt(cursor
							.getColumnIndex("ChannelId")));
					item.setPassage(cursor.getString(cursor
							.getColumnIndex("Passage")));
					item.setSpare(cursor.getString(cursor
							.getColumnIndex("Spare")));

					items.add(item);
				}
				cursor.close();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}

		if (items.size() > 0) {
			return items.get(0);
		}

		return null;
	}
	
	/**
	 * Deletes every item for the channel across all groups; removeByChannelId runs the same
	 * statement.
	 */
	public boolean deleteByChannelId(int channelId) {
		boolean bFlag = false;
		String sql = "";
		sql = "delete from s_channel_group_item where ChannelId = ?";
		Object[] p = new Object[] { channelId };
		bFlag = database.executeSql(sql, p);
		return bFlag;
	}
	
	
	public boolean deleteById(int itemid) {
		boolean bFlag = false;
		String sql = "";
		sql = "delete from s_channel_group_item where ItemId = ?";
		Object[] p = new Object[] { itemid };
		bFlag = database.executeSql(sql, p);
		return bFlag;
	}
	
	
	/**
	 * Returns an empty list, not null, when nothing matches or the query fails.
	 */
	public List<ChannelGroupItem> listByChannelId(
			int channelId) {
		List<ChannelGroupItem> items = new ArrayList<ChannelGroupItem>();

		String sql = "";
		Cursor cursor = null;
		try {
			sql = "select * from s_channel_group_item where ChannelId = ?";
			cursor = database.rawQuery(sql,
					new String[] { String.valueOf(channelId) });
			if (cursor != null) {
				while (cursor.moveToNext()) {
					ChannelGroupItem item = new ChannelGroupItem();
					item.setItemId(cursor.getInt(cursor
							.getColumnIndex("ItemId")));
					item.setChannelGroupId(cursor.getInt(cursor
							.getColumnIndex("ChannelGroupId")));
					item.setChannelId(cursor.getInt(cursor
							.getColumnIndex("ChannelId")));
					item.setPassage(cursor.getString(cursor
							.getColumnIndex("Passage")));
					item.setSpare(cursor.getString(cursor
							.getColumnIndex("Spare")));

					items.add(item);
				}
				cursor.close();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return items;
	}
	
	
	
	/**
	 * Lists all members of one group; with no order by, rows come in whatever order the database
	 * returns.
	 */
	public List<ChannelGroupItem> listByChannelGroupId(int groupId) {
		List<ChannelGroupItem> items = new ArrayList<ChannelGroupItem>();

		String sql = "";
		Cursor cursor = null;
		try {
			sql = "select * from s_channel_group_item where ChannelGroupId = ?";
			cursor = database.rawQuery(sql,
					new String[] { String.valueOf(groupId) });
			if (cursor != null) {
				while (cursor.moveToNext()) {
					ChannelGroupItem item = new ChannelGroupItem();
					item.setItemId(cursor.getInt(cursor
							.getColumnIndex("ItemId")));
					item.setChannelGroupId(cursor.getInt(cursor
							.getColumnIndex("ChannelGroupId")));
					item.setChannelId(cursor.getInt(cursor
							.getColumnIndex("ChannelId")));
					item.setPassage(cursor.getString(cursor
							.getColumnIndex("Passage")));
					item.setSpare(cursor.getString(cursor
							.getColumnIndex("Spare")));

					items.add(item);
				}
				cursor.close();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return items;
	}

	/**
	 * Returns the first item for the channel in any group, whatever its passage; listByChannelId
	 * returns all of them.
	 */
	public ChannelGroupItem findByChannelId(
			int channelId) {
		List<ChannelGroupItem> items = new ArrayList<ChannelGroupItem>();
		String sql = "";
		Cursor cursor = null;
		try {
			sql = "select * from s_channel_group_item where ChannelId = ?";
			cursor = database.rawQuery(sql,
					new String[] { String.valueOf(channelId) });
			if (cursor != null) {
				while (cursor.moveToNext()) {
					ChannelGroupItem item = new ChannelGroupItem();
					item.setItemId(cursor.getInt(cursor
							.getColumnIndex("ItemId")));
					item.setChannelGroupId(cursor.getInt(cursor
							.getColumnIndex("ChannelGroupId")));
					item.setChannelId(cursor.getInt(cursor
							.getColumnIndex("ChannelId")));
					item.setPassage(cursor.getString(cursor
							.getColumnIndex("Passage")));
					item.setSpare(cursor.getString(cursor
							.getColumnIndex("Spare")));

					items.add(item);
				}
				cursor.close();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}

		if (items.size() > 0) {
			return items.get(0);
		}

		return null;
	}

	/**
	 * ItemId comes from the caller rather than being generated, and Spare is not in the column
	 * list, so an inserted row gets the table's default for it.
	 */
	public boolean insertItem(ChannelGroupItem item) {
		String sql = "";
		sql = "insert into s_channel_group_item(ItemId,ChannelGroupId,ChannelId,Passage) values(?,?,?,?)";
		Object[] p = new Object[] { item.getItemId(), item.getChannelGroupId(),
				item.getChannelId(), item.getPassage() };
		return database.executeSql(sql, p);
	}

	/**
	 * Same effect as deleteByChannelId: both remove every group membership of the channel.
	 */
	public boolean removeByChannelId(int channelId) {
		String sql = "";
		sql = "delete from s_channel_group_item where ChannelId = ?";
		Object[] p = new Object[] { channelId };
		return database.executeSql(sql, p);
	}

	/**
	 * The aggregate gives one row; with item ids 2, 5 and 8 it returns 8, and 0 is kept when the
	 * cursor is null or the query throws.
	 */
	public int getMaxItemId() {
		int itemId = 0;
		String sql = "";
		Cursor cursor = null;
		try {
			sql = "select max(ItemId) as MaxId from s_channel_group_item";
			cursor = database.rawQuery(sql, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					itemId = cursor
							.getInt(cursor.getColumnIndex("MaxId"));
				}
				cursor.close();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return itemId;
	}

	/**
	 * Removes all members of one group, whatever their channel or passage.
	 */
	public boolean deleteByChannelGroupId(int groupId) {
		boolean bFlag = false;
		String sql = "";
		sql = "delete from s_channel_group_item where ChannelGroupId = ?";
		Object[] p = new Object[] { groupId };
		bFlag = database.executeSql(sql, p);
		return bFlag;
	}
	
	
	/**
	 * Empties the whole table; an exception from the no-argument path is printed and reported as
	 * false.
	 */
	public boolean deleteAllItems(){
		String sql="";
		boolean bFlag=false;
		
		try {
			sql="delete from s_channel_group_item";
			bFlag=database.execSqlNoArgs(sql);
			
		} catch (Exception ex) {
			ex.printStackTrace();
		} 
		return bFlag;
	}
	
	
	/**
	 * Unlike the finders, a null passage is bound as a value rather than dropping the condition,
	 * and in SQL "Passage = NULL" matches no row.
	 */
	public boolean deleteByChannelAndPassage(int channelId,String passage){
		String sql="";
		boolean bFlag=false;
		sql="delete from s_channel_group_item where ChannelId = ? and Passage= ?";
		Object[] p=new Object[]{channelId,passage};
		
		bFlag=database.executeSql(sql,p);
		return bFlag;
	}
	
	/**
	 * Filters on channel and group but not on passage, so every passage row for that channel in
	 * that group is returned.
	 */
	public List<ChannelGroupItem> listByChannelAndGroup(int channelId,int groupId){
		List<ChannelGroupItem> items=new ArrayList<ChannelGroupItem>();
		
		String sql="";
		Cursor cursor=null;
		try {
			sql="select * from s_channel_group_item where ChannelId = ? and ChannelGroupId = ?";
			cursor=database.rawQuery(sql,
					new String[]{String.valueOf(channelId),String.valueOf(groupId)});
			if (cursor!=null){
				while(cursor.moveToNext()){
					ChannelGroupItem item = new ChannelGroupItem();
					item.setItemId(cursor.getInt(cursor
							.getColumnIndex("ItemId")));
					item.setChannelGroupId(cursor.getInt(cursor
							.getColumnIndex("ChannelGroupId")));
					item.setChannelId(cursor.getInt(cursor
							.getColumnIndex("ChannelId")));
					item.setPassage(cursor.getString(cursor
							.getColumnIndex("Passage")));
					item.setSpare(cursor.getString(cursor
							.getColumnIndex("Spare")));

					items.add(item);
				}
				cursor.close();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return items;
	}

}
