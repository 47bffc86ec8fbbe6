/*
 * Reads and writes the two tables that link a control match to channels:
 * s_control_match_channel_item, which also stores a Passage, and s_control_match_ctarea_item,
 * which does not. Rows from both are mapped onto ChannelRelation with shifted names:
 * ControlMatchId goes to channelId, ChannelId to groupId and Passage to name, and the insert
 * methods write them back in the same way. All SQL runs through the DatabaseManager held in
 * helper. The guarded reads close their cursors, print any exception and return what they had
 * collected so far. The wider deletes clear matching ctarea rows before channel rows and report
 * only the channel-table result.
 */
package app.db.dao;

import android.content.Context;
import android.database.Cursor;

import com.belvira.icontrol.entities.ChannelRelation;
import com.belvira.icontrol.utilities.DatabaseManager;

import java.util.ArrayList;
import java.util.List;

public class ControlMatchItemDao {

    private Context context = null;
    /**
     * Shared by every method; reads take a String[] of bind values for rawQuery, while writes take
     * an Object[] for executeSql.
     */
    private DatabaseManager helper = null;

    /**
     * The context is only stored; the helper comes from DatabaseManager.getInstance() and is not
     * given the context.
     */
    public ControlMatchItemDao(Context context) {
        this.context = context;
        this.helper = DatabaseManager.getInstance();
    }

