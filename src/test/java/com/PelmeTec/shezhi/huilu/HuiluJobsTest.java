package com.PelmeTec.shezhi.huilu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.PelmeTec.shezhi.StandIn;
import com.belvira.icontrol.entities.Channel;

import app.store.ChannelManager2;
import com.belvira.entity.changyong_entity;
import com.pelmetec.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** The circuit screens, each driven against the controller stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HuiluJobsTest {

    /**
     * Made fresh before each test and closed after it.
     */
    StubFixture f;

    @Before
    public void setUp() throws Exception {
        f = new StubFixture();
    }

    @After
    public void tearDown() throws Exception {
        f.close();
    }

    /** The check box of a channel search or push list's row (0 is 全选), laid out as the screen shows it. */
    static android.widget.CheckBox tickBox(ListView list, int row) {
        // populateItems lays out the rows; without it getChildAt returns null.
        Shadows.shadowOf(list).populateItems();
        android.view.ViewGroup item = (android.view.ViewGroup) list.getChildAt(list.getHeaderViewsCount() + row);
        // Assumes the row's first child holds the check box as its first child.
        return (android.widget.CheckBox) ((android.view.ViewGroup) item.getChildAt(0)).getChildAt(0);
    }

    /** Ticks a row of a channel search or push list as a finger does and returns the address it shows. */
    static String tick(ListView list, int row) {
        android.widget.CheckBox box = tickBox(list, row);
        box.performClick();
        // The address is taken from the second child of the box's sibling container, as the row
        // layout places it.
        return ((TextView) ((android.view.ViewGroup) ((android.view.ViewGroup) box.getParent()).getChildAt(1)).getChildAt(1)).getText().toString();
    }

    /** The circuit list with its rows laid out; row 0 is the first channel. */
    static android.view.View row(HuiluActivity screen, int row) {
        ListView list = screen.findViewById(R.id.shezhi_saomiao_lv);
        Shadows.shadowOf(list).populateItems();
        // Offset past the headers, so row 0 is the first channel.
        return list.getChildAt(list.getHeaderViewsCount() + row);
    }

    @Test
    public void searchListsTheControllersChannelsAndSavesThem() throws Exception {
        SousuoHuiluStartActivity start = Robolectric.buildActivity(SousuoHuiluStartActivity.class).setup().get();
        start.findViewById(R.id.begin_TV).performClick();
        Intent next = StubFixture.started(start);
        assertEquals(SousuoHuiluActivity.class.getName(), next.getComponent().getClassName());
        SousuoHuiluActivity search = Robolectric.buildActivity(SousuoHuiluActivity.class, next).setup().get();
        int devices = f.stub.channels.size();
        assertTrue("channels not listed", StandIn.waitFor(() -> search.entities.size() == devices + 1));
        ListView list = search.findViewById(R.id.shezhi_saomiao_lv);
        assertTrue("全选 ticked on opening", !tickBox(list, 0).isChecked());
        tick(list, 1);
        String second = tick(list, 2);
        search.findViewById(R.id.qiyong_TV).performClick();
        ChannelManager2 channels = new ChannelManager2(f.app);
        // Rows 1 and 2 were ticked, so device 1 holds exactly two channels afterwards.
        assertEquals(2, channels.getChannelsOfDevice(1).size());
        assertTrue(channels.hasChannel(second));
        assertTrue(search.isFinishing());
    }

    @Test
    public void rescannedTwoWayDeviceIsNotStoredAgain() throws Exception {
        // One device gets type "2002". The screen is then scanned twice with 全选 ticked, and the
        // second save must add nothing.
        f.stub.rfDevices.get(1).put("type", "2002");
        ChannelManager2 channels = new ChannelManager2(f.app);
        int stored = 0;
        for (int round = 0; round < 2; round++) {
            SousuoHuiluActivity search = Robolectric.buildActivity(SousuoHuiluActivity.class).setup().get();
            assertTrue("channels not listed", StandIn.waitFor(() -> search.entities.size() == 5));
            tick(search.findViewById(R.id.shezhi_saomiao_lv), 0);
            search.findViewById(R.id.qiyong_TV).performClick();
            if (round == 0) stored = channels.getChannelsOfDevice(1).size();
        }
        // Five are expected after the first round; the second round must leave that count
        // unchanged.
        assertEquals(5, stored);
        assertEquals(stored, channels.getChannelsOfDevice(1).size());
    }

    @Test
    public void channelRenamedFromTheListIsSavedAndUploaded() throws Exception {
        f.storeChannel(1, "Hall");
        HuiluActivity screen = Robolectric.buildActivity(HuiluActivity.class).setup().get();
        row(screen, 0).findViewById(R.id.zhuLL).performLongClick();
        EditText name = row(screen, 0).findViewById(R.id.name_EV);
        assertEquals(android.view.View.VISIBLE, name.getVisibility());
        // Saving an empty name must leave "Hall" stored.
        name.setText("");
        screen.findViewById(R.id.save_TV).performClick();
        assertEquals("Hall", new ChannelManager2(f.app).findChannelById(1).getName()); // an empty name is refused
        row(screen, 0).findViewById(R.id.zhuLL).performLongClick();
        ((EditText) row(screen, 0).findViewById(R.id.name_EV)).setText("Porch");
        screen.findViewById(R.id.save_TV).performClick();
        assertEquals("Porch", new ChannelManager2(f.app).findChannelById(1).getName());

        // Back offers an upload, confirmed here, and the controller must receive the new name.
        screen.findViewById(R.id.fanhui_back).performClick();
        StubFixture.confirmUpload();
        assertTrue("upload did not reach the controller", StandIn.waitFor(() -> f.stub.projectXml != null
                && f.stub.projectXml.contains("Porch")));
    }

    @Test
    public void secondControllerIsBoundAndAChannelMovedToIt() throws Exception {
        f.storeChannel(1, "Hall");
        // with two controllers, a long press on a row offers its rename and controller dialog
        stubs.controller.ControllerStub second = StandIn.bindAnother(new stubs.controller.ControllerStub("127.0.0.2", "5B000001"));
        try {
            app.store.SceneManager2 controllers = new app.store.SceneManager2(f.app);
            // The controller the bind registered under its key is looked up, and its address
            // checked.
            int id2 = controllers.getSceneByKey("5B000001").getControllerId();
            assertEquals("127.0.0.2", controllers.getSceneById(id2).getIpAddress());
            assertEquals(second.channels.size(), new ChannelManager2(f.app).getChannelsOfDevice(id2).size());
            HuiluActivity screen = Robolectric.buildActivity(HuiluActivity.class).setup().get();
            ListView list = screen.findViewById(R.id.shezhi_saomiao_lv);
            // Hall's position is found by name because the order of the list is not relied on. It
            // stays -1 if no row is named "Hall".
            int hall = -1;
            for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
                if ("Hall".equals(((java.util.Map<?, ?>) list.getItemAtPosition(i)).get("name"))) hall = i - list.getHeaderViewsCount();
            }
            row(screen, hall).findViewById(R.id.zhuLL).performLongClick();
            android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.sousoukuang_tankuang_EditText)).setText("Porch");
            android.widget.GridView grid = dialog.findViewById(R.id.tianjiahuiluGridView);
            Shadows.shadowOf(grid).populateItems();
            for (int i = 0; i < grid.getCount(); i++) {
                // Grid entries carry controller ids; only the entry for the second controller is
                // tapped.
                if (((com.belvira.entity.tianjiahuilu_entity) grid.getItemAtPosition(i)).id == id2) grid.performItemClick(grid.getChildAt(i), i, i);
            }
            dialog.findViewById(R.id.quedingTextView).performClick();
            Channel moved = new ChannelManager2(f.app).findChannelById(1);
            assertEquals("Porch", moved.getName());
            assertEquals(id2, moved.getControllerId());

            screen.findViewById(R.id.fanhui_back).performClick();
            StubFixture.confirmUpload();
            assertTrue("upload did not reach the controllers", StandIn.waitFor(() -> second.projectXml != null
                    && second.projectXml.contains("Porch") && f.stub.projectXml != null));
            assertTrue(second.projectXml.contains(moved.getAddress()));
            assertTrue(f.stub.channels.isEmpty());
        } finally {
            second.stop();
        }
    }

    @Test
    public void rowTestsQueriesAndReplacesItsChannel() throws Exception {
        Channel ch = f.storeChannel(1, "Hall");
        HuiluActivity screen = Robolectric.buildActivity(HuiluActivity.class).setup().get();
        row(screen, 0).findViewById(R.id.ceshi_IV).performClick();
        // The row's test button switches the channel fully on, state 255.
        assertTrue("channel not switched on", StandIn.waitFor(() -> f.stub.channels.get(1).state == 255));

        row(screen, 0).findViewById(R.id.item_right_chaxuntihuan).performClick();
        Intent query = StubFixture.started(screen);
        assertEquals(com.PelmeTec.shezhi.gaoji.ChaxunActivity.class.getName(), query.getComponent().getClassName());
        assertEquals(ch.getAddress(), query.getStringExtra("address"));

        row(screen, 0).findViewById(R.id.tihuan_IV).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult opened = Shadows.shadowOf(screen).getNextStartedActivityForResult();
        TihuanHuiluActivity replace = Robolectric.buildActivity(TihuanHuiluActivity.class, opened.intent).setup().get();
        ((EditText) replace.findViewById(R.id.xindizhi_tihuan_ET)).setText("0A0B0C0D");
        // The title bar's child at index 2 confirms the replacement, just as at the switch test
        // below.
        StandIn.tapTitle(replace, 2);
        assertEquals("0A0B0C0D", new ChannelManager2(f.app).findChannelById(ch.getChannelId()).getAddress());
    }

    @Test
    public void versionQueryShowsTheDevicesFirmware() throws Exception {
        f.storeChannel(2, "Lamp");
        HuiluActivity screen = Robolectric.buildActivity(HuiluActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.shezhi_saomiao_lv);
        Shadows.shadowOf(list).populateItems();
        list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.item_right_chaxunbanben).performClick();
        Intent next = StubFixture.started(screen);
        VersionActivity version = Robolectric.buildActivity(VersionActivity.class, next).setup().get();
        TextView text = version.findViewById(R.id.version_TV);
        assertTrue("version not shown: " + text.getText(), StandIn.waitFor(() -> text.getText().toString().startsWith("V ")));
        assertEquals("V 1.0", text.getText().toString());
    }

    @Test
    public void pushSendsTheSelectedChannelsToTheController() throws Exception {
        f.storeChannel(1, "Hall");
        f.storeChannel(2, "Porch");
        f.storeChannel(3, "Yard");
        TuisongActivity screen = Robolectric.buildActivity(TuisongActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.shezhi_saomiao_lv);
        assertTrue("全选 ticked on opening", !tickBox(list, 0).isChecked());
        java.util.List<String> ticked = java.util.Arrays.asList(tick(list, 1), tick(list, 3));
        StandIn.tapTitle(screen, 2);
        assertTrue("push did not reach the controller", StandIn.waitFor(() -> !screen.pushing));
        assertEquals(ticked, f.stub.pushList.get("direct"));
    }

    /** The detail screen as the circuit list prepares it for a channel. */
    HuiluXiangqingActivity openDetail(Channel ch) {
        // The extras the circuit list puts in: isGroup 0, type 1 and controller 1.
        Intent intent = new Intent(f.app, HuiluXiangqingActivity.class)
                .putExtra("deviceType", ch.getChannelType()).putExtra("deviceName", ch.getName())
                .putExtra("id", ch.getChannelId()).putExtra("deviceAddress", ch.getAddress())
                .putExtra("isGroup", 0).putExtra("type", 1).putExtra("controllerId", 1);
        return Robolectric.buildActivity(HuiluXiangqingActivity.class, intent).setup().get();
    }

    @Test
    public void curtainLimitIsSetOnTheMotor() throws Exception {
        f.stub.channels.get(3).type = "1011";
        Channel ch = f.storeChannel(3, "Curtain");
        HuiluXiangqingActivity detail = openDetail(ch);
        detail.findViewById(R.id.baocunshangBT).performClick();
        assertTrue("limit not set", StandIn.waitFor(() -> f.stub.motors.containsKey(ch.getAddress())));
        java.util.Map<String, Object> motor = f.stub.motors.get(ch.getAddress());
        assertEquals(1L, ((Number) motor.get("Cmd_type")).longValue());
        assertEquals(1L, ((Number) motor.get("Limit_way")).longValue());
    }

    @Test
    public void tappedInfraredChannelOpensItsDetailAndItsPositionIsLearnt() throws Exception {
        f.stub.channels.get(2).type = "1009";
        f.stub.channels.get(3).type = "1009";
        f.storeChannel(2, "IR");
        f.storeChannel(3, "IR 2");
        HuiluActivity screen = Robolectric.buildActivity(HuiluActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.shezhi_saomiao_lv);
        // The list position counts the headers; this is the second data row.
        int second = list.getHeaderViewsCount() + 1;
        list.performItemClick(row(screen, 1), second, second);
        Intent opened = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(((java.util.Map<?, ?>) list.getItemAtPosition(second)).get("address"), opened.getStringExtra("deviceAddress"));
        HuiluXiangqingActivity detail = Robolectric.buildActivity(HuiluXiangqingActivity.class, opened).setup().get();
        detail.findViewById(R.id.kaiqi_TV).performClick();
        // operating is true right after the learn starts and clears once the controller answers.
        assertTrue(detail.operating);
        assertTrue("no answer to the learn", StandIn.waitFor(() -> !detail.operating));
        assertEquals(1, detail.operationState);
    }

    @Test
    public void switchAddressIsReplacedByOneFoundOnTheController() throws Exception {
        java.util.Map<String, Object> found = f.stub.rfDevices.get(f.stub.rfDevices.size() - 1);
        // "0105" is the hex form of the old sensor's type 0x105, so the search can offer this
        // device.
        found.put("type", "0105");
        com.belvira.icontrol.entities.Sensor old = new com.belvira.icontrol.entities.Sensor();
        old.setSensorId(1);
        old.setType(0x105);
        // An address differing from the found one makes the replacement visible.
        old.setAddress("11112222");
        old.setName("Wall");
        old.setControllerId(1);
        app.store.SensorManager sensors = new app.store.SensorManager(f.app);
        sensors.save(old);
        Intent intent = new Intent(f.app, TihuanHuiluActivity.class).putExtra("deviceId", 1).putExtra("type", 0x105).putExtra("isChannel", 1);
        TihuanHuiluActivity replace = Robolectric.buildActivity(TihuanHuiluActivity.class, intent).setup().get();
        replace.findViewById(R.id.faxian_chuangnaqi_TV).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult search = Shadows.shadowOf(replace).getNextStartedActivityForResult();
        com.PelmeTec.shezhi.kaiguan.KaiguanFaxianActivity faxian =
                Robolectric.buildActivity(com.PelmeTec.shezhi.kaiguan.KaiguanFaxianActivity.class, search.intent).setup().get();
        assertTrue("nothing found", StandIn.waitFor(faxian::isFinishing));
        // Robolectric does not pass results by itself, so the search's result is handed back by
        // hand.
        Shadows.shadowOf(replace).receiveResult(search.intent, Shadows.shadowOf(faxian).getResultCode(), Shadows.shadowOf(faxian).getResultIntent());
        ((android.view.ViewGroup) replace.findViewById(R.id.titlebarUI)).getChildAt(2).performClick();
        assertTrue(replace.isFinishing());
        assertEquals(found.get("addr"), sensors.getSensor(1).getAddress());
    }

    @Test
    public void iconPickedForAChannelIsStored() throws Exception {
        f.storeChannel(1, "Hall");
        HuiluActivity screen = Robolectric.buildActivity(HuiluActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.shezhi_saomiao_lv);
        Shadows.shadowOf(list).populateItems();
        list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.biaozhi).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tupianku_TV).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = Shadows.shadowOf(screen).getNextStartedActivityForResult();
        SelectTubiaoActivity icons = Robolectric.buildActivity(SelectTubiaoActivity.class, pick.intent).setup().get();
        android.widget.GridView grid = icons.findViewById(R.id.changyong_lv);
        Shadows.shadowOf(grid).populateItems();
        // Position 3 is the fourth icon, and it is stored as image id "3".
        grid.performItemClick(grid.getChildAt(3), 3, 3);
        Shadows.shadowOf(screen).receiveResult(pick.intent, Shadows.shadowOf(icons).getResultCode(), Shadows.shadowOf(icons).getResultIntent());
        assertEquals("3", new ChannelManager2(f.app).findChannelById(1).getImageid());
    }

    @Test
    public void channelAddedByQrCode() throws Exception {
        HuiluActivity screen = Robolectric.buildActivity(HuiluActivity.class).setup().get();
        screen.findViewById(R.id.scanning_LL).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult scan = Shadows.shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(com.PelmeTec.shezhi.kaiguan.ErweimaActivity.class.getName(), scan.intent.getComponent().getClassName());
        android.app.Activity scanner = Robolectric.buildActivity(com.PelmeTec.shezhi.kaiguan.ErweimaActivity.class, scan.intent).setup().get();
        // The part before the dash is the type, read as hex ("1001" gives 0x1001); the part after
        // it is the address.
        StubFixture.showQrCode(scanner, "1001-0A0B0C0D");
        assertTrue("code not read", StandIn.waitFor(scanner::isFinishing));
        Shadows.shadowOf(screen).receiveResult(scan.intent, Shadows.shadowOf(scanner).getResultCode(), Shadows.shadowOf(scanner).getResultIntent());

        org.robolectric.shadows.ShadowActivity.IntentForResult add = Shadows.shadowOf(screen).getNextStartedActivityForResult();
        TianjiaHuiluActivity form = Robolectric.buildActivity(TianjiaHuiluActivity.class, add.intent).setup().get();
        ((EditText) form.findViewById(R.id.tianjia_name_ET)).setText("Hall");
        ((android.view.ViewGroup) form.findViewById(R.id.tianjia_huilu_TB)).getChildAt(2).performClick();
        Channel c = new ChannelManager2(f.app).findChannelByAddress("0A0B0C0D");
        assertEquals("Hall", c.getName());
        assertEquals(0x1001, c.getChannelType());
    }

    @Test
    public void listIsFilteredByNameOrAddress() throws Exception {
        f.storeChannel(1, "Hall");
        Channel porch = f.storeChannel(2, "Porch");
        HuiluActivity screen = Robolectric.buildActivity(HuiluActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.shezhi_saomiao_lv);
        EditText search = screen.findViewById(R.id.sousoukuang_saomiao_EditText);
        // "orc" matches inside "Porch" only, so one row remains.
        search.setText("orc");
        assertEquals(1, list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        // Dropping the first two characters makes this a match in the middle of the address.
        search.setText(porch.getAddress().substring(2));
        assertEquals(1, list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        search.setText("");
        assertEquals(2, list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());

        // the row's delete asks first: 取消 only closes the prompt, 确定 deletes the circuit
        for (String button : new String[] {"cancel", "ok"}) {
            // Porch's row is found again on every round, since the list order is not fixed.
            int at = ((java.util.Map<?, ?>) list.getItemAtPosition(list.getHeaderViewsCount())).get("name").equals("Porch") ? 0 : 1;
            row(screen, at).findViewById(R.id.item_right_chanchu_saomiao).performClick();
            android.app.Dialog prompt = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            TextView tapped = prompt.findViewById(button.equals("ok") ? R.id.queding_tianjiachangyong_TV : R.id.quxiao_tianjiachangyong_TV);
            assertEquals(screen.getString(button.equals("ok") ? R.string.ok : R.string.cancel), tapped.getText().toString());
            tapped.performClick();
            assertTrue(!prompt.isShowing());
            // After 取消 Porch is still stored; after 确定 it is gone.
            assertEquals(button.equals("cancel"), new ChannelManager2(f.app).hasChannel(porch.getAddress()));
        }
        assertEquals(1, list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
    }
}
