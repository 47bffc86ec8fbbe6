package com.PelmeTec.shezhi.quyu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.widget.EditText;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import app.store.RoomManager;

import com.PelmeTec.shezhi.StandIn;
import com.belvira.icontrol.entities.Area;
import com.pelmetec.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import stubs.controller.ControllerStub;

/** An area made in the area list is stored with its channels and goes out in the uploaded project. */
@RunWith(RobolectricTestRunner.class)
public class QuyuListActivityTest {

    ControllerStub stub;

    @Before
    public void setUp() throws Exception {
        stub = StandIn.bind("127.0.0.1", StandIn.ADDRESS);
    }

    @After
    public void tearDown() throws Exception {
        StandIn.stop(stub);
    }

    /** Adds the area "客厅" holding the first two channels of the list's add dialog. */
    static void addArea(QuyuListActivity list) {
        // Title bar child 2 opens the add dialog.
        StandIn.tapTitle(list, 2);
        Dialog dialog = ShadowDialog.getLatestDialog();
        GridView grid = dialog.findViewById(R.id.tianjiahuiluGridView);
        // Positions 0 and 1 select the first two channels; the view argument is left null.
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 1, 1);
        ((EditText) dialog.findViewById(R.id.sousoukuang_tankuang_EditText)).setText("客厅");
        // The name must be set before confirming, because the stored area and its uploaded element
        // are found by that name.
        dialog.findViewById(R.id.quedingTextView).performClick();
    }

    @Test
    public void areaIsStoredAndUploaded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        QuyuListActivity list = Robolectric.buildActivity(QuyuListActivity.class).setup().get();
        addArea(list);

        Area stored = null;
        // If several areas have this name, the last one listed is kept.
        for (Area a : new RoomManager(app).listWithChannels()) {
            if ("客厅".equals(a.getName())) {
                stored = a;
            }
        }
        assertTrue("area not stored", stored != null);
        assertEquals(2, stored.getChannels().size());
        assertEquals(2, list.entities.get(0).getList().size()); // the new area comes first, listing both

        // Title bar child 0 starts the upload, which goes out only after the prompt is answered.
        StandIn.tapTitle(list, 0);
        StandIn.answerPrompt();
        // waitFor returns false if the condition still fails when it stops waiting, so the message
        // points at the upload.
        assertTrue("no project uploaded", StandIn.waitFor(() -> stub.projectXml != null));
        NodeList areas = StandIn.project(stub).getElementsByTagName("Area");
        Element uploaded = null;
        for (int i = 0; i < areas.getLength(); i++) {
            if ("客厅".equals(((Element) areas.item(i)).getAttribute("name"))) {
                uploaded = (Element) areas.item(i);
            }
        }
        assertTrue("area not in the uploaded project", uploaded != null);
        // Both channels of the new area must appear under its uploaded element.
        assertEquals(2, uploaded.getElementsByTagName("Channel").getLength());
    }

    @Test
    public void deletedAreaGivesItsChannelsBackToOthers() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        QuyuListActivity list = Robolectric.buildActivity(QuyuListActivity.class).setup().get();
        addArea(list);
        ListView rows = list.findViewById(R.id.ListView);
        View header = rows.getAdapter().getView(0, null, rows); // the new area comes first
        // The delete button sits on the area's header row, and deletion happens only after the
        // prompt.
        header.findViewById(R.id.item_right_chanchu_saomiao).performClick();
        StandIn.answerPrompt();

        for (Area a : new RoomManager(app).listWithChannels()) {
            assertTrue(a.getName() + " still stored", !"客厅".equals(a.getName()));
        }
        assertEquals(-1, list.entities.get(0).id); // only "other" is left, holding every channel
        assertEquals(stub.channels.size() + 1, list.entities.size());
    }
}
