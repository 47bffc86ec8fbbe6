/*
 * Persists and queries rows of s_area_channel_item, each linking an item id to an area, a channel,
 * its channel type and a Passage string. Inserts and deletes hand a parameter array to
 * DatabaseManager.executeSql and return its boolean. The queries bind ids as strings, map each row
 * into a new AreaChannelItem and close the cursor in a finally block. They catch any exception,
 * print it and return the rows read so far, so callers get an empty or partial list rather than an
 * exception. insert takes ItemId from the bean, and getMaxItemId reports the largest ItemId
 * already stored.
 */
package app.db.dao;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import com.belvira.icontrol.entities.AreaChannelItem;
import com.belvira.icontrol.utilities.DatabaseManager;

public class AreaChannelItemDao {

	private Context context = null;
	private DatabaseManager dbHelper = null;

	public AreaChannelItemDao(Context context) {
		this.context = context;
		dbHelper = DatabaseManager.getInstance();
	}
    /**
     * The five values are bound by position in the same order as the column list. ItemId comes
     * from the bean, not from the database.
     */
    public boolean insert(AreaChannelItem bean) {
        boolean result = false;
        StringBuilder sqlStringBuilder = new StringBuilder();
        sqlStringBuilder.append("insert into s_area_channel_item(ItemId,AreaId,ChannelId,ChannelType,Passage)");
        sqlStringBuilder.append(" values(?,?,?,?,?)");
        Object[] params = { bean.getItemId(), bean.getAreaId(),
				bean.getChannelId(), bean.getChannelType(),
				bean.getPassage() };
        result = dbHelper.executeSql(sqlStringBuilder.toString(), params);
        return result;
    }
    //region 根据ChannelId删除AreaChannelItem数据
    public boolean deleteByChannelId(int channelId) {
    	boolean result = false;
    	StringBuilder sqlStringBuilder = new StringBuilder();
        sqlStringBuilder.append("delete from s_area_channel_item where ChannelId = ?");
        Object[] params = {channelId};
    	result = dbHelper.executeSql(sqlStringBuilder.toString(), params);
        return result;
    }
    //region 查询某个通道的所有AreaChannelItem数据
    public List<AreaChannelItem> queryByChannelIdAndPassage(int channelId,String passage) {
    	List<AreaChannelItem> areaChannelItemList = new ArrayList<AreaChannelItem>();
		Cursor cursor = null;
		StringBuilder sqlStringBuilder = new StringBuilder();
		sqlStringBuilder.append("select sc.ItemId,sc.AreaId,sc.ChannelId,sc.ChannelType,sc.Passage");
		sqlStringBuilder.append(" from s_area_channel_item sc");
		// Only sc columns are read, and the LEFT JOIN keeps items whose AreaId has no s_area row.
		sqlStringBuilder.append(" LEFT JOIN s_area a");
		sqlStringBuilder.append(" ON sc.AreaId=a.AreaId where sc.ChannelId = ?");
		// A null passage drops the Passage filter. Example: channelId 5 with passage "2" gives
		// "... where sc.ChannelId = ? and sc.Passage=?" bound to {"5","2"}, while channelId 5 with
		// null gives only the ChannelId filter bound to {"5"}.
		String whereStr = (passage == null ? "" : " and sc.Passage=?");
		sqlStringBuilder.append(whereStr);
		try {
			String[] params = {String.valueOf(channelId) };
			if (passage != null) {
				params = new String[] {String.valueOf(channelId),passage };
			}
			cursor = dbHelper.rawQuery(sqlStringBuilder.toString(), params);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					AreaChannelItem areaChannelItem = new AreaChannelItem();
					areaChannelItem.setItemId(cursor.getInt(cursor.getColumnIndex("ItemId")));
					areaChannelItem.setAreaId(cursor.getInt(cursor.getColumnIndex("AreaId")));
					areaChannelItem.setChannelId(cursor.getInt(cursor.getColumnIndex("ChannelId")));
					areaChannelItem.setChannelType(cursor.getInt(cursor.getColumnIndex("ChannelType")));
					areaChannelItem.setPassage(cursor.getString(cursor.getColumnIndex("Passage")));
					areaChannelItemList.add(areaChannelItem);
				}
				// If reading throws before this close, the finally block closes the cursor
				// instead; its isClosed check stops a second close otherwise.
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return areaChannelItemList;
    }
    //region 查询某个区域的所有AreaChannelItem对象
    public List<AreaChannelItem> queryByAreaId(int areaId) {
    	List<AreaChannelItem> areaChannelItemList = new ArrayList<AreaChannelItem>();
		Cursor cursor = null;
		StringBuilder sqlStringBuilder = new StringBuilder();
		// select * lets columns be found by name. Unlike queryByChannelId, this method also fills
		// Spare.
		sqlStringBuilder.append("select * from s_area_channel_item where AreaId = ?");
		try {
			String[] params = { String.valueOf(areaId) };
			cursor = dbHelper.rawQuery(sqlStringBuilder.toString(), params);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					AreaChannelItem areaChannelItem = new AreaChannelItem();
					areaChannelItem.setItemId(cursor.getInt(cursor.getColumnIndex("ItemId")));
					areaChannelItem.setAreaId(cursor.getInt(cursor.getColumnIndex("AreaId")));
					areaChannelItem.setChannelId(cursor.getInt(cursor.getColumnIndex("ChannelId")));
					areaChannelItem.setChannelType(cursor.getInt(cursor.getColumnIndex("ChannelType")));
					areaChannelItem.setPassage(cursor.getString(cursor.getColumnIndex("Passage")));
					areaChannelItem.setSpare(cursor.getString(cursor.getColumnIndex("Spare")));
					areaChannelItemList.add(areaChannelItem);
				}
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return areaChannelItemList;
    }
    //region 查询某个通道的所有AreaChannelItem对象
    public List<AreaChannelItem> queryByChannelId(int channelId) {
    	List<AreaChannelItem> areaChannelItemList = new ArrayList<AreaChannelItem>();
		Cursor cursor = null;
		StringBuilder sqlStringBuilder = new StringBuilder();
		// Reads the same columns as queryByAreaId except Spare, which stays unset on the returned
		// items.
		sqlStringBuilder.append("select * from s_area_channel_item where ChannelId = ?");
		try {
			String[] params = { String.valueOf(channelId) };
			cursor = dbHelper.rawQuery(sqlStringBuilder.toString(), params);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					AreaChannelItem areaChannelItem = new AreaChannelItem();
					areaChannelItem.setItemId(cursor.getInt(cursor.getColumnIndex("ItemId")));
					areaChannelItem.setAreaId(cursor.getInt(cursor.getColumnIndex("AreaId")));
					areaChannelItem.setChannelId(cursor.getInt(cursor.getColumnIndex("ChannelId")));
					areaChannelItem.setChannelType(cursor.getInt(cursor.getColumnIndex("ChannelType")));
					areaChannelItem.setPassage(cursor.getString(cursor.getColumnIndex("Passage")));
					areaChannelItemList.add(areaChannelItem);
				}
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return areaChannelItemList;
    }

