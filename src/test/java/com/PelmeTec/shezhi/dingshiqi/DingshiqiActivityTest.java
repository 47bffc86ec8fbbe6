package com.PelmeTec.shezhi.dingshiqi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import app.store.MatchManager;
import app.store.SyncManager;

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
        stub = StandIn.bind("127.0.0.1", StandIn.ADDRESS);
    }

    @After
    public void tearDown() throws Exception {
        StandIn.stop(stub);
    }

    /** Makes the daily timer "起床" at 7:30 switching channel 2 in the editor, as the list opens it. */
    static void makeTimer(Context context) {
        // An id of -1 opens the editor on a new timer, the way the list opens it.
        DingshiqiActivity editor = Robolectric.buildActivity(DingshiqiActivity.class,
                new Intent(context, DingshiqiActivity.class).putExtra("id", -1)).setup().get();
        ((EditText) editor.findViewById(R.id.dingshi_name_ET)).setText("起床");
        ((SelectItemView) editor.findViewById(R.id.dingshi_hour_SV)).setSelectItem(7);
        ((SelectItemView) editor.findViewById(R.id.dingshi_minute_SV)).setSelectItem(30);
        // Every flag is assigned, false ones included, so channel 2 ends up the only selection
        // whatever the editor preselected; selectedFlags is indexed like channels.
        for (int i = 0; i < editor.channels.size(); i++) {
            editor.selectedFlags[i] = ((Channel) editor.channels.get(i)).getChannelId() == 2;
        }
        // The title bar's settings action saves. Result code 1 and finishing are checked here so a
        // refused save fails at this point rather than in a later list or upload check.
        new DingshiqiTitleBarListener(editor).onSettingsClick();
        assertEquals(1, shadowOf(editor).getResultCode());
        assertTrue(editor.isFinishing());
    }

    /**
     * The adapter counts header views before the data rows, so the first timer sits at
     * getHeaderViewsCount(), not at 0.
     */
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

        // Back on the list raises the upload prompt. The upload then runs away from the test
        // thread, so the stub is polled until a project arrives.
        list.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        StandIn.answerPrompt();
        assertTrue("no project uploaded", StandIn.waitFor(() -> stub.projectXml != null));
        Document project = StandIn.project(stub);
        // 7:30 daily is 7 << 6 | 30 = 0x1DE; the timer's control match names the channel.
        Element sensor = (Element) project.getElementsByTagName("SensorDef").item(0);
        assertEquals("起床", sensor.getAttribute("name"));
        assertEquals("1DE", sensor.getAttribute("param1"));
        // The match must name channel 2 and point at this timer's SensorDef id; either check alone
        // would pass with a match for another timer.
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
        // Clicking the first data row starts the editor for a result on that stored timer.
        listView.performItemClick(null, listView.getHeaderViewsCount(), 0);
        ShadowActivity.IntentForResult edit = shadowOf(list).getNextStartedActivityForResult();

        // Built from the intent the list started, so the editor loads the saved timer instead of a
        // blank one.
        DingshiqiActivity editor = Robolectric.buildActivity(DingshiqiActivity.class, edit.intent).setup().get();
        assertEquals("吊灯", ((TextView) editor.findViewById(R.id.dingshi_channel_TV)).getText().toString());
        assertEquals(7, ((SelectItemView) editor.findViewById(R.id.dingshi_hour_SV)).getSelectItem());
        ((SelectItemView) editor.findViewById(R.id.dingshi_minute_SV)).setSelectItem(45);
        new DingshiqiTitleBarListener(editor).onSettingsClick();
        // Robolectric does not pass results between activities built separately, so the editor's
        // result code is handed to the list by hand.
        shadowOf(list).receiveResult(edit.intent, shadowOf(editor).getResultCode(), null);

        assertEquals(45, firstRow(list).get("min"));
        // The row keeps its id as a String. It is parsed to look up the timer's control matches
        // directly.
        int id = Integer.parseInt((String) firstRow(list).get("id"));
        List<ControlProgram> matches = new MatchManager(context).findMatchesBySensorId(id);
        // Editing must not add a second match, and the one match must still point at 2.
        assertEquals(1, matches.size());
        assertEquals(2, matches.get(0).getChannels().get(0).getGroupId());
    }

    /** Makes a timer in the editor by its radio buttons, day boxes (Monday first), time and date. */
    static void makeTimer(Context context, String name, int repeat, int sun, boolean after, int[] days, int h, int m) {
        DingshiqiActivity editor = Robolectric.buildActivity(DingshiqiActivity.class,
                new Intent(context, DingshiqiActivity.class).putExtra("id", -1)).setup().get();
        ((EditText) editor.findViewById(R.id.dingshi_name_ET)).setText(name);
        ((RadioButton) editor.findViewById(repeat)).setChecked(true);
        ((RadioButton) editor.findViewById(sun)).setChecked(true);
        ((CheckBox) editor.findViewById(R.id.dingshi_after_CB)).setChecked(after);
        // days holds indexes into this array, 0 for Monday to 6 for Sunday; an index above 6
        // throws.
        int[] boxes = {R.id.dingshi_day1_CB, R.id.dingshi_day2_CB, R.id.dingshi_day3_CB, R.id.dingshi_day4_CB,
                R.id.dingshi_day5_CB, R.id.dingshi_day6_CB, R.id.dingshi_day7_CB};
        for (int d : days) {
            ((CheckBox) editor.findViewById(boxes[d])).setChecked(true);
        }
        ((SelectItemView) editor.findViewById(R.id.dingshi_hour_SV)).setSelectItem(h);
        ((SelectItemView) editor.findViewById(R.id.dingshi_minute_SV)).setSelectItem(m);
        ((EditText) editor.findViewById(R.id.dingshi_date_ET)).setText("2027-03-04");
        new DingshiqiTitleBarListener(editor).onSettingsClick();
        // Only finishing is checked here; the result code is left alone.
        assertTrue(name + " not saved", editor.isFinishing());
    }

    @Test
    public void eachKindOfTimerIsListedAsItWasMade() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        StandIn.importSite(context, StandIn.SITE);
        // Every name differs because rows are keyed by name below. In order these kinds are listed
        // with types 0, 2, 3, 4 and 5.
        makeTimer(context, "一次", R.id.dingshi_once_RB, R.id.dingshi_time_RB, false, new int[0], 8, 15);
        makeTimer(context, "周末", R.id.dingshi_weekly_RB, R.id.dingshi_time_RB, false, new int[] {5, 6}, 9, 5);
        makeTimer(context, "某日日出", R.id.dingshi_once_RB, R.id.dingshi_sunrise_RB, false, new int[0], 0, 20);
        makeTimer(context, "日落后", R.id.dingshi_everyday_RB, R.id.dingshi_sunset_RB, true, new int[0], 1, 30);
        makeTimer(context, "周一日落", R.id.dingshi_weekly_RB, R.id.dingshi_sunset_RB, false, new int[] {0}, 0, 10);

        DingshiqiListActivity list = Robolectric.buildActivity(DingshiqiListActivity.class).setup().get();
        ListView listView = (ListView) list.findViewById(R.id.listivew_LV);
        // Keyed by name so the assertions do not depend on the order the list shows the timers in.
        Map<String, Map<?, ?>> rows = new java.util.HashMap<>();
        // Exactly the first five data rows are read; a missing timer makes a lookup below return
        // null.
        for (int i = listView.getHeaderViewsCount(); i < listView.getHeaderViewsCount() + 5; i++) {
            Map<?, ?> row = (Map<?, ?>) listView.getAdapter().getItem(i);
            rows.put((String) row.get("name"), row);
        }
        // type, hour, minute, then the days, date, sunset and after flags where the kind has them
        assertRow(rows.get("一次"), 0, 8, 15);
        assertTrue(rows.get("一次").get("content").toString().startsWith("2027-03-04"));
        assertRow(rows.get("周末"), 2, 9, 5);
        // Days {5, 6} ticked the last two boxes, so only the Saturday and Sunday slots are true.
        assertTrue(java.util.Arrays.equals(new boolean[] {false, false, false, false, false, true, true},
                (boolean[]) rows.get("周末").get("day")));
        assertRow(rows.get("某日日出"), 3, 0, 20);
        assertEquals("2027-03-04", rows.get("某日日出").get("dates").toString().trim());
        assertEquals(0, rows.get("某日日出").get("isSunRise"));
        assertRow(rows.get("日落后"), 4, 1, 30);
        assertEquals(1, rows.get("日落后").get("isSunRise"));
        // The after box was ticked for this timer only, so isAdvanced is 1 here and 0 for 周一日落.
        assertEquals(1, rows.get("日落后").get("isAdvanced"));
        assertRow(rows.get("周一日落"), 5, 0, 10);
        assertTrue(((boolean[]) rows.get("周一日落").get("day"))[0]);
        assertEquals(0, rows.get("周一日落").get("isAdvanced"));
    }

    /**
     * The row values are Objects, so assertEquals compares boxed Integers. A value stored as Long
     * or String fails even when the digits match. Each message starts with the row's name so a
     * failure names the timer.
     */
    static void assertRow(Map<?, ?> row, int type, int hour, int minute) {
        assertEquals(row.get("name") + " type", type, row.get("type"));
        assertEquals(row.get("name") + " hour", hour, row.get("hour"));
        assertEquals(row.get("name") + " minute", minute, row.get("min"));
    }

    @Test
    public void switchedOffTimerGoesOutDisabled() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        StandIn.importSite(context, StandIn.SITE);
        makeTimer(context);
        DingshiqiListActivity list = Robolectric.buildActivity(DingshiqiListActivity.class).setup().get();
        ListView listView = (ListView) list.findViewById(R.id.listivew_LV);
        // getView builds the row the adapter would show, without laying the list out.
        View row = listView.getAdapter().getView(listView.getHeaderViewsCount(), null, listView);
        row.findViewById(R.id.Mybutton).findViewById(R.id.back_LL).performClick();

        // The export is GB2312, and it is decoded with the same charset so the names compare as
        // text.
        String project = new String(new SyncManager(context).exportBytes(context), "GB2312");
        // (?s) lets .* cross line breaks. [^>]* keeps param1 and state inside one SensorDef tag,
        // with param1 first.
        assertTrue(project, project.matches("(?s).*<SensorDef[^>]*param1=\"1DE\"[^>]*state=\"disable\".*"));
    }
}
