/*
 * Reads and writes rows of the s_controller table as Controller objects, through the
 * DatabaseManager fetched in each constructor. The find methods run a select through rawQuery and
 * copy row columns one by one into Controller setters; findAll builds one Controller per row. Each
 * find method swallows read errors and returns a non-null object or list. Insert, update and
 * delete methods bind values by position into SQL and return the boolean from executeSql. Most
 * updates and deletes are keyed by ControllerId, but the firmware and timestamp updates by address
 * match on Address, and the Spare1 column carries the control mode as text.
 */
package app.db.dao;

import android.content.Context;
import android.database.Cursor;

import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.utilities.DatabaseManager;
import com.belvira.icontrol.utilities.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 对“控制器”提供数据库操作。
 */
public class ControllerDao {

	private Context context = null; // 数据库操作所需的上下文
	private DatabaseManager database = null; // 数据库管理操作类

	/**
	 * Leaves context null; every query still goes through the DatabaseManager fetched here.
	 */
	public ControllerDao() {
		database = DatabaseManager.getInstance();
	}

	public ControllerDao(Context context) {
		this.context = context;
		database = DatabaseManager.getInstance();
	}

	/**
	 * Returns a fresh Controller even when no row matches or the query fails, so callers cannot
	 * test for null; a miss shows only as the Controller's initial field values. Only the first
	 * row with this Name is read, and Address is not selected, so it is never set here.
	 */
	public Controller findByName(String name){
		Controller controller = new Controller();

		Cursor cursor = null;
		String sql = "select ControllerId,Name,Description,IPAddress,Port,Password,IsDefault,SettingPassword,firmware_version,updatetime,status,Spare1 from s_controller where Name = ?";
		try {
			String[] args = new String[]{name};
			cursor = database.rawQuery(sql, args);
			if (cursor != null) {
				if (cursor.moveToNext()) {
					controller.setControllerId(cursor.getInt(cursor.getColumnIndex("ControllerId")));
					controller.setName(cursor.getString(cursor.getColumnIndex("Name")));
					controller.setDescription(cursor.getString(cursor.getColumnIndex("Description")));
					controller.setIpAddress(cursor.getString(cursor.getColumnIndex("IPAddress")));
					controller.setPort(cursor.getInt(cursor.getColumnIndex("Port")));
					controller.setConnectPassword(cursor.getString(cursor.getColumnIndex("Password")));
					controller.setFirmwareVersion(cursor.getString(cursor.getColumnIndex("firmware_version")));
					// Only the stored integer 1 counts as default; 0 or any other value gives
					// false.
					if (cursor.getInt(cursor.getColumnIndex("IsDefault")) == 1) {
						controller.setDefault(true);
					} else {
						controller.setDefault(false);
					}
					controller.setSettingPassword(cursor.getString(cursor.getColumnIndex("SettingPassword")));
					controller.setUpdatetime(cursor.getString(cursor.getColumnIndex("updatetime")));
					controller.setStatus(cursor.getString(cursor.getColumnIndex("status")));
					// Spare1 holds the control mode as text. A null or empty value leaves ctrlMode
					// untouched. A non-numeric value such as "x" makes parseInt throw, and this
					// inner catch swallows that so the fields already copied are kept.
					try{
						String ctrl_mode = cursor.getString(cursor.getColumnIndex("Spare1"));
						if(ctrl_mode!=null&&!"".equals(ctrl_mode)){
							controller.setCtrlMode(Integer.parseInt(ctrl_mode));

						}
					}catch (Exception ex){

					}
				}
				// Closed here on the normal path; the finally block closes again only if an
				// exception skipped this line, and its isClosed check prevents a second close.
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}

		return controller;
	}

	/**
	 * Builds one new Controller per row, including Address, which the lookups by name and IP leave
	 * out. An empty table or a failed query gives an empty list, never null. An exception part-way
	 * through a row ends the loop, and the rows already added are kept.
	 */
	public List<Controller> findAll() {

		List<Controller> controllers = new ArrayList<Controller>();
		Cursor cursor = null;
		String sql = "select ControllerId,Name,Description,IPAddress,Port,Password,IsDefault,Address,SettingPassword,firmware_version,updatetime,status,Spare1 from s_controller";
		try {
			cursor = database.rawQuery(sql, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					Controller controller = new Controller();
					controller.setControllerId(cursor.getInt(cursor.getColumnIndex("ControllerId")));
					controller.setName(cursor.getString(cursor.getColumnIndex("Name")));
					controller.setDescription(cursor.getString(cursor.getColumnIndex("Description")));
					controller.setIpAddress(cursor.getString(cursor.getColumnIndex("IPAddress")));
					controller.setPort(cursor.getInt(cursor.getColumnIndex("Port")));
					controller.setConnectPassword(cursor.getString(cursor.getColumnIndex("Password")));
					controller.setFirmwareVersion(cursor.getString(cursor.getColumnIndex("firmware_version")));
					if (cursor.getInt(cursor.getColumnIndex("IsDefault")) == 1) {
						controller.setDefault(true);
					} else {
						controller.setDefault(false);
					}
					controller.setAddress(cursor.getString(cursor.getColumnIndex("Address")));
					controller.setSettingPassword(cursor.getString(cursor.getColumnIndex("SettingPassword")));
					controller.setUpdatetime(cursor.getString(cursor.getColumnIndex("updatetime")));
					controller.setStatus(cursor.getString(cursor.getColumnIndex("status")));

					try{
						String ctrl_mode = cursor.getString(cursor.getColumnIndex("Spare1"));
						if(ctrl_mode!=null&&!"".equals(ctrl_mode)){
							controller.setCtrlMode(Integer.parseInt(ctrl_mode));

						}
					}catch (Exception ex){
						// Unlike the single-row lookups, a bad Spare1 value is printed here, but
						// the controller is still added to the list.
						ex.printStackTrace();
					}
					controllers.add(controller);
				}
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		System.out.println("^^^^ GetAllControllers size: " + controllers.size());
		return controllers;
	}

	/**
	 * Same mapping as findByName but keyed on IPAddress. If several rows share an IP, the first
	 * returned wins, and Address is not read.
	 */
	public Controller findByIpAddress(String ipAddress) {

		Controller controller = new Controller();
		Cursor cursor = null;
		String sql = "select ControllerId,Name,Description,IPAddress,Port,Password,IsDefault,SettingPassword,firmware_version,updatetime,status,Spare1 from s_controller where IPAddress = ?";
		try {
			String[] args = new String[]{ipAddress};
			cursor = database.rawQuery(sql, args);
			if (cursor != null) {
				if (cursor.moveToNext()) {
					controller.setControllerId(cursor.getInt(cursor.getColumnIndex("ControllerId")));
					controller.setName(cursor.getString(cursor.getColumnIndex("Name")));
					controller.setDescription(cursor.getString(cursor.getColumnIndex("Description")));
					controller.setIpAddress(cursor.getString(cursor.getColumnIndex("IPAddress")));
					controller.setPort(cursor.getInt(cursor.getColumnIndex("Port")));
					controller.setConnectPassword(cursor.getString(cursor.getColumnIndex("Password")));
					controller.setFirmwareVersion(cursor.getString(cursor.getColumnIndex("firmware_version")));
					if (cursor.getInt(cursor.getColumnIndex("IsDefault")) == 1) {
						controller.setDefault(true);
					} else {
						controller.setDefault(false);
					}
					controller.setSettingPassword(cursor.getString(cursor.getColumnIndex("SettingPassword")));
					controller.setUpdatetime(cursor.getString(cursor.getColumnIndex("updatetime")));
					controller.setStatus(cursor.getString(cursor.getColumnIndex("status")));
					try{
						String ctrl_mode = cursor.getString(cursor.getColumnIndex("Spare1"));
						if(ctrl_mode!=null&&!"".equals(ctrl_mode)){

							controller.setCtrlMode(Integer.parseInt(ctrl_mode));

						}
					}catch (Exception ex){

					}
				}
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return controller;
	}

	/**
	 * Takes max(ControllerId), e.g. 7 when ids 3 and 7 exist; the aggregate yields a single row,
	 * so the loop body runs once. There is no try block here, so an exception from rawQuery or the
	 * cursor reaches the caller.
	 */
	public int findMaxId() {
		int maxId = 0;

		Cursor cursor = null;
		String sql = "select max(ControllerId) as MaxId from s_controller";
		cursor = database.rawQuery(sql, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				maxId = cursor.getInt(cursor.getColumnIndex("MaxId"));
			}
			cursor.close();
		}
		return maxId;
	}

	/**
	 *  修改  setting  密码
	 */
	public boolean updateSettingPassword(Controller controller) {
		boolean code = false;
		// Values are bound in placeholder order: the new setting password first, then the id used
		// by the where clause.
		Object columnValues[] = new Object[] { controller.getSettingPassword(), controller.getControllerId() };
		String sql = "update s_controller set SettingPassword = ? where ControllerId = ?";
		code = database.executeSql(sql, columnValues);
		return code;
	}
	/**
	 *  修改  最后更新时间
	 */
	public boolean updateUpdateTime(Controller controller) {
		boolean code = false;
		// Writes the Controller's own updatetime string as given; touchUpdateTimeByAddress stamps
		// the current time instead.
		Object columnValues[] = new Object[] { controller.getUpdatetime(), controller.getControllerId() };
		String sql = "update s_controller set updatetime = ? where ControllerId = ?";
		code = database.executeSql(sql, columnValues);
		return code;
	}
	/**
	 *   修改 status
	 */
	public boolean updateStatus(Controller controller) {

		boolean code = false;
		// Only the status column changes; the row is picked by ControllerId.
		Object columnValues[] = new Object[] { controller.getStatus(), controller.getControllerId() };
		String sql = "update s_controller set status = ? where ControllerId = ?";
		code = database.executeSql(sql, columnValues);
		return code;
	}

	/**
	 *  修改 版本号
	 */
	public boolean updateFirmwareVersion(Controller controller) {
		boolean code = false;
		// Matches on Address rather than ControllerId, so every row sharing the controller's
		// address receives the new firmware version.
		Object columnValues[] = new Object[] { controller.getFirmwareVersion(), controller.getAddress() };
		String sql = "update s_controller set firmware_version = ? where Address = ?";
		code = database.executeSql(sql, columnValues);
		return code;
	}

	/**
	 * 根据 控制器address 修改设备的update 时间
	 * @param address 控制器的address
	 * @return
	 */
	public boolean touchUpdateTimeByAddress(String address) {
		// The current epoch milliseconds are turned into text by concatenating with "", so they
		// are stored in the string form that the readers fetch with getString.
		Object columnValues[] = new Object[] {System.currentTimeMillis()+"", address };
		String sql = "update s_controller set updatetime = ? where Address = ?";
		return database.executeSql(sql, columnValues);
	}

	/**
	 * 添加一条记录
	 * 
	 * @param controller
	 */
	public boolean insert(Controller controller) {
		// The boolean is stored as an integer: true becomes 1 and false 0, matching the == 1 test
		// in the readers.
		int isDefault = 0;
		if (controller.isDefault() == true) {
			isDefault = 1;
		}

		// This order must match the column list of the insert statement exactly. ControllerId
		// comes from the caller, and updatetime is always the current time in milliseconds, not
		// controller.getUpdatetime(). The control mode goes into Spare1 as the raw getter value.
		Object columnValues[] = new Object[] { 
				controller.getControllerId(), 
				controller.getName(),
				controller.getDescription(), 
				controller.getIpAddress(), 
				controller.getPort(), 
				controller.getConnectPassword(), 
				isDefault,controller.getSettingPassword(),
				controller.getAddress(),
				controller.getFirmwareVersion(),
				System.currentTimeMillis(),
				controller.getStatus(),
				controller.getCtrlMode()
		};
		String sql = "insert into s_controller(ControllerId,Name,Description,IPAddress,Port,Password,IsDefault,SettingPassword,Address,firmware_version,updatetime,status,Spare1) values(?,?,?,?,?,?,?,?,?,?,?,?,?)";
		return database.executeSql(sql, columnValues);
	}

	/**
	 * A Controller whose Address is null is rejected with false before any SQL runs. findByName
	 * and findByIpAddress never fill Address, so their results pass this check only if Address is
	 * set elsewhere.
	 */
	public boolean update(Controller controller) {

		if(controller.getAddress()==null){
			return false;
		}

		System.out.println("^^^^ update: " + controller.getIpAddress() + ":" + controller.getControllerId());
		int isDefault = 0;
		if (controller.isDefault() == true) {
			isDefault = 1;
		}
		LogUtils.logUpid( controller.getName()+"===="+"controller.getCtrl_mode()=="+controller.getCtrlMode());
		// Every column except ControllerId is rewritten, so fields the caller left unset overwrite
		// the stored values. The control mode is turned into a string for Spare1, and ControllerId
		// comes last to fill the where clause.
		Object columnValues[] = new Object[] {
				controller.getName(), 
				controller.getDescription(),
				controller.getIpAddress(), 
				controller.getPort(), 
				controller.getConnectPassword(), 
				isDefault,
				controller.getAddress(),
				controller.getSettingPassword(),
				controller.getFirmwareVersion(),
				controller.getUpdatetime(),
				controller.getStatus(),
				controller.getCtrlMode()+"",
				controller.getControllerId() };
		String sql = "update s_controller set Name = ?, Description = ?, IPAddress = ?,"
				+ "Port = ?,Password = ?, IsDefault = ?, Address=?,SettingPassword=?, firmware_version=?,updatetime=?,status=?,Spare1=? where ControllerId = ?";
		return database.executeSql(sql, columnValues);
	}

	/**
	 * Changes only the connection password column, for the row with this ControllerId.
	 */
	public boolean updatePassword(Controller controller) {
		boolean code = false;
		Object columnValues[] = new Object[] { controller.getConnectPassword(),
				controller.getControllerId() };
		String sql = "update s_controller set Password = ? where ControllerId = ?";
		code = database.executeSql(sql, columnValues);
		return code;
	}

	/**
	 * Removes the row with this ControllerId; an id with no row deletes nothing.
	 */
	public boolean deleteById(int id) {

		Object columnValues[] = new Object[] { id };
		String sql = "delete from s_controller where ControllerId = ?";
		return database.executeSql(sql, columnValues);
	}

	/**
	 * Passes null as the argument array and clears every row of s_controller.
	 */
	public boolean deleteAll() {

		String sql = "delete from s_controller";
		return database.executeSql(sql, null);
	}

	/**
	 * Reads every row flagged IsDefault = 1 into the same Controller, so if several rows are
	 * flagged, the last one returned wins. With none flagged, the fresh Controller comes back
	 * unchanged.
	 */
	public Controller findDefault() {
		Controller controller = new Controller();

		Cursor cursor = null;
		String sql = "select ControllerId,Name,Description,IPAddress,Port,Password,IsDefault,SettingPassword,Address,firmware_version,updatetime,status,Spare1 from s_controller where IsDefault = 1";
		try {
			cursor = database.rawQuery(sql, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					controller.setControllerId(cursor.getInt(cursor.getColumnIndex("ControllerId")));
					controller.setName(cursor.getString(cursor.getColumnIndex("Name")));
					controller.setDescription(cursor.getString(cursor.getColumnIndex("Description")));
					controller.setIpAddress(cursor.getString(cursor.getColumnIndex("IPAddress")));
					controller.setPort(cursor.getInt(cursor.getColumnIndex("Port")));
					controller.setConnectPassword(cursor.getString(cursor.getColumnIndex("Password")));
					controller.setAddress(cursor.getString(cursor.getColumnIndex("Address")));
					controller.setFirmwareVersion(cursor.getString(cursor.getColumnIndex("firmware_version")));
					if (cursor.getInt(cursor.getColumnIndex("IsDefault")) == 1) {
						controller.setDefault(true);
					} else {
						controller.setDefault(false);
					}
					controller.setSettingPassword(cursor.getString(cursor.getColumnIndex("SettingPassword")));
					controller.setUpdatetime(cursor.getString(cursor.getColumnIndex("updatetime")));
					controller.setStatus(cursor.getString(cursor.getColumnIndex("status")));

					try{
						String ctrl_mode = cursor.getString(cursor.getColumnIndex("Spare1"));
						if(ctrl_mode!=null&&!"".equals(ctrl_mode)){
							controller.setCtrlMode(Integer.parseInt(ctrl_mode));
						}
					}catch (Exception ex){
					}
				}
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}

		return controller;
	}

	/**
	 * Unlike findByName and findByIpAddress, this lookup also reads Address, so its result can
	 * pass update's null-address check.
	 */
	public Controller findById(int id) {
		Controller controller = new Controller();

		Cursor cursor = null;
		String sql = "select ControllerId,Name,Description,IPAddress,Port,Password,IsDefault,SettingPassword,Address,firmware_version,updatetime,status,Spare1 from s_controller where ControllerId = ?";
		try {
			// rawQuery takes string arguments, so an id of 12 is bound as "12".
			String[] args = new String[]{String.valueOf(id)};
			cursor = database.rawQuery(sql, args);
			if (cursor != null) {
				if (cursor.moveToNext()) {
					controller.setControllerId(cursor.getInt(cursor.getColumnIndex("ControllerId")));
					controller.setName(cursor.getString(cursor.getColumnIndex("Name")));
					controller.setDescription(cursor.getString(cursor.getColumnIndex("Description")));
					controller.setIpAddress(cursor.getString(cursor.getColumnIndex("IPAddress")));
					controller.setPort(cursor.getInt(cursor.getColumnIndex("Port")));
					controller.setConnectPassword(cursor.getString(cursor.getColumnIndex("Password")));
					controller.setAddress(cursor.getString(cursor.getColumnIndex("Address")));
					controller.setFirmwareVersion(cursor.getString(cursor.getColumnIndex("firmware_version")));
					if (cursor.getInt(cursor.getColumnIndex("IsDefault")) == 1) {
						controller.setDefault(true);
					} else {
						controller.setDefault(false);
					}
					controller.setSettingPassword(cursor.getString(cursor.getColumnIndex("SettingPassword")));
					controller.setUpdatetime(cursor.getString(cursor.getColumnIndex("updatetime")));
					controller.setStatus(cursor.getString(cursor.getColumnIndex("status")));
					try{
						String ctrl_mode = cursor.getString(cursor.getColumnIndex("Spare1"));
						if(ctrl_mode!=null&&!"".equals(ctrl_mode)){
							controller.setCtrlMode(Integer.parseInt(ctrl_mode));
						}
					}catch (Exception ex){
					}
				}
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}

		return controller;
	}

	/**
	 * Returns the first row whose Address equals the argument, using the same column mapping and
	 * error handling as findById.
	 */
	public Controller findByAddress(String address) {
		Controller controller = new Controller();

		Cursor cursor = null;
		String sql = "select ControllerId,Name,Description,IPAddress,Address,Port,Password,IsDefault,SettingPassword,firmware_version,updatetime,status,Spare1 from s_controller where Address = ?";
		try {
			String[] args = new String[]{address};
			cursor = database.rawQuery(sql, args);
			if (cursor != null) {
				if (cursor.moveToNext()) {
					controller.setControllerId(cursor.getInt(cursor.getColumnIndex("ControllerId")));
					controller.setName(cursor.getString(cursor.getColumnIndex("Name")));
					controller.setDescription(cursor.getString(cursor.getColumnIndex("Description")));
					controller.setIpAddress(cursor.getString(cursor.getColumnIndex("IPAddress")));
					controller.setPort(cursor.getInt(cursor.getColumnIndex("Port")));
					controller.setConnectPassword(cursor.getString(cursor.getColumnIndex("Password")));
					controller.setAddress(cursor.getString(cursor.getColumnIndex("Address")));
					controller.setFirmwareVersion(cursor.getString(cursor.getColumnIndex("firmware_version")));
					if (cursor.getInt(cursor.getColumnIndex("IsDefault")) == 1) {
						controller.setDefault(true);
					} else {
						controller.setDefault(false);
					}
					controller.setSettingPassword(cursor.getString(cursor.getColumnIndex("SettingPassword")));
					controller.setUpdatetime(cursor.getString(cursor.getColumnIndex("updatetime")));
					controller.setStatus(cursor.getString(cursor.getColumnIndex("status")));
					try{
						String ctrl_mode = cursor.getString(cursor.getColumnIndex("Spare1"));
						if(ctrl_mode!=null&&!"".equals(ctrl_mode)){
							controller.setCtrlMode(Integer.parseInt(ctrl_mode));
						}
					}catch (Exception ex){
					}
				}
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}

		return controller;
	}
}
