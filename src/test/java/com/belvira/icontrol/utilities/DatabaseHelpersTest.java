package com.belvira.icontrol.utilities;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The project, location and control-mode databases on a fresh install and on an upgrade. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseHelpersTest {

    private static Set<String> names(SQLiteDatabase db, String sql) {
        Set<String> names = new HashSet<>();
        Cursor c = db.rawQuery(sql, null);
        while (c.moveToNext()) {
            names.add(c.getString(c.getColumnIndex("name")));
        }
        c.close();
        return names;
    }

    private static Set<String> tables(SQLiteDatabase db) {
        // The type filter leaves out views and indexes.
        return names(db, "select name from sqlite_master where type='table'");
    }

    @Test
    public void eachDatabaseCreatesItsTablesOnAFreshInstall() {
        Context context = RuntimeEnvironment.getApplication();
        // Each helper opens a database of its own, so each table set is checked separately.
        Set<String> project = tables(new ControllerDatabaseHelper(context).getWritableDatabase());
        // containsAll lets a database hold extra tables without failing the test.
        assertTrue(project.toString(), project.containsAll(Arrays.asList("s_controller", "d_sensor",
                "d_channel", "d_channel_group", "s_channel_group_item", "s_control_match",
                "s_control_match_channel_item", "s_control_match_ctarea_item",
                "s_control_match_sensor_item", "s_scene", "s_scene_channel_item", "s_scene_sensor_item",
                "s_area", "s_area_channel_item", "s_area_sensor_item", "s_ctarea", "s_ctarea_channel_item",
                "s_door_channel_item", "s_short_cut", "s_config", "s_appliance", "s_blocking",
                "s_blocking_match_channel_item", "s_blocking_match_sensor_item", "s_entry", "d_forwarder")));
        Set<String> sites = tables(new app.dao.DatabaseHelper(context).getWritableDatabase());
        assertTrue(sites.toString(), sites.containsAll(Arrays.asList("s_didian", "s_changyong",
                "s_sewenmoshi", "t_hongwai", "t_controller_user", "t_localimage", "t_shanchuhuilu")));
        Set<String> modes = tables(new com.PelmeTec.common.db.dao.DatabaseHelper(context).getWritableDatabase());
        assertTrue(modes.toString(), modes.containsAll(Arrays.asList("t_controlmodel", "t_controlmodel_item",
                "t_controlmodelzi_item", "t_controlmodelchannel_item", "t_controlmodel_tiaojian")));
    }

    /** A version 4 database gets the columns that a fresh version 5 one has, s_scene.Display too. */
    @Test
    public void upgradeToVersion5AddsSceneDisplay() {
        // A null path makes an in-memory database, so the upgrade never touches the helper's own
        // file.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        // This is a minimal version 4 shape: the tables the upgrade alters, each with only an Id
        // column.
        for (String t : new String[]{"d_channel", "s_scene", "s_scene_channel_item", "s_scene_sensor_item",
                "s_area_channel_item", "s_channel_group_item", "s_control_match_channel_item",
                "s_ctarea_channel_item", "s_short_cut"}) {
            db.execSQL("CREATE TABLE " + t + "(Id INTEGER)");
        }
        // A view of this name exists before the upgrade, as it does in a version 4 database.
        db.execSQL("CREATE VIEW v_control_match_channel_sensor AS SELECT 1");
        new ControllerDatabaseHelper(RuntimeEnvironment.getApplication()).onUpgrade(db, 4, 5);
        assertTrue(names(db, "pragma table_info(s_scene)").contains("Display"));
        db.close();
    }
}