    // 获取电器回路和面板电器回路，控制ID不大于0时获取全部
    public List<ChannelRelation> getAllItems(int matchId) {
        List<ChannelRelation> result = new ArrayList<ChannelRelation>();
        Cursor cursor = null;
        // Built even when matchId is not positive, and then left unused because the all-rows
        // queries bind nothing.
        String[] params = {String.valueOf(matchId)};
        try {
            String sql = "select ItemId,ControlMatchId,ChannelId,ChannelType,Passage from s_control_match_channel_item where ControlMatchId = ?";
            // A positive matchId filters by ControlMatchId; zero or a negative id runs select *
            // over the whole table, whose column names still satisfy the getColumnIndex lookups
            // below.
            cursor = (matchId > 0 ? helper.rawQuery(sql, params) : helper.rawQuery("select * from s_control_match_channel_item", null));
            if (null != cursor) {
                while (cursor.moveToNext()) {
                    ChannelRelation channelRelation = new ChannelRelation();
                    channelRelation.setItemId(cursor.getInt(cursor.getColumnIndex("ItemId")));
                    channelRelation.setChannelId(cursor.getInt(cursor.getColumnIndex("ControlMatchId")));
                    channelRelation.setGroupId(cursor.getInt(cursor.getColumnIndex("ChannelId")));
                    channelRelation.setChannelType(cursor.getInt(cursor.getColumnIndex("ChannelType")));
                    channelRelation.setName(cursor.getString(cursor.getColumnIndex("Passage")));
                    result.add(channelRelation);
                }
                cursor.close();
            }
            // The channel-item cursor is closed above before it is reassigned here. The last
            // cursor is closed by the code below and by the finally block.
            sql = "select ItemId,ControlMatchId,ChannelId,ChannelType from s_control_match_ctarea_item where ControlMatchId = ?";
            // Ctarea rows are appended after the channel rows. For example, 2 channel rows and 3
            // ctarea rows give a list of 5 with the channel rows first; ctarea rows have no
            // Passage, so name is never set on them.
            cursor = (matchId > 0 ? helper.rawQuery(sql, params) : helper.rawQuery("select * from s_control_match_ctarea_item", null));
            if (null != cursor) {
                while (cursor.moveToNext()) {
                    ChannelRelation channelRelation = new ChannelRelation();
                    channelRelation.setItemId(cursor.getInt(cursor.getColumnIndex("ItemId")));
                    channelRelation.setChannelId(cursor.getInt(cursor.getColumnIndex("ControlMatchId")));
                    channelRelation.setGroupId(cursor.getInt(cursor.getColumnIndex("ChannelId")));
                    channelRelation.setChannelType(cursor.getInt(cursor.getColumnIndex("ChannelType")));
                    result.add(channelRelation);
                }
                cursor.close();
            }
        } catch (Exception e) {
            // If the second query fails, the list still holds the channel rows already added.
            e.printStackTrace();
        } finally {
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }

    // 新增电器回路或面板电器回路
    public boolean insertChannelItem(ChannelRelation cr) {
        String sql = "insert into s_control_match_channel_item(ItemId,ControlMatchId,ChannelId,ChannelType,Passage) values(?,?,?,?,?)";
        // The values must follow the column list order; channelId fills ControlMatchId and groupId
        // fills ChannelId, mirroring the reads.
        Object[] params = {cr.getItemId(), cr.getChannelId(), cr.getGroupId(), cr.getChannelType(), cr.getName()};
        return helper.executeSql(sql, params);
    }

    // 新增电器回路或面板电器回路
    public boolean insertCtareaItem(ChannelRelation cr) {
        String sql = "insert into s_control_match_ctarea_item(ItemId,ControlMatchId,ChannelId,ChannelType) values(?,?,?,?)";
        // Same mapping as the channel insert, but without Passage, because this table has no such
        // column.
        Object[] params = {cr.getItemId(), cr.getChannelId(), cr.getGroupId(), cr.getChannelType()};
        return helper.executeSql(sql, params);
    }

    // 根据场景控制id删除电器回路或面板电器回路
    public boolean deleteChannelItemsByMatchId(int id) {
        // The ctarea delete runs first and its result is ignored, so the caller sees only whether
        // the channel-table delete succeeded.
        deleteCtareaByMatchId(id);
        String sql = "delete from s_control_match_channel_item where ControlMatchId = ?";
        Object[] params = {id};
        return helper.executeSql(sql, params);
    }

    // 根据控制id删除所有电器回路或面板电器回路
    private boolean deleteCtareaByMatchId(int id) {
        String sql = "delete from s_control_match_ctarea_item where ControlMatchId = ?";
        Object[] params = {id};
        return helper.executeSql(sql, params);
    }

    // 根据回路id删除所有面板电器回路
    public boolean deleteCtareaByChannelId(int id) {
        String sql = "delete from s_control_match_ctarea_item where ChannelId = ?";
        Object[] params = {id};
        return helper.executeSql(sql, params);
    }

    // 删除所有电器回路或面板电器回路
    public boolean deleteAllChannelItems() {
        // As in the match-id delete, the ctarea table is cleared first and its outcome is not
        // reported.
        deleteAllCtareaItems();
        try {
            String sql = "delete from s_control_match_channel_item";
            // Any exception from execSqlNoArgs is printed, and the method then returns false.
            return helper.execSqlNoArgs(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    // 删除所有电器回路或面板电器回路
    private boolean deleteAllCtareaItems() {
        try {
            String sql = "delete from s_control_match_ctarea_item";
            return helper.execSqlNoArgs(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    // 根据回路和路ID得到所有电器回路或面板电器回路
    public List<ChannelRelation> listChannelItemsByChannelAndPassage(
            int channelId, String passage) {
        List<ChannelRelation> result = new ArrayList<ChannelRelation>();
        Cursor cursor = null;
        // channelId becomes a string because rawQuery binds String values; passage is bound as
        // given.
        String[] params = {String.valueOf(channelId), passage};
        try {
            String sql = "select ItemId,ControlMatchId,ChannelId,ChannelType,Passage from s_control_match_channel_item where ChannelId = ? and Passage= ?";
            // A channelId of zero or less runs no query, so the method returns an empty list.
            cursor = (channelId > 0 ? helper.rawQuery(sql, params) : null);
            if (null != cursor) {
                while (cursor.moveToNext()) {
                    ChannelRelation channelRelation = new ChannelRelation();
                    channelRelation.setChannelId(cursor.getInt(cursor.getColumnIndex("ControlMatchId")));
                    channelRelation.setGroupId(cursor.getInt(cursor.getColumnIndex("ChannelId")));
                    channelRelation.setChannelType(cursor.getInt(cursor.getColumnIndex("ChannelType")));
                    channelRelation.setName(cursor.getString(cursor.getColumnIndex("Passage")));
                    result.add(channelRelation);
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }

    // 根据回路ID得到电器回路或面板电器回路
    public ChannelRelation getChannelItem(int channelId) {
        ChannelRelation result = new ChannelRelation();
        Cursor cursor = null;
        String[] params = {String.valueOf(channelId)};
        try {
            String sql = "select ItemId,ControlMatchId,ChannelId,ChannelType,Passage from s_control_match_channel_item where ChannelId = ?";
            // With no query for channelId of zero or less, or with no matching row, the caller
            // gets a new, empty ChannelRelation rather than null.
            cursor = (channelId > 0 ? helper.rawQuery(sql, params) : null);
            if (null != cursor) {
                // Each matching row overwrites the same object, so with several rows the last one
                // the cursor returns is what remains.
                while (cursor.moveToNext()) {
                    result.setChannelId(cursor.getInt(cursor.getColumnIndex("ControlMatchId")));
                    result.setGroupId(cursor.getInt(cursor.getColumnIndex("ChannelId")));
                    result.setChannelType(cursor.getInt(cursor.getColumnIndex("ChannelType")));
                    result.setName(cursor.getString(cursor.getColumnIndex("Passage")));
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }

    // 根据控制ID得到所有电器回路或面板电器回路（返回数量）
    public int countChannelItemsByMatchId(int matchId) {
        int result = 0;
        Cursor cursor = null;
        String[] params = {String.valueOf(matchId)};
        try {
            String sql = "select ItemId,ControlMatchId,ChannelId,ChannelType from s_control_match_channel_item where ControlMatchId = ?";
            // For zero or a negative matchId the count stays 0 rather than covering the whole
            // table.
            cursor = (matchId > 0 ? helper.rawQuery(sql, params) : null);
            if (null != cursor) {
                // The count comes from the cursor's row count, so no row data is read.
                result = cursor.getCount();
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }


    // 得到最大化电器回路或面板电器回路Item ID
    public int maxCtareaItemId() {
        int result = 0;
        String sql = "select max(ItemId) as MaxItemId from s_control_match_ctarea_item";
        // There is no try block here, so a query exception reaches the caller. max over an empty
        // table still returns one row, with NULL in MaxItemId.
        Cursor resCursor = helper.rawQuery(sql, null);
        if (null != resCursor) {
            while (resCursor.moveToNext()) {
                result = resCursor.getInt(resCursor
                        .getColumnIndex("MaxItemId"));
            }
            resCursor.close();
        }
        return result;
    }

    // 得到所有电器回路或面板电器回路最大化Item ID
    public int maxChannelItemId() {
        int result = 0;
        String sql = "select max(ItemId) as MaxItemId from s_control_match_channel_item";
        // Same single-row aggregate as maxCtareaItemId, but over the channel table; exceptions are
        // likewise not caught.
        Cursor resCursor = helper.rawQuery(sql, null);
        if (null != resCursor) {
            while (resCursor.moveToNext()) {
                result = resCursor.getInt(resCursor
                        .getColumnIndex("MaxItemId"));
            }
            resCursor.close();
        }
        return result;
    }

    // 判断是否有被选择的电器回路或面板电器回路
    public boolean hasChannelItem(int channelId) {
        boolean result = false;
        Cursor cursor = null;
        String[] params = {String.valueOf(channelId)};
        try {
            String sql = "select ItemId,ControlMatchId,ChannelId,ChannelType from s_control_match_channel_item where ChannelId = ?";
            // Only whether any row exists matters; this cursor is closed solely by the finally
            // block.
            cursor = (channelId > 0 ? helper.rawQuery(sql, params) : null);
            if (null != cursor) {
                if (cursor.getCount() > 0) {
                    result = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * 根据回路id删除数据
     */
    public boolean deleteChannelItemsByChannelId(int channelId) {
        // Only the channel table is touched; ctarea rows with this ChannelId remain, unlike in
        // deleteChannelItemByChannelAndPassage.
        String sql = "delete from s_control_match_channel_item where ChannelId = ?";
        Object[] params = {channelId};
        return helper.executeSql(sql, params);
    }

    /**
     * The ctarea delete matches on ChannelId alone, so it removes ctarea rows for every passage of
     * the channel. Channel rows must match both the channel and the passage. Only the second
     * delete's result is returned.
     */
    public boolean deleteChannelItemByChannelAndPassage(int channelId, String passage) {
        // 根据回路 路的ID来删除item面板电器回路
        deleteCtareaByChannelId(channelId);
        // 根据回路 路的ID来删除item电器回路
        String sql = "delete from s_control_match_channel_item where ChannelId = ? and Passage =?";
        Object[] params = {channelId, passage};
        return helper.executeSql(sql, params);
    }
}
