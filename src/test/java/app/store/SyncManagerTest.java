package app.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.utilities.DatabaseManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A project moves between the stores and one XML document: restored from a file, exported, and
 * imported into an empty database, it keeps its controllers, channels, groups, areas and scenes.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncManagerTest {

    /** The columns that a project carries, table by table. */
    private static final String[] TABLES = {
            "select ControllerId,Name,Address,IPAddress,Port,IsDefault from s_controller order by 1",
            "select ChannelId,ControllerId,Name,ChannelType,Address,Netid,initialstate,imageid from d_channel order by 1",
            "select ChannelGroupId,ControllerId,Name,ChannelType,virtualaddr from d_channel_group order by 1",
            "select ChannelGroupId,ChannelId from s_channel_group_item order by 1,2",
            "select AreaId,Name,Display,initialct,virtualaddr from s_ctarea order by 1",
            "select AreaId,ChannelId,ChannelType from s_ctarea_channel_item order by 1,2",
            "select AreaId,Name,Display,virtualaddr from s_area order by 1",
            "select AreaId,ChannelId,ChannelType from s_area_channel_item order by 1,2",
            "select SceneId,Name,Display,virtualaddr from s_scene order by 1",
            "select SceneId,ChannelId,State,ChannelType from s_scene_channel_item order by 1,2",
            "select ControlMatchId,Name,ControlMatchType from s_control_match order by 1",
            "select ControlMatchId,ChannelId,ChannelType from s_control_match_channel_item order by 1,2",
            "select ControlMatchId,SensorId,EventLogic,Param from s_control_match_sensor_item order by 1,2",
            "select SensorId,ControllerId,Name,SensorType,Address,Param1,Param2 from d_sensor order by 1",
            "select DoorId,OperationType,ChannelDefType,ChannelId,State,Delay from s_door_channel_item order by 1,2,3",
            "select ChannelId,Name,Position,EquipmentType from s_appliance order by 1",
            "select ForwarderId,Name,addr from d_forwarder order by 1"};

    /** The same for the location database (colour-temperature presets, infrared names). */
    private static final String[] SITE_TABLES = {
            "select color,Name,luminance from s_sewenmoshi order by 1,2",
            "select PositionID,Address,PositionName from t_hongwai order by 1"};

    /** A site's project file as the controller keeps it (GB2312, ConfigXmlWriter's layout). */
    private static final String SITE = """
            <?xml version="1.0" encoding="GB2312"?>
            <Configurations version="0000000120261213" xmlns="http://www.lighting.example">
              <NtpServer addr="127.0.0.1"/>
              <ForwarderDefList>
                <ForwarderDef id="1" name="转发器" address="0F0E0D0C"/>
              </ForwarderDefList>
              <ControllerDefList>
                <ControllerDef id="1" name="一楼控制器" description="" ip="127.0.0.1" port="10010" password="172168" address="A1B2C3D4" default="yes"/>
              </ControllerDefList>
              <SensorDefList>
                <SensorDef id="5" name="门口面板" description="" type="302" address="B1B2B3B4" model="1" model1="2" param1="01" param2="02" state="enable" controllerid="1"/>
              </SensorDefList>
              <ChannelDefList>
                <ChannelDef id="2" name="吊灯" description="" type="1001" netid="1" address="A1B2C3D401" controllerid="1" initialstate="FF" imageid="3" forward="0"/>
                <ChannelDef id="3" name="筒灯" description="" type="1001" netid="1" address="A1B2C3D402" controllerid="1" initialstate="00" imageid="4" forward="0"/>
                <ChannelDef id="4" name="空调" description="" type="1006" netid="1" address="A1B2C3D403" controllerid="1" initialstate="00" imageid="5" forward="0"/>
              </ChannelDefList>
              <ChannelGroupDefList>
                <ChannelGroupDef id="10" name="全部灯" description="" type="1001" controllerid="1" imageid="1" virtualaddr="0A0B0C0D">
                  <ChannelList>
                    <Channel refid="2"/>
                    <Channel refid="3"/>
                  </ChannelList>
                </ChannelGroupDef>
              </ChannelGroupDefList>
              <EntranceCardList>
                <EntranceCard refid="5">
                  <Inserted param="01">
                    <ChannelList>
                      <Channel refid="2" state="FF"/>
                    </ChannelList>
                  </Inserted>
                  <PulledOut delay="10">
                    <ChannelList>
                      <ChannelGroup refid="10" state="00"/>
                    </ChannelList>
                  </PulledOut>
                </EntranceCard>
              </EntranceCardList>
              <ChannelTemplateList>
                <ChannelTemplate channelid="4">
                  <Appliance type="1" name="客厅空调" position="2"/>
                </ChannelTemplate>
              </ChannelTemplateList>
              <CtAreaDefList>
                <CtAreaDef id="1" name="客厅色温" description="" display="yes" initialct="27" virtualaddr="11223344">
                  <ChannelList>
                    <Channel refid="2"/>
                  </ChannelList>
                  <ControllingSensors/>
                </CtAreaDef>
              </CtAreaDefList>
              <ControlMatchList>
                <ControlMatch id="1" name="门磁联动" description="" type="1">
                  <ChannelList>
                    <Channel refid="3"/>
                  </ChannelList>
                  <ControllingSensors>
                    <Sensor refid="5">
                      <Eventlogic value="02">
                        <Param p1="01" p2="FF"/>
                      </Eventlogic>
                    </Sensor>
                  </ControllingSensors>
                </ControlMatch>
              </ControlMatchList>
              <SceneList>
                <Scene id="3" name="会客" description="" enabled="yes" imageid="2" virtualaddr="55667788">
                  <ChannelList>
                    <Channel refid="2" state="FF"/>
                    <ChannelGroup refid="10" state="00"/>
                  </ChannelList>
                  <ControllingSensors/>
                </Scene>
              </SceneList>
              <AreaList>
                <Area id="1" name="客厅" description="" display="yes" virtualaddr="99AABBCC">
                  <ChannelList>
                    <Channel refid="3"/>
                  </ChannelList>
                  <ControllingSensors/>
                </Area>
              </AreaList>
              <ColorTemperatureSceneList>
                <ColorTemperatureScene id="1" color="27" name="阅读" colorTemperature="2700" luminance="80" default="no"/>
              </ColorTemperatureSceneList>
              <InfraredNameList>
                <InfraredName positionID="1" address="A1B2C3D4" name="电视"/>
              </InfraredNameList>
            </Configurations>
            """;

    /**
     * Set in setUp from Robolectric's application, so every test and freshDatabase work on the
     * same files directory and databases.
     */
    private Context context;

    /**
     * Starts each test from empty stores, so rows left by an earlier test or class cannot reach
     * dump().
     */
    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        freshDatabase();
    }

    /** Leaves no open project database behind for the tests that follow. */
    @After
    public void tearDown() throws Exception {
        freshDatabase();
    }

    /** Drops the project database and the singletons that hold it open, as on a new install. */
    private void freshDatabase() throws Exception {
        // The static instances are cleared before the files are deleted, so no cached handle still
        // points at a deleted database.
        Field instance = DatabaseManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // The location database has its own manager class with the same static field name.
        Field sites = app.dao.DatabaseManager.class.getDeclaredField("instance");
        sites.setAccessible(true);
        sites.set(null, null);
        // ConfigStore keeps the application context in a static field of its own, so it is dropped
        // along with the managers.
        Field store = ConfigStore.class.getDeclaredField("appContext");
        store.setAccessible(true);
        store.set(null, null);
        // "iControl" holds the tables in TABLES and "didian" those in SITE_TABLES.
        context.deleteDatabase("iControl");
        context.deleteDatabase("didian");
    }

    /**
     * Prints each row as comma-terminated columns on one line, with "--" after each table. Because
     * every query has an ORDER BY, two dumps of the same data give the same text, and assertEquals
     * can compare whole projects.
     */
    private String dump() {
        StringBuilder sb = new StringBuilder();
        for (String sql : TABLES) {
            Cursor c = DatabaseManager.getInstance().rawQuery(sql, null);
            while (c.moveToNext()) {
                for (int i = 0; i < c.getColumnCount(); i++) {
                    // StringBuilder appends a null String as "null", so a NULL column stays
                    // distinct from an empty one.
                    sb.append(c.getString(i)).append(',');
                }
                sb.append('\n');
            }
            // Each cursor is closed before the next query opens another.
            c.close();
            sb.append("--\n");
        }
        for (String sql : SITE_TABLES) {
            Cursor c = app.dao.DatabaseManager.getInstance().rawQuery(sql, null);
            while (c.moveToNext()) {
                for (int i = 0; i < c.getColumnCount(); i++) {
                    sb.append(c.getString(i)).append(',');
                }
                sb.append('\n');
            }
            c.close();
            sb.append("--\n");
        }
        return sb.toString();
    }

    private String siteFile() throws Exception {
        return siteFile(SITE);
    }

    /**
     * The bytes are encoded as GB2312 to match the encoding in the XML prolog, so the Chinese
     * names read back as written. Every call overwrites the same site.xml.
     */
    private String siteFile(String xml) throws Exception {
        File file = new File(context.getFilesDir(), "site.xml");
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(xml.getBytes("GB2312"));
        }
        return file.getPath();
    }

    @Test
    public void siteConfigurationExportedAndRestoredKeepsItsRows() throws Exception {
        // applyFile's last argument is 0 in every call here.
        new SyncManager(context).applyFile(context, siteFile(), 0);
        String site = dump();
        // The XML type is stored as its hex value: type="1001" becomes 4097 (0x1001), and the
        // sensor's "302" below becomes 770 (0x302).
        assertTrue(site, site.contains("2,1,吊灯,4097,A1B2C3D401,"));
        // Group 10 gets one member row per Channel refid, here 2 and 3.
        assertTrue(site, site.contains("10,2,\n10,3,\n"));
        assertTrue(site, site.contains("1,客厅色温,"));
        assertTrue(site, site.contains("1,客厅,"));
        assertTrue(site, site.contains("3,会客,"));
        // Every Param attribute of an event is kept, joined with '|'.
        assertTrue(site, site.contains("1,5,02,01|FF,"));
        assertTrue(site, site.contains("5,1,门口面板,770,B1B2B3B4,"));
        // The columns are ChannelId, Name, Position, EquipmentType: channel 4, position="2",
        // type="1".
        assertTrue(site, site.contains("4,客厅空调,2,1,"));
        // The preset lands in the location database as color 27, name and luminance 80. Its
        // colorTemperature is not among the dumped columns.
        assertTrue(site, site.contains("27,阅读,80,"));
        // substring(8) drops the first eight characters of the version attribute
        // "0000000120261213" and keeps "20261213".
        assertEquals("20261213", ConfigStore.getSyncKey().substring(8));

        File backup = new File(context.getFilesDir(), "config.xml");
        new SyncManager(context).exportToStream(context, new FileOutputStream(backup));
        // The export is wiped before it is restored, so only what the file carried can make the
        // second dump equal the first.
        freshDatabase();
        new SyncManager(context).applyFile(context, backup.getPath(), 0);
        // The whole text is compared, so row order, every column and empty tables must all survive
        // the round trip.
        assertEquals(site, dump());
    }

    @Test
    public void projectFromTheControllerImportsIntoAnEmptyDatabase() throws Exception {
        new SyncManager(context).applyFile(context, siteFile(), 0);
        String site = dump();
        // exportBytes gives the same project as bytes, which importFromBytes then reads as if the
        // controller had sent them.
        byte[] project = new SyncManager(context).exportBytes(context);

        freshDatabase();
        // Its address and passwords equal the ControllerDef's address and password attributes in
        // SITE.
        Controller device = new Controller();
        device.setAddress("A1B2C3D4");
        device.setIpAddress("127.0.0.1");
        device.setConnectPassword("172168");
        device.setSettingPassword("172168");
        new SyncManager(context).importFromBytes(context, project, device);
        assertEquals(site, dump());

        // A second download keeps each scene's enabled flag, which the file does not carry.
        DatabaseManager.getInstance().executeSql("update s_scene set Enabled = ? where SceneId = ?", new Object[]{1, 3});
        // The same bytes are imported again over the existing rows.
        new SyncManager(context).importFromBytes(context, project, device);
        Cursor c = DatabaseManager.getInstance().rawQuery("select Enabled from s_scene where SceneId = 3", null);
        assertTrue(c.moveToNext());
        assertEquals(1, c.getInt(0));
        c.close();
    }

    @Test
    public void groupedSensorWithTwoParamsExportedAndRestoredKeepsItsRows() throws Exception {
        // Wraps the Sensor in a SensorGroup and gives its event a second Param. SITE has exactly
        // one of each replaced string, so each replace changes one place.
        String xml = SITE.replace("<Sensor refid=\"5\">", "<SensorGroup><Sensor refid=\"5\">")
                .replace("<Param p1=\"01\" p2=\"FF\"/>", "<Param p1=\"01\" p2=\"FF\"/><Param p1=\"02\" p2=\"00\"/>")
                .replace("</Sensor>", "</Sensor></SensorGroup>");
        new SyncManager(context).applyFile(context, siteFile(xml), 0);
        String site = dump();
        // Each Param of the event is its own row.
        assertTrue(site, site.contains("1,5,02,01|FF,\n1,5,02,02|00,\n"));

        File backup = new File(context.getFilesDir(), "config.xml");
        new SyncManager(context).exportToStream(context, new FileOutputStream(backup));
        freshDatabase();
        new SyncManager(context).applyFile(context, backup.getPath(), 0);
        String restored = dump();
        // After the restore only the presence of both rows is checked, not their order.
        assertTrue(restored, restored.contains("1,5,02,01|FF,") && restored.contains("1,5,02,02|00,"));
    }

    @Test
    public void projectFileWithCredentialsKeepsItsDoorSensors() throws Exception {
        // The door rows are checked only on this path.
        new SyncManager(context).applyFileWithCredentials(context, siteFile(), "admin", "172168");
        String site = dump();
        // Rows sort by DoorId, OperationType, ChannelDefType. The pulled-out group 10 (operation
        // 0, type 1) comes before the inserted channel 2 (operation 1, type 0), and its FF is
        // stored as "ff".
        assertTrue(site, site.contains("5,0,1,10,00,0,\n5,1,0,2,ff,0,\n"));
    }
}
