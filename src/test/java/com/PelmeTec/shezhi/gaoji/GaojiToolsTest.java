package com.PelmeTec.shezhi.gaoji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.PelmeTec.shezhi.StandIn;
import com.PelmeTec.shezhi.ControllerFixture;
import com.PelmeTec.ui.SwitchButton;
import com.pelmetec.R;

import java.util.Arrays;
import java.util.function.Function;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The advanced screens that talk to one controller, against the controller stand-in: reboot
 * settings, format, configuration and signal queries, and ping.
 */
@RunWith(RobolectricTestRunner.class)
public class GaojiToolsTest {

    /**
     * Made fresh before each test and closed after it.
     */
    ControllerFixture f;

    @Before
    public void setUp() throws Exception {
        f = new ControllerFixture();
    }

    @After
    public void tearDown() throws Exception {
        f.close();
    }

    /** Presses the action button of the confirmation shown last. */
    static void confirm() {
        // Relies on the confirmation being the newest dialog shown.
        ShadowDialog.getLatestDialog().findViewById(R.id.queding_tianjiachangyong_TV).performClick();
    }

    @Test
    public void rebootSettingsReachTheController() throws Exception {
        f.stub.timedReboot.put("enable", 1);
        f.stub.timedReboot.put("hour", 4);
        f.stub.timedReboot.put("minute", 30);
        ControllerChongqiActivity screen = Robolectric.buildActivity(ControllerChongqiActivity.class).setup().get();
        TextView time = screen.findViewById(R.id.time_TV);
        assertTrue("timed reboot not shown", StandIn.waitFor(() -> time.getText().toString().contains("04")));
        assertTrue(time.getText().toString().contains("30"));

        screen.remoteRebootSwitch.performClick();
        assertTrue("remote reboot not enabled", StandIn.waitFor(() -> f.stub.remoteReboot == 1));
        ((SwitchButton) screen.findViewById(R.id.switchButton2)).performClick();
        assertTrue("timed reboot not disabled", StandIn.waitFor(() -> f.stub.timedReboot.get("enable").equals(0)));
        // Switching timed reboot off must keep the stored hour.
        assertEquals(4, f.stub.timedReboot.get("hour"));

        // Waits until the screen enables the button before pressing it.
        assertTrue(StandIn.waitFor(() -> screen.findViewById(R.id.chongqi_BT).isEnabled()));
        screen.findViewById(R.id.chongqi_BT).performClick();
        confirm();
        assertTrue("controller not rebooted", StandIn.waitFor(() -> f.stub.rebootCount == 1));
    }

