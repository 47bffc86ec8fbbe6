/*
 * Drives the app's controller settings activities under Robolectric against a ControllerStub bound
 * over loopback, and asserts on what the stub received and what the local managers store. Each
 * test builds a screen with Robolectric.buildActivity, fills its views and clicks them. Replies
 * arrive later, so results are polled with waitFor. The helpers backUp, confirmDialog, longPress,
 * pick and views reproduce the user's gestures and lookups. setUp binds a new stub for each test;
 * tearDown waits for the app's timer threads before it stops the stub and closes and resets the
 * ConnectionManager singleton.
 */
package com.PelmeTec.shezhi.kongzhiqi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.PelmeTec.shezhi.StandIn.waitFor;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.connection.ConnectionManager;
import app.state.AppConfig;
import app.store.ChannelManager2;
import app.store.CommonItemManager;
import app.store.RoomManager;
import app.store.SceneManager2;
import com.PelmeTec.shezhi.StandIn;
import com.belvira.icontrol.entities.Area;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.common.Forwarder;
import com.pelmetec.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stubs.cloud.CloudStub;
import stubs.controller.ControllerStub;

/**
 * Controller settings screens against the controller stand-in on UDP loopback: time, password, and
 * backup to and restore from storage, each with the controller bound as a new user binds it.
 */
@RunWith(RobolectricTestRunner.class)
public class ControllerSettingsTest {

    /**
     * Controller address given to StandIn.bind, and also the key into the stub's ipConfigs map in
     * the IP test.
     */
    static final String ADDRESS = "1A2B3C4D";

