/*
 * Keeps the s_ctarea_channel_item table, which links an area id to a channel id with a channel
 * type, a passage text and a spare text. Rows are written from and read into AreaChannelItem
 * objects. Lookups go by channel, by channel plus passage, or by area, and the deletes use the
 * same keys. ItemId is supplied by the caller on insert, and getMaxItemId reports the largest one
 * stored. Every call goes through the DatabaseManager instance fetched in the constructor.
 */
package app.db.dao;

import android.content.Context;
import android.database.Cursor;

import com.belvira.icontrol.entities.AreaChannelItem;
import com.belvira.icontrol.utilities.DatabaseManager;

import java.util.ArrayList;
import java.util.List;

/**
 * CT区域与通道关联项的数据访问对象
 * 提供插入、查询、删除等功能
 */
public class CtAreaChannelDao {
	private Context context = null;
	private DatabaseManager db = null;

	/**
	 * 构造函数，初始化上下文和数据库管理器
	 * @param context 应用程序上下文
	 */
	public CtAreaChannelDao(Context context)
	{
		this.context = context;
		db = DatabaseManager.getInstance();
	}

	/**
	 * 插入CT区域与通道关联项到数据库
	 * @param item 要插入的AreaChannelItem对象
	 * @return 是否插入成功
	 */
	public boolean insertChannelItem(AreaChannelItem item) {

		String sql = "insert into s_ctarea_channel_item" +
				"(ItemId,AreaId,ChannelId,ChannelType,Passage) values(?,?,?,?,?)";
		Object[] param = new Object[5];
		// ItemId is taken from the item as given; nothing here assigns it or checks it against
		// existing rows.
		param[0] = item.getItemId();
		param[1] = item.getAreaId();
		param[2] = item.getChannelId();
		param[3] = item.getChannelType();
		param[4] = item.getPassage();
		return db.executeSql(sql, param);
	}

	/**
	 * 根据通道ID和Passage获取CT区域与通道关联项
	 * @param channelId 通道ID
	 * @param passage Passage（可选参数）
	 * @return 符合条件的AreaChannelItem对象列表
	 */
	public List<AreaChannelItem> getItemsByChannelAndPassage(int channelId, String passage) {
		List<AreaChannelItem> list = new ArrayList<AreaChannelItem>();
		Cursor cur = null;
		try {
			// The LEFT JOIN to s_area adds no columns but keeps channel rows whose area is
			// missing; an AreaId repeated in s_area would repeat the row. Spare is not selected,
			// so items from this query leave Spare unset.
			String sql = "select sc.ItemId,sc.AreaId,sc.ChannelId,sc.ChannelType,sc.Passage from s_ctarea_channel_item sc " +
					"LEFT JOIN s_area a ON sc.AreaId=a.AreaId where sc.ChannelId = ?";
			// A null passage drops the Passage filter, and the parameter array is rebuilt to match
			// the placeholders. For example, channel 12 with passage "A" binds {"12","A"}, while a
			// null passage binds only {"12"}.
			sql += ((passage == null) ? "" : " and sc.Passage=?");
			String[] param = new String[]{String.valueOf(channelId)};
			if (passage != null) {param = new String[]{String.valueOf(channelId), passage};}
			cur = this.db.rawQuery(sql, param);
			if (cur != null)
			{
				while (cur.moveToNext()) {
					AreaChannelItem item = new AreaChannelItem();
					item.setItemId(cur.getInt(cur.getColumnIndex("ItemId")));
					item.setAreaId(cur.getInt(cur.getColumnIndex("AreaId")));
					item.setChannelId(cur.getInt(cur.getColumnIndex("ChannelId")));
					item.setChannelType(cur.getInt(cur.getColumnIndex("ChannelType")));
					item.setPassage(cur.getString(cur.getColumnIndex("Passage")));
					list.add(item);
				}
				cur.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cur != null && !cur.isClosed()) {
				cur.close();
			}
		}
		return list;
	}

