package com.PelmeTec.shezhi.sewenqu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.GridView;

import app.store.AreaStore;
import app.store.ControlManager;
import com.PelmeTec.shezhi.StandIn;
import com.PelmeTec.shezhi.ControllerFixture;
import com.belvira.icontrol.entities.Area;
import com.pelmetec.R;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * A colour-temperature area made on SewenQuActivity is stored, goes out in the uploaded project,
 * and the area command then sets its light on the controller stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SewenQuActivityTest {

    ControllerFixture f;

    @Before
    public void setUp() throws Exception {
        f = new ControllerFixture();
    }

    @After
    public void tearDown() throws Exception {
        f.close();
    }

    @Test
    public void areaIsSavedUploadedAndItsCommandSetsTheLight() throws Exception {
        SewenQuListActivity list = Robolectric.buildActivity(SewenQuListActivity.class).setup().get();
        StandIn.tapTitle(list, 2); // add
        Intent open = shadowOf(list).getNextStartedActivityForResult().intent;

        SewenQuActivity editor = Robolectric.buildActivity(SewenQuActivity.class, open).setup().get();
        ((EditText) editor.findViewById(R.id.kongzhizuNameEditText)).setText("客厅");
        editor.findViewById(R.id.kongzhizu_BT).performClick();
        // The light picker is reached through the editor's dialog holder, not the latest shown
        // dialog.
        GridView lights = editor.dialogHolder.dialog.findViewById(R.id.tianjiahuiluGridView);
        // Position 0 is the first light offered, which is stored as channel 2 and checked as
        // stub.channels.get(2) below.
        lights.performItemClick(null, 0, 0);
        editor.dialogHolder.dialog.findViewById(R.id.quedingTextView).performClick();
        StandIn.tapTitle(editor, 2); // save
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());

        List<Area> areas = new AreaStore(f.app).loadAreas();
        assertEquals(1, areas.size());
        Area area = new AreaStore(f.app).loadAreaWithChannels(areas.get(0).getAreaId());
        assertEquals("客厅", area.getName());
        assertEquals(ControllerFixture.CT_TYPE, area.getCtAreaType());
        // The area must keep the light chosen in the picker.
        assertEquals(2, area.getChannels().get(0).getChannelId());

        // back from the changed list offers the upload; its upload button sends the project
        shadowOf(list).receiveResult(open, Activity.RESULT_OK, new Intent());
        list.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowDialog.getLatestDialog().findViewById(R.id.queding_tianjiachangyong_TV).performClick();
        assertTrue("no project uploaded", StandIn.waitFor(() -> f.stub.projectXml != null));
        // The uploaded project must define the colour-temperature area under its stored id.
        assertTrue(f.stub.projectXml, f.stub.projectXml.contains("<CtAreaDef id=\"" + area.getAreaId() + "\""));

        // 4000K (0x28) at 50% (0x96), as the home page's colour-temperature card sends it
        ControlManager.getInstance(f.app).sendAreaState(area.getAreaId(), 0x2896);
        // The area command must reach channel 2 unchanged, as 0x28 << 8 | 0x96 = 0x2896.
        assertTrue("light not set", StandIn.waitFor(() -> f.stub.channels.get(2).state == 0x2896));
    }
}