    @Test
    public void formatErasesTheControllersProject() throws Exception {
        // A version other than "00000000" makes the reset to it visible.
        f.stub.configVersion = "20261213";
        GeshihuaKongzhiqiActivity screen = Robolectric.buildActivity(GeshihuaKongzhiqiActivity.class).setup().get();
        assertEquals(ControllerFixture.ADDRESS, ((TextView) screen.findViewById(R.id.leixing_TV)).getText().toString());
        screen.findViewById(R.id.chongqi_BT).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.queding_tianjiachangyong_TV).performClick();
        assertTrue("not formatted", StandIn.waitFor(() -> "00000000".equals(f.stub.configVersion)));
        // Waits for busy to clear so no work is still running when the fixture closes.
        assertTrue(StandIn.waitFor(() -> !screen.busy));
    }

    /** Binds the controller again, now in mode 1 (distributed), and opens its query list from the
     *  advanced screen (flag 1: signal), tapping the query button of the light's row. */
    Intent queryFromList(int flag) throws Exception {
        // Closed and bound again so the screens see ctrlMode 1.
        f.close();
        f.stub.ctrlMode = 1;
        StandIn.bind(f.stub);
        GaojiActivity advanced = Robolectric.buildActivity(GaojiActivity.class).setup().get();
        // Flag 1 presses the signal query; any other value presses the configuration query.
        advanced.findViewById(flag == 1 ? R.id.Chaxunxinhao_tv : R.id.ChaxunPeizhi_tv).performClick();
        ChaxunPeizhiActivity list = Robolectric.buildActivity(ChaxunPeizhiActivity.class,
                shadowOf(advanced).getNextStartedActivity()).setup().get();
        ListView rows = list.findViewById(R.id.Beikong_lV);
        shadowOf(rows).populateItems();
        rows.getChildAt(0).findViewById(R.id.chaxun_BT).performClick();
        return shadowOf(list).getNextStartedActivity();
    }

    @Test
    public void configQueryShowsWhatTheControllerHolds() throws Exception {
        // The screen shows the state in hex without a prefix: 0x64 appears as "64".
        f.stub.channels.get(2).state = 0x64;
        Intent open = queryFromList(0);
        assertEquals(ChaxunActivity.class.getName(), open.getComponent().getClassName());
        ChaxunActivity screen = Robolectric.buildActivity(ChaxunActivity.class, open).setup().get();
        assertTrue("no configuration shown", StandIn.waitFor(() -> screen.entities.size() == 1));
        assertEquals(f.stub.channels.get(2).addr, screen.entities.get(0).getChan_addr());
        assertEquals("64", screen.entities.get(0).getInit_state());

        // the power-on state differs from the stored FF: the light's direct-control info goes out again
        Button push = screen.findViewById(R.id.Tuisong_BT);
        assertEquals(View.VISIBLE, push.getVisibility());
        push.performClick();
        assertTrue("not pushed", StandIn.waitFor(screen::isFinishing));
        assertEquals(Arrays.asList(f.stub.channels.get(2).addr), f.stub.pushList.get("direct"));
    }

    @Test
    public void signalQueryShowsTheControllersReadings() throws Exception {
        Intent open = queryFromList(1);
        assertEquals(ChaxunXinhaoActivity.class.getName(), open.getComponent().getClassName());
        ChaxunXinhaoActivity screen = Robolectric.buildActivity(ChaxunXinhaoActivity.class, open).setup().get();
        ListView rows = screen.findViewById(R.id.Beikong_lV);
        assertTrue("no signal shown", StandIn.waitFor(() -> rows.getAdapter().getCount() == 1));
        String rssi = "" + f.stub.rfDevices.get(1).get("rssi"); // the light's device, channel 2
        shadowOf(rows).populateItems();
        assertTrue(texts(rows.getChildAt(0)), texts(rows.getChildAt(0)).contains(rssi));
    }

    @Test
    public void pingReportsLoopbackTimes() throws Exception {
        PingToolActivity screen = Robolectric.buildActivity(PingToolActivity.class).setup().get();
        screen.ipInput.setText("127.0.0.1");
        screen.findViewById(R.id.ping_TV).performClick();
        // The second wait's result is ignored; only the dialog closing is awaited.
        assertTrue("ping did not end", StandIn.waitFor(() -> !screen.running));
        StandIn.waitFor(() -> false == screen.loadingDialog.isShowing());
        View row = screen.resultContainer.getChildAt(0);
        Function<Integer, String> time = id -> ((TextView) row.findViewById(id)).getText().toString();
        for (int id : new int[] {R.id.age1_TV, R.id.age2_TV, R.id.age3_TV}) {
            // Each time is digits and dots, an optional space, then "ms", such as "1ms" or "0.05
            // ms".
            assertTrue(time.apply(id), time.apply(id).trim().matches("[0-9.]+ ?ms"));
        }
    }

    /** The texts of a view and its children, joined. */
    static String texts(View v) {
        // A TextView gives its text plus a space. Containers add their children in order, and any
        // other view adds "".
        if (v instanceof TextView) return ((TextView) v).getText() + " ";
        StringBuilder b = new StringBuilder();
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                b.append(texts(((android.view.ViewGroup) v).getChildAt(i)));
            }
        }
        return b.toString();
    }
}