	/**
	 * 根据区域ID获取所有CT区域与通道关联项
	 * @param areaId 区域ID
	 * @return 符合条件的AreaChannelItem对象列表
	 */
	public List<AreaChannelItem> getItemsByAreaId(int areaId) {
		List<AreaChannelItem> list = new ArrayList<AreaChannelItem>();
		Cursor cur = null;
		try {
			// select * lets this method and getItemsByChannelId also fill Spare, which the join
			// query does not read.
			String sql="select * from s_ctarea_channel_item where AreaId = ?";
			String[] param = null;
			param = new String[1];
			param[0] = String.valueOf(areaId);
			cur = this.db.rawQuery(sql, param);
			if (cur != null) {
				while (cur.moveToNext()) {
					AreaChannelItem item = new AreaChannelItem();
					item.setItemId(cur.getInt(cur.getColumnIndex("ItemId")));
					item.setAreaId(cur.getInt(cur.getColumnIndex("AreaId")));
					item.setChannelId(cur.getInt(cur.getColumnIndex("ChannelId")));
					item.setChannelType(cur.getInt(cur.getColumnIndex("ChannelType")));
					item.setPassage(cur.getString(cur.getColumnIndex("Passage")));
					item.setSpare(cur.getString(cur.getColumnIndex("Spare")));

					list.add(item);
				}
				cur.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cur != null && !cur.isClosed()) {
				cur.close();
			}
		}
		return list;
	}

	/**
	 * 根据通道ID获取所有CT区域与通道关联项
	 * @param channelId 通道ID
	 * @return 符合条件的AreaChannelItem对象列表
	 */
	public List<AreaChannelItem> getItemsByChannelId(int channelId) {
		List<AreaChannelItem> list = new ArrayList<AreaChannelItem>();
		Cursor cur = null;
		try {
			String sql="select * from s_ctarea_channel_item where ChannelId = ?";
			String[] param = null;
			param = new String[1];
			param[0] = String.valueOf(channelId);
			cur = this.db.rawQuery(sql, param);
			if (cur != null) {
				while (cur.moveToNext()) {
					AreaChannelItem item = new AreaChannelItem();
					item.setItemId(cur.getInt(cur.getColumnIndex("ItemId")));
					item.setAreaId(cur.getInt(cur.getColumnIndex("AreaId")));
					item.setChannelId(cur.getInt(cur.getColumnIndex("ChannelId")));
					item.setChannelType(cur.getInt(cur.getColumnIndex("ChannelType")));
					item.setPassage(cur.getString(cur.getColumnIndex("Passage")));
					item.setSpare(cur.getString(cur.getColumnIndex("Spare")));

					list.add(item);
				}
				cur.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cur != null && !cur.isClosed()) {
				cur.close();
			}
		}
		return list;

	}

	/**
	 * 根据通道ID和Passage删除CT区域与通道关联项
	 * @param channelId 通道ID
	 * @param passage Passage
	 * @return 是否删除成功
	 */
	public boolean deleteByChannelAndPassage(int channelId, String passage) {

		String sql = "delete from s_ctarea_channel_item where ChannelId = ? and Passage = ?";
		Object[] param = new Object[2];
		param[0] = channelId;
		param[1] = passage;
		return(db.executeSql(sql, param));
	}

	/**
	 * 根据区域ID删除所有CT区域与通道关联项
	 * @param areaId 区域ID
	 * @return 是否删除成功
	 */
	public boolean deleteByAreaId(int areaId) {
		// Clears one area's links across all channels.
		String sql = "delete from s_ctarea_channel_item where AreaId = ?";
		Object[] param = new Object[1];
		param[0] = areaId;
		return(db.executeSql(sql, param));
	}

	/**
	 * 删除所有CT区域与通道关联项
	 * @return 是否删除成功
	 */
	public boolean deleteAllChannelItems() {
		boolean ret = false;
		try
		{
			// Uses execSqlNoArgs instead of executeSql. Any exception is printed and leaves the
			// result false.
			ret = this.db.execSqlNoArgs("delete from s_ctarea_channel_item");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 *查询所有关联项中最大的ItemID
	 * @return 最大的ItemID
	 */
	public int getMaxItemId() {
		int maxItemId = 0;
		Cursor cur = null;
		// max() yields a single row, so the loop runs once, and on an empty table the value is
		// NULL. There is no catch, so query errors reach the caller.
		String sql = "select max(ItemId) as MaxItemId  from s_ctarea_channel_item";
		cur = this.db.rawQuery(sql, null);
		if (cur != null)
		{
			while (cur.moveToNext())
			{
				maxItemId = cur.getInt(cur.getColumnIndex("MaxItemId"));
			}
			cur.close();
		}
		if (cur != null && !cur.isClosed()) {
			cur.close();
		}
		return maxItemId;
	}

	/**
	 * 根据通道ID删除所有CT区域与通道关联项
	 * @param channelId 通道ID
	 * @return 是否删除成功
	 */
	public boolean deleteByChannelId(int channelId) {
		// Removes every link of the channel whatever its passage, unlike
		// deleteByChannelAndPassage.
		String sql = "delete from s_ctarea_channel_item where ChannelId = ?";
		Object[] param = new Object[1];
		param[0] = channelId;
		return(db.executeSql(sql, param));
	}

}
