package com.PelmeTec.shezhi.peiwang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.connection.ConnectionManager;
import app.protocol.CommClient;
import app.store.ControlManager;
import app.store.SceneManager2;
import com.belvira.icontrol.entities.Controller;
import com.pelmetec.R;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubs.controller.ControllerStub;

/**
 * Discover and bind: from the search entry screen, the broadcast search (app.broadcast.address points at loopback) finds the
 * controller stand-in, and connecting its row stores a Controller with its address and IP.
 */
@RunWith(RobolectricTestRunner.class)
public class BangdingActivityTest {

    static final String ADDRESS = "5B000001";

    ControllerStub stub;

    @After
    public void tearDown() {
        if (stub != null) stub.stop();
        ConnectionManager.getInstance().closeAll();
        ConnectionManager.getInstance().reset();
    }

    @Test
    public void searchFindsTheControllerAndBindingStoresIt() throws Exception {
        for (Class<?> cls : new Class<?>[] {ControlManager.class, CommClient.class, ConnectionManager.class}) {
            Field f = cls.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        Application app = RuntimeEnvironment.getApplication();
        stub = new ControllerStub("127.0.0.1", ADDRESS);
        stub.start();
        // the phone's Wi-Fi lease on the LAN (this machine): address, gateway and netmask, low byte first
        DhcpInfo lease = new DhcpInfo();
        lease.ipAddress = 0x0100007F;
        lease.gateway = 0xFE00007F;
        lease.netmask = 0x000000FF;
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(lease);

        SousuoActivity entry = Robolectric.buildActivity(SousuoActivity.class).setup().get();
        entry.findViewById(R.id.begin_TV).performClick();
        Intent next = shadowOf(entry).getNextStartedActivity();
        assertEquals(BangdingActivity.class.getName(), next.getComponent().getClassName());
        BangdingActivity screen = Robolectric.buildActivity(BangdingActivity.class, next).setup().get();
        for (int i = 0; i < 150 && screen.adapter.getCount() == 0; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
        assertTrue("the search found nothing", screen.adapter.getCount() > 0);

        View row = screen.adapter.getView(0, null, screen.listView);
        assertEquals("127.0.0.254", ((TextView) row.findViewById(R.id.wangguan_TV)).getText().toString());
        assertEquals("255.0.0.0", ((TextView) row.findViewById(R.id.yanma_TV)).getText().toString());
        ((EditText) row.findViewById(R.id.input_ET)).setText("172168");
        row.findViewById(R.id.lianjie_BT).performClick();

        Controller bound = new SceneManager2(app).getSceneByKey(ADDRESS);
        assertNotNull(bound);
        assertTrue(bound.getControllerId() > 0);
        assertEquals("127.0.0.1", bound.getIpAddress());
        assertEquals("172168", bound.getConnectPassword());
    }
}