    /**
     * 根据ChannelId，Passage删除AreaChannelItem表的数据
     * @param channelId
     * @param passage
     * @return
     */
    public boolean deleteByChannelIdAndPassage(int channelId,String passage) {
    	boolean result = false;
    	StringBuilder sqlStringBuilder = new StringBuilder();
        // Both values must match. A null passage binds NULL, and in SQL "Passage = NULL" matches
        // no row.
        sqlStringBuilder.append("delete from s_area_channel_item where ChannelId = ? and Passage = ?");
        Object[] params = {channelId,passage};
    	result = dbHelper.executeSql(sqlStringBuilder.toString(), params);
        return result;
    }
    
    /**
     * 根据areaId删除AreaChannelItem表的数据
     * @param areaId
     * @return
     */
    public boolean deleteByAreaId(int areaId) {
    	boolean result = false;
    	StringBuilder sqlStringBuilder = new StringBuilder();
        // Removes every channel link of the area in one statement.
        sqlStringBuilder.append("delete from s_area_channel_item where AreaId = ?");
        Object[] params = {areaId};
    	result = dbHelper.executeSql(sqlStringBuilder.toString(), params);
        return result;
    }
    //删除数据表中的所有数据
    public boolean deleteAll() {
    	boolean result = false;
    	StringBuilder sqlStringBuilder = new StringBuilder();
        sqlStringBuilder.append("delete from s_area_channel_item");
    	try {
    		// Uses execSqlNoArgs because there is nothing to bind. An exception is printed and
    		// leaves result false.
    		result = dbHelper.execSqlNoArgs(sqlStringBuilder.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
        return result;
    }

    public int getMaxItemId(){
    	int maxItemId = 0;
    	// The max() aggregate always yields exactly one row, so the loop reads it once, and
    	// getColumnIndex looks the value up by the MaxItemId alias. When rawQuery returns null, 0
    	// is returned.
    	String sqlString="select max(ItemId) as MaxItemId  from s_area_channel_item";
    	Cursor cursor = dbHelper.rawQuery(sqlString, null);
        if (cursor != null) {
			while (cursor.moveToNext()) {
				maxItemId = cursor.getInt(cursor.getColumnIndex("MaxItemId"));
			}
			cursor.close();
		}
    	if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
    	return maxItemId;
    }

}
