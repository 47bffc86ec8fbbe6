/*
 * Stores and reads rows of s_area_sensor_item through the DatabaseManager from getInstance().
 * AreaSensorItem fields map to differently named columns, and the same mapping is used on insert
 * and on both reads, so a change to one must be made in all three. For passages G1 and 04 the
 * description is packed into EventLogic as "passage-description" on insert, and both read methods
 * split it back apart. The reads catch and print errors and return what was read; getMaxItemId,
 * insertItem, updateState and deleteBySensorId do not catch.
 */
package app.db.dao;

import android.content.Context;
import android.database.Cursor;

import com.belvira.icontrol.entities.AreaSensorItem;
import com.belvira.icontrol.utilities.DatabaseManager;
import com.belvira.tools.VersionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 区域设备子数据访问操作类，主要对 s_area_sensor_item(区域设备子表)表进行数据操作
 */
public class AreaSensorItemDao {

    private Context context = null;

    private DatabaseManager database = null;

    public AreaSensorItemDao(Context cxt) {
        this.context = cxt;
        this.database = DatabaseManager.getInstance();
    }

    /**
     * 新增一条区域设备子数据记录
     *
     * @param item
     */
    public boolean insertItem(AreaSensorItem item) {
        //G1和04的eventlogic保存为"eventlogic-description"的形式
        String eventlogic = item.getPassage();
        String desc = item.getDescription();
        // The passage must be non-null because equals is called on it. A blank description, or the
        // literal text "null" in any case, is left out, so "G1" with "lamp" is stored as "G1-lamp"
        // but "G1" with "NULL" stays "G1".
        if (eventlogic.equals("G1") || eventlogic.equals("04")) {
            if (!VersionUtil.isBlank(desc) && !"null".equalsIgnoreCase(desc)) {
                eventlogic = eventlogic + "-" + desc;
            }
        }

        // Field-to-column mapping: type to GroupId, passage to EventLogic, spare to Param, name to
        // State, orderNo to TriggerSensorId, spare2 to State2; the order must match the column
        // list.
        Object[] args = new Object[]{item.getItemId(), item.getAreaId(), item.getSensorId(), item.getType(), eventlogic, item.getSpare(), item.getName(), item.getOrderNo(), item.getSpare2()};
        return database.executeSql("insert into s_area_sensor_item(ItemId,AreaId,SensorId,GroupId,EventLogic,Param,State,TriggerSensorId,State2) values(?,?,?,?,?,?,?,?,?)", args);
    }

    ;

    /**
     * 获取指定区域的所有设备子数据记录
     *
     * @param areaId
     */
    public List<AreaSensorItem> findByAreaId(int areaId) {
        List<AreaSensorItem> result = new ArrayList<AreaSensorItem>();

        Cursor cursor = null;
        try {
            // The area id is bound as text, so 7 becomes "7".
            String[] selectionArgs = new String[]{areaId + ""};
            cursor = database.rawQuery("select ItemId,AreaId,SensorId,GroupId,EventLogic,Param,State,TriggerSensorId,State2 from s_area_sensor_item where " +
                    "AreaId = ?", selectionArgs);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    AreaSensorItem item = new AreaSensorItem();
                    // Reverse of the column mapping used by insertItem.
                    item.setItemId(cursor.getInt(cursor.getColumnIndex("ItemId")));
                    item.setAreaId(cursor.getInt(cursor.getColumnIndex("AreaId")));
                    item.setSensorId(cursor.getInt(cursor.getColumnIndex("SensorId")));
                    item.setType(cursor.getInt(cursor.getColumnIndex("GroupId")));
                    // Kept raw here and split below, because the description has no column of its
                    // own.
                    String passage = cursor.getString(cursor.getColumnIndex("EventLogic"));
                    item.setSpare(cursor.getString(cursor.getColumnIndex("Param")));
                    item.setName(cursor.getString(cursor.getColumnIndex("State")));
                    item.setOrderNo(cursor.getInt(cursor.getColumnIndex("TriggerSensorId")));

                    item.setSpare2(cursor.getString(cursor.getColumnIndex("State2")));

                    //"eventlogic-description"形式的EventLogic拆分为两部分
                    boolean bool = false;
                    // Reverses the join in insertItem. "G1-lamp" gives passage "G1" and
                    // description "lamp". For G1 and 04 only the first dash splits, so "G1-a-b"
                    // gives description "a-b"; other values with two dashes are kept whole as the
                    // passage. A null EventLogic throws here,
                    // and the catch then returns only the rows read so far.
                    if (passage.contains("-")) {
                        // A single dash splits any value, not only G1 and 04: "X5-up" gives
                        // passage "X5" and description "up". A trailing dash depends on the
                        // prefix: "G1-" gives an empty description, while "X5-" loses its empty
                        // tail, yields one part and stays whole.
                        String[] s = passage.split("-", passage.startsWith("G1-") || passage.startsWith("04-") ? 2 : 0);
                        if (s.length == 2) {
                            item.setDescription(s[1]);
                            item.setPassage(s[0]);
                            bool = true;
                        }
                    }
                    // On the unsplit path the description is never set, so it stays at the
                    // AreaSensorItem default.
                    if (!bool) {
                        item.setPassage(cursor.getString(cursor.getColumnIndex("EventLogic")));
                    }


                    result.add(item);
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            cursor = null;
        }

        return result;
    }


