package com.PelmeTec.shezhi.peiwang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.connection.ConnectionManager;
import app.protocol.CommClient;
import app.store.ChannelManager2;
import app.store.CommonItemManager;
import app.store.ControlManager;
import app.store.SceneManager2;
import com.PelmeTec.shezhi.StandIn;
import com.PelmeTec.shezhi.kongzhiqi.ShezhiZhuanfaqiActivity;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.utilities.DatabaseManager;
import com.belvira.icontrol.entities.common.Forwarder;
import com.pelmetec.R;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubs.controller.ControllerStub;

/**
 * Discover and bind: the broadcast search (app.broadcast.address points at loopback) finds the
 * stand-in, as a controller from the search entry screen or as a forwarder from the forwarder
 * settings, and binding its row stores it; a bound controller's configuration is then downloaded.
 */
@RunWith(RobolectricTestRunner.class)
public class BangdingActivityTest {

    /**
     * The Robolectric application that every store and string lookup in these tests uses.
     */
    Application app;
    /**
     * Null until searchRow runs, which tearDown checks before stopping it.
     */
    ControllerStub stub;
    /**
     * Stays 0 when no search ran, so the wait in tearDown ends at once.
     */
    long searchStarted;

    @Before
    public void setUp() throws Exception {
        // The same reflective reset as StandIn.reset, limited to these four classes.
        for (Class<?> cls : new Class<?>[] {ControlManager.class, CommClient.class, ConnectionManager.class, DatabaseManager.class}) {
            Field f = cls.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        app = RuntimeEnvironment.getApplication();
        // Set before any screen is built, so that the search uses this lease; the first test's
        // gateway and netmask checks depend on it.
        StandIn.setLease();
    }

    @After
    public void tearDown() throws Exception {
        // the search's timer rounds (five, 500 ms apart) end before the next test resets the singletons
        while (System.currentTimeMillis() < searchStarted + 4000) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
        if (stub != null) stub.stop();
        ConnectionManager.getInstance().closeAll();
        ConnectionManager.getInstance().reset();
        // later tests open their own database, not this one with the bound devices
        Field db = DatabaseManager.class.getDeclaredField("instance");
        db.setAccessible(true);
        db.set(null, null);
    }

    /** Starts the stand-in and the binding screen, waits for the search to list it; returns its row. */
    View searchRow(String address, int type, Intent intent) throws Exception {
        stub = new ControllerStub("127.0.0.1", address);
        stub.type = type;
        stub.start();
        // Taken just before the screen starts its search, so tearDown's 4 s count starts with the
        // first round.
        searchStarted = System.currentTimeMillis();
        BangdingActivity screen = Robolectric.buildActivity(BangdingActivity.class, intent).setup().get();
        // Same 15 s polling as StandIn.waitFor, ending when the first row is listed.
        for (int i = 0; i < 150 && screen.adapter.getCount() == 0; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
        assertTrue("the search found nothing", screen.adapter.getCount() > 0);
        return screen.adapter.getView(0, null, screen.listView);
    }

    /**
     * Same lookup as StandIn.latestToast: a custom toast's text is in its progress label, and a
     * plain toast's text comes from the shadow.
     */
    static String latestToast() {
        android.widget.Toast t = ShadowToast.getLatestToast();
        if (t == null) return null;
        if (t.getView() == null) return ShadowToast.getTextOfLatestToast();
        return ((TextView) t.getView().findViewById(R.id.sf_tv_progress_dialog_loading)).getText().toString();
    }

    @Test
    public void searchFindsTheControllerAndBindingStoresIt() throws Exception {
        SousuoActivity entry = Robolectric.buildActivity(SousuoActivity.class).setup().get();
        entry.findViewById(R.id.begin_TV).performClick();
        Intent next = shadowOf(entry).getNextStartedActivity();
        assertEquals(BangdingActivity.class.getName(), next.getComponent().getClassName());

        View row = searchRow("5B000001", 1, next);
        assertEquals("127.0.0.254", ((TextView) row.findViewById(R.id.wangguan_TV)).getText().toString());
        assertEquals("255.0.0.0", ((TextView) row.findViewById(R.id.yanma_TV)).getText().toString());
        // the call button makes the device show itself
        row.findViewById(R.id.hujiao_BT).performClick();
        for (int i = 0; i < 30 && stub.locateCount == 0; i++) Thread.sleep(100);
        assertEquals(1, stub.locateCount);
        EditText password = row.findViewById(R.id.input_ET);
        assertEquals("the factory password is offered", "172168", password.getText().toString());
        password.setText("");
        row.findViewById(R.id.lianjie_BT).performClick();
        // With an empty password the lookup still finds the controller under the address, but its
        // id stays 0, meaning it is not bound.
        assertEquals("no password, nothing bound", 0, new SceneManager2(app).getSceneByKey(stub.address).getControllerId());
        password.setText("172168");
        row.findViewById(R.id.lianjie_BT).performClick();

        // The bind is checked right after the click with no polling, so the store is expected to
        // have been written by then.
        Controller bound = new SceneManager2(app).getSceneByKey(stub.address);
        assertTrue(bound.getControllerId() > 0);
        assertEquals("127.0.0.1", bound.getIpAddress());
        assertEquals("172168", bound.getConnectPassword());
        // then its configuration is downloaded
        String done = app.getString(R.string.str_configuration_download_succeed);
        // The download runs after the bind, so the test polls up to 15 s for the success toast.
        for (int i = 0; i < 150 && !done.equals(latestToast()); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
        assertEquals(done, latestToast());
        int id = new SceneManager2(app).getSceneByKey(stub.address).getControllerId();
        assertEquals(stub.channels.size(), new ChannelManager2(app).getChannelsOfDevice(id).size());
    }

    @Test
    public void forwarderSearchFindsTheForwarderAndAddingStoresIt() throws Exception {
        View row = searchRow("5B0000F1", 5, new Intent(app, BangdingActivity.class).putExtra("isZhuanfaqi", true));
        // No password is entered; in forwarder mode the button adds the device.
        row.findViewById(R.id.lianjie_BT).performClick();

        // The forwarder is stored as a common item named by its address.
        Forwarder added = new CommonItemManager(app).getItemByName(stub.address);
        assertTrue(added.getForwarderId() > 0);
        // An id of 0 under the address shows that no controller was bound.
        assertEquals(0, new SceneManager2(app).getSceneByKey(stub.address).getControllerId());
        // BangdingActivity.instance is read because searchRow does not return the screen; after
        // the add, the screen opens the forwarder settings.
        Intent back = shadowOf(BangdingActivity.instance).getNextStartedActivity();
        assertNotNull(back);
        assertEquals(ShezhiZhuanfaqiActivity.class.getName(), back.getComponent().getClassName());
    }
}
