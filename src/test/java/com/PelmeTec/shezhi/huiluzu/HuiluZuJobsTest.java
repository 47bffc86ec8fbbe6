package com.PelmeTec.shezhi.huiluzu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import app.store.ChannelGroupStore;
import app.store.ControlManager;
import com.PelmeTec.shezhi.StandIn;
import com.PelmeTec.shezhi.huilu.StubFixture;
import com.PelmeTec.ui.TitleBarUI;
import com.belvira.icontrol.entities.ChannelGroup;
import com.pelmetec.R;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Channel groups made on the group screens and switched on the controller stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HuiluZuJobsTest {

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
    public void groupOfTwoChannelsSwitchesBoth() throws Exception {
        f.stub.channels.get(4).type = "1001";
        f.storeChannel(1, "Hall");
        f.storeChannel(4, "Porch");
        ActivityController<HuiluZulistActivity> list = Robolectric.buildActivity(HuiluZulistActivity.class).setup();
        ((ViewGroup) list.get().findViewById(R.id.titlebarUI)).getChildAt(2).performClick();
        // The result-bearing intent is kept, so the edit screen's result can be handed back to the
        // list later.
        Intent open = Shadows.shadowOf(list.get()).getNextStartedActivityForResult().intent;
        HuiluZuActivity edit = Robolectric.buildActivity(HuiluZuActivity.class, open).setup().get();
        ((EditText) edit.findViewById(R.id.kongzhizuNameEditText)).setText("Outside");
        edit.findViewById(R.id.kongzhizu_BT).performClick();
        assertEquals(2, edit.checkedStates.length);
        // Both channels are checked through the array before the picker's confirm button is
        // pressed.
        Arrays.fill(edit.checkedStates, true);
        ShadowDialog.getLatestDialog().findViewById(R.id.quedingTextView).performClick();
        // Hall is in a scene: saving asks first; 取消 only closes the prompt, 确定 saves the group
        com.belvira.icontrol.entities.SceneChannelItem inScene = new com.belvira.icontrol.entities.SceneChannelItem();
        inScene.setItemId(900);
        inScene.setSceneId(1);
        inScene.setChannelId(1);
        inScene.setState("FF");
        assertTrue(new app.store.RecordManager(f.app).addRecord(inScene));
        // Cancel is pressed first, then confirm. After cancel, no group exists and the screen
        // stays open. After confirm, one group is stored and the screen finishes.
        for (int button : new int[] {R.id.quxiao_tianjiachangyong_TV, R.id.queding_tianjiachangyong_TV}) {
            ((ViewGroup) edit.findViewById(R.id.titlebarUI)).getChildAt(2).performClick();
            android.widget.TextView tapped = ShadowDialog.getLatestDialog().findViewById(button);
            assertEquals(edit.getString(button == R.id.queding_tianjiachangyong_TV ? R.string.ok : R.string.cancel), tapped.getText().toString());
            tapped.performClick();
            assertEquals(button == R.id.queding_tianjiachangyong_TV, edit.isFinishing());
            assertEquals(button == R.id.queding_tianjiachangyong_TV ? 1 : 0, new ChannelGroupStore(f.app).loadGroups().size());
        }
        // The edit screen's result is handed to the list by hand, as Robolectric does not deliver
        // it.
        Shadows.shadowOf(list.get()).receiveResult(open, Shadows.shadowOf(edit).getResultCode(), Shadows.shadowOf(edit).getResultIntent());

        List<ChannelGroup> groups = new ChannelGroupStore(f.app).loadGroups();
        assertEquals(1, groups.size());
        ((ViewGroup) list.get().findViewById(R.id.titlebarUI)).getChildAt(0).performClick();
        StubFixture.confirmUpload();
        assertTrue("group not uploaded", StandIn.waitFor(() -> f.stub.projectXml != null && f.stub.projectXml.contains("Outside")));

        ControlManager.getInstance(f.app).setGroupState(groups.get(0).getChannelGroupId(), 0xFF, 0);
        assertTrue("group not switched", StandIn.waitFor(() -> f.stub.channels.get(1).state == 0xFF && f.stub.channels.get(4).state == 0xFF));
    }
}
