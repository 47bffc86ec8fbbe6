/*
 * Defines the schema of the local smartswitch.db database at version 1. It holds t_controlmodel
 * plus four tables, t_controlmodel_item, t_controlmodelzi_item, t_controlmodelchannel_item and
 * t_controlmodel_tiaojian, each keyed by an autoincrement integer and carrying a controlmodelid
 * column. SQLiteOpenHelper calls onCreate only when the database file does not exist yet, and it
 * creates all five tables. The DAOs read columns by position, so the column order here is part of
 * their contract.
 */
package com.PelmeTec.common.db.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

	private final String createModelTableSql = "create table t_controlmodel"
			+ "(controlmodelid integer primary key autoincrement," + "[modelType] INTEGER," + "sceneaddr varchar(20),"
			+ "gateway varchar(20)," + "window varchar(20)," + "[time] INTEGER," + "[Spare1] varchar(20),"
			+ "[Spare2] varchar(20)," + "[Spare3] varchar(20)," + "[AddParam] varchar(20)" + ")";
	private final String dropModelTableSql = "drop table if exists t_controlmodel";

	private final String createModelItemTableSql = "create table t_controlmodel_item"
			+ "(controlmodel_item_id integer primary key autoincrement," + "[controlmodelid] INTEGER,"
			+ "address varchar(20)," + "param varchar(20)," + "[Spare1] varchar(20)," + "[Spare2] varchar(20),"
			+ "[Spare3] varchar(20)" + ")";
	private final String dropModelItemTableSql = "drop table if exists t_controlmodel_item";

	/**
	 * Same columns as t_controlmodel_item; ZiItemDao reads these seven columns by index and writes
	 * controlmodel_zi_item_id explicitly.
	 */
	private final String createZiItemTableSql = "create table t_controlmodelzi_item"
			+ "(controlmodel_zi_item_id integer primary key autoincrement," + "[controlmodelid] INTEGER,"
			+ "address varchar(20)," + "param varchar(20)," + "[Spare1] varchar(20)," + "[Spare2] varchar(20),"
			+ "[Spare3] varchar(20)" + ")";
	private final String dropZiItemTableSql = "drop table if exists t_controlmodel_item";

	private final String createChannelItemTableSql = "create table t_controlmodelchannel_item"
			+ "(controlmodel_item_id integer primary key autoincrement," + "[controlmodelid] INTEGER,"
			+ "address varchar(20)," + "param varchar(20)," + "[Spare1] varchar(20)," + "[Spare2] varchar(20),"
			+ "[Spare3] varchar(20)" + ")";
	private final String dropChannelItemTableSql = "drop table if exists t_controlmodelchannel_item";

	/**
	 * ConditionDao reads this column order (id, controlmodelid, type, param, Spare1 to Spare3) by
	 * position and fills the id itself instead of leaving it to autoincrement.
	 */
	private final String createConditionTableSql = "create table t_controlmodel_tiaojian"
			+ "(controlmodel_tiaojian_id integer primary key autoincrement," + "[controlmodelid] INTEGER,"
			+ "type varchar(20)," + "param varchar(20)," + "[Spare1] varchar(20)," + "[Spare2] varchar(20),"
			+ "[Spare3] varchar(20)" + ")";
	private final String dropConditionTableSql = "drop table if exists t_controlmodel_tiaojian";

	private Context context;

	public DatabaseHelper(Context context) {
		// Version 1 is passed here; raising it makes SQLiteOpenHelper call onUpgrade on existing
		// databases, and onUpgrade here has an empty body.
		super(context, "smartswitch.db", null, 1);

		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		database.execSQL(createModelTableSql);
		database.execSQL(createModelItemTableSql);
		database.execSQL(createZiItemTableSql);
		database.execSQL(createChannelItemTableSql);
		database.execSQL(createConditionTableSql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {

	}

}
