/*
 * Stores the sensor conditions of control matches in s_control_match_sensor_item, with each row
 * mapped field for field onto ControlMatchSensorItem. Both list methods select the same eleven
 * columns, sort them by Param descending and fill items identically, and insertSensorItem writes
 * those columns in the same order. The list reads print any exception and return what they had
 * collected, while the max and sum queries let exceptions reach the caller. Deletes return the
 * boolean from executeSql or execSqlNoArgs on the DatabaseManager held in helper.
 */
package app.db.dao;

import android.content.Context;
import android.database.Cursor;

import com.belvira.icontrol.entities.ControlMatchSensorItem;
import com.belvira.icontrol.utilities.DatabaseManager;

import java.util.ArrayList;
import java.util.List;

public class ControlMatchSensorDao {

    private Context context = null;
    /**
     * Every query and write in this class goes through this helper, obtained in the constructor.
     */
    private DatabaseManager helper = null;

    public ControlMatchSensorDao(Context context) {
        this.context = context;
        this.helper = DatabaseManager.getInstance();
    }

    /**
     * 根据控制ID获取传感器条件，控制ID不大于0时获取所有传感器条件
     */
    public List<ControlMatchSensorItem> listSensorItemsByMatchId(int matchId) {
        List<ControlMatchSensorItem> result = new ArrayList<ControlMatchSensorItem>();
        Cursor cursor = null;
        // Used only by the filtered query; allSql binds nothing.
        String[] params = {String.valueOf(matchId)};
        try {
            String sql = "select ItemId,ControlMatchId,SensorId,GroupId,EventLogic,Param,State,Delay,TriggerSensorId,TriggerSensorState,State2" +
                    " from s_control_match_sensor_item where ControlMatchId = ? order  by  Param  desc";
            String allSql = "select ItemId,ControlMatchId,SensorId,GroupId,EventLogic,Param,State,Delay,TriggerSensorId,TriggerSensorState,State2" +
                    " from s_control_match_sensor_item order  by  Param  desc";

            // A matchId of zero or less reads every condition in the table, with the same
            // Param-descending order.
            cursor = (matchId > 0 ? helper.rawQuery(sql, params) : helper.rawQuery(allSql, null));
            if (null != cursor) {
                while (cursor.moveToNext()) {
                    ControlMatchSensorItem sensorItem = new ControlMatchSensorItem();
                    sensorItem.setItemId(cursor.getInt(cursor.getColumnIndex("ItemId")));
                    sensorItem.setControlMatchId(cursor.getInt(cursor.getColumnIndex("ControlMatchId")));
                    sensorItem.setSensorId(cursor.getInt(cursor.getColumnIndex("SensorId")));
                    sensorItem.setGroupId(cursor.getInt(cursor.getColumnIndex("GroupId")));
                    // EventLogic, Param, State, Delay, TriggerSensorState and State2 are read as
                    // strings; the id columns are read as ints.
                    sensorItem.setEventLogic(cursor.getString(cursor.getColumnIndex("EventLogic")));
                    sensorItem.setParam(cursor.getString(cursor.getColumnIndex("Param")));
                    sensorItem.setState(cursor.getString(cursor.getColumnIndex("State")));
                    sensorItem.setDelay(cursor.getString(cursor.getColumnIndex("Delay")));
                    sensorItem.setTriggerSensorId(cursor.getInt(cursor.getColumnIndex("TriggerSensorId")));
                    sensorItem.setTriggerSensorState(cursor.getString(cursor.getColumnIndex("TriggerSensorState")));
                    sensorItem.setState2(cursor.getString(cursor.getColumnIndex("State2")));
                    result.add(sensorItem);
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

    /**
     * 根据传感器ID获取传感器条件
     *
     * @param sensorId 传感器ID
     */
    public List<ControlMatchSensorItem> listSensorItemsBySensorId(int sensorId) {
        List<ControlMatchSensorItem> result = new ArrayList<ControlMatchSensorItem>();
        Cursor cursor = null;
        String[] params = {String.valueOf(sensorId)};
        try {
            String sql = "select ItemId,ControlMatchId,SensorId,GroupId,EventLogic," +
                    "Param,State,Delay,TriggerSensorId,TriggerSensorState," +
                    "State2 from s_control_match_sensor_item where SensorId = ? order  by  Param  desc";
            // Unlike listSensorItemsByMatchId, there is no check that the id is positive, so zero
            // or a negative id is queried as is and simply matches nothing unless such rows exist.
            cursor = helper.rawQuery(sql, params);
            if (null != cursor) {
                while (cursor.moveToNext()) {
                    ControlMatchSensorItem sensorItem = new ControlMatchSensorItem();
                    sensorItem.setItemId(cursor.getInt(cursor.getColumnIndex("ItemId")));
                    sensorItem.setControlMatchId(cursor.getInt(cursor.getColumnIndex("ControlMatchId")));
                    sensorItem.setSensorId(cursor.getInt(cursor.getColumnIndex("SensorId")));
                    sensorItem.setGroupId(cursor.getInt(cursor.getColumnIndex("GroupId")));
                    sensorItem.setEventLogic(cursor.getString(cursor.getColumnIndex("EventLogic")));
                    sensorItem.setParam(cursor.getString(cursor.getColumnIndex("Param")));
                    sensorItem.setState(cursor.getString(cursor.getColumnIndex("State")));
                    sensorItem.setDelay(cursor.getString(cursor.getColumnIndex("Delay")));
                    sensorItem.setTriggerSensorId(cursor.getInt(cursor.getColumnIndex("TriggerSensorId")));
                    sensorItem.setTriggerSensorState(cursor.getString(cursor.getColumnIndex("TriggerSensorState")));
                    sensorItem.setState2(cursor.getString(cursor.getColumnIndex("State2")));
                    result.add(sensorItem);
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

    // 插入传感器条件
    public boolean insertSensorItem(ControlMatchSensorItem sensorItem) {
        String sql = "insert into s_control_match_sensor_item(ItemId,ControlMatchId," +
                "SensorId,GroupId,EventLogic,Param,State,Delay,TriggerSensorId,TriggerSensorState,State2)" +
                " values(?,?,?,?,?,?,?,?,?,?,?)";
        // The eleven values must stay in the same order as the column list and placeholders above.
        Object[] params = {sensorItem.getItemId(),
                sensorItem.getControlMatchId(), sensorItem.getSensorId(),
                sensorItem.getGroupId(), sensorItem.getEventLogic(),
                sensorItem.getParam(), sensorItem.getState(),
                sensorItem.getDelay(), sensorItem.getTriggerSensorId(),
                sensorItem.getTriggerSensorState(), sensorItem.getState2()};
        return helper.executeSql(sql, params);
    }

    /**
     * 根据传感器ID来删除传感器条件
     */
    public boolean deleteSensorItemsBySensorId(int sensorId) {
        String sql = "delete from s_control_match_sensor_item where SensorId = ?";
        Object[] params = {sensorId};
        return helper.executeSql(sql, params);
    }

    /**
     * 根据控制ID来删除传感器条件
     */
    public boolean deleteSensorItemsByMatchId(int MatchId) {
        // Removes only rows in this table; the channel links for the same match are kept in other
        // tables and are not affected here.
        String sql = "delete from s_control_match_sensor_item where ControlMatchId = ?";
        Object[] params = {MatchId};
        return helper.executeSql(sql, params);
    }

    /**
     * 删除所有传感器条件
     */
    public boolean deleteAllSensorItems() {
        try {
            String sql = "delete from s_control_match_sensor_item";
            // An exception from execSqlNoArgs is printed, and the method then returns false.
            return helper.execSqlNoArgs(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 得到最大化传感器条件Item ID
     */
    public int maxSensorItemId() {
        int result = 0;
        String sql = "select max(ItemId) as MaxItemId from s_control_match_sensor_item";
        // There is no try block, so query exceptions propagate. The aggregate yields one row,
        // which holds NULL when the table is empty.
        Cursor resCursor = helper.rawQuery(sql, null);
        if (null != resCursor) {
            while (resCursor.moveToNext()) {
                result = resCursor.getInt(resCursor.getColumnIndex("MaxItemId"));
            }
            resCursor.close();
        }
        return result;
    }

    /**
     * 根据控制ID得到该控制ID下条件的ControlMatchId之和
     */
    public int sumControlMatchId(String controlMatchId) {
        // Because the filter and the summed column are the same, the sum equals the id times the
        // number of rows. For example, "3" with 4 rows gives 12, while no matching rows gives a
        // NULL sum.
        int result = 0;
        String[] params = {controlMatchId};
        String sql = "select sum(ControlMatchId) as Sum from s_control_match_sensor_item where ControlMatchId = ?";
        Cursor resCursor = helper.rawQuery(sql, params);
        if (null != resCursor) {
            // The aggregate always produces exactly one row, so moveToFirst reads it without a
            // loop.
            if (resCursor.moveToFirst()) {
                result = resCursor.getInt(resCursor.getColumnIndex("Sum"));
            }
            resCursor.close();
        }
        return result;
    }

}
