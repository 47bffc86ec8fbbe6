/*
 * Builds and migrates the app's local SQLite schema through Android's SQLiteOpenHelper. The
 * constructor fixes the schema at version 5 and takes the database name from EnvironmentConfig. On
 * a first open the framework calls onCreate, which builds every table and view in its version-5
 * shape and seeds s_config rows. On an older database it calls onUpgrade, which runs the private
 * step methods in ascending version order for each step the stored version has not reached. The
 * step methods only add columns, create a table or rebuild a view, and the columns they add match
 * ones onCreate declares inline, such as d_channel's ispush and Spare columns.
 */
package com.belvira.icontrol.utilities;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.model.EnvironmentConfig;

/**
 * Building an instance opens nothing. SQLiteOpenHelper runs onCreate or onUpgrade only when
 * getWritableDatabase or getReadableDatabase first opens the file.
 */
public class ControllerDatabaseHelper extends SQLiteOpenHelper {

	// Upgrade to schema version 2
	private void addSpareColumns(SQLiteDatabase sdb) {
		// SQLite's ALTER TABLE ADD takes one column per statement, so each column needs its own
		// execSQL. No default is given, so rows already in the table read NULL in the new columns.
		String sql = "ALTER TABLE  [s_controller] ADD [Spare1] VARCHAR(20)";
		sdb.execSQL(sql);
		sql = "ALTER TABLE  [s_controller] ADD [Spare2] VARCHAR(20)";
		sdb.execSQL(sql);
		sql = "ALTER TABLE  [s_controller] ADD [Spare3] VARCHAR(20)";
		sdb.execSQL(sql);
		sql = "ALTER TABLE  [d_channel] ADD [ispush] VARCHAR(20)";
		sdb.execSQL(sql);
		sql = "ALTER TABLE  [d_channel] ADD [Spare1] VARCHAR(20)";
		sdb.execSQL(sql);
		sql = "ALTER TABLE  [d_channel] ADD [Spare2] VARCHAR(20)";
		sdb.execSQL(sql);
		sql = "ALTER TABLE  [d_channel] ADD [Spare3] VARCHAR(20)";
		sdb.execSQL(sql);
	}
	
	// Upgrade to schema version 3
		private void addVirtualAddrColumns(SQLiteDatabase sdb) {
			// Adds virtualaddr, Spare1 and Spare2 to each of d_channel_group, s_scene, s_area and
			// s_ctarea. These are the same three columns onCreate declares at the end of those
			// four tables.
			String sql = "ALTER TABLE  [d_channel_group] ADD [virtualaddr] VARCHAR(20)";
			sdb.execSQL(sql);
			sql = "ALTER TABLE  [d_channel_group] ADD [Spare1] VARCHAR(20)";
			sdb.execSQL(sql);
			sql = "ALTER TABLE  [d_channel_group] ADD [Spare2] VARCHAR(20)";
			sdb.execSQL(sql);
			sql = "ALTER TABLE  [s_scene] ADD [virtualaddr] VARCHAR(20)";
			sdb.execSQL(sql);
			sql = "ALTER TABLE  [s_scene] ADD [Spare1] VARCHAR(20)";
			sdb.execSQL(sql);
			sql = "ALTER TABLE  [s_scene] ADD [Spare2] VARCHAR(20)";
			sdb.execSQL(sql);
			sql = "ALTER TABLE  [s_area] ADD [virtualaddr] VARCHAR(20)";
			sdb.execSQL(sql);
			sql = "ALTER TABLE  [s_area] ADD [Spare1] VARCHAR(20)";
			sdb.execSQL(sql);
			sql = "ALTER TABLE  [s_area] ADD [Spare2] VARCHAR(20)";
			sdb.execSQL(sql);
			sql = "ALTER TABLE  [s_ctarea] ADD [virtualaddr] VARCHAR(20)";
			sdb.execSQL(sql);
			sql = "ALTER TABLE  [s_ctarea] ADD [Spare1] VARCHAR(20)";
			sdb.execSQL(sql);
			sql = "ALTER TABLE  [s_ctarea] ADD [Spare2] VARCHAR(20)";
			sdb.execSQL(sql);
		}

