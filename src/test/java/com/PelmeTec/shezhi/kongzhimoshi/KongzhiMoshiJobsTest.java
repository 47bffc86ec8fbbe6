package com.PelmeTec.shezhi.kongzhimoshi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import app.store.EntityManager;
import app.store.SensorManager;
import com.PelmeTec.shezhi.StandIn;
import com.PelmeTec.common.db.PacketCodec;
import com.PelmeTec.common.db.dao.ControlModelDao;
import com.PelmeTec.common.db.entity.ConModelEntity;
import com.PelmeTec.shezhi.huilu.SousuoHuiluActivity;
import com.PelmeTec.shezhi.huilu.StubFixture;
import com.belvira.entity.changyong_entity;
import com.belvira.icontrol.entities.Scene2;
import com.belvira.icontrol.entities.Sensor;
import com.pelmetec.R;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Control modes of a smart switch, set on the controller stand-in's 2.4G device. */
@RunWith(RobolectricTestRunner.class)
public class KongzhiMoshiJobsTest {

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
     * Saves a sensor under controller 1, named "S" plus its id, with no controller exchange. Type
     * 290 is the smart-switch type; the search test writes it in hex as 0122 (1×256 + 2×16 + 2 =
     * 290).
     */
    void sensor(int id, int type, String address) {
        Sensor s = new Sensor();
        s.setSensorId(id);
        s.setType(type);
        s.setAddress(address);
        s.setName("S" + id);
        s.setControllerId(1);
        new SensorManager(f.app).save(s);
    }

    @Test
    public void controlModeSavedIsStoredAndSentToTheSwitch() throws Exception {
        String gw = (String) f.stub.sensors.get(0).get("addr");
        sensor(1, 290, gw);
        sensor(2, 1283, "11110002");
        // the mode runs the first of the scenes that the controller's project brought
        Scene2 scene = new EntityManager(f.app).listAll().get(0);

        // Index 2 of the tab group plus the dialog's add button start the editor for a result. Its
        // recorded intent is what gets built into the editor.
        KongzhiDuliMoshiActivity modes = Robolectric.buildActivity(KongzhiDuliMoshiActivity.class).setup().get();
        ((android.view.ViewGroup) modes.findViewById(R.id.gaoji_TB)).getChildAt(2).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.Tianjia_TV).performClick();
        Intent open = org.robolectric.Shadows.shadowOf(modes).getNextStartedActivityForResult().intent;
        UnidentifiedActivity edit = Robolectric.buildActivity(UnidentifiedActivity.class, open).setup().get();
        // Marks the first entry of each of the editor's two lists as chosen before the save.
        edit.scrollItems.get(0).setPitchOn(true);
        edit.linkItems.get(0).setPitchOn(true);
        edit.findViewById(R.id.baocunBT).performClick();

        ControlModelDao dao = new ControlModelDao(f.app);
        // The save finishes off the main thread, so the store is polled. The switch's parameters
        // are keyed by the mode type, 8 here.
        assertTrue("mode not stored", StandIn.waitFor(() -> dao.getAllModels().size() == 1));
        ConModelEntity stored = dao.getAllModels().get(0);
        assertEquals(8, stored.getModelType());
        assertEquals(gw, stored.getGateway());
        assertEquals(scene.getIcon(), stored.getSceneAddr());
        assertTrue("mode not on the switch", f.stub.deviceParams.get(gw).containsKey(8));
        // Handing a cancelled result back to the list screen makes it reload. The row count
        // subtracts headers and footers so only mode rows are counted.
        org.robolectric.Shadows.shadowOf(modes).receiveResult(open, android.app.Activity.RESULT_CANCELED, null);
        android.widget.ListView list = modes.findViewById(R.id.moshi_list_LL);
        assertEquals(1, list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());

