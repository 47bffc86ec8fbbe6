/*
 * Reads and writes rows of the s_area table, plus one grouped read from the v_area_sensor view,
 * using the DatabaseManager obtained from getInstance() in the constructor. Each read runs a raw
 * query, copies cursor columns into Area objects, a list or a map, and closes the cursor on the
 * normal path and again in finally, so an exception still releases it. Read errors are printed and
 * swallowed, so callers get false, zero, or an empty or partial result rather than an exception.
 * Most writes pass bound arguments to executeSql and return its boolean.
 */
package app.db.dao;

import android.content.Context;
import android.database.Cursor;

import com.belvira.icontrol.entities.Area;
import com.belvira.icontrol.utilities.DatabaseManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 区域数据访问操作类，主要对 s_area(区域表)表进行数据操作
 */
public class AreaDao {

    private Context context = null;

    /**
     * Obtained once in the constructor from DatabaseManager.getInstance(); every query and
     * statement in this class goes through it.
     */
    private DatabaseManager database = null;

    public AreaDao(android.content.Context cxt) {
        this.context = cxt;
        this.database = DatabaseManager.getInstance();
    }

    /**
     * 判断是否存在所指定区域名称相同的区域
     *
     * @param case_name 区域名称
     * @return 存在返回true，否则返回false
     */
    public boolean existsByName(String case_name) {
        boolean result = false;

        Cursor cursor = null;
        try {    //由于可能执行sql以后，还要执行其他的操作，所以需要try catch
            // A null or empty name skips the query and returns false, so a blank name is never
            // reported as existing.
            if (case_name != null && case_name.length() > 0) {
                String[] selectionArgs = new String[]{case_name};
                cursor = database.rawQuery("select AreaId,Name,Description,Display,Orders from s_area where " +
                        "Name = ?", selectionArgs);
                if (cursor != null) {
                    // Only the row count matters; the selected columns are never read, and the
                    // match is on the exact stored Name text as SQLite compares it.
                    if (cursor.getCount() > 0) {
                        result = true;
                    }
                    // Closed here on success; the finally block closes it only if an exception
                    // left it open.
                    cursor.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();  //遇到异常要抓取，并且输出异常信息，否则会直接导致app直接崩溃
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            cursor = null;
        }

        return result;
    }

    ;

    /**
     * 获取所有的区域
     */
    public List<Area> findAll() {
        List<Area> result = new ArrayList<Area>();

        Cursor cursor = null;
        try {
//        查询区域相关信息 按照区域顺序Orders排序
            cursor = database.rawQuery("select AreaId,Name,Description,Display,Orders,CtAreatype,initialct,virtualaddr from s_area order by Orders", null);
            //返回的Cursor对象是个结果集指针，默认指向的是第一条数据的前一个指针，用while(cursor.moveToNext())循环返回的结果集直到结束，
            if (cursor != null) {
                // Rows arrive sorted by Orders, so the returned list follows ascending Orders.
                while (cursor.moveToNext()) {
                    Area item = new Area();
                    item.setAreaId(cursor.getInt(cursor.getColumnIndex("AreaId")));
                    item.setName(cursor.getString(cursor.getColumnIndex("Name")));
                    item.setDescription(cursor.getString(cursor.getColumnIndex("Description")));
                    // Display is read as 1 or 0; any other stored value leaves the flag at
                    // whatever a new Area starts with.
                    if (cursor.getInt(cursor.getColumnIndex("Display")) == 1) {
                        item.setIsDisplay(true);
                    }
                    if (cursor.getInt(cursor.getColumnIndex("Display")) == 0) {
                        item.setIsDisplay(false);
                    }
                    item.setOrders(cursor.getInt(cursor.getColumnIndex("Orders")));
                    item.setCtAreaType(cursor.getInt(cursor.getColumnIndex("CtAreatype")));
                    item.setInitialct(cursor.getString(cursor.getColumnIndex("initialct")));

                    String virtualAddr = cursor.getString(cursor.getColumnIndex("virtualaddr"));
                    // A NULL virtualaddr is not copied, so the Area keeps its own default for that
                    // field instead of being given null.
                    if (virtualAddr != null) {
                        item.setVirtualaddr(virtualAddr);
                    }
                    result.add(item);
                }
                cursor.close();
            }
        } catch (Exception e) {
            // An error partway through the loop returns the rows already added, not an empty list.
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
     * 获取区域表中AreaId的最大值
     *
     * @return 区域表中AreaId的最大值
     */
    public int getMaxAreaId() {
        int result = 0;

        Cursor cursor = null;
//        查询最大的房间号
        try {
            // An aggregate query returns one row, so the loop reads one value; on a query error
            // the result stays 0.
            cursor = database.rawQuery("select max(AreaId) as MaxId from s_area", null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    result = cursor.getInt(cursor.getColumnIndex("MaxId"));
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
     * get the max orders in the area table
     */
    public int getMaxOrder() {
        int result = 0;

        Cursor cursor = null;
//        查询最大的区域顺序
        try {
            // Same single-row aggregate as getMaxAreaId, taken over Orders instead of AreaId.
            cursor = database.rawQuery("select max(Orders) as MaxOrder from s_area", null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    result = cursor.getInt(cursor.getColumnIndex("MaxOrder"));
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
     * 根据区域id查找场景
     *
     * @param areaId 区域id
     * @return key为子设备id,value为map(key为Param,value为State)
     */
    public HashMap<Integer, HashMap<String, String>> findSensorParamsByAreaId(int areaId) {
        // Groups rows by SensorId: rows (3, on, 1), (3, level, 50) and (4, on, 0) give {3={on=1,
        // level=50}, 4={on=0}}. A repeated Param for one sensor keeps the value of the later row.
        HashMap<Integer, HashMap<String, String>> paramsMap = new HashMap<Integer, HashMap<String, String>>();

        // The int is bound as its decimal text, so 12 becomes "12".
        String[] selectionArgs = new String[]{areaId + ""};
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("select * from v_area_sensor where " +
                    "AreaId = ?", selectionArgs);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int sensorId = cursor.getInt(cursor.getColumnIndex("SensorId"));
                    HashMap<String, String> sensorParams;
                    // The inner map is looked up first so later rows of the same sensor add to it;
                    // it is put into paramsMap only when newly created.
                    if (paramsMap.containsKey(sensorId)) {
                        sensorParams = paramsMap.get(sensorId);
                    } else {
                        sensorParams = new HashMap<String, String>();
                    }
                    sensorParams.put(cursor.getString(cursor.getColumnIndex("Param")), cursor.getString(cursor.getColumnIndex("State")));

                    if (!paramsMap.containsKey(sensorId)) {
                        paramsMap.put(sensorId, sensorParams);
                    }
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Closed in the catch as well as in finally; the isClosed check in finally skips a
            // second close.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            cursor = null;
        }

        return paramsMap;
    }

    /**
     * 新增一个区域
     *
     * @param area 区域对象
     * @return true为新增成功，否则为失败
     */
    public boolean insertArea(Area area) {
        int display = 0;
        // The boolean flag is stored as 1 or 0, the two values findAll and findById map back to
        // true and false.
        if (area.getIsDisplay()) {
            display = 1;
        }
        // Argument order must follow the column list in the SQL; AreaId comes from the object and
        // is not generated here.
        Object[] args = new Object[]{area.getAreaId(), area.getName(), area.getDescription(), display, area.getOrders(), area.getCtAreaType(), area.getInitialct(), area.getVirtualaddr()};
        return database.executeSql("insert into s_area(AreaId,Name,Description,Display,Orders,CtAreatype,initialct,virtualaddr) values(?,?,?,?,?,?,?,?)", args);
    }

    /**
     * 根据区域id删除区域
     *
     * @param area_id 区域id
     * @return true为删除成功，否则为失败
     */
    public boolean deleteById(int area_id) {
        Object[] args = new Object[]{area_id};
        // Removes only the s_area row; nothing in this method touches other tables that hold the
        // same AreaId.
        return database.executeSql("delete from s_area where AreaId = ?", args);
    }

    /**
     * delete the data in the table
     */
    public boolean deleteAll() {
        boolean result = false;
        try {
            // Unlike the other writes in this class, an exception from this call is caught and
            // reported as false.
            result = database.execSqlNoArgs("delete from s_area");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    ;

    /**
     * 根据区域id获取某个区域
     *
     * @param area_id 区域id
     * @return 区域对象
     */
    public Area findById(int area_id) {
        // Starts from a fresh Area, so an unknown id or a failed query still returns a non-null
        // object with default fields; callers cannot test for null.
        Area result = new Area();

        Cursor cursor = null;
        try {    //由于可能执行sql以后，还要执行其他的操作，所以需要try catch
            String[] selectionArgs = new String[]{String.valueOf(area_id)};
            cursor = database.rawQuery("select AreaId,Name,Description,Display,Orders,CtAreatype,initialct,virtualaddr from s_area where " +
                    "AreaId = ?", selectionArgs);
            if (cursor != null) {
                // If several rows matched, each would overwrite the fields and the last would win.
                while (cursor.moveToNext()) {
                    result.setAreaId(cursor.getInt(cursor.getColumnIndex("AreaId")));
                    result.setName(cursor.getString(cursor.getColumnIndex("Name")));
                    result.setDescription(cursor.getString(cursor.getColumnIndex("Description")));
                    if (cursor.getInt(cursor.getColumnIndex("Display")) == 1) {
                        result.setIsDisplay(true);
                    }
                    if (cursor.getInt(cursor.getColumnIndex("Display")) == 0) {
                        result.setIsDisplay(false);
                    }
                    result.setOrders(cursor.getInt(cursor.getColumnIndex("Orders")));
                    result.setCtAreaType(cursor.getInt(cursor.getColumnIndex("CtAreatype")));
                    result.setInitialct(cursor.getString(cursor.getColumnIndex("initialct")));

                    String virtualAddr = cursor.getString(cursor.getColumnIndex("virtualaddr"));
                    if (virtualAddr != null) {
                        result.setVirtualaddr(virtualAddr);
                    }


                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();  //遇到异常要抓取，并且输出异常信息，否则会直接导致app直接崩溃
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            cursor = null;
        }

        return result;
    }

    /**
     * update the area table according to the given area parameter
     * 更新某个区域
     *
     * @param area 区域对象
     * @return 更新成功返回true,否则返回false
     */
    public boolean updateArea(Area area) {
        int display = 0;
        if (area.getIsDisplay()) {
            display = 1;
        }
        // AreaId is last because it binds to the WHERE placeholder; every other listed column is
        // overwritten with the object's values.
        Object[] args = new Object[]{area.getName(), area.getDescription(), display, area.getOrders(), area.getCtAreaType(), area.getInitialct(), area.getVirtualaddr(), area.getAreaId()};
        return database.executeSql("update s_area set Name = ?," +
                "Description = ?, Display = ?, Orders = ?,CtAreatype = ?,initialct= ?,virtualaddr= ? where AreaId = ?", args);
    }
}