	// Upgrade to schema version 4
	private void createForwarderTable(SQLiteDatabase sdb) {
			// This is the same definition as the d_forwarder statement at the end of onCreate. A
			// database stored at version 3 or below gets the table only through this step.
			String sql = "CREATE TABLE [d_forwarder]("
					+ "[ForwarderId] INTEGER PRIMARY KEY," + "[ControllerId] ,"
					+ "[Name] VARCHAR(50) ," + "[addr] VARCHAR(20),"
					+ "[Spare1] VARCHAR(20)," + "[Spare2] VARCHAR(20),"
					+ "[Spare3] VARCHAR(20))";
			sdb.execSQL(sql);
		}

	// Upgrade to schema version 5
	private void upgradeToVersion5(SQLiteDatabase sdb) {
		// Drop the old view so it can be recreated with the MPassage column
		String sql = "DROP view [v_control_match_channel_sensor]";
		sdb.execSQL(sql);

		// This definition is identical to the one onCreate builds. Its last column reads
		// s_control_match_channel_item.Passage under the alias MPassage.
		sql = "CREATE VIEW [v_control_match_channel_sensor] AS "
				+ "SELECT s_cmci.ControlMatchId,s_cmci.ChannelType AS Type,s_cmsi.GroupId,"
				+ "s_cmsi.EventLogic,s_cmsi.Param,s_cmsi.State,s_cmsi.Delay,"
				+ "s_cmsi.TriggerSensorId,s_cmsi.TriggerSensorState,d_c.ChannelId,"
				+ "d_c.Name AS ChannelName,d_c.ChannelType,d_c.Netid,d_c.Address AS ChannelAddress,"
				+ "d_s.SensorId,d_s.Name AS SensorName,d_s.SensorType,d_s.Address AS SensorAddress,"
				+ "d_s.Param1,d_s.Param2,d_c.imageid,s_cmsi.State2,s_cmci.Passage AS MPassage "
				+ "FROM s_control_match_channel_item AS s_cmci "
				+ "JOIN s_control_match_sensor_item AS s_cmsi ON s_cmci.ControlMatchId = s_cmsi.ControlMatchId "
				+ "JOIN d_channel AS d_c ON s_cmci.ChannelId = d_c.ChannelId "
				+ "JOIN d_sensor AS d_s ON d_s.SensorId = s_cmsi.SensorId";
		sdb.execSQL(sql);

		// onCreate declares Param as VARCHAR(50) while this step adds VARCHAR(20). SQLite ignores
		// the length, so both give TEXT affinity and hold strings of any length.
		sql = "ALTER TABLE  [d_channel] ADD [Param] VARCHAR(20)";
		sdb.execSQL(sql);

		// Add Passage and Spare columns to the channel related tables
		sql = "ALTER TABLE  [d_channel] ADD [Passage] VARCHAR(20)";
		sdb.execSQL(sql);

		// Each of the item tables below gets the same Passage/Spare pair that onCreate declares at
		// the end of its definition.
		sql = "ALTER TABLE  [s_scene_channel_item] ADD [Passage] VARCHAR(20)";
		sdb.execSQL(sql);

		sql = "ALTER TABLE  [s_scene_channel_item] ADD [Spare] VARCHAR(20)";
		sdb.execSQL(sql);

		sql = "ALTER TABLE  [s_area_channel_item] ADD [Passage] VARCHAR(20)";
		sdb.execSQL(sql);

		sql = "ALTER TABLE  [s_area_channel_item] ADD [Spare] VARCHAR(20)";
		sdb.execSQL(sql);

		sql = "ALTER TABLE  [s_channel_group_item] ADD [Passage] VARCHAR(20)";
		sdb.execSQL(sql);

		sql = "ALTER TABLE  [s_channel_group_item] ADD [Spare] VARCHAR(20)";
		sdb.execSQL(sql);

		sql = "ALTER TABLE  [s_control_match_channel_item] ADD [Passage] VARCHAR(20)";
		sdb.execSQL(sql);

		sql = "ALTER TABLE  [s_control_match_channel_item] ADD [Spare] VARCHAR(20)";
		sdb.execSQL(sql);

		// s_scene_sensor_item gets only Delay here, the last column in its onCreate definition.
		sql = "ALTER TABLE  [s_scene_sensor_item] ADD [Delay] VARCHAR(20)";
		sdb.execSQL(sql);

		sql = "ALTER TABLE  [s_ctarea_channel_item] ADD [Passage] VARCHAR(20)";
		sdb.execSQL(sql);

		sql = "ALTER TABLE  [s_ctarea_channel_item] ADD [Spare] VARCHAR(20)";
		sdb.execSQL(sql);

		sql = "ALTER TABLE  [s_short_cut] ADD [Passage] VARCHAR(20)";
		sdb.execSQL(sql);

		sql = "ALTER TABLE  [s_short_cut] ADD [Spare] VARCHAR(20)";
		sdb.execSQL(sql);

		// onCreate adds s_scene.Display by ALTER; an upgraded database gets it here
		sql = "ALTER TABLE s_scene ADD COLUMN Display INTEGER DEFAULT 0";
		sdb.execSQL(sql);
	}

