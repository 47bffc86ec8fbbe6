/*
 * Maps rows of the d_sensor table to Sensor objects and back, working through one DatabaseManager
 * handle. Each read method builds its SQL, runs it with rawQuery, copies columns into Sensor
 * objects (turning NULL Description, Param1 and Param2 into empty strings) and closes the cursor
 * on both the normal and the finally path. Read methods catch and print every exception and return
 * an empty Sensor, a partial or empty list, 0 or false instead of throwing. Write methods bind
 * values positionally and return the boolean from executeSql or execSqlNoArgs. Addresses are
 * uppercased both when written and when looked up, so address matching ignores the caller's letter
 * case.
 */
package app.db.dao;

import android.content.Context;
import android.database.Cursor;

import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.utilities.DatabaseManager;
import com.belvira.icontrol.utilities.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 传感器表(d_sensor)访问器
 */
public class SensorDao {
	private Context context = null;

	/**
	 * Database handle used by every query and statement in this class; it is fetched once in the
	 * constructor rather than on each call.
	 */
	private DatabaseManager database = null;

	public SensorDao(Context context) {
		this.context = context;
		database = DatabaseManager.getInstance();
	}

	/**
	 * 根据传感器地址查询传感器
	 * 
	 * @param sensorAddress
	 * @return
	 */
	public Sensor getSensorByAddress(String sensorAddress) {
		// Created before the query and returned even when no row matches, so a miss gives a Sensor
		// still holding the defaults of a new Sensor rather than null. Callers cannot tell a miss
		// from a hit by nullness.
		Sensor sensor = new Sensor();
		Cursor cursor = null;
		try {
			// insertSensor and updateSensor store addresses uppercased, so the lookup key must be
			// uppercased too: "0a1b" is searched as "0A1B". A null address throws here, is caught
			// below, and the default Sensor is returned.
			sensorAddress = sensorAddress.toUpperCase();// 地址按大写保存。
			StringBuilder sb = new StringBuilder();
			sb.append("select SensorId,ControllerId,Name,Description,SensorType,");
			sb.append("Address,modle,Param1,Param2,SensorPattern,modle1,version");
			sb.append(" from d_sensor");
			sb.append(" where Address = ?");

			String[] ps = { sensorAddress };
			cursor = database.rawQuery(sb.toString(), ps);
			if (cursor != null) {
				// If several rows share the address, each pass overwrites the same Sensor, so the
				// last row the cursor returns wins.
				while (cursor.moveToNext()) {
					sensor.setSensorId(cursor.getInt(cursor.getColumnIndex("SensorId")));
					sensor.setControllerId(cursor.getInt(cursor.getColumnIndex("ControllerId")));
					sensor.setName(cursor.getString(cursor.getColumnIndex("Name")));

					// Description, Param1 and Param2 are turned from NULL into an empty string;
					// Name, Address and version are copied as read and can be null.
					if (cursor.getString(cursor.getColumnIndex("Description")) != null) {
						sensor.setDescription(cursor.getString(cursor.getColumnIndex("Description")));
					} else {
						sensor.setDescription("");
					}

					sensor.setType(cursor.getInt(cursor.getColumnIndex("SensorType")));
					sensor.setAddress(cursor.getString(cursor.getColumnIndex("Address")));
					sensor.setModle(cursor.getInt(cursor.getColumnIndex("modle")));

					if (cursor.getString(cursor.getColumnIndex("Param1")) != null) {
						sensor.setParam1(cursor.getString(cursor.getColumnIndex("Param1")));
					} else {
						sensor.setParam1("");
					}

					if (cursor.getString(cursor.getColumnIndex("Param2")) != null) {
						sensor.setParam2(cursor.getString(cursor.getColumnIndex("Param2")));
					} else {
						sensor.setParam2("");
					}

					sensor.setSensorPattern(cursor.getInt(cursor.getColumnIndex("SensorPattern")));
					sensor.setModle1(cursor.getInt(cursor.getColumnIndex("modle1")));
					sensor.setVersion(cursor.getString(cursor.getColumnIndex("version")));
				}

				// Closes the cursor on the normal path; the finally block checks isClosed, so it
				// closes again only when an exception skipped this line.
				cursor.close();
			}
		} catch (Exception ex) {
			// A column missing from the result makes getColumnIndex return -1 and the following
			// read throw; that and any other failure is printed and swallowed, and the Sensor is
			// returned as filled so far.
			ex.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}

		return sensor;
	}

