package com.PelmeTec.shezhi.changjing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import app.store.ControlManager;
import app.store.EntityManager;
import app.store.RecordManager;

import com.PelmeTec.entity.SwitchEntity;
import com.PelmeTec.shezhi.StandIn;
import com.PelmeTec.view.SwipeListView;
import com.belvira.icontrol.entities.SceneChannelItem;
import com.pelmetec.R;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import stubs.controller.ControllerStub;

/**
 * A scene of two channel states, with a picture from the library, made in the scene editor is
 * saved, uploaded to the controller stand-in when the scene list is left, and, triggered, sets both
 * channels there.
 */
@RunWith(RobolectricTestRunner.class)
public class ChangjingActivityTest {

    ControllerStub stub;

    @Before
    public void setUp() throws Exception {
        stub = StandIn.bind("127.0.0.1", StandIn.ADDRESS);
    }

    @After
    public void tearDown() throws Exception {
        StandIn.stop(stub);
    }

    /**
     * Adds the scene "回家" from the list: the library's fourth picture, channel 2 on (FF), channel 3
     * at 32.
     */
    static void addScene(ChangjingListActivity list) {
        StandIn.tapTitle(list, 2);
        ShadowActivity.IntentForResult add = shadowOf(list).getNextStartedActivityForResult();
        // 10 is the add request code; editing uses 100.
        assertEquals(10, add.requestCode);

        ChangjingActivity editor = Robolectric.buildActivity(ChangjingActivity.class, add.intent).setup().get();
        ((EditText) editor.findViewById(R.id.kongzhizuNameEditText)).setText("回家");
        editor.findViewById(R.id.customImageView1).performClick();
        // The picture dialog's library option opens TupianKuActivity for a result.
        ShadowDialog.getLatestDialog().findViewById(R.id.tupianku_TV).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        TupianKuActivity pictures = Robolectric.buildActivity(TupianKuActivity.class, pick.intent).setup().get();
        GridView grid = pictures.findViewById(R.id.changyong_lv);
        // Position 3 is the library's fourth picture, uploaded as imageid 4.
        grid.performItemClick(null, 3, 3);
        // Robolectric does not pass results between activities built separately, so the picker's
        // result is handed over here.
        shadowOf(editor).receiveResult(pick.intent, shadowOf(pictures).getResultCode(), shadowOf(pictures).getResultIntent());
        editor.findViewById(R.id.kongzhizu_BT).performClick();
        // Selects channels 2 and 3 by index into editor.channels; selected must be at least as
        // long as channels.
        for (int i = 0; i < editor.channels.size(); i++) {
            int id = editor.channels.get(i).getChannelId();
            editor.selected[i] = id == 2 || id == 3;
        }
        // Confirming the channel dialog must leave exactly the two chosen channels.
        new DialogActionListener(editor).onConfirm();
        assertEquals(2, editor.sceneEntities.size());
        for (SwitchEntity e : editor.sceneEntities) {
            e.state = e.getId() == 2 ? "FF" : "32";
        }
        // The right title part saves, and the editor answers with 10, the add request's code.
        StandIn.tapTitle(editor, 2);
        assertEquals(10, shadowOf(editor).getResultCode());
        // The add result is delivered to the list by hand as well.
        shadowOf(list).receiveResult(add.intent, 10, null);
    }

    @Test
    public void sceneOfTwoChannelStatesIsUploadedAndTriggered() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandIn.importSite(app, StandIn.SITE);
        ChangjingListActivity list = Robolectric.buildActivity(ChangjingListActivity.class).setup().get();
        addScene(list);

        // Leaving the list with changes brings up the upload prompt, whose left button uploads.
        StandIn.tapTitle(list, 0);
        StandIn.answerPrompt();
        // projectXml stays null until the app uploads.
        assertTrue("no project uploaded", StandIn.waitFor(() -> stub.projectXml != null));
        Element uploaded = null;
        NodeList scenes = StandIn.project(stub).getElementsByTagName("Scene");
        // The scene is found by name, because its id is whatever the app assigned.
        for (int i = 0; i < scenes.getLength(); i++) {
            if ("回家".equals(((Element) scenes.item(i)).getAttribute("name"))) {
                uploaded = (Element) scenes.item(i);
            }
        }
        assertTrue("scene not in the uploaded project", uploaded != null);
        assertEquals("4", uploaded.getAttribute("imageid")); // the fourth picture of the library
        String sceneId = uploaded.getAttribute("id");

