/*
 * Defines the SQLite schema of the app's local database and migrates older copies of it.
 * SQLiteOpenHelper calls onCreate for a new database file and onUpgrade when the stored version is
 * older than the one passed to the constructor. onCreate builds seven tables, each with CREATE
 * TABLE IF NOT EXISTS, so onUpgrade can call it on a database that already holds some of them.
 * Existing tables and their rows are left as they are, and only the missing ones are added.
 */
package app.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
    
    public DatabaseHelper(Context context) {
        // Opens the database file named "didian" at schema version 6. Raising this number makes
        // the next open run onUpgrade with the stored version as oldVersion.
        super(context,"didian", null, 6);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    	// In SQLite an INTEGER PRIMARY KEY column is the rowid, so an insert that leaves it out
    	// gets an id assigned automatically.
    	db.execSQL("CREATE TABLE IF NOT EXISTS [s_didian]("
                +"[didianId] INTEGER PRIMARY KEY,"
                +"[Name] VARCHAR(30) NOT NULL,"
                +"[SSID] VARCHAR(50),"
                +"[IsDefault] INTEGER DEFAULT 0,"
				+"[Address] VARCHAR(30),"
				+"[updatetime] VARCHAR(50),"
                +"[flag] INTEGER DEFAULT 0,"
				+"[Path] VARCHAR(50),"
                +"[status] VARCHAR(50)"
                +
                ")");

        db.execSQL("CREATE TABLE IF NOT EXISTS [s_changyong]("
                +"[changyongId] INTEGER PRIMARY KEY,"
                +"[ObjectId] VARCHAR(20),"
                +"[ObjectName] VARCHAR(50),"
                +"[ObjectType] INTEGER,"
                +"[Orders] INTEGER,"
				+"[didianId] INTEGER,"
                +"[status] VARCHAR(50)"
                +
                ")");

        db.execSQL("CREATE TABLE IF NOT EXISTS [s_sewenmoshi]("
                +"[Id] INTEGER PRIMARY KEY,"
                +"[color] VARCHAR(20),"
                +"[Name] VARCHAR(50),"
                +"[colorTemperature] VARCHAR(50),"
                +"[luminance] VARCHAR(50),"
                +"[IsDefault] INTEGER DEFAULT 0,"
                +"[status] VARCHAR(50)"
                +
                ")");
        db.execSQL("CREATE TABLE IF NOT EXISTS [t_hongwai]("
                +"[hongwaiitemId] INTEGER PRIMARY KEY,"
                +"[PositionName] VARCHAR(30),"
				+"[PositionID] INTEGER, "
				+"[Address] VARCHAR(30),"
				+"[siQidong] varchar(20),"
				+"[Spare1] VARCHAR(50),"
				+"[Spare2] VARCHAR(50),"
				+"[Spare3] VARCHAR(50)"
                +")");

		// Column names here are the ones ControllerUserDao reads and writes by name.
		db.execSQL("CREATE TABLE IF NOT EXISTS [t_controller_user]("
						+"[controller_userId] INTEGER PRIMARY KEY,"
						+"[type] INTEGER, "
						+"[Address] VARCHAR(30),"
						+"[status] varchar(20),"
						+"[Spare1] VARCHAR(50),"
						+"[Spare2] VARCHAR(50),"
						+"[Spare3] VARCHAR(50)"
						+")");

		db.execSQL("CREATE TABLE IF NOT EXISTS [t_localimage]("
						+"[localimageId] INTEGER PRIMARY KEY,"
						+"[type] INTEGER, "
						+"[address] VARCHAR(30),"
						+"[objectId] INTEGER, "
						+"[object_address] varchar(20),"
						+"[status] varchar(20),"
						+"[spare1] VARCHAR(50),"
						+"[spare2] VARCHAR(50),"
						+"[spare3] VARCHAR(50)"
						+")");

		db.execSQL("CREATE TABLE IF NOT EXISTS [t_shanchuhuilu]("
						+"[shanchuhuiluId] INTEGER PRIMARY KEY,"
						+"[type] INTEGER, "
						+"[address] VARCHAR(30),"
						+"[control_address] varchar(20),"
						+"[status] varchar(20),"
						+"[spare1] VARCHAR(50),"
						+"[spare2] VARCHAR(50),"
						+"[spare3] VARCHAR(50)"
						+")");

    }
 
    /**
     * Cases 3 and 4 fall through to the later steps, so a jump of several versions runs every
     * step from oldVersion on.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		switch (oldVersion){
			// Creates s_sewenmoshi, then onCreate issues CREATE TABLE IF NOT EXISTS for s_didian and
			// the other tables, skipping any already present.
			case 1:
	    	 
				db.execSQL("CREATE TABLE [s_sewenmoshi]("
						+"[Id] INTEGER PRIMARY KEY,"
						+"[color] VARCHAR(20),"
						+"[Name] VARCHAR(50),"
						+"[colorTemperature] VARCHAR(50),"
						+"[luminance] VARCHAR(50),"
						+"[IsDefault] INTEGER DEFAULT 0,"
						+"[status] VARCHAR(50)"
						+
						")");
				// onCreate skips s_sewenmoshi, which the statement above has just made.
				onCreate(db);
				// Returns rather than falling through because onCreate has already created every
				// table the later cases add.
				return;
			// Drops only the three older tables; t_hongwai is not dropped, and onCreate keeps it
			// if it exists.
			case 2:
				// Dropping discards all rows of these tables; onCreate then recreates them empty
				// with the current column set.
				db.execSQL("DROP TABLE IF EXISTS [s_didian]");
				db.execSQL("DROP TABLE IF EXISTS [s_changyong]");
				db.execSQL("DROP TABLE IF EXISTS [s_sewenmoshi]");
				onCreate(db);
				return;

			// From 3, adds the two newer tables, then falls through to the later steps.
			case 3:
				// These definitions match onCreate, so an upgraded database ends with the same
				// columns as a new one.
				db.execSQL("CREATE TABLE IF NOT EXISTS [t_controller_user]("
						+"[controller_userId] INTEGER PRIMARY KEY,"
						+"[type] INTEGER, "
						+"[Address] VARCHAR(30),"
						+"[status] varchar(20),"
						+"[Spare1] VARCHAR(50),"
						+"[Spare2] VARCHAR(50),"
						+"[Spare3] VARCHAR(50)"
						+")");

				db.execSQL("CREATE TABLE IF NOT EXISTS [t_localimage]("
						+"[localimageId] INTEGER PRIMARY KEY,"
						+"[type] INTEGER, "
						+"[address] VARCHAR(30),"
						+"[objectId] INTEGER, "
						+"[object_address] varchar(20),"
						+"[status] varchar(20),"
						+"[spare1] VARCHAR(50),"
						+"[spare2] VARCHAR(50),"
						+"[spare3] VARCHAR(50)"
						+")");
			// From 4, t_localimage is ensured, then falls through; IF NOT EXISTS makes repeating it
			// harmless.
			case 4:
				db.execSQL("CREATE TABLE IF NOT EXISTS [t_localimage]("
						+"[localimageId] INTEGER PRIMARY KEY,"
						+"[type] INTEGER, "
						+"[address] VARCHAR(30),"
						+"[objectId] INTEGER, "
						+"[object_address] varchar(20),"
						+"[status] varchar(20),"
						+"[spare1] VARCHAR(50),"
						+"[spare2] VARCHAR(50),"
						+"[spare3] VARCHAR(50)"
						+")");

			// Reached directly from version 5, or by falling through from 3 or 4. For example, a
			// version-3 database runs cases 3, 4 and 5 in turn and ends with t_shanchuhuilu added.
			case 5:
				db.execSQL("CREATE TABLE IF NOT EXISTS [t_shanchuhuilu]("
						+"[shanchuhuiluId] INTEGER PRIMARY KEY,"
						+"[type] INTEGER, "
						+"[address] VARCHAR(30),"
						+"[control_address] varchar(20),"
						+"[status] varchar(20),"
						+"[spare1] VARCHAR(50),"
						+"[spare2] VARCHAR(50),"
						+"[spare3] VARCHAR(50)"
						+")");
				// Ends the chain; without it, control would continue into default.
				break;
			// Handles any oldVersion with no case, that is 0 or less and 6 or more; only the
			// former get tables created.
			default:
				// versions below 1 get the full schema
				if (oldVersion < 1) {
					onCreate(db);
				}
		}

    }

}