        // with a second switch, the mode opened for editing is moved to it: the first switch clears it
        String other = (String) f.stub.rfDevices.get(0).get("addr");
        sensor(3, 290, other);
        // populateItems lays out the list so that getChildAt returns real rows. Without it, the
        // row lookup below finds no child.
        org.robolectric.Shadows.shadowOf(list).populateItems();
        list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.changjing_LL).performClick();
        UnidentifiedActivity move = Robolectric.buildActivity(UnidentifiedActivity.class,
                org.robolectric.Shadows.shadowOf(modes).getNextStartedActivityForResult().intent).setup().get();
        // The editor reads the mode back from the switch and keeps its loading dialog open until
        // the answer arrives.
        assertTrue("mode not read from the switch", StandIn.waitFor(() -> !move.loadingDialog.isShowing()));
        int id = dao.getAllModels().get(0).getControlModelId();
        PacketCodec codec = new PacketCodec();
        // Captures this mode's entry in the first switch's type-8 word map before the move. The
        // move must carry this same value to the second switch and leave "0000" on the first.
        String settings = codec.decodeWordMap(f.stub.deviceParams.get(gw).get(8)).get(id);
        ((android.view.ViewGroup) move.findViewById(R.id.gaoji_TB)).getChildAt(2).performClick();
        // The switch picker lists the switches in order, so child 1 is the second switch saved
        // above.
        android.view.ViewGroup switches = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.zhuLL);
        switches.getChildAt(1).findViewById(R.id.radio_RB).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.Tianjia_TV).performClick();
        assertTrue("mode not moved", StandIn.waitFor(() -> other.equals(dao.getAllModels().get(0).getGateway())));
        assertEquals(settings, codec.decodeWordMap(f.stub.deviceParams.get(other).get(8)).get(id));
        assertEquals("0000", codec.decodeWordMap(f.stub.deviceParams.get(gw).get(8)).get(id));

        // the row's delete asks first: 取消 only closes the prompt, 确定 tests the switch and deletes the mode
        for (int button : new int[] {R.id.quxiao_tianjiachangyong_TV, R.id.queding_tianjiachangyong_TV}) {
            // Cancel runs first and must leave the one mode stored. The rows are laid out again on
            // each pass because the prompt was opened from a row that may have been rebuilt.
            org.robolectric.Shadows.shadowOf(list).populateItems();
            list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.item_right_changjingchanchu).performClick();
            android.widget.TextView tapped = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(button);
            assertEquals(modes.getString(button == R.id.queding_tianjiachangyong_TV ? R.string.ok : R.string.cancel), tapped.getText().toString());
            tapped.performClick();
            if (button == R.id.quxiao_tianjiachangyong_TV) assertEquals(1, dao.getAllModels().size());
        }
        // Deletion waits on an exchange with the switch, so it is polled after the loop rather
        // than checked at once.
        assertTrue("mode not deleted", StandIn.waitFor(() -> dao.getAllModels().isEmpty()));
        assertEquals(0, list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
    }

    @Test
    public void restoredModeOfAnotherTypeOpensInTheEditor() throws Exception {
        String gw = (String) f.stub.sensors.get(0).get("addr");
        // a backup restored with an air-conditioning saving mode (type 6) on the switch
        StandIn.importSite(f.app, StandIn.SITE.replace(StandIn.ADDRESS, StubFixture.ADDRESS).replace("</Configurations>",
                "<ControlModelList><ControlMode type=\"6\" modelId=\"1\"><Param open=\"true\" gateway=\"" + gw
                + "\" time=\"10\"/><ParamList/></ControlMode></ControlModelList>\n</Configurations>"));
        sensor(1, 290, gw);
        KongzhiDuliMoshiActivity modes = Robolectric.buildActivity(KongzhiDuliMoshiActivity.class).setup().get();
        android.widget.ListView list = modes.findViewById(R.id.moshi_list_LL);
        org.robolectric.Shadows.shadowOf(list).populateItems();
        list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.changjing_LL).performClick();
        Intent open = org.robolectric.Shadows.shadowOf(modes).getNextStartedActivityForResult().intent;
        // A missing component yields null rather than throwing, so a failure shows a readable
        // comparison.
        assertEquals(UnidentifiedActivity.class.getName(), open.getComponent() == null ? null : open.getComponent().getClassName());
        UnidentifiedActivity edit = Robolectric.buildActivity(UnidentifiedActivity.class, open).setup().get();
        // Shows that a stored mode of type 6 opens in the same editor with that mode's name
        // selected, not a separate screen.
        assertEquals(modes.getString(R.string.UIkongtiaojieneng), edit.xuanzeView.getName());
    }

    @Test
    public void smartSwitchSearchStoresTheSwitchFoundOnTheController() throws Exception {
        // the controller's first device is a smart switch (type 290)
        f.stub.rfDevices.get(0).put("type", "0122");
        KongzhiDuliMoshiActivity modes = Robolectric.buildActivity(KongzhiDuliMoshiActivity.class).setup().get();
        // no smart switch stored yet: the screen asks to add one, and its worded button starts the search
        android.widget.TextView add = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.queding_tianjiachangyong_TV);
        assertEquals(modes.getString(R.string.title_left_add), add.getText().toString());
        add.performClick();
        // The search starts for a result while the list screen stays open.
        assertTrue(!modes.isFinishing());
        Intent open = org.robolectric.Shadows.shadowOf(modes).getNextStartedActivityForResult().intent;
        assertEquals(SousuoHuiluActivity.class.getName(), open.getComponent().getClassName());
        SousuoHuiluActivity search = Robolectric.buildActivity(SousuoHuiluActivity.class, open).setup().get();
        android.widget.ListView list = search.findViewById(R.id.shezhi_saomiao_lv);
        // Waits for exactly two data rows, headers and footers excluded.
        assertTrue("switch not found", StandIn.waitFor(() -> list.getAdapter().getCount() - list.getHeaderViewsCount()
                - list.getFooterViewsCount() == 2));
        changyong_entity all = (changyong_entity) list.getItemAtPosition(list.getHeaderViewsCount());
        all.isopen = true;
        // Marking the row open and passing it to onSelected stands in for a tap. Pressing the
        // enable button then stores the switch and finishes the search.
        search.onSelected(all);
        search.findViewById(R.id.qiyong_TV).performClick();
        List<Sensor> switches = new SensorManager(f.app).listByArea(290);
        assertEquals(1, switches.size());
        assertEquals(f.stub.rfDevices.get(0).get("addr"), switches.get(0).getAddress());
        assertTrue(search.isFinishing());
    }
}