	/**
	 * The version 5 passed here must equal the highest oldVersion<N check in onUpgrade.
	 * SQLiteOpenHelper calls onUpgrade only when the stored version is below this number, so
	 * raising it without a matching step would stamp databases with the new version and change no
	 * schema. Each distinct name from EnvironmentConfig opens a separate database file.
	 */
	public ControllerDatabaseHelper(Context context) {
		super(context, EnvironmentConfig.getInstance(context).getDatabaseName(),
				null, 5);
		
	}

	/**
	 * Called once, when no database file exists yet, inside a transaction opened by
	 * SQLiteOpenHelper. If any statement throws, the whole creation rolls back. The result is
	 * already at version 5, so onUpgrade does not run afterwards on a fresh install.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql = "CREATE TABLE [s_controller]("
				+ "[ControllerId] INTEGER PRIMARY KEY,"
				+ "[Name] VARCHAR(30) NOT NULL," + "[Description] VARCHAR(50),"
				+ "[IPAddress] VARCHAR(30) NOT NULL,"
				+ "[Port] INTEGER NOT NULL," + "[Password] VARCHAR(50) NOT NULL,"
				+ "[IsDefault] INTEGER DEFAULT 0," + "[Address] VARCHAR(30),"
				+ "[firmware_version] VARCHAR(50)," + "[SettingPassword] VARCHAR(50),"
				+ "[updatetime] VARCHAR(50)," + "[status] VARCHAR(50),"
				+ "[Spare1] VARCHAR(20)," + "[Spare2] VARCHAR(20),"
				+ "[Spare3] VARCHAR(20))";
		db.execSQL(sql);

		sql = "CREATE TABLE [d_sensor]("
				+ "[SensorId] INTEGER PRIMARY KEY,"
				+ "[ControllerId] INTEGER NOT NULL,"
				+ "[Name] VARCHAR(50) NOT NULL,"
				+ "[Description] VARCHAR(200)," + "[SensorType] INTEGER NOT NULL,"
				+ "[Address] VARCHAR(20)," + "[modle] INTEGER,"
				+ "[modle1] INTEGER," + "[Param1] VARCHAR(50),"
				+ "[Param2] VARCHAR(50)," + "[SensorPattern] INTEGER,"
				+ "[version] VARCHAR(20))";
		db.execSQL(sql);

		// An insert that leaves out initialstate stores the text 'FF'.
		sql = "CREATE TABLE [d_channel]("
				+ "[ChannelId] INTEGER PRIMARY KEY,"
				+ "[ControllerId] INTEGER NOT NULL,"
				+ "[Name] VARCHAR(50) NOT NULL," + "[Description] VARCHAR(200),"
				+ "[ChannelType] INTEGER NOT NULL," + "[Netid] VARCHAR(20) NOT NULL,"
				+ "[Address] VARCHAR(20) NOT NULL," + "[compensation] VARCHAR(50),"
				+ "[initialstate] VARCHAR(20) DEFAULT 'FF'," + "[imageid] VARCHAR(20), "
				+ "[version] VARCHAR(20)," + "[ispush] VARCHAR(20),"
				+ "[Spare1] VARCHAR(20)," + "[Spare2] VARCHAR(20),"
				+ "[Spare3] VARCHAR(20)," + "[Param] VARCHAR(50),"
				+ "[Passage] VARCHAR(50))";
		db.execSQL(sql);

		sql = "CREATE TABLE [d_channel_group]("
				+ "[ChannelGroupId] INTEGER PRIMARY KEY,"
				+ "[ControllerId] INTEGER NOT NULL,"
				+ "[Name] VARCHAR(50) NOT NULL," + "[Description] VARCHAR(200),"
				+ "[ChannelType] INTEGER NOT NULL ,"
				+ "[imageid] VARCHAR(20) ," + "[virtualaddr] VARCHAR(20),"
				+ "[Spare1] VARCHAR(20)," + "[Spare2] VARCHAR(20))";
		db.execSQL(sql);

		sql = "CREATE TABLE [s_control_match]("
				+ "[ControlMatchId] INTEGER PRIMARY KEY,"
				+ "[Name] VARCHAR(50) NOT NULL," + "[Description] VARCHAR(200),"
				+ "[ControlMatchType] INTEGER NOT NULL" + ")";
		db.execSQL(sql);

		sql = "CREATE TABLE [s_scene]("
				+ "[SceneId] INTEGER PRIMARY KEY,"
				+ "[Name] VARCHAR(50) NOT NULL," + "[Description] VARCHAR(200),"
				+ "[Enabled] INTEGER NOT NULL DEFAULT 0," + "[Orders] INTEGER DEFAULT 0,"
				+ "[imageid] VARCHAR(20)," + "[virtualaddr] VARCHAR(20),"
				+ "[Spare1] VARCHAR(20)," + "[Spare2] VARCHAR(20))";
		db.execSQL(sql);

		sql = "CREATE TABLE [s_area]("
				+ "[AreaId] INTEGER PRIMARY KEY,"
				+ "[Name] VARCHAR(50) NOT NULL," + "[Description] VARCHAR(200),"
				+ "[Display] INTEGER NOT NULL DEFAULT 0,"
				+ "[CtAreatype] INTEGER DEFAULT 0," + "[initialct] VARCHAR DEFAULT '0',"
				+ "[Orders] INTEGER DEFAULT 0 ," + "[virtualaddr] VARCHAR(20),"
				+ "[Spare1] VARCHAR(20)," + "[Spare2] VARCHAR(20))";
		db.execSQL(sql);

		// The item tables link a parent id to channel or sensor ids through plain INTEGER columns.
		// No foreign keys are declared, so deleting a parent row leaves its items in place.
		sql = "CREATE TABLE [s_channel_group_item]("
				+ "[ItemId] INTEGER PRIMARY KEY,"
				+ "[ChannelGroupId] INTEGER NOT NULL,"
				+ "[ChannelId] INTEGER NOT NULL, " + "[Passage] VARCHAR(50),"
				+ "[Spare] VARCHAR(20))";
		db.execSQL(sql);

		sql = "CREATE TABLE [s_control_match_channel_item]("
				+ "[ItemId] INTEGER PRIMARY KEY,"
				+ "[ControlMatchId] INTEGER NOT NULL,"
				+ "[ChannelId] INTEGER NOT NULL," + "[ChannelType] INTEGER DEFAULT 0,"
				+ "[Passage] VARCHAR(50)," + "[Spare] VARCHAR(20))";
		db.execSQL(sql);

		sql = "CREATE TABLE [s_control_match_sensor_item]("
				+ "[ItemId] INTEGER PRIMARY KEY,"
				+ "[ControlMatchId] INTEGER NOT NULL,"
				+ "[SensorId] INTEGER NOT NULL," + "[GroupId] INTEGER DEFAULT 0,"
				+ "[EventLogic] VARCHAR(20)," + "[Param] VARCHAR(200),"
				+ "[State] VARCHAR(200)," + "[Delay] VARCHAAR(20),"
				+ "[TriggerSensorId] INTEGER," + "[TriggerSensorState] VARCHAR(20), "
				+ "[State2] VARCHAR(20))";
		db.execSQL(sql);

		sql = "CREATE TABLE [s_scene_channel_item]("
				+ "[ItemId] INTEGER PRIMARY KEY,"
				+ "[SceneId] INTEGER NOT NULL," + "[ChannelId] INTEGER NOT NULL,"
				+ "[State] VARCHAR(20) NOT NULL," + "[Delay] VARCHAR(20),"
				+ "[ChannelType] INTEGER DEFAULT 0," + "[Passage] VARCHAR(50),"
				+ "[Spare] VARCHAR(20))";
		db.execSQL(sql);

		sql = "CREATE TABLE [s_scene_sensor_item]("
				+ "[ItemId] INTEGER PRIMARY KEY,"
				+ "[SceneId] INTEGER NOT NULL," + "[SensorId] INTEGER NOT NULL,"
				+ "[GroupId] INTEGER DEFAULT 0," + "[EventLogic] VARCHAR(20),"
				+ "[Param] VARCHAR(200)," + "[TriggerSensorId] INTEGER,"
				+ "[Delay] VARCHAR(20)" + ")";
		db.execSQL(sql);

		sql = "CREATE TABLE [s_door_channel_item]("
				+ "[ItemId] INTEGER PRIMARY KEY,"
				+ "[DoorId] INTEGER NOT NULL,"
				+ "[OperationType] INTEGER DEFAULT 0,"
				+ "[ChannelDefType] INTEGER DEFAULT 0,"
				+ "[ChannelId] INTEGER NOT NULL," + "[State] VARCHAR(20) NOT NULL,"
				+ "[DoorName] VARCHAR(20) NOT NULL," + "[Address] VARCHAR(20) NOT NULL,"
				+ "[Delay] VARCHAR(20)," + "[ChannelType] INTEGER DEFAULT 0)";
		db.execSQL(sql);

		sql = "CREATE TABLE [s_area_channel_item]("
				+ "[ItemId] INTEGER PRIMARY KEY,"
				+ "[AreaId] INTEGER NOT NULL," + "[ChannelId] INTEGER NOT NULL,"
				+ "[ChannelType] INTEGER DEFAULT 0," + "[Passage] VARCHAR(50),"
				+ "[Spare] VARCHAR(20))";
		db.execSQL(sql);

		sql = "CREATE TABLE [s_area_sensor_item]("
				+ "[ItemId] INTEGER PRIMARY KEY,"
				+ "[AreaId] INTEGER NOT NULL," + "[SensorId] INTEGER NOT NULL,"
				+ "[GroupId] INTEGER DEFAULT 0," + "[EventLogic] VARCHAR(20),"
				+ "[Param] VARCHAR(200)," + "[State] VARCHAR(200)," + "[TriggerSensorId] INTEGER,"
				+ "[State2] VARCHAR(20))";
		db.execSQL(sql);

		// No primary key is declared, so SQLite's implicit rowid identifies rows and the same
		// ObjectId can appear in several rows.
		sql = "CREATE TABLE [s_short_cut]("
				+ "[ObjectId] INTEGER NOT NULL,"
				+ "[ObjectName] VARCHAR(50) NOT NULL,"
				+ "[ObjectType] INTEGER NOT NULL," + "[Orders] INTEGER NOT NULL,"
				+ "[Passage] VARCHAR(50)," + "[Spare] VARCHAR(20))";
		db.execSQL(sql);

		// s_config is a key/value table. ConfigId is an INTEGER PRIMARY KEY and so aliases the
		// rowid, which is why the INSERTs below can leave it out and SQLite assigns it.
		sql = "CREATE TABLE [s_config]("
				+ "[ConfigId] INTEGER PRIMARY KEY,"
				+ "[Key] VARCHAR(50) NOT NULL," + "[Value] VARCHAR(50) NOT NULL)";
		db.execSQL(sql);

		// The seed values are written as quoted text, so later reads get strings, for example the
		// string '0' rather than the integer 0.
		sql = "INSERT INTO [s_config]([Key],[Value]) VALUES('IsDownLoad','0')";
		db.execSQL(sql);

		sql = "INSERT INTO [s_config]([Key],[Value]) VALUES('version','10000')";
		db.execSQL(sql);

		sql = "INSERT INTO [s_config]([Key],[Value]) VALUES('IsUpdate','0')";
		db.execSQL(sql);

		// Inner joins mean a control match appears only if it has at least one channel item and at
		// least one sensor item. Each channel item pairs with every sensor item of the same
		// ControlMatchId, so 2 channel items and 3 sensor items give 6 rows.
		sql = "CREATE VIEW [v_control_match_channel_sensor] AS "
				+ "SELECT s_cmci.ControlMatchId,s_cmci.ChannelType AS Type,s_cmsi.GroupId,"
				+ "s_cmsi.EventLogic,s_cmsi.Param,s_cmsi.State,s_cmsi.Delay,"
				+ "s_cmsi.TriggerSensorId,s_cmsi.TriggerSensorState,d_c.ChannelId,"
				+ "d_c.Name AS ChannelName,d_c.ChannelType,d_c.Netid,d_c.Address AS ChannelAddress,"
				+ "d_s.SensorId,d_s.Name AS SensorName,d_s.SensorType,d_s.Address AS SensorAddress,"
				+ "d_s.Param1,d_s.Param2,d_c.imageid,s_cmsi.State2,s_cmci.Passage AS MPassage "
				+ "FROM s_control_match_channel_item AS s_cmci "
				+ "JOIN s_control_match_sensor_item AS s_cmsi ON s_cmci.ControlMatchId = s_cmsi.ControlMatchId "
				+ "JOIN d_channel AS d_c ON s_cmci.ChannelId = d_c.ChannelId "
				+ "JOIN d_sensor AS d_s ON d_s.SensorId = s_cmsi.SensorId";
		db.execSQL(sql);

		// Same shape as the view above, but s_cmci.ChannelId is matched against
		// d_channel_group.ChannelGroupId, so here the item's ChannelId holds a group id. This view
		// has no MPassage column.
		sql = "CREATE VIEW [v_control_match_channel_group_sensor] AS SELECT "
				+ "s_cmci.ControlMatchId,s_cmci.ChannelType AS Type,s_cmsi.GroupId,"
				+ "s_cmsi.EventLogic,s_cmsi.Param,s_cmsi.State,s_cmsi.Delay,"
				+ "s_cmsi.TriggerSensorId,s_cmsi.TriggerSensorState,d_c_g.ChannelGroupId,"
				+ "d_c_g.Name AS ChannelName,d_c_g.ChannelType,d_s.SensorId,"
				+ "d_s.Name AS SensorName,d_s.SensorType,d_s.Address AS SensorAddress,"
				+ "d_s.Param1,d_s.Param2,d_c_g.imageid,s_cmsi.State2 "
				+ "FROM s_control_match_channel_item AS s_cmci "
				+ "JOIN s_control_match_sensor_item AS s_cmsi ON s_cmci.ControlMatchId = s_cmsi.ControlMatchId "
				+ "JOIN d_channel_group AS d_c_g ON s_cmci.ChannelId = d_c_g.ChannelGroupId "
				+ "JOIN d_sensor AS d_s ON d_s.SensorId = s_cmsi.SensorId";
		db.execSQL(sql);

		// An area sensor item yields a row only when its SensorId exists in d_sensor and its
		// AreaId exists in s_area.
		sql = "CREATE VIEW [v_area_sensor] AS "
				+ "select s_asi.[AreaId],s_a.[Name],s_a.[Description],"
				+ "s_a.[Display],s_a.[Orders],s_asi.[SensorId],"
				+ "s_asi.[GroupId],s_asi.[EventLogic],s_asi.[Param],"
				+ "s_asi.[State],s_asi.[TriggerSensorId],d_s.[Name],"
				+ "d_s.[ControllerId],d_s.[Description],d_s.[Address],"
				+ "d_s.[SensorType],d_s.[Param1],d_s.[Param2] "
				+ "from s_area_sensor_item as s_asi join d_sensor as d_s on s_asi.SensorId = d_s.SensorId "
				+ "join s_area as s_a on s_asi.[AreaId] = s_a.[AreaId]";
		db.execSQL(sql);

		// Joins a scene to its sensor items and their d_sensor rows, so scenes without sensor
		// items do not appear.
		sql = "CREATE VIEW [v_scene_sensor] AS select s_s.[SceneId],s_s.[Name],"
				+ "s_s.[Description],s_s.[Enabled],s_s.[Orders],s_ssi.[ItemId],"
				+ "s_ssi.[SensorId],s_ssi.[Param],s_ssi.[EventLogic],s_ssi.[GroupId],"
				+ "s_ssi.[TriggerSensorId],d_s.[Name],d_s.[ControllerId],"
				+ "d_s.[Description],d_s.[Description],d_s.[SensorType],"
				+ "d_s.[Param1],d_s.[Param2] from s_scene as s_s "
				+ "join s_scene_sensor_item as s_ssi on s_s.[SceneId] = s_ssi.[SceneId] "
				+ "join d_sensor as d_s on d_s.[SensorId] = s_ssi.[SensorId];";
		db.execSQL(sql);

		// This column is added after the table is created rather than declared in it; the step to
		// version 5 adds it to upgraded databases.
		sql = "ALTER TABLE s_scene ADD COLUMN Display INTEGER DEFAULT 0";
		db.execSQL(sql);

		sql = "INSERT INTO [s_config]([Key],[Value]) VALUES('ConnectPassword','172168')";
		db.execSQL(sql);

		sql = "INSERT INTO [s_config]([Key],[Value]) VALUES('SettingPassword','172168')";
		db.execSQL(sql);

		sql = "INSERT INTO [s_config]([Key],[Value]) VALUES('url','')";
		db.execSQL(sql);

		sql = "CREATE TABLE [s_sms]("
				+ "[Id] INTEGER PRIMARY KEY," + "[Name] NVARCHAR(20) NOT NULL,"
				+ "[Description] NVARCHAR(40)," + "[SmsContent] INTEGER NOT NULL)";
		db.execSQL(sql);

		sql = "CREATE TABLE [s_sms_content]("
				+ "[Id] INTEGER PRIMARY KEY," + "[Content] NVARCHAR(100) NOT NULL)";
		db.execSQL(sql);

		sql = "CREATE TABLE [s_sms_receiver]("
				+ "[Id] INTEGER PRIMARY KEY," + "[Number] NVARCHAR(20) NOT NULL)";
		db.execSQL(sql);

		// AUTOINCREMENT, unlike the plain INTEGER PRIMARY KEY tables, stops SQLite from reusing
		// the id of a deleted last row. The highest id used is tracked in the sqlite_sequence
		// table.
		sql = "CREATE TABLE [s_sms_receiver_item]("
				+ "[ItemId] INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "[SmsId] INTEGER NOT NULL," + "[SmsReceiverId] INTEGER NOT NULL)";
		db.execSQL(sql);

		sql = "CREATE TABLE [s_sms_trigger]("
				+ "[ItemId] INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "[SmsId] INTEGER NOT NULL," + "[TriggerId] INTEGER NOT NULL,"
				+ "[TriggerType] INTEGER NOT NULL,"
				+ "[Params] VARCHAR(40))";
		db.execSQL(sql);

		sql = "CREATE TABLE [s_appliance]("
				+ "[Id] INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "[ChannelId] INTEGER NOT NULL,"
				+ "[Name] VARCHAR(50) NOT NULL,"
				+ "[Temperature] INTEGER NOT NULL,"
				+ "[Position] INTEGER NOT NULL," + "[State] INTEGER,"
				+ "[EquipmentType] INTEGER NOT NULL)";
		db.execSQL(sql);
		sql = "CREATE TABLE [s_blocking]("
				+ "[Id] INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "[Name] VARCHAR(50)," + "[Description] VARCHAR(200))";
		db.execSQL(sql);

		sql = "CREATE TABLE [s_blocking_match_channel_item]("
				+ "[Id] INTEGER PRIMARY KEY," + "[BlockingId] INTEGER NOT NULL,"
				+ "[ChannelId] INTEGER NOT NULL)";
		db.execSQL(sql);

		sql = "CREATE TABLE [s_blocking_match_sensor_item]("
				+ "[Id] INTEGER PRIMARY KEY," + "[BlockingId] INTEGER NOT NULL,"
				+ "[SensorId] INTEGER NOT NULL," + "[EventLogic] VARCHAR(20),"
				+ "[Param] VARCHAR(200)," + "[State] VARCHAR(20)," + "[Delay] VARCHAR(20),"
				+ "[SensorType] BOOLEAN)";
		db.execSQL(sql);

		sql = "CREATE TABLE [s_blocking_match_sensor]("
				+ "[Id] INTEGER PRIMARY KEY," + "[BlockingId] INTEGER NOT NULL,"
				+ "[SensorId] INTEGER NOT NULL)";
		db.execSQL(sql);

		// Same columns as s_area, except that here CtAreatype is NOT NULL and initialct is INTEGER
		// rather than VARCHAR with text default '0'.
		sql = "CREATE TABLE [s_ctarea]("
				+ "[AreaId] INTEGER PRIMARY KEY,"
				+ "[Name] VARCHAR(50) NOT NULL," + "[Description] VARCHAR(200),"
				+ "[Display] INTEGER NOT NULL DEFAULT 0,"
				+ "[CtAreatype] INTEGER NOT NULL DEFAULT 0," + "[initialct] INTEGER DEFAULT 0,"
				+ "[Orders] INTEGER DEFAULT 0 ," + "[virtualaddr] VARCHAR(20),"
				+ "[Spare1] VARCHAR(20)," + "[Spare2] VARCHAR(20))";
		db.execSQL(sql);

		sql = "CREATE TABLE [s_ctarea_channel_item]("
				+ "[ItemId] INTEGER PRIMARY KEY,"
				+ "[AreaId] INTEGER NOT NULL," + "[ChannelId] INTEGER NOT NULL,"
				+ "[ChannelType] INTEGER DEFAULT 0," + "[Passage] VARCHAR(50),"
				+ "[Spare] VARCHAR(20))";
		db.execSQL(sql);

		sql = "CREATE TABLE [s_control_match_ctarea_item]("
				+ "[ItemId] INTEGER PRIMARY KEY,"
				+ "[ControlMatchId] INTEGER NOT NULL,"
				+ "[ChannelId] INTEGER NOT NULL," + "[ChannelType] INTEGER DEFAULT 0)";
		db.execSQL(sql);

		// Here s_control_match_ctarea_item's ChannelId is matched against s_ctarea.AreaId, so that
		// column carries an area id.
		sql = "CREATE VIEW [v_control_match_ctarea_sensor] AS SELECT s_cmci.ControlMatchId,s_cmci.ChannelType AS Type,"
				+ "s_cmsi.GroupId,s_cmsi.EventLogic,s_cmsi.Param,s_cmsi.State,s_cmsi.Delay,s_cmsi.TriggerSensorId,"
				+ "s_cmsi.TriggerSensorState,d_c.AreaId,d_c.Name AS ChannelName,d_c.CtAreatype,"
				+ "d_c.initialct,d_s.SensorId,d_s.Name AS SensorName,d_s.SensorType,d_s.Address AS SensorAddress,"
				+ "d_s.Param1,d_s.Param2 FROM s_control_match_ctarea_item AS s_cmci JOIN "
				+ "s_control_match_sensor_item AS s_cmsi ON s_cmci.ControlMatchId = s_cmsi.ControlMatchId "
				+ "JOIN s_ctarea AS d_c ON s_cmci.ChannelId = d_c.AreaId "
				+ "JOIN d_sensor AS d_s ON d_s.SensorId = s_cmsi.SensorId";
		db.execSQL(sql);

		sql = "CREATE TABLE [s_entry]("
				+ "[EntryId] INTEGER PRIMARY KEY,"
				+ "[Name] VARCHAR(30) NOT NULL,"
				+ "[Myid] INTEGER,"
				+ "[Groupid] INTEGER,"
				+ "[param] VARCHAR(20)," 
				+ "[isopen] VARCHAR(20),"
				+ "[version] VARCHAR(20)," 
				+ "[Spare1] VARCHAR(30)," 
				+ "[Spare2] VARCHAR(30))";
		db.execSQL(sql);

		// Because d_forwarder is created here, a fresh database already has it, and onUpgrade's
		// version-4 step never runs on it.
		sql = "CREATE TABLE [d_forwarder]("
				+ "[ForwarderId] INTEGER PRIMARY KEY," + "[ControllerId] ,"
				+ "[Name] VARCHAR(50) ," + "[addr] VARCHAR(20),"
				+ "[Spare1] VARCHAR(20)," + "[Spare2] VARCHAR(20),"
				+ "[Spare3] VARCHAR(20))";
		db.execSQL(sql);
	}

	/**
	 * SQLiteOpenHelper calls this inside one transaction when the stored version is below 5. If
	 * any statement throws, every step rolls back and the stored version is left unchanged, so the
	 * next open retries from the same oldVersion.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase sdb, int oldVersion, int newVersion) {
		// Apply each schema step the old version has not yet seen
		if (oldVersion<2){
			addSpareColumns(sdb);
		}
		// These are independent ifs, not else-ifs, so an old database passes through every later
		// step in order. From version 2, steps 3, 4 and 5 run. From version 4, only the version-5
		// step runs.
		if (oldVersion<3){
			addVirtualAddrColumns(sdb);
		}
		if(oldVersion<4){
			createForwarderTable(sdb);
		}
		if(oldVersion<5){
			upgradeToVersion5(sdb);
		}
	}
}
