/*
 * Reads and writes rows of the t_hongwai table through the DatabaseManager instance, mapping each
 * row's eight columns onto a hongwai_entity. The three finders run a parameterized select, copy
 * the cursor rows into entities and return a non-null result, printing and swallowing any
 * exception. getMaxId and countByNameAndAddress return plain numbers. The write methods bind their
 * arguments in the same order as the placeholders in their SQL and pass back the boolean from
 * DatabaseManager.execute. No state is kept beyond the two fields set in the constructor, so calls
 * can come in any order.
 */
package app.dao;

import android.content.Context;
import android.database.Cursor;

import com.belvira.entity.hongwai_entity;

import java.util.ArrayList;
import java.util.List;

/*
 * t_hongwai 红外表操作类
 */
public class HongwaiDao {

    private Context context = null;

    /**
     * Set once in the constructor from DatabaseManager.getInstance and used by every query and
     * write below.
     */
    private DatabaseManager database = null;

    public HongwaiDao(Context context) {
        this.context = context;
        database = DatabaseManager.getInstance();
    }

    /**
     * Returns an entity even when nothing matches, because the object is created before the query;
     * with no matching row, the caller gets an entity with its default field values.
     */
    public hongwai_entity findByAddressAndPosition(String address, String positionId) {
        hongwai_entity hongwaiItem = new hongwai_entity();
        Cursor cursor = null;
        try {
            String sql = "select * from t_hongwai where Address = ? and PositionID = ?";
            // address + "" turns a null address into the text "null", so a null address is matched
            // as that literal instead of being passed as null.
            cursor = database.rawQuery(sql, new String[] { address + "", positionId });
            if (null != cursor) {
                // Each pass writes into the same object, so when several rows match, the values of
                // the last row are the ones returned.
                while (cursor.moveToNext()) {
                    hongwaiItem.setHongwaiitemId(cursor.getInt(cursor.getColumnIndex("hongwaiitemId")));
                    hongwaiItem.setPositionName(cursor.getString(cursor.getColumnIndex("PositionName")));
                    hongwaiItem.setPositionID(cursor.getInt(cursor.getColumnIndex("PositionID")));
                    hongwaiItem.setAddress(cursor.getString(cursor.getColumnIndex("Address")));
                    hongwaiItem.setSiQidong(cursor.getString(cursor.getColumnIndex("siQidong")));
                    hongwaiItem.setSpare1(cursor.getString(cursor.getColumnIndex("Spare1")));
                    hongwaiItem.setSpare2(cursor.getString(cursor.getColumnIndex("Spare2")));
                    hongwaiItem.setSpare3(cursor.getString(cursor.getColumnIndex("Spare3")));

                }
                // Closing here on the normal path makes the finally block see isClosed() true and
                // skip a second close; the finally block only acts when an exception was thrown
                // before this line.
                cursor.close();
            }

        } catch (Exception e) {
            // The error is printed and swallowed, so the caller gets whatever fields were filled
            // in before the failure.
            e.printStackTrace();
        }
        finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
                cursor = null;
            }
        }
        return hongwaiItem;
    }

    /**
     * Returns every row, sorted by Address and then PositionID in ascending order, with one entity
     * per row; an empty table or a failed query gives an empty list, never null.
     */
    public List<hongwai_entity> findAll() {
        List<hongwai_entity> hongwaiException = new ArrayList<hongwai_entity>();
        // 返回列表
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("select * from t_hongwai order by Address ASC, PositionID ASC", null);
            if (null != cursor) {
                while (cursor.moveToNext()) {
                    // A new object per row is needed here, unlike findByAddressAndPosition, or the
                    // list would hold the same entity many times.
                    hongwai_entity hongwaiItem = new hongwai_entity();
                    hongwaiItem.setHongwaiitemId(cursor.getInt(cursor.getColumnIndex("hongwaiitemId")));
                    hongwaiItem.setPositionName(cursor.getString(cursor.getColumnIndex("PositionName")));
                    hongwaiItem.setPositionID(cursor.getInt(cursor.getColumnIndex("PositionID")));
                    hongwaiItem.setAddress(cursor.getString(cursor.getColumnIndex("Address")));
                    hongwaiItem.setSiQidong(cursor.getString(cursor.getColumnIndex("siQidong")));
                    hongwaiItem.setSpare1(cursor.getString(cursor.getColumnIndex("Spare1")));
                    hongwaiItem.setSpare2(cursor.getString(cursor.getColumnIndex("Spare2")));
                    hongwaiItem.setSpare3(cursor.getString(cursor.getColumnIndex("Spare3")));
                    hongwaiException.add(hongwaiItem);
                }
                cursor.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
                cursor = null;
            }
        }
        return hongwaiException;
    }

    /**
     * An aggregate without GROUP BY yields exactly one row, so the loop runs at most once. 0 is
     * returned when the cursor is null. Unlike the finders, this method has no try block, so query
     * errors reach the caller.
     */
    public int getMaxId() {
        int maxId = 0;
        String sql = "select max(hongwaiitemId) as MaxId from t_hongwai";
        Cursor cursor = database.rawQuery(sql, null);
        if (null != cursor) {
            while (cursor.moveToNext()) {
                maxId = cursor.getInt(cursor.getColumnIndex("MaxId"));
            }
            cursor.close();
        }
        return maxId;
    }

    /**
     * Moves every row whose Address equals address over to newAddress; the new value comes first
     * in args because the SET placeholder precedes the WHERE one.
     */
    public boolean updateAddress(String newAddress, String address) {
        String sql = "update t_hongwai set  Address = ? where Address = ?";
        Object[] args = { newAddress, address };
        return database.execute(sql, args);
    }

    /**
     * Writes all eight columns with hongwaiitemId taken from the entity, so the id is supplied by
     * the caller and not generated here.
     */
    public boolean insert(hongwai_entity item) {
        String sql = "insert into t_hongwai(hongwaiitemId,PositionName,PositionID,Address,siQidong,Spare1,Spare2,Spare3) values(?,?,?,?,?,?,?,?)";
        Object[] args = { item.getHongwaiitemId(), item.getPositionName(), item.getPositionID(),item.getAddress(),item.getSiQidong(),
                item.getSpare1(),item.getSpare2(),item.getSpare3()};
        return database.execute(sql, args);
    }

    /**
     * Uses the same mapping as findAll but is limited to one Address; the query has no ORDER BY,
     * so this code does not fix the row order.
     */
    public List<hongwai_entity> findByAddress(String address) {
        List<hongwai_entity> slDimmingsAll = new ArrayList<hongwai_entity>();
        Cursor cursor = null;
        try {
            String sql = "select * from t_hongwai where Address = ?";
            cursor = database.rawQuery(sql, new String[] { address + "" });
            if (null != cursor) {
                while (cursor.moveToNext()) {
                    hongwai_entity hongwaiItem = new hongwai_entity();
                    hongwaiItem.setHongwaiitemId(cursor.getInt(cursor.getColumnIndex("hongwaiitemId")));
                    hongwaiItem.setPositionName(cursor.getString(cursor.getColumnIndex("PositionName")));
                    hongwaiItem.setPositionID(cursor.getInt(cursor.getColumnIndex("PositionID")));
                    hongwaiItem.setAddress(cursor.getString(cursor.getColumnIndex("Address")));
                    hongwaiItem.setSiQidong(cursor.getString(cursor.getColumnIndex("siQidong")));
                    hongwaiItem.setSpare1(cursor.getString(cursor.getColumnIndex("Spare1")));
                    hongwaiItem.setSpare2(cursor.getString(cursor.getColumnIndex("Spare2")));
                    hongwaiItem.setSpare3(cursor.getString(cursor.getColumnIndex("Spare3")));
                    slDimmingsAll.add(hongwaiItem);
                }
                cursor.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
                cursor = null;
            }
        }
        return slDimmingsAll;
    }

    /**
     * Removes every row for the given address, whatever its PositionID.
     */
    public boolean deleteByAddress(String address) {
        String sql = "delete from t_hongwai where Address = ?";
        Object[] args = { address };
        return database.execute(sql, args);
    }

    public boolean deleteAll() {
        String sql = "delete from t_hongwai";
        // args is null because the statement has no placeholders.
        Object[] args = null;
        return database.execute(sql, args);
    }

    /**
     * Counts the rows whose PositionName and Address both match by using the cursor's row count
     * instead of SQL COUNT. The return inside try still runs the finally block, which closes the
     * cursor. 0 is returned on a null cursor or an exception, and null arguments are matched as
     * the text "null".
     */
    public int countByNameAndAddress(String name, String address) {
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("SELECT PositionName from t_hongwai where PositionName=? and Address=?", new String[] { name + "", address + "" });
            if (null != cursor) {
                return cursor.getCount();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
                cursor = null;
            }
        }
        return 0;
    }

    /**
     * Rewrites every column except the id for the row whose hongwaiitemId matches the entity; the
     * id is bound last to fill the WHERE placeholder.
     */
    public boolean update(hongwai_entity item) {
        String sql = "update t_hongwai set PositionName = ?, PositionID = ?, Address = ?,siQidong = ? , Spare1=?,Spare2=?,Spare3=? where hongwaiitemId = ?";
        Object[] args = { item.getPositionName(), item.getPositionID(),item.getAddress(),item.getSiQidong(),
                item.getSpare1(),item.getSpare2(),item.getSpare3(), item.getHongwaiitemId() };
        return database.execute(sql, args);
    }
}
