/*
 * Manages s_short_cut, where each row points by ObjectId and ObjectType at a row of s_area,
 * s_ctarea, s_scene, d_channel_group or d_channel and keeps that row's name in ObjectName. Besides
 * insert, delete, lookup and clear, it has a pair of methods per target table. One deletes
 * shortcuts whose ObjectId no longer exists there, and the other copies the current Name into
 * ObjectName. Type codes come from Constants or, for types 6, 7 and 3, from literals inlined into
 * the SQL; every statement goes through the DatabaseManager from getInstance().
 */
package app.db.dao;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import com.belvira.icontrol.entities.ShortCut;
import com.belvira.icontrol.utilities.Constants;
import com.belvira.icontrol.utilities.DatabaseManager;
import com.belvira.icontrol.utilities.LogUtils;

public class ShortCutDao {

	private Context context = null;
	private DatabaseManager dbHelper = null;

	public ShortCutDao(Context context) {
		this.context = context;
		dbHelper = DatabaseManager.getInstance();
	}
    public List<ShortCut> queryAll() {
    	List<ShortCut> shortCutList = new ArrayList<ShortCut>();
		Cursor cursor = null;
		StringBuilder sqlStringBuilder = new StringBuilder();
		sqlStringBuilder.append("select [ObjectId],[ObjectName],[ObjectType],[Orders],[Passage]");
		// SQLite matches identifiers without regard to case, so [orders] sorts on the Orders
		// column and shortcuts come back in ascending Orders.
		sqlStringBuilder.append(" from [s_short_cut] order by [orders]");
		try {
			cursor = dbHelper.rawQuery(sqlStringBuilder.toString(), null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					ShortCut shortCutItem = new ShortCut();
					shortCutItem.setObjectId(cursor.getInt(cursor.getColumnIndex("ObjectId")));
					shortCutItem.setObjectName(cursor.getString(cursor.getColumnIndex("ObjectName")));
					shortCutItem.setObjectType(cursor.getInt(cursor.getColumnIndex("ObjectType")));
					shortCutItem.setOrders(cursor.getInt(cursor.getColumnIndex("Orders")));
					shortCutItem.setPassage(cursor.getString(cursor.getColumnIndex("Passage")));
					shortCutList.add(shortCutItem);
				}
				cursor.close();
			}
		} catch (Exception e) {
			// Exceptions while reading are printed, and the list read so far is returned.
			e.printStackTrace();
		} finally{
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return shortCutList;
    }


    public boolean clearAll() {
    	boolean result = false;
    	StringBuilder sqlStringBuilder = new StringBuilder();
		sqlStringBuilder.append("delete from s_short_cut");
		// Binds nothing and empties the table for every object type.
		result=dbHelper.executeSql(sqlStringBuilder.toString(), null);
		return result;
    }
    //region 删除所有无效的区域快捷区域
    public boolean deleteOrphanAreaShortCuts() {
    	boolean result = false;
    	StringBuilder sqlStringBuilder = new StringBuilder();
   	   sqlStringBuilder.append("delete from [s_short_cut]");
   	   sqlStringBuilder.append(" where [ObjectType] = "+Constants.SHORTCUT_TYPE_AREA);
   	   // Removes area shortcuts whose ObjectId has no matching AreaId in s_area.
   	   sqlStringBuilder.append(" and [ObjectId] not in (select [AreaId] from [s_area])");
   	   result = dbHelper.executeSql(sqlStringBuilder.toString(), null);
        return result;
    }

