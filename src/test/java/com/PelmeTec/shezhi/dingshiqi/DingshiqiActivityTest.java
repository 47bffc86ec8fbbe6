package com.PelmeTec.shezhi.dingshiqi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.store.MatchManager;

import com.PelmeTec.shezhi.StandIn;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.ControlProgram;
import com.belvira.view.SelectItemView;
import com.pelmetec.R;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import stubs.controller.ControllerStub;

/**
 * A timer made in the editor shows in the timer list and goes out, with the channel it switches,
 * in the project that leaving the list uploads to the controller stand-in.
 */
@RunWith(RobolectricTestRunner.class)
// The hour and minute pickers size their rows from font metrics, which are zero without native
// graphics.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DingshiqiActivityTest {

    ControllerStub stub;

    @Before
    public void setUp() throws Exception {
        stub = StandIn.start();
    }

    @After
    public void tearDown() throws Exception {
        StandIn.stop(stub);
    }

    /** Makes the daily timer "起床" at 7:30 switching channel 2 in the editor, as the list opens it. */
    static void makeTimer(Context context) {
        DingshiqiActivity editor = Robolectric.buildActivity(DingshiqiActivity.class,
                new Intent(context, DingshiqiActivity.class).putExtra("id", -1)).setup().get();
        ((EditText) editor.findViewById(R.id.dingshi_name_ET)).setText("起床");
        ((SelectItemView) editor.findViewById(R.id.dingshi_hour_SV)).setSelectItem(7);
        ((SelectItemView) editor.findViewById(R.id.dingshi_minute_SV)).setSelectItem(30);
        for (int i = 0; i < editor.channels.size(); i++) {
            editor.selectedFlags[i] = ((Channel) editor.channels.get(i)).getChannelId() == 2;
        }
        new DingshiqiTitleBarListener(editor).onSettingsClick();
        assertEquals(1, shadowOf(editor).getResultCode());
        assertTrue(editor.isFinishing());
    }

    static Map<?, ?> firstRow(DingshiqiListActivity list) {
        ListView listView = (ListView) list.findViewById(R.id.listivew_LV);
        return (Map<?, ?>) listView.getAdapter().getItem(listView.getHeaderViewsCount());
    }

    @Test
    public void dailyTimerIsListedAndUploadedWithItsChannel() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        StandIn.importSite(context, StandIn.SITE);
        makeTimer(context);

        DingshiqiListActivity list = Robolectric.buildActivity(DingshiqiListActivity.class).setup().get();
        Map<?, ?> row = firstRow(list);
        assertEquals("起床", row.get("name"));
        assertEquals(7, row.get("hour"));
        assertEquals(30, row.get("min"));

        list.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        StandIn.answerPrompt();
        assertTrue("no project uploaded", StandIn.waitFor(() -> stub.projectXml != null));
        Document project = StandIn.project(stub);
        // 7:30 daily is 7 << 6 | 30 = 0x1DE; the timer's control match names the channel.
        Element sensor = (Element) project.getElementsByTagName("SensorDef").item(0);
        assertEquals("起床", sensor.getAttribute("name"));
        assertEquals("1DE", sensor.getAttribute("param1"));
        Element match = (Element) project.getElementsByTagName("ControlMatch").item(0);
        assertEquals("2", ((Element) match.getElementsByTagName("Channel").item(0)).getAttribute("refid"));
        assertEquals(sensor.getAttribute("id"),
                ((Element) match.getElementsByTagName("Sensor").item(0)).getAttribute("refid"));
    }

    @Test
    public void editedTimerKeepsItsChannelAndTakesTheNewTime() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        StandIn.importSite(context, StandIn.SITE);
        makeTimer(context);
        DingshiqiListActivity list = Robolectric.buildActivity(DingshiqiListActivity.class).setup().get();
        ListView listView = (ListView) list.findViewById(R.id.listivew_LV);
        listView.performItemClick(null, listView.getHeaderViewsCount(), 0);
        ShadowActivity.IntentForResult edit = shadowOf(list).getNextStartedActivityForResult();

        DingshiqiActivity editor = Robolectric.buildActivity(DingshiqiActivity.class, edit.intent).setup().get();
        assertEquals("吊灯", ((TextView) editor.findViewById(R.id.dingshi_channel_TV)).getText().toString());
        assertEquals(7, ((SelectItemView) editor.findViewById(R.id.dingshi_hour_SV)).getSelectItem());
        ((SelectItemView) editor.findViewById(R.id.dingshi_minute_SV)).setSelectItem(45);
        new DingshiqiTitleBarListener(editor).onSettingsClick();
        shadowOf(list).receiveResult(edit.intent, shadowOf(editor).getResultCode(), null);

        assertEquals(45, firstRow(list).get("min"));
        int id = Integer.parseInt((String) firstRow(list).get("id"));
        List<ControlProgram> matches = new MatchManager(context).findMatchesBySensorId(id);
        assertEquals(1, matches.size());
        assertEquals(2, matches.get(0).getChannels().get(0).getGroupId());
    }
}
