package com.PelmeTec.shezhi.kaiguan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.PelmeTec.shezhi.StandIn;
import com.PelmeTec.shezhi.huilu.StubFixture;
import com.pelmetec.R;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Switches and sensors found on the controller stand-in, their keys bound and sent to it. */
@RunWith(RobolectricTestRunner.class)
public class KaiguanJobsTest {

    StubFixture f;

    @Before
    public void setUp() throws Exception {
        f = new StubFixture();
    }

    @After
    public void tearDown() throws Exception {
        f.close();
    }

    /**
     * This presses the third child of the given title bar.
     */
    static void titleRight(android.app.Activity a, int id) {
        ((ViewGroup) a.findViewById(id)).getChildAt(2).performClick();
    }

    @Test
    public void foundSwitchKeyBoundToAChannelIsSentToTheController() throws Exception {
        f.storeChannel(1, "Hall");
        Map<String, Object> found = f.stub.rfDevices.get(f.stub.rfDevices.size() - 1);
        found.put("type", "0105");
        String address = (String) found.get("addr");

        ActivityController<KaiguanListActivity> list = Robolectric.buildActivity(KaiguanListActivity.class).setup();
        titleRight(list.get(), R.id.titlebarUI);
        Intent next = Shadows.shadowOf(list.get()).getNextStartedActivity();
        KaiguanAddSelectActivity select = Robolectric.buildActivity(KaiguanAddSelectActivity.class, next).setup().get();
        select.findViewById(R.id.A_TV).performClick();
        next = Shadows.shadowOf(select).getNextStartedActivity();
        KaiguanFaxianActivity search = Robolectric.buildActivity(KaiguanFaxianActivity.class, next).setup().get();
        // The search screen finishes once it finds the device, and its next intent carries that
        // device's address.
        assertTrue("switch not found", StandIn.waitFor(search::isFinishing));
        next = Shadows.shadowOf(search).getNextStartedActivity();
        assertEquals(address, next.getStringExtra("addr"));

        KaiguanShezhiActivity setup = Robolectric.buildActivity(KaiguanShezhiActivity.class, next).setup().get();
        LinearLayout keys = setup.findViewById(R.id.Jianwei_LL);
        assertTrue("no keys shown", StandIn.waitFor(() -> keys.getChildCount() > 0));
        keys.getChildAt(0).findViewById(R.id.zhuLL).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        GridView grid = dialog.findViewById(R.id.tianjiahuiluGridView);
        // Robolectric does not lay out grid children, so they are filled in before the first one
        // is clicked.
        Shadows.shadowOf(grid).populateItems();
        // The first item is picked. Hall is the only channel stored.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        dialog.findViewById(R.id.quedingTextView).performClick();
        ((android.widget.EditText) setup.findViewById(R.id.name_ET)).setText("Wall");
        titleRight(setup, R.id.titlebarUI);
        assertTrue("switch not saved", StandIn.waitFor(setup::isFinishing));

        Intent back = Shadows.shadowOf(setup).getNextStartedActivity();
        // Saving must bring back the running list. Masking checks that both flags are set and
        // ignores any others.
        int running = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;
        assertEquals("saved switch does not return to the running list", running, back.getFlags() & running);
        // The return intent is delivered to the existing list rather than to a new one.
        list.newIntent(back);
        ((ViewGroup) list.get().findViewById(R.id.titlebarUI)).getChildAt(0).performClick();
        StubFixture.confirmUpload();
        assertTrue("switch not uploaded", StandIn.waitFor(() -> f.stub.projectXml != null));
        String xml = f.stub.projectXml;
        // The saved type is written without its leading zero, and the address is kept as found.
        assertTrue(xml, xml.contains("type=\"105\" address=\"" + address + "\""));
        // key A (50) of sensor 1 switches channel 1
        assertTrue(xml, java.util.regex.Pattern.compile("<ControlMatch .*?<Channel refid=\"1\" />.*?<Sensor refid=\"1\">.*?value1=\"50\"",
                java.util.regex.Pattern.DOTALL).matcher(xml).find());
    }