        // Triggers by the id from the uploaded project, through the app's controller connection.
        ControlManager.getInstance(app).triggerScene(Integer.parseInt(sceneId), 1);
        // Waits on channel 2 only; channel 3 is then checked at once for the 0x32 set in the
        // editor.
        assertTrue("scene not applied", StandIn.waitFor(() -> stub.channels.get(2).state == 0xFF));
        assertEquals(0x32, stub.channels.get(3).state);
    }

    @Test
    public void editedSceneShowsItsStatesAndSavesTheChange() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandIn.importSite(app, StandIn.SITE);
        ChangjingListActivity list = Robolectric.buildActivity(ChangjingListActivity.class).setup().get();
        addScene(list);
        SwipeListView rows = list.findViewById(R.id.ListView);
        // the new scene is listed first, before the built-in all on / all off
        rows.performItemClick(null, rows.getHeaderViewsCount(), 0);
        ShadowActivity.IntentForResult edit = shadowOf(list).getNextStartedActivityForResult();
        // 100 is the edit request code, distinct from the add's 10.
        assertEquals(100, edit.requestCode);

        ChangjingActivity editor = Robolectric.buildActivity(ChangjingActivity.class, edit.intent).setup().get();
        assertEquals("回家", ((EditText) editor.findViewById(R.id.kongzhizuNameEditText)).getText().toString());
        assertEquals(2, editor.sceneEntities.size());
        for (SwitchEntity e : editor.sceneEntities) {
            assertEquals(e.getId() == 2 ? "FF" : "32", e.state);
            if (e.getId() == 3) {
                // Channel 3 goes to 00, while channel 2 stays FF.
                e.state = "00";
            }
        }
        StandIn.tapTitle(editor, 2);
        assertEquals(100, shadowOf(editor).getResultCode());

        // The scene id comes from the edit intent's "id" extra, or 0 if it is absent.
        int id = edit.intent.getIntExtra("id", 0);
        // Reads the stored states from the database, not from the editor.
        List<SceneChannelItem> items = new RecordManager(app).getRecordsByMatch(id);
        assertEquals(2, items.size());
        for (SceneChannelItem item : items) {
            assertEquals(item.getChannelId() == 2 ? "FF" : "00", item.getState());
        }
    }

    /** Taps delete on the scene row at index and answers the warning with "delete". */
    static void deleteRow(ChangjingListActivity list, int index) throws InterruptedException {
        SwipeListView rows = list.findViewById(R.id.ListView);
        // index counts from the first scene, past the header rows.
        View row = rows.getAdapter().getView(rows.getHeaderViewsCount() + index, null, rows);
        row.findViewById(R.id.item_right_chanchu_saomiao).performClick();
        StandIn.answerPrompt();
    }

    @Test
    public void deletedSceneLeavesTheListButAllOnAndAllOffStay() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandIn.importSite(app, StandIn.SITE);
        ChangjingListActivity list = Robolectric.buildActivity(ChangjingListActivity.class).setup().get();
        addScene(list);
        SwipeListView rows = list.findViewById(R.id.ListView);
        // The row count with the new scene listed.
        int listed = rows.getAdapter().getCount();

        deleteRow(list, 0);
        assertEquals(listed - 1, rows.getAdapter().getCount());
        // getByAddress with the scene's name finds nothing once it is deleted.
        assertTrue(new EntityManager(app).getByAddress("回家").isEmpty());
        deleteRow(list, 0); // all on, now first
        // The count is unchanged, because the built-in scene is not removed.
        assertEquals(listed - 1, rows.getAdapter().getCount());
        // Only the two built-in scenes remain stored.
        assertEquals(2, new EntityManager(app).loadAllDetailed().size());
    }
}
