package com.PelmeTec.shezhi.gaoji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import app.state.AppConfig;
import app.store.AreaStore;
import app.store.ChannelManager2;
import app.store.ConfigStore;
import com.PelmeTec.shezhi.StandIn;
import com.PelmeTec.shezhi.ControllerFixture;
import com.belvira.icontrol.entities.Area;
import com.belvira.tools.PrefsUtil;
import com.pelmetec.R;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.cloud.CloudStub;

/**
 * The advanced settings page: its options, clearing the configuration, the network quality check,
 * and a config file backed up to the cloud stand-in and restored from it.
 */
@RunWith(RobolectricTestRunner.class)
public class GaojiActivityTest {

    /**
     * Made fresh before each test, together with the screen below.
     */
    ControllerFixture f;
    GaojiActivity screen;

    @Before
    public void setUp() throws Exception {
        f = new ControllerFixture();
        screen = Robolectric.buildActivity(GaojiActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        // loggedIn is static and so outlives the test. It is reset here so a test that switched
        // modes cannot leak into the next one.
        AppConfig.loggedIn = false;
        f.close();
    }

    @Test
    public void optionsAreKept() throws Exception {
        // Read first because the radio flips whatever was stored: "1" becomes "0", and anything
        // else becomes "1".
        String update = ConfigStore.getUpdateFlag();
        screen.findViewById(R.id.radio_RB).performClick();
        assertEquals("1".equals(update) ? "0" : "1", ConfigStore.getUpdateFlag());
        screen.findViewById(R.id.Suopingxianshi_LL).performClick();
        // The default false means a missing key fails the check.
        assertTrue(PrefsUtil.getBoolean(f.app, "ISTISHISUOPING", false));
        screen.findViewById(R.id.denglutishi_LL).performClick();
        assertTrue(PrefsUtil.getBoolean(f.app, "ISTISHIDENGLU", false));

        AppConfig.loggedIn = true; // remote mode, switched back to local through the mode chooser
        screen.findViewById(R.id.qiehuan_LL).performClick();
        screen.dialogHolder.alertDialog.findViewById(R.id.bendi_BT).performClick();
        assertFalse(AppConfig.loggedIn);
    }

    @Test
    public void formatEntryShowsOnTheFifthQuickPull() throws Exception {
        View entry = screen.findViewById(R.id.Geshihua_TV);
        // Four pulls in a row must leave the entry hidden; the fifth shows it.
        for (int i = 0; i < 4; i++) {
            screen.handleFormatClick(); // what each pull of the page does
        }
        assertEquals(View.GONE, entry.getVisibility());
        screen.handleFormatClick();
        assertEquals(View.VISIBLE, entry.getVisibility());
        entry.performClick();
        assertEquals(GeshihuaKongzhiqiActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void clearConfigurationEmptiesTheDatabaseAndUploadsIt() throws Exception {
        Area area = new Area();
        area.setAreaId(1);
        area.setName("Hall");
        new AreaStore(f.app).saveArea(area);
        screen.findViewById(R.id.qingkong_TV).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.queding_tianjiachangyong_TV).performClick();
        // No channels left on device 1, and the area saved above is gone as well.
        assertTrue(new ChannelManager2(f.app).getChannelsOfDevice(1).isEmpty());
        assertTrue(new AreaStore(f.app).loadAreas().isEmpty());
        assertTrue("nothing uploaded", StandIn.waitFor(() -> f.stub.projectXml != null));
        // An upload still happens after clearing, but its project holds no channel definitions.
        assertFalse(f.stub.projectXml, f.stub.projectXml.contains("<ChannelDef "));
    }

    @Test
    public void qualityCheckListsEachDeviceAndTheAppsPing() throws Exception {
        screen.findViewById(R.id.kongzhiqi_zhiliang_tv).performClick();
        // the controller and its forwarder answer the check; then the app pings the controller
        assertTrue("no rows", StandIn.waitFor(() -> screen.monitorLayout.getChildCount() == 3
                && !screen.loadingDialog.isShowing()));
        // texts comes from GaojiToolsTest in the same package.
        String rows = GaojiToolsTest.texts(screen.monitorLayout);
        assertTrue(rows, rows.contains(f.stub.forwarders.get(0).get("addr").toString()));
        assertTrue(rows, rows.contains("1ms"));
        assertFalse(rows, rows.contains("timeout"));
    }

    /** Signs in on the file-service dialog shown last. */
    static void fileLogin(Dialog dialog) {
        ((EditText) dialog.findViewById(R.id.name_ET)).setText("13800000000");
        ((EditText) dialog.findViewById(R.id.input_ET)).setText("secret");
        dialog.findViewById(R.id.queding_BT).performClick();
    }

    @Test
    public void cloudBackupIsRestored() throws Exception {
        CloudStub cloud = new CloudStub(443, "1.0", new File("target"), new File("src/main/assets/province.xml"));
        cloud.addUser("13800000000", "secret");
        cloud.start();
        try {
            screen.findViewById(R.id.BeifenPeizhi_TV).performClick();
            fileLogin(screen.dialogHolder.dialog);
            // The sign-in dialog is kept so the wait can tell when a different dialog, the one
            // holding controllerTV, replaces it.
            Dialog upload = screen.dialogHolder.dialog;
            assertTrue("no upload dialog", StandIn.waitFor(() -> screen.dialogHolder.dialog != upload
                    && screen.dialogHolder.dialog.findViewById(R.id.controllerTV) != null));
            Dialog choose = screen.dialogHolder.dialog;
            choose.findViewById(R.id.queding_BT).performClick();
            assertTrue("not uploaded", StandIn.waitFor(() -> !choose.isShowing()));

            // Channel 2 is deleted locally so that finding it again afterwards proves the restore.
            new ChannelManager2(f.app).deleteChannel(f.stub.channels.get(2).addr);
            // the folder that the app's uploads and backups leave on the phone, where the download goes
            new File(Environment.getExternalStorageDirectory(), "en").mkdirs();
            screen.findViewById(R.id.HuifuPeizhi_TV).performClick();
            fileLogin(ShadowDialog.getLatestDialog());
            assertTrue("no file list", StandIn.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null));
            Intent open = shadowOf(screen).getNextStartedActivity();
            HuifuServerActivity restore = Robolectric.buildActivity(HuifuServerActivity.class, open).setup().get();
            ListView files = restore.findViewById(R.id.filelist);
            // Lays the rows out so getChildAt returns them.
            shadowOf(files).populateItems();
            // The backup is listed under the controller's address with ".xml" added.
            assertEquals(ControllerFixture.ADDRESS + ".xml", GaojiToolsTest.texts(files.getChildAt(0)).trim());
            files.getChildAt(0).findViewById(R.id.file_items).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.queding_tianjiachangyong_TV).performClick();
            assertTrue("not restored", StandIn.waitFor(restore::isFinishing));
            assertNotNull(new ChannelManager2(f.app).findChannelByAddress(f.stub.channels.get(2).addr));
        } finally {
            cloud.stop();
        }
    }
}