    /**
     * 获取指定设备的所有设备子数据记录
     *
     * @param sensorId
     */
    public List<AreaSensorItem> findBySensorId(int sensorId) {
        List<AreaSensorItem> result = new ArrayList<AreaSensorItem>();

        Cursor cursor = null;
        try {
            String[] selectionArgs = new String[]{sensorId + ""};
            cursor = database.rawQuery("select ItemId,AreaId,SensorId,GroupId,EventLogic,Param,State,TriggerSensorId,State2 from s_area_sensor_item where " +
                    "SensorId = ?", selectionArgs);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    AreaSensorItem item = new AreaSensorItem();
                    item.setItemId(cursor.getInt(cursor.getColumnIndex("ItemId")));
                    item.setAreaId(cursor.getInt(cursor.getColumnIndex("AreaId")));
                    item.setSensorId(cursor.getInt(cursor.getColumnIndex("SensorId")));
                    item.setType(cursor.getInt(cursor.getColumnIndex("GroupId")));
                    // Same EventLogic handling as findByAreaId; a null EventLogic throws and ends
                    // the read with the rows collected so far.
                    String passage = cursor.getString(cursor.getColumnIndex("EventLogic"));
                    item.setSpare(cursor.getString(cursor.getColumnIndex("Param")));
                    item.setName(cursor.getString(cursor.getColumnIndex("State")));
                    item.setOrderNo(cursor.getInt(cursor.getColumnIndex("TriggerSensorId")));

                    item.setSpare2(cursor.getString(cursor.getColumnIndex("State2")));

                    //"eventlogic-description"形式的EventLogic拆分为两部分
                    boolean bool = false;
                    // Both read methods must split the same way, so an item reads back identically
                    // whichever lookup found it.
                    if (passage.contains("-")) {
                        String[] s = passage.split("-", passage.startsWith("G1-") || passage.startsWith("04-") ? 2 : 0);
                        if (s.length == 2) {
                            item.setDescription(s[1]);
                            item.setPassage(s[0]);
                            bool = true;
                        }
                    }
                    if (!bool) {
                        item.setPassage(cursor.getString(cursor.getColumnIndex("EventLogic")));
                    }

                    result.add(item);
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            cursor = null;
        }

        return result;
    }

    /**
     * 删除指定设备的设备子数据记录
     *
     * @param sensorId
     */
    public boolean deleteBySensorId(int sensorId) {
        Object[] args = new Object[]{sensorId};
        // Removes every item of that sensor in every area, since only SensorId is matched.
        boolean result = database.executeSql("delete from s_area_sensor_item where SensorId = ?", args);
        return result;
    }

    /**
     * 删除s_area_sensor_item表的所有数据记录
     */
    public boolean deleteAll() {
        boolean result = false;
        try {
            // Exceptions are caught and turned into false, unlike deleteBySensorId.
            result = database.execSqlNoArgs("delete from s_area_sensor_item");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    ;

    /**
     * returns the max item id in the item table
     * 获取区域设备子表中itemId的最大值
     */
    public int getMaxItemId() {
        int maxItemId = 0;
        // No try block here, so a query exception reaches the caller. The aggregate yields one
        // row, so the loop reads one value.
        Cursor cursor = database.rawQuery("select max(ItemId) as MaxItemId from s_area_sensor_item", null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                maxItemId = cursor.getInt(cursor.getColumnIndex("MaxItemId"));
            }
            cursor.close();
        }
        return maxItemId;
    }

    ;

    public boolean updateState(AreaSensorItem item) {
        // Writes the item's name into the State column, matching the insert mapping, and selects
        // the row by ItemId alone.
        Object[] args = new Object[]{item.getName(), item.getItemId()};
        return database.executeSql("update  s_area_sensor_item set State = ? where ItemId=?", args);
    }
}
