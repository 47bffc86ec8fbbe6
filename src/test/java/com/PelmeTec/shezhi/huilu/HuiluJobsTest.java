package com.PelmeTec.shezhi.huilu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.PelmeTec.shezhi.StandIn;
import com.PelmeTec.ui.TitleBarUI;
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

    StubFixture f;

    @Before
    public void setUp() throws Exception {
        f = new StubFixture();
    }

    @After
    public void tearDown() throws Exception {
        f.close();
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
        changyong_entity all = search.entities.get(0);
        all.isopen = true;
        search.onSelected(all);
        search.findViewById(R.id.qiyong_TV).performClick();
        ChannelManager2 channels = new ChannelManager2(f.app);
        assertEquals(devices, channels.getChannelsOfDevice(1).size());
        assertTrue(channels.hasChannel(f.stub.channels.get(1).addr));
        assertTrue(search.isFinishing());
    }

    @Test
    public void channelRenamedAndMovedIsSavedAndUploaded() throws Exception {
        f.storeChannel(1, "Hall");
        // a row's rename and controller dialog is offered when there are two controllers
        stubs.controller.ControllerStub second = new stubs.controller.ControllerStub("127.0.0.2", "5B000001");
        second.start();
        try {
            com.belvira.icontrol.entities.Controller c2 = new com.belvira.icontrol.entities.Controller();
            c2.setControllerId(2);
            c2.setName("Second");
            c2.setAddress("5B000001");
            c2.setIpAddress("127.0.0.2");
            c2.setPort(10010);
            c2.setConnectPassword("172168");
            c2.setSettingPassword("172168");
            new app.store.SceneManager2(f.app).saveScene(c2);
            app.store.ControlManager.getInstance(f.app).initConnection(); // as adding a controller does
            HuiluActivity screen = Robolectric.buildActivity(HuiluActivity.class).setup().get();
            ListView list = screen.findViewById(R.id.shezhi_saomiao_lv);
            Shadows.shadowOf(list).populateItems();
            list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.tihuan_IV).performClick();
            android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.sousoukuang_tankuang_EditText)).setText("Porch");
            android.widget.GridView controllers = dialog.findViewById(R.id.tianjiahuiluGridView);
            Shadows.shadowOf(controllers).populateItems();
            controllers.performItemClick(controllers.getChildAt(1), 1, 1);
            dialog.findViewById(R.id.quedingTextView).performClick();
            Channel moved = new ChannelManager2(f.app).findChannelById(1);
            assertEquals("Porch", moved.getName());
            assertEquals(2, moved.getControllerId());

            screen.findViewById(R.id.fanhui_back).performClick();
            StubFixture.confirmUpload();
            assertTrue("upload did not reach the controllers", StandIn.waitFor(() -> second.projectXml != null
                    && second.projectXml.contains("Porch") && f.stub.projectXml != null));
            assertEquals(moved.getAddress(), second.channels.get(1).addr);
            assertTrue(f.stub.channels.isEmpty());
        } finally {
            second.stop();
        }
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
        Channel ch = f.storeChannel(1, "Hall");
        TuisongActivity screen = Robolectric.buildActivity(TuisongActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.shezhi_saomiao_lv);
        changyong_entity all = (changyong_entity) list.getItemAtPosition(list.getHeaderViewsCount());
        all.isopen = true;
        screen.onSelected(all);
        TitleBarUI bar = screen.findViewById(R.id.titlebarUI);
        ((android.view.ViewGroup) bar).getChildAt(2).performClick();
        assertTrue("push did not reach the controller", StandIn.waitFor(() -> !screen.pushing));
        assertEquals(java.util.Arrays.asList(ch.getAddress()), f.stub.pushList.get("direct"));
    }

    /** The detail screen as the circuit list prepares it for a channel. */
    HuiluXiangqingActivity openDetail(Channel ch) {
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
    public void infraredPositionIsLearnt() throws Exception {
        f.stub.channels.get(2).type = "1009";
        f.storeChannel(2, "IR");
        HuiluActivity screen = Robolectric.buildActivity(HuiluActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.shezhi_saomiao_lv);
        Shadows.shadowOf(list).populateItems();
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent opened = Shadows.shadowOf(screen).getNextStartedActivity();
        HuiluXiangqingActivity detail = Robolectric.buildActivity(HuiluXiangqingActivity.class, opened).setup().get();
        detail.findViewById(R.id.kaiqi_TV).performClick();
        assertTrue(detail.operating);
        assertTrue("no answer to the learn", StandIn.waitFor(() -> !detail.operating));
        assertEquals(1, detail.operationState);
    }

    @Test
    public void switchAddressIsReplacedByOneFoundOnTheController() throws Exception {
        java.util.Map<String, Object> found = f.stub.rfDevices.get(f.stub.rfDevices.size() - 1);
        found.put("type", "0105");
        com.belvira.icontrol.entities.Sensor old = new com.belvira.icontrol.entities.Sensor();
        old.setSensorId(1);
        old.setType(0x105);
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
        list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.item_right_chaxuntihuan).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tupianku_TV).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = Shadows.shadowOf(screen).getNextStartedActivityForResult();
        SelectTubiaoActivity icons = Robolectric.buildActivity(SelectTubiaoActivity.class, pick.intent).setup().get();
        android.widget.GridView grid = icons.findViewById(R.id.changyong_lv);
        Shadows.shadowOf(grid).populateItems();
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
        search.setText("orc");
        assertEquals(1, list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        search.setText(porch.getAddress().substring(2));
        assertEquals(1, list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        search.setText("");
        assertEquals(2, list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
    }
}