    Application app;
    /**
     * Tests set the stub's public fields (clock offset, passwords, platform, forwarders) to shape
     * the controller's state, then read them back to see what the app sent.
     */
    ControllerStub stub;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // After binding, the tests expect scene 1 in the local store to be this controller and
        // device 1 to hold its downloaded channels.
        stub = StandIn.bind("127.0.0.1", ADDRESS);
    }

    @After
    public void tearDown() throws Exception {
        // the app's timer work (an upload's device search) ends here, not in a later test's set-up
        waitFor(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.getName().startsWith("Timer-") && t.getState() == Thread.State.TIMED_WAITING));
        // The stub stops only after the wait above, and the shared ConnectionManager is closed and
        // reset last, so the next test's bind does not meet this test's connections.
        stub.stop();
        ConnectionManager.getInstance().closeAll();
        ConnectionManager.getInstance().reset();
    }

    @Test
    public void timeScreenReadsTheControllerClockAndSetsIt() throws Exception {
        // mid-June two years on, so the year shown is clear of any month or zone edge
        LocalDateTime now = LocalDateTime.now();
        // Sets the stub's clock roughly two years ahead, about 63 million seconds, so a shown year
        // of now+2 can only have come from the controller.
        stub.clockOffsetSeconds = ChronoUnit.SECONDS.between(now, LocalDateTime.of(now.getYear() + 2, 6, 15, 12, 0));
        // Compared with endsWith because the date text ends with the year.
        String year = String.valueOf(now.getYear() + 2);
        // setup() runs create, start and resume, so whatever the screen asks for on opening has
        // already begun when the polling starts.
        ShezhiDuishiActivity screen = Robolectric.buildActivity(ShezhiDuishiActivity.class).setup().get();
        TextView date = screen.findViewById(R.id.dangqian_riqi_TV);
        assertTrue("controller date not shown: " + date.getText(), waitFor(() -> date.getText().toString().endsWith(year)));

        screen.findViewById(R.id.Duishi_kongzhiqi_TV).performClick();
        // An offset back within 120 seconds of zero shows the app sent the phone's own time, with
        // room left for the round trip.
        assertTrue("controller clock not set", waitFor(() -> Math.abs(stub.clockOffsetSeconds) < 120));
    }

    /**
     * Opens the password screen with the given type (in these tests 2 changes the setting password
     * and 1 the connect password), types the old password and the new one twice, and submits
     * through GenggaiMimaDialogCallback.onSettingsClick. It returns at once, so callers poll busy
     * or isFinishing for the outcome.
     */
    ShezhiGenggaiMima changePassword(int type, String oldPassword, String newPassword) {
        ShezhiGenggaiMima screen = Robolectric.buildActivity(ShezhiGenggaiMima.class,
                new Intent(app, ShezhiGenggaiMima.class).putExtra("type", type)).setup().get();
        ((EditText) screen.findViewById(R.id.mima_old_ET)).setText(oldPassword);
        ((EditText) screen.findViewById(R.id.mima_xin_ET)).setText(newPassword);
        ((EditText) screen.findViewById(R.id.mima_queren_ET)).setText(newPassword);
        new GenggaiMimaDialogCallback(screen).onSettingsClick();
        return screen;
    }

    @Test
    public void passwordChangesNeedTheRightOldPasswordAndReachTheController() throws Exception {
        ShezhiGenggaiMima wrong = changePassword(2, "111111", "654321");
        // busy turning false means a reply came back; a refused change leaves the screen open, so
        // isFinishing is not the signal here.
        assertTrue("no answer to a wrong password", waitFor(() -> !wrong.busy));
        // Both the stub and scene 1 must still hold the password they had after binding.
        assertEquals("172168", stub.settingPassword);
        assertEquals("172168", new SceneManager2(app).getSceneById(1).getSettingPassword());

        ShezhiGenggaiMima right = changePassword(2, "172168", "654321");
        // With the right old password the screen finishes, and both the controller and the locally
        // stored scene take the new value.
        assertTrue("password not changed", waitFor(() -> right.isFinishing()));
        assertEquals("654321", stub.settingPassword);
        assertEquals("654321", new SceneManager2(app).getSceneById(1).getSettingPassword());

        // The connect password goes through the same refuse-then-accept pair; the setting password
        // changed above does not touch it.
        ShezhiGenggaiMima wrongConnect = changePassword(1, "111111", "123456");
        assertTrue("no answer to a wrong connect password", waitFor(() -> !wrongConnect.busy));
        assertEquals("172168", stub.connectPassword);
        assertEquals("172168", new SceneManager2(app).getSceneById(1).getConnectPassword());

        ShezhiGenggaiMima connect = changePassword(1, "172168", "123456");
        assertTrue("connect password not changed", waitFor(() -> connect.isFinishing()));
        assertEquals("123456", stub.connectPassword);
        assertEquals("123456", new SceneManager2(app).getSceneById(1).getConnectPassword());
    }

    @Test
    public void backupWrittenToStorageRestoresIntoAnEmptyDatabase() throws Exception {
        ChannelManager2 channels = new ChannelManager2(app);
        // the project holds one lamp, renamed, in place of those downloaded at binding
        for (ControllerStub.Chan bound : stub.channels.values()) {
            // Each channel is deleted by its address, so device 1 has no lamps in the two backups
            // that follow.
            channels.deleteChannel(bound.addr);
        }
        // two backups without lamps, whose names sort on either side of the one restored
        backUp("zone");
        backUp("area");
        Channel ch = new Channel();
        ch.setChannelId(2);
        ch.setControllerId(1);
        ch.setName("客厅灯");
        ch.setNetid("0");
        // The lamp reuses the address of the stub's channel keyed 2 and belongs to controller 1,
        // the bound controller's scene.
        ch.setAddress(stub.channels.get(2).addr);
        channels.insertChannel(ch);
        RoomManager rooms = new RoomManager(app);
        Area room = new Area();
        room.setAreaId(1);
        room.setName("客厅");
        rooms.save(room);

        File file = backUp("backup1");
        // Checked right after the click with no waitFor, so the screen must have written the file
        // before performClick returns.
        assertTrue("no backup written", file.length() > 0);

        channels.deleteChannel(ch.getAddress());
        rooms.clearAll();
        // Confirms the store is empty first, so the non-empty result awaited below can only come
        // from the restore.
        assertTrue(channels.getChannelsOfDevice(1).isEmpty());

        ShezhiHuifuActivity restore = Robolectric.buildActivity(ShezhiHuifuActivity.class).setup().get();
        // The file is looked up by name, and its index is passed as both position and id, so the
        // click lands on backup1 whatever order the list has.
        int at = restore.fileNames.indexOf(file.getName());
        ((ListView) restore.findViewById(R.id.filelist)).performItemClick(null, at, at);
        confirmDialog();
        assertTrue("nothing restored", waitFor(() -> !channels.getChannelsOfDevice(1).isEmpty()));
        // The renamed lamp and room prove the data came from the backup file and not from the
        // controller.
        assertEquals("客厅灯", channels.getChannelsOfDevice(1).get(0).getName());
        assertEquals("客厅", rooms.listAll().get(0).getName());
    }

    /** A backup whose restore fails (a lamp stored without an address): the progress goes and the failure shows. */
    @Test
    public void failedRestoreTakesDownTheProgressAndShowsTheFailure() throws Exception {
        Channel ch = new Channel();
        ch.setChannelId(9);
        ch.setControllerId(1);
        ch.setName("虚拟灯");
        ch.setNetid("0");
        ch.setAddress("");
        new ChannelManager2(app).insertChannel(ch);
        File file = backUp("noaddress");
        ShezhiHuifuActivity restore = Robolectric.buildActivity(ShezhiHuifuActivity.class).setup().get();
        int at = restore.fileNames.indexOf(file.getName());
        ((ListView) restore.findViewById(R.id.filelist)).performItemClick(null, at, at);
        confirmDialog();
        // The expected toast is the two resource strings joined with nothing between, matched
        // exactly.
        String failed = app.getString(R.string.str_sys_recovery) + app.getString(R.string.str_fail);
        assertTrue("no failure shown: " + StandIn.latestToast(), waitFor(() -> failed.equals(StandIn.latestToast())));
        // Read as soon as the toast appears, so the screen must take down its progress dialog no
        // later than it shows the failure.
        assertFalse("progress left up", restore.progressDialog.isShowing());
    }

    /** Saves the project under the name on the backup screen; returns the file written. */
    static File backUp(String name) {
        ShezhiBeifeiActivity backup = Robolectric.buildActivity(ShezhiBeifeiActivity.class).setup().get();
        ((EditText) backup.findViewById(R.id.txtFileName)).setText(name);
        backup.findViewById(R.id.fileok_queding).performClick();
        // The path is built here from external storage plus en/<name>.xml rather than read from
        // the screen, so it has to match where the screen writes.
        return new File(Environment.getExternalStorageDirectory(), "en/" + name + ".xml");
    }

    /** Clicks the confirm button of the dialog the screen shows last. */
    static void confirmDialog() {
        // getLatestDialog is the last dialog created, so calling this before the screen has shown
        // a new dialog clicks an older one's button; a dialog without this button id makes
        // findViewById return null and the click throws.
        ShadowDialog.getLatestDialog().findViewById(R.id.queding_tianjiachangyong_TV).performClick();
    }

    @Test
    public void hubListsControllersSavesAnEditAndDownloadsAndUploadsTheConfigAskingForAChangedPassword() throws Exception {
        ZhinengKongzhiActivity hub = Robolectric.buildActivity(ZhinengKongzhiActivity.class).setup().get();
        // One row: the controller bound in setUp.
        assertEquals(1, hub.adapter.getCount());
        longPress(hub.findViewById(R.id.zhinengkongzhi_LV), 0);
        // getNextStartedActivity takes the recorded intent off the queue, or gives null if the
        // long press started nothing.
        Intent open = shadowOf(hub).getNextStartedActivity();
        assertTrue("long press opened no rename screen", open != null);
        ShezhiXiugaizhinengkongzhiActivity edit = Robolectric.buildActivity(ShezhiXiugaizhinengkongzhiActivity.class, open).setup().get();
        edit.nameEdit.setText("Hall");
        new ControllerSaveCallback(edit).onSettingsClick();
        // Asserted without waiting, so the rename is saved and the screen closed within the click.
        assertTrue(edit.isFinishing());
        assertEquals("Hall", new SceneManager2(app).getSceneById(1).getName());

        ChannelManager2 channels = new ChannelManager2(app);
        hub.findViewById(R.id.zhineng_xiazai_TV).performClick();
        confirmDialog();
        // The download counts as done once device 1's local channel count equals the number of
        // channels the stub holds.
        assertTrue("config not downloaded", waitFor(() -> channels.getChannelsOfDevice(1).size() == stub.channels.size()));

        // the setting password was changed elsewhere: the upload asks for it and goes on with the one typed
        stub.settingPassword = "654321";
        hub.findViewById(R.id.zhineng_shangchuan_TV).performClick();
        confirmDialog();
        // The prompt is recognised by its password field, since right after the confirm the latest
        // dialog is still the upload question until the prompt replaces it.
        assertTrue("no password prompt", waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.Mima_ET) != null
                && ShadowDialog.getLatestDialog().isShowing()));
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.Mima_ET)).setText("654321");
        confirmDialog();
        assertTrue("config not uploaded with the password typed", waitFor(() -> stub.projectXml != null));
        // Afterwards the stored setting password must be the one typed into the prompt.
        assertTrue(waitFor(() -> "654321".equals(new SceneManager2(app).getSceneById(1).getSettingPassword())));
    }

    @Test
    public void backAfterAnEditKeepsTheHubOpenBehindTheUploadPrompt() throws Exception {
        ZhinengKongzhiActivity hub = Robolectric.buildActivity(ZhinengKongzhiActivity.class).setup().get();
        longPress(hub.findViewById(R.id.zhinengkongzhi_LV), 0);
        Intent open = shadowOf(hub).getNextStartedActivity();
        ShezhiXiugaizhinengkongzhiActivity edit = Robolectric.buildActivity(ShezhiXiugaizhinengkongzhiActivity.class, open).setup().get();
        edit.nameEdit.setText("Hall");
        new ControllerSaveCallback(edit).onSettingsClick();
        // Hands the hub the edit screen's RESULT_OK, as when the edit screen returns after saving.
        shadowOf(hub).receiveResult(open, Activity.RESULT_OK, null);

        // A full back press, down then up, as the hardware key delivers it.
        hub.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        hub.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue("no upload prompt", ShadowDialog.getLatestDialog().isShowing());
        assertFalse("hub closed behind the upload prompt", hub.isFinishing());
    }

    /** Holds a finger on a list row past the long-press time, as a user does. */
    static void longPress(ListView list, int position) {
        // Idling first lets the list lay out, so its rows have positions and sizes.
        ShadowLooper.idleMainLooper();
        // getChildAt counts only rows on screen, so the position is shifted by the first visible
        // one; a row scrolled out of view gives null here.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        // Advances the main looper in 50 ms steps until past the long-press timeout. With a 400 ms
        // timeout, held runs 0, 50, …, 400: nine steps, 450 ms, so the pending long-press callback
        // fires while the finger is still down.
        for (int held = 0; held <= android.view.ViewConfiguration.getLongPressTimeout(); held += 50) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        t = android.os.SystemClock.uptimeMillis();
        // The up event gets a fresh time stamp so the gesture ends after the long press; the final
        // idle runs whatever the up posts.
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    /** Opens a screen's picker from its row and clicks the entry with the given text. */
    static void pick(Activity screen, int row, String entry) {
        screen.findViewById(row).performClick();
        // The picker is a popup window, taken as the latest one the application shadow recorded;
        // its entries sit inside neirong_LL.
        LinearLayout items = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.neirong_LL);
        // Every entry whose text matches is clicked; if none matches, nothing is clicked and no
        // error is raised here.
        for (int i = 0; i < items.getChildCount(); i++) {
            if (entry.equals(((TextView) items.getChildAt(i).findViewById(R.id.item_TV)).getText().toString())) {
                items.getChildAt(i).performClick();
            }
        }
        // Runs work the click posts up to 100 ms ahead, so the next picker opens on the updated
        // screen.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    @Test
    public void locationScreenSendsTheChosenCitysOrTheTypedCoordinates() throws Exception {
        // Started before the screen opens so that requests made while it loads reach it, and
        // stopped in finally so a failed assertion does not leave port 443 held.
        CloudStub cloud = new CloudStub(443, "1.0.0", new File("target"), new File("src/main/assets/province.xml"));
        cloud.start();
        try {
            ShezhiDidianActivity screen = Robolectric.buildActivity(ShezhiDidianActivity.class).setup().get();
            // Waits for the controller's current location before picking, so that reply cannot
            // land on top of the picks.
            assertTrue("controller location not read", waitFor(() -> screen.countryText.length() > 0));
            // states[0] is the entry whose province and city pickers follow; states[1] below is
            // the one where coordinates and zone are typed in.
            pick(screen, R.id.saomiao_guojia_zhuLL, screen.states[0]);
            pick(screen, R.id.saomiao_shangdian_zhuLL, "浙江省");
            pick(screen, R.id.saomiao_kongzhiqi_zhuLL, "杭州市");
            screen.findViewById(R.id.btn_connect).performClick();
            assertTrue("location not sent", waitFor(() -> "杭州市".equals(stub.location.get("city"))));
            // The coordinates sent are the chosen city's, compared within 0.01 degrees because
            // they travel as strings.
            assertEquals(120.155, Double.parseDouble((String) stub.location.get("longitude")), 0.01);
            assertEquals(30.274, Double.parseDouble((String) stub.location.get("latitude")), 0.01);

            // elsewhere the coordinates and the zone are typed in
            ShezhiDidianActivity other = Robolectric.buildActivity(ShezhiDidianActivity.class).setup().get();
            assertTrue(waitFor(() -> other.countryText.length() > 0));
            pick(other, R.id.saomiao_guojia_zhuLL, other.states[1]);
            other.longitudeEditText.setText("-3.7");
            other.latitudeEditText.setText("40.4");
            pick(other, R.id.saomiao_shiquLL, "GMT+01:00");
            other.findViewById(R.id.btn_connect).performClick();
            // GMT+01:00 arrives as the string 1, so the zone goes to the controller as its hour
            // offset.
            assertTrue("typed location not sent", waitFor(() -> "1".equals(stub.location.get("timezone"))));
            assertEquals(-3.7, Double.parseDouble((String) stub.location.get("longitude")), 0.001);
            // With coordinates typed in, the city goes out empty.
            assertEquals("", stub.location.get("city"));
        } finally {
            cloud.stop();
        }
    }

    @Test
    public void firmwareScreenShowsTheControllerVersionAndSwitchesRemoteForwarding() throws Exception {
        ShezhiGujianActivity screen = Robolectric.buildActivity(ShezhiGujianActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.gujianlist);
        // getView builds a new row on each poll, so the text reflects the adapter's current data
        // and not a row made before the reply.
        assertTrue("firmware not shown", waitFor(() -> stub.firmware.equals(
                ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.banben_TV)).getText().toString())));

        // The switch belongs to a freshly built row that is not attached to the list; the listener
        // the adapter sets on it is what sends forward 1.
        list.getAdapter().getView(0, null, list).findViewById(R.id.switchButton).performClick();
        assertTrue("forwarding not switched on", waitFor(() -> stub.forward == 1));
    }

    @Test
    public void forwarderScreensRenameAForwarderAndSaveTheForwardConfig() throws Exception {
        // the controller's forwarder came with its project when it was bound
        CommonItemManager forwarders = new CommonItemManager(app);
        AppConfig.autoStart = false;
        ShezhiZhuanfaqiActivity screen = Robolectric.buildActivity(ShezhiZhuanfaqiActivity.class).setup().get();
        ListView rows = screen.findViewById(R.id.zhinengkongzhi_LV);
        assertEquals(1, rows.getAdapter().getCount());
        TextView address = rows.getAdapter().getView(0, null, rows).findViewById(R.id.item_miaoshi_dizhi_TV);
        // The row shows the address of the stub's first forwarder, the one that came with the
        // bound project.
        assertEquals(stub.forwarders.get(0).get("addr"), address.getText().toString());
        screen.onItemLongClick(null, null, 0, 0);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.name_EV)).setText("Hall relay");
        ShadowDialog.getLatestDialog().findViewById(R.id.ping_TV).performClick();
        // The name is stored by the time the click returns, as no wait comes before the check.
        assertEquals("Hall relay", forwarders.getItems().get(0).getName());

        // the add prompt's 搜索添加 opens the search that binds a forwarder
        ((ViewGroup) screen.findViewById(R.id.title_TB)).getChildAt(2).performClick();
        TextView search = ShadowDialog.getLatestDialog().findViewById(R.id.queding2_TV);
        assertEquals(app.getString(R.string.str_zhuanfaqi_sousuo), search.getText().toString());
        search.performClick();
        // Started for a result, so the search's outcome returns to this screen.
        assertEquals(com.PelmeTec.shezhi.peiwang.BangdingActivity.class.getName(),
                shadowOf(screen).getNextStartedActivityForResult().intent.getComponent().getClassName());

        screen.findViewById(R.id.ChaxunZhuanfa_BT).performClick();
        ZhuanfaqiXiangqingActivity detail = Robolectric.buildActivity(ZhuanfaqiXiangqingActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        ListView list = detail.findViewById(R.id.ListView);
        // The detail list is filled once it has one row for each forwarder the stub holds.
        assertTrue("forward config not read", waitFor(() -> list.getAdapter().getCount() == stub.forwarders.size()));
        new ZhuanfaqiDialogCallback(detail).onSettingsClick();
        confirmDialog();
        assertTrue("forward config not saved", waitFor(detail::isFinishing));
    }

    @Test
    public void ipScreenSendsTheWiredSettingToTheController() throws Exception {
        // The first config the stub holds for the controller's address is the one treated as
        // wired; it is set to static before the screen reads it.
        Map<String, Object> wired = stub.ipConfigs.get(ADDRESS).get(0);
        wired.put("mode", "static");
        ShezhiUpdataIPActivity list = Robolectric.buildActivity(ShezhiUpdataIPActivity.class).setup().get();
        // The list screen starts the detail screen by itself; its intent is reused for both detail
        // screens below.
        Intent open = shadowOf(list).getNextStartedActivity();
        ShezhiUpdataIPStartActivity screen = Robolectric.buildActivity(ShezhiUpdataIPStartActivity.class, open).setup().get();
        TextView current = screen.findViewById(R.id.youxian_dangqian_ip_TV);
        assertTrue("IP config not read", waitFor(() -> "127.0.0.1".equals(current.getText().toString())));

        screen.wiredNewIp.setText("127.0.0.1");
        ((EditText) screen.findViewById(R.id.youxian_wangguan_TV)).setText("127.0.0.254");
        screen.findViewById(R.id.youxian_sheding_BT).performClick();
        confirmDialog();
        // The gateway sits in the map under addr in the wired config.
        assertTrue("IP setting not sent", waitFor(() -> "127.0.0.254".equals(((Map<?, ?>) wired.get("addr")).get("gateway"))));
        assertTrue(waitFor(screen::isFinishing));

        // wireless switched on: the notice that follows has one button, 确定, which opens the Wi-Fi module's steps
        ShezhiUpdataIPStartActivity wireless = Robolectric.buildActivity(ShezhiUpdataIPStartActivity.class, open).setup().get();
        TextView enable = wireless.findViewById(R.id.updata_ip_TV);
        // contentEquals because getText returns a CharSequence and not a String.
        assertTrue("IP config not read", waitFor(() -> wireless.getString(R.string.UI_qiyong).contentEquals(enable.getText())));
        enable.performClick();
        confirmDialog();
        assertTrue("no notice", waitFor(() -> wireless.dialogShown));
        TextView ok = ShadowDialog.getLatestDialog().findViewById(R.id.queding_tianjiachangyong_TV);
        assertEquals(wireless.getString(R.string.ok), ok.getText().toString());
        // Only one button shows: the cancel button is gone.
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.quxiao_tianjiachangyong_TV).getVisibility());
        ok.performClick();
        assertEquals(com.PelmeTec.apconfig.apconfignote1.class.getName(), shadowOf(wireless).getNextStartedActivity().getComponent().getClassName());
    }

    /** The views of a class under root, in layout order. */
    static <T extends View> List<T> views(View root, Class<T> cls) {
        List<T> found = new ArrayList<>();
        if (cls.isInstance(root)) found.add(cls.cast(root));
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            found.addAll(views(((ViewGroup) root).getChildAt(i), cls));
        }
        return found;
    }

    @Test
    public void serverAddressScreenSavesTheRemoteServerOnTheController() throws Exception {
        stub.platform.put("name", "emqx");
        stub.platform.put("state", "enable");
        ShezhiUpdataIPActivity list = Robolectric.buildActivity(ShezhiUpdataIPActivity.class,
                new Intent(app, ShezhiUpdataIPActivity.class).putExtra("setServer", true)).setup().get();
        SetServerIpActivity screen = Robolectric.buildActivity(SetServerIpActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        View panel = screen.findViewById(R.id.addLL);
        // The reply is taken as read once any TextView under the panel shows the platform name set
        // on the stub.
        assertTrue("server settings not read", waitFor(() -> views(panel, TextView.class).stream()
                .anyMatch(t -> "emqx".equals(t.getText().toString()))));

        // The first EditText in the panel is the address field.
        views(panel, EditText.class).get(0).setText("127.0.0.1");
        // The save button is found by its label; if none has it, get() throws
        // NoSuchElementException.
        views(panel, Button.class).stream().filter(b -> b.getText().toString().equals(screen.getString(R.string.str_save)))
                .findFirst().get().performClick();
        confirmDialog();
        assertTrue("server address not saved", waitFor(() -> "127.0.0.1".equals(stub.platform.get("addr"))));
        assertTrue(waitFor(screen::isFinishing));
    }

    @Test
    public void forwarderWifiIsSetThroughTheController() throws Exception {
        String addr = (String) stub.forwarders.get(0).get("addr");
        // With the forwarder's first config disabled, the screen's wireless switch shows the
        // enable label awaited below.
        stub.ipConfigs.get(addr).get(0).put("state", "disable");
        Forwarder f = new Forwarder();
        f.setForwarderId(1);
        f.setControllerId(1);
        f.setName("Forwarder A");
        f.setAddr(addr);
        // The forwarder is stored with the stub's first forwarder address, so row 0 of the list is
        // this forwarder.
        new CommonItemManager(app).addItem(f);

        ShezhiZhuanfaqiActivity forwarders = Robolectric.buildActivity(ShezhiZhuanfaqiActivity.class).setup().get();
        ListView list = forwarders.findViewById(R.id.zhinengkongzhi_LV);
        // Passes row 0's first child as the port view, which makes the list start the IP screen
        // for this forwarder.
        forwarders.onPortChange(((ViewGroup) list.getAdapter().getView(0, null, list)).getChildAt(0), 0);
        ShezhiUpdataIPStartActivity screen = Robolectric.buildActivity(ShezhiUpdataIPStartActivity.class,
                shadowOf(forwarders).getNextStartedActivity()).setup().get();
        TextView wireless = screen.findViewById(R.id.updata_ip_TV);
        assertTrue("forwarder IP config not read", waitFor(() -> screen.getString(R.string.UI_qiyong).contentEquals(wireless.getText())));

        wireless.performClick();
        // Idles so the Wi-Fi dialog opened by the click is created before it is fetched.
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.ap_ssid)).setText("HomeNet");
        ((EditText) dialog.findViewById(R.id.ap_psk)).setText("secret88");
        dialog.findViewById(R.id.lianjie_BT).performClick();
        assertTrue("Wi-Fi not set", waitFor(() -> stub.forwarders.get(0).get("wifi") != null));
        assertEquals("HomeNet", ((Map<?, ?>) stub.forwarders.get(0).get("wifi")).get("ssid"));
        assertTrue(waitFor(screen::isFinishing));
    }
}