    @Test
    public void colourAndDimKeyOffersTheColourTemperatureLight() throws Exception {
        // the controller's light on channel 2 is a 2700K-6500K one
        f.close();
        f.stub.channels.get(2).type = "1B41";
        StandIn.bind(f.stub);
        KaiguanShezhiActivity setup = Robolectric.buildActivity(KaiguanShezhiActivity.class, new Intent(f.app, KaiguanShezhiActivity.class)
                .putExtra("addr", "11223344").putExtra("type", 0x105)).setup().get();
        setup.findViewById(R.id.moshi_LL).performClick();
        LinearLayout modes = Shadows.shadowOf(f.app).getLatestPopupWindow().getContentView().findViewById(R.id.neirong_LL);
        String wanted = f.app.getString(R.string.title_tiaosetiaoguang);
        // The mode is found by its label text, so the check does not depend on its position in the
        // popup.
        for (int i = 0; i < modes.getChildCount(); i++) {
            if (wanted.equals(((android.widget.TextView) modes.getChildAt(i).findViewById(R.id.item_TV)).getText().toString())) {
                modes.getChildAt(i).performClick();
            }
        }
        org.robolectric.shadows.ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS); // the picker answers after 80 ms
        LinearLayout keys = setup.findViewById(R.id.Jianwei_LL);
        assertTrue("no keys shown", StandIn.waitFor(() -> keys.getChildCount() > 0));
        keys.getChildAt(0).findViewById(R.id.zhuLL).performClick();
        GridView grid = ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.tianjiahuiluGridView);
        StringBuilder offered = new StringBuilder();
        // The adapter's items are read rather than its views, so no layout is needed.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            offered.append(((com.belvira.entity.tianjiahuilu_entity) grid.getAdapter().getItem(i)).name).append(' ');
        }
        // the colour-temperature light is offered, the plain lights are not (the stand-in names channels by address)
        assertTrue(offered.toString(), offered.toString().contains(f.stub.channels.get(2).addr));
        assertTrue(offered.toString(), !offered.toString().contains(f.stub.channels.get(1).addr));
    }

    @Test
    public void backlightSwitchFromATenCharacterCodeGetsItsChannelOnTheSameAddress() throws Exception {
        // a scanned "131-EG11223344" opens the setup with the code's ten characters
        KaiguanShezhiActivity setup = Robolectric.buildActivity(KaiguanShezhiActivity.class, new Intent(f.app, KaiguanShezhiActivity.class)
                .putExtra("addr", "EG11223344").putExtra("type", 0x131)).setup().get();
        org.robolectric.shadows.ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS); // the switch loads after 30 ms
        ((android.widget.EditText) setup.findViewById(R.id.name_ET)).setText("Wall");
        titleRight(setup, R.id.titlebarUI);
        assertTrue("switch not saved", StandIn.waitFor(setup::isFinishing));
        com.belvira.icontrol.entities.Sensor saved = new app.store.SensorManager(f.app).getByName("Wall");
        assertEquals("11223344", saved.getAddress());
        assertEquals("Wall", com.PelmeTec.shezhi.huilu.circuit.SensorLinkHelper.getChannelOfSensor(f.app, saved).getName());
    }

    @Test
    public void batteryViewShowsTheSwitchesBatteryFromTheController() throws Exception {
        Map<String, Object> onController = f.stub.sensors.get(0);
        // The reading is hex: 0x0A00 = 2560.
        onController.put("electricity", "0A00");
        com.belvira.icontrol.entities.Sensor s = new com.belvira.icontrol.entities.Sensor();
        s.setSensorId(1);
        // Type 261 is 0x105, the same type as the scanned switches.
        s.setType(261);
        s.setName("Wall");
        s.setAddress((String) onController.get("addr"));
        s.setControllerId(1);
        new app.store.SensorManager(f.app).save(s);

        KaiguanListActivity battery = Robolectric.buildActivity(KaiguanListActivity.class,
                new Intent(f.app, KaiguanListActivity.class).putExtra("isDianLiang", true)).setup().get();
        android.widget.ListView list = battery.findViewById(R.id.ListView);
        // The header count is skipped to reach the first sensor row.
        com.PelmeTec.entity.MSensorEntity row = (com.PelmeTec.entity.MSensorEntity) list.getItemAtPosition(list.getHeaderViewsCount());
        assertTrue("no battery reading", StandIn.waitFor(() -> "2560".equals(row.electricity)));
        assertEquals("2560", row.getDescription()); // the millivolts the row's level is drawn from
        assertEquals(3, app.state.AppConfig.sessionId);
    }

    @Test
    public void scannedSwitchCodeOpensItsSetup() throws Exception {
        KaiguanAddSelectActivity select = Robolectric.buildActivity(KaiguanAddSelectActivity.class).setup().get();
        select.findViewById(R.id.B_TV).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult scan = Shadows.shadowOf(select).getNextStartedActivityForResult();
        ErweimaActivity scanner = Robolectric.buildActivity(ErweimaActivity.class, scan.intent).setup().get();
        // "105-11223344" should reach the setup screen as type 0x105 and address "11223344".
        StubFixture.showQrCode(scanner, "105-11223344");
        assertTrue("code not read", StandIn.waitFor(scanner::isFinishing));
        // The scanner's result is handed back by hand, as Robolectric does not deliver it.
        Shadows.shadowOf(select).receiveResult(scan.intent, Shadows.shadowOf(scanner).getResultCode(), Shadows.shadowOf(scanner).getResultIntent());
        Intent setup = Shadows.shadowOf(select).getNextStartedActivity();
        assertEquals(KaiguanShezhiActivity.class.getName(), setup.getComponent().getClassName());
        assertEquals("11223344", setup.getStringExtra("addr"));
        assertEquals(0x105, setup.getIntExtra("type", -1));
    }

    @Test
    public void switchVersionIsReadFromTheDevice() throws Exception {
        com.belvira.icontrol.entities.Sensor s = new com.belvira.icontrol.entities.Sensor();
        s.setSensorId(1);
        // Type 290 is 0x122.
        s.setType(290);
        s.setName("Smart");
        s.setAddress((String) f.stub.sensors.get(0).get("addr"));
        s.setControllerId(1);
        new app.store.SensorManager(f.app).save(s);
        KaiguanListActivity list = Robolectric.buildActivity(KaiguanListActivity.class).setup().get();
        // The version query is called directly with the first sensor row.
        list.onVersionQuery((com.PelmeTec.entity.MSensorEntity) ((android.widget.ListView) list.findViewById(R.id.ListView))
                .getItemAtPosition(((android.widget.ListView) list.findViewById(R.id.ListView)).getHeaderViewsCount()));
        Intent next = Shadows.shadowOf(list).getNextStartedActivity();
        com.PelmeTec.shezhi.huilu.VersionActivity version = Robolectric.buildActivity(com.PelmeTec.shezhi.huilu.VersionActivity.class, next).setup().get();
        android.widget.TextView text = version.findViewById(R.id.version_TV);
        // The version arrives from the device after a delay, so the check waits for the "V "
        // prefix before comparing the full text.
        assertTrue("version not shown: " + text.getText(), StandIn.waitFor(() -> text.getText().toString().startsWith("V ")));
        assertEquals("V 1.0.0.0", text.getText().toString());
    }
}
