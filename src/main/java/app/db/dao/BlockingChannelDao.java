/*
 * Keeps pairs of blocking id and channel id in s_blocking_match_channel_item, using the
 * DatabaseManager from getInstance(). Ids arrive as strings or entity values, and findByBlockingId
 * reads them as ints before turning them back into strings. The existence check and the sum both
 * rest on sum(BlockingId) rather than a row count.
 */
package app.db.dao;

import android.content.Context;
import android.database.Cursor;

import com.belvira.icontrol.entities.BlockingChannel;
import com.belvira.icontrol.utilities.DatabaseManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no state beyond the context and the database manager; each method is a single query or
 * statement.
 */
public class BlockingChannelDao {

    private Context context = null;

    private DatabaseManager database = null;

    public BlockingChannelDao(Context cxt) {
        this.context = cxt;
        this.database = DatabaseManager.getInstance();
    }

    /**
     * 保存一条阻抗数据到数据库阻抗通道表s_blocking_match_channel_item（阻抗号、通道号）
     *
     * @param item 阻抗
     * @return 保存成功为true，失败为false
     */
    public boolean insertChannel(BlockingChannel item) {
        // The pair is inserted as given; nothing here checks for an identical existing pair first.
        Object[] args = new Object[]{item.getBlockingId(), item.getChannelId()};
        return database.executeSql("insert into s_blocking_match_channel_item(BlockingId,ChannelId) values(?,?)", args);
    }

    ;

    /**
     * 查询指定阻抗id的所有阻抗
     *
     * @param blocked_id 阻抗id
     * @return 阻抗列表（阻抗号、通道号）
     */
    public List<BlockingChannel> findByBlockingId(String blocked_id) {
        List<BlockingChannel> result = new ArrayList<BlockingChannel>();

        Cursor cursor = null;
        try {
            String[] selectionArgs = new String[]{blocked_id};
            cursor = database.rawQuery("select BlockingId,ChannelId from s_blocking_match_channel_item where BlockingId = ?", selectionArgs);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    BlockingChannel item = new BlockingChannel();
                    // Read as int and turned into text, so a stored 7 comes back as "7".
                    item.setBlockingId(cursor.getInt(cursor.getColumnIndex("BlockingId")) + "");
                    item.setChannelId(cursor.getInt(cursor.getColumnIndex("ChannelId")) + "");
                    result.add(item);
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
            cursor = null;
        }

        return result;
    }

    /**
     * 获取阻抗id的和
     *
     * @param blockedId 阻抗id
     * @return 阻抗id的和
     */
    public int getSumByBlockingId(String blockedId) {
        int result = 0;

        String[] selectionArgs = new String[]{blockedId};
        // Every matching row has the same BlockingId, so the sum is that id times the row count:
        // id 5 on three channels gives 15. moveToFirst suffices because the aggregate returns one
        // row.
        Cursor cursor = database.rawQuery("select sum(BlockingId) as Sum from s_blocking_match_channel_item where BlockingId = ?", selectionArgs);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                result = cursor.getInt(cursor.getColumnIndex("Sum"));
            }
            cursor.close();
        }

        return result;
    }

    /**
     * 判断是否存在指定阻抗id相同的阻抗
     *
     * @param blocked_id 阻抗id
     * @return 存在返回true，否则返回false
     */
    public boolean existsByBlockingId(String blocked_id) {
        boolean result = false;

        String[] selectionArgs = new String[]{blocked_id};
        // Uses the same sum as getSumByBlockingId and counts as present only when it is positive:
        // id 5 with two rows gives 10 and true, while an id of 0 gives a sum of 0 and false. There
        // is no try block, so query errors reach the caller.
        Cursor cursor = database.rawQuery("select sum(BlockingId) as Sum from s_blocking_match_channel_item where BlockingId = ?", selectionArgs);
        int sum = 0;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                sum = cursor.getInt(cursor.getColumnIndex("Sum"));
            }
            cursor.close();
        }

        if (sum > 0) {
            result = true;
        }
        return result;
    }

    ;

    /**
     * 根据阻抗id删除阻抗
     *
     * @param blocked_id
     * @return true为删除成功，否则为失败
     */
    public boolean deleteByBlockingId(String blocked_id) {
        Object[] args = new Object[]{blocked_id};
        // Removes every channel pair stored for this id.
        return database.executeSql("delete from s_blocking_match_channel_item where BlockingId=?", args);
    }

    ;

    /**
     * delete all from the table s_blocking_match_channel_item
     * 删除通道表中所有数据
     */
    public boolean deleteAll() {
        return database.executeSql("delete from s_blocking_match_channel_item", (Object[]) null);
    }

    ;

    /**
     * 从指定阻抗删除阻抗
     *
     * @param item 阻抗
     */
    public boolean deleteChannel(BlockingChannel item) {
        Object[] args = new Object[]{item.getBlockingId(), item.getChannelId()};
        // Both ids must match, so only that one pair is removed and other channels of the same
        // blocking id stay.
        return database.executeSql("delete from s_blocking_match_channel_item where BlockingId=? and ChannelId=?", args);
    }
}
