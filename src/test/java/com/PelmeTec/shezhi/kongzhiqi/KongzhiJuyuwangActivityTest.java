package com.PelmeTec.shezhi.kongzhiqi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.connection.ConnectionManager;
import app.protocol.CommClient;
import app.store.ChannelManager2;
import app.store.ControlManager;
import app.store.SceneManager2;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.utilities.DatabaseManager;
import com.pelmetec.R;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWifiInfo;

import stubs.controller.ControllerStub;
import stubs.wifi.WifiModuleStub;

/**
 * One-key smart config, on first run through its guide: the key goes out by multicast, the Wi-Fi module stand-in answers, the
 * search finds the controller stand-in at the replying address, and the screen stores it as a
 * Controller (password "172168", port 10010) and downloads its configuration. The multicast,
 * broadcast and search targets point at loopback.
 */
@RunWith(RobolectricTestRunner.class)
public class KongzhiJuyuwangActivityTest {

    static final String ADDRESS = "5B000002";

    @Test
    public void smartConfigReplySavesTheControllerAndDownloadsItsConfig() throws Exception {
        // Each singleton's instance field is cleared, so this test builds them afresh without an
        // earlier test's store or connections.
        for (Class<?> cls : new Class<?>[] {ControlManager.class, CommClient.class, ConnectionManager.class, DatabaseManager.class}) {
            Field f = cls.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        Application app = RuntimeEnvironment.getApplication();
        WifiModuleStub module = new WifiModuleStub("127.0.0.1", 0, 55555, 25000, "admin:admin", "02:00:00:00:07:02");
        // The controller is only started here, not bound, so the screen has to find and store it
        // itself.
        ControllerStub controller = new ControllerStub("127.0.0.1", ADDRESS);
        module.start();
        controller.start();
        KongzhiJuyuwangActivity screen = null;
        try {
            WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
            wm.setWifiEnabled(true);
            WifiInfo info = ShadowWifiInfo.newInstance();
            shadowOf(info).setSSID("HomeNet");
            shadowOf(wm).setConnectionInfo(info);

            // first run: the guide shows the network, asks for its key, then connects
            screen = Robolectric.buildActivity(KongzhiJuyuwangActivity.class).setup().get();
            assertEquals("HomeNet", ((TextView) screen.findViewById(R.id.kz_SSID_TV)).getText().toString());
            // The guide gets two seconds of looper time before the first 下一步 click.
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            screen.findViewById(R.id.xiayibu_TV).performClick();
            ((EditText) screen.findViewById(R.id.kz_mima_ET_Ying)).setText("secret88");
            screen.findViewById(R.id.xiayibu_TV).performClick();
            screen.findViewById(R.id.kongzhiqi_lianjie_TV_Ying).performClick();
            assertEquals(View.GONE, screen.tipLayout.getVisibility());
            assertEquals("secret88", ((EditText) screen.findViewById(R.id.kz_mima_ET)).getText().toString());
            // Finishing the guide stores 1 under JaoCheng. The -1 default would mean nothing was
            // written.
            assertEquals(1, app.getSharedPreferences("BelviRa", 0).getInt("JaoCheng", -1));

            // Up to 200 rounds of 100 ms looper time plus 100 ms real sleep, about 20 s of wall
            // time. Replies come in on other threads, so real time has to pass as well.
            for (int i = 0; i < 200 && !screen.searchStopped; i++) {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                Thread.sleep(100);
            }
            Controller saved = new SceneManager2(app).getSceneByKey(ADDRESS);
            assertTrue("no controller saved", saved.getControllerId() > 0);
            assertEquals("127.0.0.1", saved.getIpAddress());
            assertEquals("172168", saved.getConnectPassword());
            assertEquals(10010, saved.getPort());
            assertTrue("configuration not downloaded", screen.searchStopped);
            int id = new SceneManager2(app).getSceneByKey(ADDRESS).getControllerId();
            assertEquals(controller.channels.size(), new ChannelManager2(app).getChannelsOfDevice(id).size());
        } finally {
            // Resources are released and the stubs stopped even on failure, so the sockets close
            // before the next test.
            if (screen != null) screen.releaseResources();
            controller.stop();
            module.stop();
            ConnectionManager.getInstance().closeAll();
            ConnectionManager.getInstance().reset();
            // later tests open their own database, not this one with the stored controller
            Field db = DatabaseManager.class.getDeclaredField("instance");
            db.setAccessible(true);
            db.set(null, null);
        }
    }
}