	//region 更新所有的区域快捷区域
	public boolean updateAreaNames() {
    	boolean result = false;
    	StringBuilder sqlStringBuilder = new StringBuilder();
   	   // The scalar subquery yields NULL for an ObjectId with no s_area row. Running
   	   // deleteOrphanAreaShortCuts first keeps area shortcuts from ending up with a NULL name, and
   	   // each other delete/update pair works the same way.
   	   sqlStringBuilder.append("update s_short_cut set ObjectName = (select Name from s_area where AreaId =ObjectId ) ");
   	   sqlStringBuilder.append(" where ObjectType = "+Constants.SHORTCUT_TYPE_AREA);
   	   result = dbHelper.executeSql(sqlStringBuilder.toString(), null);
        return result;
    }
	//region 删除所有无效的联动组快捷区域
	public boolean deleteOrphanCtAreaShortCuts() {
    	boolean result = false;
    	StringBuilder sqlStringBuilder = new StringBuilder();
   	   sqlStringBuilder.append("delete from [s_short_cut]");
   	   sqlStringBuilder.append(" where [ObjectType] = "+Constants.SHORTCUT_TYPE_CT_AREA);
   	   sqlStringBuilder.append(" and [ObjectId] not in (select [AreaId] from [s_ctarea])");
   	   result = dbHelper.executeSql(sqlStringBuilder.toString(), null);
        return result;
    }
	//region 更新所有的联动组快捷区域
	public boolean updateCtAreaNames() {
    	boolean result = false;
    	StringBuilder sqlStringBuilder = new StringBuilder();
   	   sqlStringBuilder.append("update s_short_cut set ObjectName = (select Name from s_ctarea where AreaId =ObjectId ) ");
   	   sqlStringBuilder.append(" where ObjectType = "+Constants.SHORTCUT_TYPE_CT_AREA);
   	   result = dbHelper.executeSql(sqlStringBuilder.toString(), null);
        return result;
    }
	//region 删除所有无效的通道组快捷区域
	public boolean deleteOrphanChannelGroupShortCuts() {
    	boolean result = false;
    	StringBuilder sqlStringBuilder = new StringBuilder();
   	   sqlStringBuilder.append("delete from [s_short_cut]");
   	   // Types 6 and 7 both point into d_channel_group, so they are checked against ChannelGroupId
   	   // together.
   	   sqlStringBuilder.append(" where [ObjectType] in (6,7)");
   	   sqlStringBuilder.append(" and [ObjectId] not in (select [ChannelGroupId] from [d_channel_group])");
   	   result = dbHelper.executeSql(sqlStringBuilder.toString(), null);
        return result;
    }
    //region 更新所有的通道组快捷区域
	public boolean updateChannelGroupNames() {
    	boolean result = false;
    	StringBuilder sqlStringBuilder = new StringBuilder();
   	   sqlStringBuilder.append("update s_short_cut set ObjectName = (select Name from d_channel_group where ChannelGroupId =ObjectId ) ");
   	   sqlStringBuilder.append(" where ObjectType in (6,7)");
   	   result = dbHelper.executeSql(sqlStringBuilder.toString(), null);
        return result;
    }
	//region 删除所有无效的设备快捷区域
	public boolean deleteOrphanChannelShortCuts() {
    	boolean result = false;
    	StringBuilder sqlStringBuilder = new StringBuilder();
   	   sqlStringBuilder.append("delete from [s_short_cut]");
   	   // Every type outside 6, 7, SHORTCUT_TYPE_AREA, SHORTCUT_TYPE_SCENE and
   	   // SHORTCUT_TYPE_CT_AREA is checked against ChannelId in d_channel.
   	   sqlStringBuilder.append(" where [ObjectType] not in (6,7,"+Constants.SHORTCUT_TYPE_AREA+","+Constants.SHORTCUT_TYPE_SCENE+","+Constants.SHORTCUT_TYPE_CT_AREA+")");
   	   sqlStringBuilder.append(" and [ObjectId] not in (select [ChannelId] from [d_channel])");
   	   result = dbHelper.executeSql(sqlStringBuilder.toString(), null);
        return result;
    }
	//region 更新所有的设备快捷区域
	public boolean updateChannelNames() {
    	boolean result = false;
    	StringBuilder sqlStringBuilder = new StringBuilder();
   	   sqlStringBuilder.append("update s_short_cut set ObjectName = (select Name from d_channel where ChannelId =ObjectId ) ");
   	   // This exclusion list uses the literals 2 and 1 where updateChannelNamesExcludingTypes uses
   	   // SHORTCUT_TYPE_AREA and SHORTCUT_TYPE_SCENE. The two methods touch the same rows only if
   	   // those constants equal 1 and 2.
   	   sqlStringBuilder.append(" where ObjectType not in (6,7,2,1,"+Constants.SHORTCUT_TYPE_CT_AREA+")");
   	   result = dbHelper.executeSql(sqlStringBuilder.toString(), null);
        return result;
    }
	//region 删除所有无效的ObjectType为3的快捷区域
	public boolean deleteOrphanType3ShortCuts() {
   	boolean result = false;
   	StringBuilder sqlStringBuilder = new StringBuilder();
  	   sqlStringBuilder.append("delete from [s_short_cut]");
  	   // Only type 3 is checked here, against the same d_channel ids that
  	   // deleteOrphanChannelShortCuts uses.
  	   sqlStringBuilder.append(" where [ObjectType] = 3");
  	   sqlStringBuilder.append(" and [ObjectId] not in (select [ChannelId] from [d_channel])");
  	   result = dbHelper.executeSql(sqlStringBuilder.toString(), null);
       return result;
    }
	//region 更新除区域、情景、联动组、通道分组以外的设备快捷区域名称
		public boolean updateChannelNamesExcludingTypes() {
    	boolean result = false;
    	StringBuilder sqlStringBuilder = new StringBuilder();
   	   sqlStringBuilder.append("update s_short_cut set ObjectName = (select Name from d_channel where ChannelId =ObjectId ) ");
   	   // Covers the same row set as deleteOrphanChannelShortCuts, so calling that method first
   	   // avoids NULL names for channels that no longer exist.
   	   sqlStringBuilder.append(" where ObjectType not in (6,7,"+Constants.SHORTCUT_TYPE_AREA+","+Constants.SHORTCUT_TYPE_SCENE+","+Constants.SHORTCUT_TYPE_CT_AREA+")");
   	   result = dbHelper.executeSql(sqlStringBuilder.toString(), null);
        return result;
    }
	//region 删除所有无效的情景快捷区域
	public boolean deleteOrphanSceneShortCuts() {
    	boolean result = false;
    	StringBuilder sqlStringBuilder = new StringBuilder();
   	   sqlStringBuilder.append("delete from s_short_cut");
   	   sqlStringBuilder.append(" where ObjectType = "+Constants.SHORTCUT_TYPE_SCENE);
   	   // Scene shortcuts are checked against SceneId in s_scene.
   	   sqlStringBuilder.append(" and ObjectId not in (select SceneId from s_scene)");
   	   result = dbHelper.executeSql(sqlStringBuilder.toString(), null);
        return result;
    }
	//region 更新所有的情景快捷区域
	public boolean updateSceneNames() {
    	boolean result = false;
    	StringBuilder sqlStringBuilder = new StringBuilder();
   	   sqlStringBuilder.append("update s_short_cut set ObjectName = (select Name from s_scene where SceneId =ObjectId ) ");
   	   sqlStringBuilder.append(" where ObjectType = "+Constants.SHORTCUT_TYPE_SCENE);
   	   result = dbHelper.executeSql(sqlStringBuilder.toString(), null);
        return result;
    }
    //region 根据ObjectId和ObjectType查询【通道】或【情景】
    public ShortCut getByIdAndType(int objectId,int objectType) {
    	// Never returns null. Without a matching row, the result is this fresh ShortCut with
    	// default fields; with several matching rows, the last row read wins.
    	ShortCut shortCutItem = new ShortCut();
		Cursor cursor = null;
		StringBuilder sqlStringBuilder = new StringBuilder();
		sqlStringBuilder.append("select * from [s_short_cut] where [ObjectId] = ? and ObjectType = ?");
		try {
			// Both ids are bound as strings.
			String[] params = { String.valueOf(objectId),String.valueOf(objectType) };
			cursor = dbHelper.rawQuery(sqlStringBuilder.toString(), params);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					shortCutItem.setObjectId(cursor.getInt(cursor.getColumnIndex("ObjectId")));
					shortCutItem.setObjectName(cursor.getString(cursor.getColumnIndex("ObjectName")));
					shortCutItem.setObjectType(cursor.getInt(cursor.getColumnIndex("ObjectType")));
					shortCutItem.setOrders(cursor.getInt(cursor.getColumnIndex("Orders")));
					shortCutItem.setPassage(cursor.getString(cursor.getColumnIndex("Passage")));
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
		return shortCutItem;
    }
    //region 添加【通道快捷区域】或者【情景快捷区域】
    public boolean insert(ShortCut shortcutItem) {
    	boolean result = false;
    	StringBuilder sqlStringBuilder = new StringBuilder();
    	// Columns and params are in the same order. Orders is taken from the bean, so the sort in
    	// queryAll depends on what the caller sets.
    	sqlStringBuilder.append("insert into [s_short_cut]([ObjectId],[ObjectName],[ObjectType],[Orders],[Passage]) ");
    	sqlStringBuilder.append("values(?,?,?,?,?)");
        Object[] params = { shortcutItem.getObjectId(), shortcutItem.getObjectName(), 
        		shortcutItem.getObjectType(), shortcutItem.getOrders(),shortcutItem.getPassage() };
        result = dbHelper.executeSql(sqlStringBuilder.toString(), params);
        return result;
    }
    //region 删除【通道快捷区域】或者【情景快捷区域】
    public boolean delete(ShortCut shortcutItem) {
    	boolean result = false;
    	StringBuilder sqlStringBuilder = new StringBuilder();
    	// In the default form, this deletes every row with this ObjectId whose type is not area,
    	// scene or ct area, whichever channel or channel-group type it has.
    	sqlStringBuilder.append("delete from [s_short_cut] where [ObjectId] = ?");
    	sqlStringBuilder.append(" and [ObjectType]  not in ("+Constants.SHORTCUT_TYPE_AREA+","+Constants.SHORTCUT_TYPE_SCENE+","+Constants.SHORTCUT_TYPE_CT_AREA+")");
    	Object[] params = {shortcutItem.getObjectId()};
    	LogUtils.logDebug(shortcutItem.getObjectId()+"---"+ shortcutItem.getObjectType());
    	// For area, scene or ct-area shortcuts, the builder is cleared and both id and type are
    	// bound. Example: an area shortcut with id 4 removes only the (4, area) row. A channel
    	// shortcut with id 4 removes every row with ObjectId 4 outside those three types, types 6
    	// and 7 included.
    	if (shortcutItem.getObjectType()==Constants.SHORTCUT_TYPE_AREA|| shortcutItem.getObjectType()==Constants.SHORTCUT_TYPE_SCENE
				||shortcutItem.getObjectType()==Constants.SHORTCUT_TYPE_CT_AREA) {
			params=new Object[]{shortcutItem.getObjectId(),shortcutItem.getObjectType()};
			sqlStringBuilder.setLength(0);
			sqlStringBuilder.append("delete from [s_short_cut] where [ObjectId] = ? and [ObjectType] = ?");
		}
        result = dbHelper.executeSql(sqlStringBuilder.toString(), params);
        return result;
    }
}
