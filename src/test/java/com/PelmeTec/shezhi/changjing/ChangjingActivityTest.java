package com.PelmeTec.shezhi.changjing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.EditText;

import app.store.ControlManager;

import com.PelmeTec.entity.SwitchEntity;
import com.PelmeTec.shezhi.StandIn;
import com.pelmetec.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import stubs.controller.ControllerStub;

/**
 * A scene of two channel states made in the scene editor is saved, uploaded to the controller
 * stand-in when the scene list is left, and, triggered, sets both channels there.
 */
@RunWith(RobolectricTestRunner.class)
public class ChangjingActivityTest {

    ControllerStub stub;

    @Before
    public void setUp() throws Exception {
        stub = StandIn.start();
    }

    @After
    public void tearDown() throws Exception {
        StandIn.stop(stub);
    }

    @Test
    public void sceneOfTwoChannelStatesIsUploadedAndTriggered() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandIn.importSite(app, StandIn.SITE);
        ChangjingListActivity list = Robolectric.buildActivity(ChangjingListActivity.class).setup().get();
        StandIn.tapTitle(list, 2);
        ShadowActivity.IntentForResult add = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(10, add.requestCode);

        ChangjingActivity editor = Robolectric.buildActivity(ChangjingActivity.class, add.intent).setup().get();
        ((EditText) editor.findViewById(R.id.kongzhizuNameEditText)).setText("回家");
        editor.findViewById(R.id.kongzhizu_BT).performClick();
        for (int i = 0; i < editor.channels.size(); i++) {
            int id = editor.channels.get(i).getChannelId();
            editor.selected[i] = id == 2 || id == 3;
        }
        new DialogActionListener(editor).onConfirm();
        assertEquals(2, editor.sceneEntities.size());
        for (SwitchEntity e : editor.sceneEntities) {
            e.state = e.getId() == 2 ? "FF" : "32";
        }
        StandIn.tapTitle(editor, 2);
        assertEquals(10, shadowOf(editor).getResultCode());
        shadowOf(list).receiveResult(add.intent, 10, null);

        StandIn.tapTitle(list, 0);
        StandIn.answerPrompt();
        assertTrue("no project uploaded", StandIn.waitFor(() -> stub.projectXml != null));
        String sceneId = null;
        NodeList scenes = StandIn.project(stub).getElementsByTagName("Scene");
        for (int i = 0; i < scenes.getLength(); i++) {
            Element scene = (Element) scenes.item(i);
            if ("回家".equals(scene.getAttribute("name"))) {
                sceneId = scene.getAttribute("id");
            }
        }
        assertTrue("scene not in the uploaded project", sceneId != null);

        ControlManager.getInstance(app).triggerScene(Integer.parseInt(sceneId), 1);
        assertTrue("scene not applied", StandIn.waitFor(() -> stub.channels.get(2).state == 0xFF));
        assertEquals(0x32, stub.channels.get(3).state);
    }
}