	/**
	 * 查询类型为274的传感器
	 * 
	 * @return
	 */
	public List<Sensor> getSensorsOfTypes274() {
		// Stays empty when nothing matches or the query fails before the first row; after a
		// failure mid-loop the sensors already added are still returned.
		List<Sensor> list = new ArrayList<Sensor>();
		Cursor cursor = null;
		try {
			StringBuilder sb = new StringBuilder();
			sb.append("select SensorId,ControllerId,Name,Description,SensorType,");
			// SensorPattern is not selected, so sensors from this method keep the SensorPattern
			// default of a new Sensor.
			sb.append("Address,modle,Param1,Param2,modle1,version");
			sb.append(" from d_sensor");
			// The type is a fixed integer formatted into the SQL text rather than bound, which is
			// why rawQuery gets null as its argument array.
			sb.append(String.format(" where SensorType in (%d)", 274));

			cursor = database.rawQuery(sb.toString(), null);

			if (cursor != null) {
				while (cursor.moveToNext()) {
					// A new Sensor for each row, unlike the single-object lookups, so each row
					// becomes its own list entry.
					Sensor sensor = new Sensor();
					sensor.setSensorId(cursor.getInt(cursor.getColumnIndex("SensorId")));
					sensor.setControllerId(cursor.getInt(cursor.getColumnIndex("ControllerId")));
					sensor.setName(cursor.getString(cursor.getColumnIndex("Name")));

					if (cursor.getString(cursor.getColumnIndex("Description")) != null) {
						sensor.setDescription(cursor.getString(cursor.getColumnIndex("Description")));
					} else {
						sensor.setDescription("");
					}

					sensor.setType(cursor.getInt(cursor.getColumnIndex("SensorType")));
					sensor.setAddress(cursor.getString(cursor.getColumnIndex("Address")));
					sensor.setModle(cursor.getInt(cursor.getColumnIndex("modle")));

					if (cursor.getString(cursor.getColumnIndex("Param1")) != null) {
						sensor.setParam1(cursor.getString(cursor.getColumnIndex("Param1")));
					} else {
						sensor.setParam1("");
					}

					if (cursor.getString(cursor.getColumnIndex("Param2")) != null) {
						sensor.setParam2(cursor.getString(cursor.getColumnIndex("Param2")));
					} else {
						sensor.setParam2("");
					}
					sensor.setModle1(cursor.getInt(cursor.getColumnIndex("modle1")));

					sensor.setVersion(cursor.getString(cursor.getColumnIndex("version")));
					list.add(sensor);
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

		return list;
	}

	/**
	 * 获取数据库中的所有传感器。
	 * 
	 * @return
	 */
	public List<Sensor> getAllSensors() {
		// Reads every row of d_sensor with no filter; with no ORDER BY, the order is whatever the
		// database returns.
		List<Sensor> list = new ArrayList<Sensor>();
		Cursor cursor = null;
		try {
			StringBuilder sb = new StringBuilder();
			sb.append("select SensorId,ControllerId,Name,Description,SensorType,");
			// Same column set as getSensorsOfTypes274, again without SensorPattern.
			sb.append("Address,modle,Param1,Param2,modle1,version");
			sb.append(" from d_sensor");

			cursor = database.rawQuery(sb.toString(), null);

			if (cursor != null) {
				while (cursor.moveToNext()) {
					Sensor sensor = new Sensor();
					sensor.setSensorId(cursor.getInt(cursor.getColumnIndex("SensorId")));
					sensor.setControllerId(cursor.getInt(cursor.getColumnIndex("ControllerId")));
					sensor.setName(cursor.getString(cursor.getColumnIndex("Name")));

					if (cursor.getString(cursor.getColumnIndex("Description")) != null) {
						sensor.setDescription(cursor.getString(cursor.getColumnIndex("Description")));
					} else {
						sensor.setDescription("");
					}

					sensor.setType(cursor.getInt(cursor.getColumnIndex("SensorType")));
					sensor.setAddress(cursor.getString(cursor.getColumnIndex("Address")));
					sensor.setModle(cursor.getInt(cursor.getColumnIndex("modle")));

					if (cursor.getString(cursor.getColumnIndex("Param1")) != null) {
						sensor.setParam1(cursor.getString(cursor.getColumnIndex("Param1")));
					} else {
						sensor.setParam1("");
					}

					if (cursor.getString(cursor.getColumnIndex("Param2")) != null) {
						sensor.setParam2(cursor.getString(cursor.getColumnIndex("Param2")));
					} else {
						sensor.setParam2("");
					}
					sensor.setModle1(cursor.getInt(cursor.getColumnIndex("modle1")));
					sensor.setVersion(cursor.getString(cursor.getColumnIndex("version")));

					list.add(sensor);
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

		return list;
	}

	/**
	 * 查询类型为769~774、785、786、789的传感器
	 * 
	 * @return
	 */
	public List<Sensor> getSensorsOfTypes769To789() {
		List<Sensor> list = new ArrayList<Sensor>();
		Cursor cursor = null;
		try {
			StringBuilder sb = new StringBuilder();
			sb.append("select SensorId,ControllerId,Name,Description,SensorType,");
			// Only nine columns are read: modle1, version and SensorPattern are not selected, so
			// those fields keep the defaults of a new Sensor.
			sb.append("Address,Param1,Param2,modle");
			sb.append(" from d_sensor");
			// Nine fixed type codes are formatted into the IN list. getSensorsByController
			// excludes exactly these nine, so for one controller the two queries split its sensors
			// into disjoint sets. Changing a code here but not there makes the sets overlap or
			// leaves some sensors in neither.
			sb.append(String.format(" where SensorType in (%d,%d,%d,%d,%d,%d,%d,%d,%d)",
					769,
					770, 771,
					772, 773,
					774,
					785,
					786, 789));

			cursor = database.rawQuery(sb.toString(), null);

			if (cursor != null) {
				while (cursor.moveToNext()) {
					Sensor sensor = new Sensor();
					sensor.setSensorId(cursor.getInt(cursor.getColumnIndex("SensorId")));
					sensor.setControllerId(cursor.getInt(cursor.getColumnIndex("ControllerId")));
					sensor.setName(cursor.getString(cursor.getColumnIndex("Name")));

					sensor.setModle(cursor.getInt(cursor.getColumnIndex("modle")));

					if (cursor.getString(cursor.getColumnIndex("Description")) != null) {
						sensor.setDescription(cursor.getString(cursor.getColumnIndex("Description")));
					} else {
						sensor.setDescription("");
					}

					sensor.setType(cursor.getInt(cursor.getColumnIndex("SensorType")));
					sensor.setAddress(cursor.getString(cursor.getColumnIndex("Address")));

					if (cursor.getString(cursor.getColumnIndex("Param1")) != null) {
						sensor.setParam1(cursor.getString(cursor.getColumnIndex("Param1")));
					} else {
						sensor.setParam1("");
					}

					if (cursor.getString(cursor.getColumnIndex("Param2")) != null) {
						sensor.setParam2(cursor.getString(cursor.getColumnIndex("Param2")));
					} else {
						sensor.setParam2("");
					}

					list.add(sensor);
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

		return list;
	}

	/**
	 * 获取传感器表中的最大的SensorId
	 * 
	 * @return 最大的SensorId，无数据或查询失败时为0。
	 */
	public int getMaxSensorId() {
		// Stays 0 when the query throws before a value is read.
		int result = 0;
		Cursor cursor = null;

		try {
			StringBuilder sb = new StringBuilder();
			// On an empty table max() still returns one row holding NULL, so the loop runs once
			// and stores whatever getInt gives for NULL. With SensorIds 3, 7 and 12 the single row
			// holds 12.
			sb.append("select max(SensorId) as MaxId");
			sb.append(" from d_sensor");

			cursor = database.rawQuery(sb.toString(), null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					result = cursor.getInt(cursor.getColumnIndex("MaxId"));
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

		return result;
	}

	/**
	 * 根据传感器名称查询传感器是否已存在
	 * 
	 * @param sensorName
	 * @return
	 */
	public boolean existsByName(String sensorName) {
		boolean result = false;
		Cursor cursor = null;
		try {
			// A null or empty name skips the query and reports false.
			if (sensorName != null && sensorName.length() > 0) {
				StringBuilder sb = new StringBuilder();
				sb.append("select SensorId,ControllerId,Name,Description,SensorType,");
				sb.append("Address,Param1,Param2");
				sb.append(" from d_sensor");
				sb.append(" where Name = ?");

				String[] ps = { sensorName };
				cursor = database.rawQuery(sb.toString(), ps);
				if (cursor != null) {
					// Only the row count matters; the selected columns are never read, and two
					// rows with the same name still give true.
					if (cursor.getCount() > 0) {
						result = true;
					}

					cursor.close();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}

		return result;
	}

	/**
	 * 添加传感器
	 * 
	 * @param sensor
	 * @return
	 */
	public boolean insertSensor(Sensor sensor) {
		// These three defaults are written back into the caller's Sensor, so afterwards its null
		// Address, Param1 or Param2 reads as an empty string. The Address default also keeps the
		// toUpperCase call below from running on null.
		if (sensor.getAddress() == null)
			sensor.setAddress("");
		if (sensor.getParam1() == null)
			sensor.setParam1("");
		if (sensor.getParam2() == null)
			sensor.setParam2("");
		
		StringBuilder sb = new StringBuilder();
		// SensorId is written explicitly from the Sensor rather than left for the database to
		// choose, so the caller supplies the id.
		sb.append("insert into d_sensor(SensorId,ControllerId,Name,");
		sb.append("Description,SensorType,Address,modle,Param1,Param2,SensorPattern,modle1,version)");
		sb.append(" values(?,?,?,?,?,?,?,?,?,?,?,?)");
		// Twelve values bound by position, in the same order as the twelve columns above;
		// reordering one list without the other puts values into the wrong columns. Address is
		// uppercased so later address lookups, which also uppercase, find the row.
		Object[] ps = { sensor.getSensorId(), sensor.getControllerId(), sensor.getName(), sensor.getDescription(),
				sensor.getType(), sensor.getAddress().toUpperCase(), sensor.getModle(), sensor.getParam1(),
				sensor.getParam2(), sensor.getSensorPattern(), sensor.getModle1(), sensor.getVersion() };

		// Returns what executeSql reports; there is no try here, so anything it throws reaches the
		// caller.
		return database.executeSql(sb.toString(), ps);
	}

	/**
	 * 根据主机主键查询传感器
	 * 
	 * @param controllerId
	 * @return
	 */
	public List<Sensor> getSensorsByController(int controllerId) {
		List<Sensor> list = new ArrayList<Sensor>();
		Cursor cursor = null;
		try {
			StringBuilder sb = new StringBuilder();
			sb.append("select SensorId,ControllerId,Name,Description,SensorType,");
			// SensorPattern and version are not selected, so those fields keep the defaults of a
			// new Sensor.
			sb.append("Address,modle,Param1,Param2,modle1");
			sb.append(" from d_sensor");
			// Matches one controller's sensors while excluding the nine type codes that
			// getSensorsOfTypes769To789 returns. The controller id is the only bind argument; the
			// codes are formatted into the text.
			sb.append(String
					.format(" where ControllerId = ? and (SensorType not in (%d,%d,%d,%d,%d,%d,%d,%d,%d))",
							769,
							770,
							771,
							772,
							773,
							774,
							785,
							786,
							789));

			// The int id is passed as its decimal text because the argument array here is a String
			// array.
			String[] ps = { String.valueOf(controllerId) };
			cursor = database.rawQuery(sb.toString(), ps);

			if (cursor != null) {
				while (cursor.moveToNext()) {
					Sensor sensor = new Sensor();
					sensor.setSensorId(cursor.getInt(cursor.getColumnIndex("SensorId")));
					sensor.setControllerId(cursor.getInt(cursor.getColumnIndex("ControllerId")));
					sensor.setName(cursor.getString(cursor.getColumnIndex("Name")));

					if (cursor.getString(cursor.getColumnIndex("Description")) != null) {
						sensor.setDescription(cursor.getString(cursor.getColumnIndex("Description")));
					} else {
						sensor.setDescription("");
					}

					sensor.setType(cursor.getInt(cursor.getColumnIndex("SensorType")));
					sensor.setAddress(cursor.getString(cursor.getColumnIndex("Address")));
					sensor.setModle(cursor.getInt(cursor.getColumnIndex("modle")));

					if (cursor.getString(cursor.getColumnIndex("Param1")) != null) {
						sensor.setParam1(cursor.getString(cursor.getColumnIndex("Param1")));
					} else {
						sensor.setParam1("");
					}

					if (cursor.getString(cursor.getColumnIndex("Param2")) != null) {
						sensor.setParam2(cursor.getString(cursor.getColumnIndex("Param2")));
					} else {
						sensor.setParam2("");
					}

					sensor.setModle1(cursor.getInt(cursor.getColumnIndex("modle1")));

					list.add(sensor);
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

		return list;
	}

	/**
	 * 根据传感器主键查询传感器
	 * 
	 * @param sensorId
	 * @return
	 */
	public Sensor getSensorById(int sensorId) {
		// As in getSensorByAddress, an id with no row gives a default Sensor, never null.
		Sensor sensor = new Sensor();
		Cursor cursor = null;
		try {
			StringBuilder sb = new StringBuilder();
			sb.append("select SensorId,ControllerId,Name,Description,SensorType,");
			sb.append("Address,modle,Param1,Param2,SensorPattern,modle1,version");
			sb.append(" from d_sensor");
			sb.append(" where SensorId = ?");

			String[] ps = { String.valueOf(sensorId) };
			cursor = database.rawQuery(sb.toString(), ps);

			if (cursor != null) {
				while (cursor.moveToNext()) {
					sensor.setSensorId(cursor.getInt(cursor.getColumnIndex("SensorId")));
					sensor.setControllerId(cursor.getInt(cursor.getColumnIndex("ControllerId")));
					sensor.setName(cursor.getString(cursor.getColumnIndex("Name")));

					if (cursor.getString(cursor.getColumnIndex("Description")) != null) {
						sensor.setDescription(cursor.getString(cursor.getColumnIndex("Description")));
					} else {
						sensor.setDescription("");
					}

					sensor.setType(cursor.getInt(cursor.getColumnIndex("SensorType")));
					sensor.setAddress(cursor.getString(cursor.getColumnIndex("Address")));
					sensor.setModle(cursor.getInt(cursor.getColumnIndex("modle")));

					if (cursor.getString(cursor.getColumnIndex("Param1")) != null) {
						sensor.setParam1(cursor.getString(cursor.getColumnIndex("Param1")));
					} else {
						sensor.setParam1("");
					}

					if (cursor.getString(cursor.getColumnIndex("Param2")) != null) {
						sensor.setParam2(cursor.getString(cursor.getColumnIndex("Param2")));
					} else {
						sensor.setParam2("");
					}

					sensor.setSensorPattern(cursor.getInt(cursor.getColumnIndex("SensorPattern")));
					sensor.setModle1(cursor.getInt(cursor.getColumnIndex("modle1")));
					sensor.setVersion(cursor.getString(cursor.getColumnIndex("version")));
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

		return sensor;
	}

	/**
	 * 根据传感器类型查询传感器
	 * 
	 * @param sensorType
	 * @return
	 */
	public List<Sensor> getSensorsByType(int sensorType) {
		List<Sensor> list = new ArrayList<Sensor>();
		Cursor cursor = null;
		try {
			StringBuilder sb = new StringBuilder();
			// select * returns every column of the table, so the lookups below depend on the
			// table's actual column names rather than on an explicit list.
			sb.append("select * from d_sensor where SensorType=?");

			// Concatenation turns the int into its decimal text for the String bind array; for
			// example 5 becomes "5".
			String[] ps = { "" + sensorType };
			cursor = database.rawQuery(sb.toString(), ps);

			if (cursor != null) {
				while (cursor.moveToNext()) {
					Sensor sensor = new Sensor();
					sensor.setSensorId(cursor.getInt(cursor.getColumnIndex("SensorId")));
					sensor.setControllerId(cursor.getInt(cursor.getColumnIndex("ControllerId")));
					sensor.setName(cursor.getString(cursor.getColumnIndex("Name")));

					if (cursor.getString(cursor.getColumnIndex("Description")) != null) {
						sensor.setDescription(cursor.getString(cursor.getColumnIndex("Description")));
					} else {
						sensor.setDescription("");
					}

					sensor.setType(cursor.getInt(cursor.getColumnIndex("SensorType")));
					sensor.setAddress(cursor.getString(cursor.getColumnIndex("Address")));
					sensor.setModle(cursor.getInt(cursor.getColumnIndex("modle")));

					if (cursor.getString(cursor.getColumnIndex("Param1")) != null) {
						sensor.setParam1(cursor.getString(cursor.getColumnIndex("Param1")));
					} else {
						sensor.setParam1("");
					}

					if (cursor.getString(cursor.getColumnIndex("Param2")) != null) {
						sensor.setParam2(cursor.getString(cursor.getColumnIndex("Param2")));
					} else {
						sensor.setParam2("");
					}
					// SensorPattern is not copied here even though select * returns it, so it
					// keeps the default of a new Sensor.
					sensor.setModle1(cursor.getInt(cursor.getColumnIndex("modle1")));

					// Reading version has its own try, so a failure there is printed and the
					// sensor is still added with version unset. The other columns have no such
					// guard: a failure in one of them ends the whole loop.
					try {
						sensor.setVersion(cursor.getString(cursor.getColumnIndex("version")));
					} catch (Exception e) {
						e.printStackTrace();
					}

					list.add(sensor);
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

		return list;
	}

	/**
	 * 更新传感器名称
	 * 
	 * @param sensorId
	 * @param sensorName
	 * @return
	 */
	public boolean updateSensorName(int sensorId, String sensorName) {
		StringBuilder sb = new StringBuilder();
		sb.append("update d_sensor set Name = ?");
		sb.append(" where SensorId = ?");

		// Values follow placeholder order: the name for SET, then the id for WHERE.
		Object[] ps = { sensorName, sensorId };

		return database.executeSql(sb.toString(), ps);
	}

	/**
	 * 更新传感器对应的主机ID。
	 * 
	 * @param oldControllerId
	 * @param newControllerId
	 * @return
	 */
	public boolean updateControllerId(int oldControllerId, int newControllerId) {
		// Moves every sensor of one controller to another in a single statement. With old 2 and
		// new 5, each row whose ControllerId is 2 becomes 5, and rows already on 5 are untouched.
		StringBuilder sb = new StringBuilder();
		sb.append("update d_sensor set ControllerId = ?");
		sb.append(" where ControllerId = ?");

		// The new id comes first because the SET placeholder precedes the WHERE placeholder.
		Object[] ps = { newControllerId, oldControllerId };

		return database.executeSql(sb.toString(), ps);
	}

	/**
	 * 删除传感器
	 * 
	 * @param sensorId
	 * @return
	 */
	public boolean deleteSensor(int sensorId) {
		StringBuilder sb = new StringBuilder();
		sb.append("delete from d_sensor");
		sb.append(" where SensorId = ?");

		// Removes only rows with this SensorId; the boolean comes straight from executeSql.
		Object[] ps = { sensorId };
		return database.executeSql(sb.toString(), ps);
	}

	/**
	 * 删除所有传感器
	 * 
	 * @return
	 */
	public boolean deleteAllSensors() {
		boolean result = false;
		StringBuilder sb = new StringBuilder();
		sb.append("delete from d_sensor");
		try {
			// Unlike the other write methods, an exception here is caught and printed, and the
			// method returns false.
			result = database.execSqlNoArgs(sb.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 根据传感器地址查询传感器是否已存在
	 * 
	 * @param sensorAddress
	 * @return
	 */
	public boolean existsByAddress(String sensorAddress) {
		boolean result = false;
		Cursor cursor = null;
		try {
			// A null argument throws at toUpperCase, is caught below and gives false. An empty one
			// fails the length check and gives false without running a query.
			sensorAddress = sensorAddress.toUpperCase();
			if (sensorAddress != null && sensorAddress.length() > 0) {
				StringBuilder sb = new StringBuilder();
				sb.append("select SensorId,ControllerId,Name,Description,SensorType,");
				sb.append("Address,Param1,Param2");
				sb.append(" from d_sensor");
				sb.append(" where Address = ?");

				String[] ps = { sensorAddress };
				cursor = database.rawQuery(sb.toString(), ps);
				if (cursor != null) {
					// Existence is judged by row count alone, as in existsByName.
					if (cursor.getCount() > 0) {
						result = true;
					}

					cursor.close();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}

		return result;
	}

	/**
	 * 修改传感器
	 * 
	 * @param sensor
	 * @return
	 */
	public boolean updateSensor(Sensor sensor) {
		StringBuilder sb = new StringBuilder();

		// Every column except SensorId is overwritten, so any field the caller left at its default
		// replaces the stored value; SensorId only selects the row.
		sb.append("update d_sensor set ControllerId = ?,Name = ?,Description = ?,");
		sb.append("SensorType = ?,Address = ?,modle=?,Param1 = ?,Param2 = ?,SensorPattern=?,modle1=? ,version=? ");
		sb.append("where SensorId = ?");

		// Address must be non-null, because toUpperCase is called on it directly and, unlike
		// insertSensor, there is no empty-string default. SensorId is bound last because the WHERE
		// placeholder follows the eleven SET placeholders.
		Object[] ps = { sensor.getControllerId(), sensor.getName(), sensor.getDescription(), sensor.getType(),
				sensor.getAddress().toUpperCase(), sensor.getModle(), sensor.getParam1(), sensor.getParam2(),
				sensor.getSensorPattern(), sensor.getModle1(), sensor.getVersion(), sensor.getSensorId() };
		// Writes the modle value to the debug log before the update runs.
		LogUtils.logDebug("BUG====" + sensor.getModle());
		return database.executeSql(sb.toString(), ps);
	}

	/**
	 * 根据传感器名称查询传感器
	 * 
	 * @return
	 */
	public Sensor getSensorByName(String sensorName) {
		Sensor sensor = new Sensor();
		Cursor cursor = null;
		try {
			String[] ps = { sensorName };
			// select * with the name as the only bind argument. With several matches the last row
			// read fills the returned Sensor; with none, the default Sensor comes back.
			cursor = database.rawQuery("select * from d_sensor where Name = ?", ps);

			if (cursor != null) {
				while (cursor.moveToNext()) {
					sensor.setSensorId(cursor.getInt(cursor.getColumnIndex("SensorId")));
					sensor.setControllerId(cursor.getInt(cursor.getColumnIndex("ControllerId")));
					sensor.setName(cursor.getString(cursor.getColumnIndex("Name")));

					if (cursor.getString(cursor.getColumnIndex("Description")) != null) {
						sensor.setDescription(cursor.getString(cursor.getColumnIndex("Description")));
					} else {
						sensor.setDescription("");
					}

					sensor.setType(cursor.getInt(cursor.getColumnIndex("SensorType")));
					sensor.setAddress(cursor.getString(cursor.getColumnIndex("Address")));
					sensor.setModle(cursor.getInt(cursor.getColumnIndex("modle")));

					if (cursor.getString(cursor.getColumnIndex("Param1")) != null) {
						sensor.setParam1(cursor.getString(cursor.getColumnIndex("Param1")));
					} else {
						sensor.setParam1("");
					}

					if (cursor.getString(cursor.getColumnIndex("Param2")) != null) {
						sensor.setParam2(cursor.getString(cursor.getColumnIndex("Param2")));
					} else {
						sensor.setParam2("");
					}
					// Unlike getSensorsByType, this lookup does copy SensorPattern.
					sensor.setSensorPattern(cursor.getInt(cursor.getColumnIndex("SensorPattern")));

					sensor.setModle1(cursor.getInt(cursor.getColumnIndex("modle1")));

					// version is read under its own try, so a failure there keeps the fields
					// already set and does not reach the outer catch.
					try {
						sensor.setVersion(cursor.getString(cursor.getColumnIndex("version")));
					} catch (Exception e) {
						e.printStackTrace();
					}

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

		return sensor;
	}

}
