package com.PelmeTec.apconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Pair;
import android.widget.EditText;

import com.PelmeTec.shezhi.peiwang.BangdingActivity;
import com.pelmetec.R;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import stubs.wifi.WifiModuleStub;

/**
 * Wi-Fi module AP-mode setup: the guide screens find the module's access point and join it (its
 * address, app.module.address, answers the ping), the form posts the home network's SSID and key
 * to the module stand-in, the phone rejoins the home network and binding opens. A login the module
 * refuses is shown and nothing moves on. The home network is picked from a scan.
 */
@RunWith(RobolectricTestRunner.class)
public class ApconfigTest {

    /**
     * The module network's name and BSSID; awaitNext hands MODULE_MAC back whenever the app
     * enables this SSID, so the pair seen by the app stays consistent.
     */
    static final String MODULE_AP = "RAK413_WEB_0701", MODULE_MAC = "02:00:00:00:07:01";

    WifiManager wm;
    WifiModuleStub module;

    @Before
    public void setUp() throws Exception {
        // fillAndSend always sends user name "admin", and the tests differ only in the password,
        // "admin" or "wrong".
        module = new WifiModuleStub("127.0.0.1", 80, 0, 25000, "admin:admin", MODULE_MAC);
        module.start();
        wm = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        wm.setWifiEnabled(true);
    }

    @After
    public void tearDown() {
        module.stop();
    }

    @Test
    public void apModeSetupPostsSsidAndKeyToTheModuleThenBinds() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // On Android, Wi-Fi scan results are only returned with fine location permission and an
        // enabled location provider, so the search needs both.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CHANGE_NETWORK_STATE);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        join("HomeNet", "02:00:00:00:00:01");
        // The scan holds only the module's open network ([ESS], no WPA) on 2412 MHz.
        shadowOf(wm).setScanResults(Collections.singletonList(
                ShadowScanResult.newInstance(MODULE_AP, MODULE_MAC, "[ESS]", -40, 2412)));

        apconfignote1 note1 = Robolectric.buildActivity(apconfignote1.class).setup().get();
        note1.findViewById(R.id.next).performClick();
        apconfignote2 note2 = Robolectric.buildActivity(apconfignote2.class, next(note1, apconfignote2.class)).setup().get();
        note2.findViewById(R.id.search).performClick();
        // At 200 ms per round, 20 seconds is 100 rounds.
        Intent toForm = awaitNext(note2, 20);
        assertEquals(apconfig.class.getName(), toForm.getComponent().getClassName());

        apconfig screen = fillAndSend(Robolectric.buildActivity(apconfig.class, toForm).setup().get(), "admin");
        Intent toBinding = awaitNext(screen, 30);

        assertEquals("HomeNet", module.ssid());
        assertEquals("secret88", module.psk());
        assertEquals("STA", module.mode());
        assertEquals(BangdingActivity.class.getName(), toBinding.getComponent().getClassName());
    }

    @Test
    public void aWrongModuleLoginIsShownAndTheModuleStaysInApMode() throws Exception {
        join(MODULE_AP, MODULE_MAC);
        apconfig screen = fillAndSend(Robolectric.buildActivity(apconfig.class).setup().get(), "wrong");
        // The login request and the module run off the main thread, so each round advances the
        // paused main looper by 100 ms and also sleeps in real time, for at most 50 rounds (about
        // 5 s).
        for (int i = 0; i < 50 && ShadowToast.getTextOfLatestToast() == null; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()), ShadowToast.getTextOfLatestToast().startsWith("ERROR:"));
        assertEquals("AP", module.mode());
        assertFalse(screen.progressDialog.isShowing());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void homeNetworkIsPickedFromThe24GHzScanWithItsSavedKey() throws Exception {
        join(MODULE_AP, MODULE_MAC);
        // 2412 MHz is 2.4 GHz and 5180 MHz is 5 GHz; the list below must show only HomeNet.
        shadowOf(wm).setScanResults(Arrays.asList(
                ShadowScanResult.newInstance("HomeNet", "02:00:00:00:00:01", "[WPA2-PSK-CCMP][ESS]", -50, 2412),
                ShadowScanResult.newInstance("Fast5G", "02:00:00:00:00:02", "[WPA2-PSK-CCMP][ESS]", -45, 5180)));
        // the key given in an earlier setup
        RuntimeEnvironment.getApplication().getSharedPreferences("HomeNet", 0).edit().putString("psk", "secret88").commit();
        apconfig screen = Robolectric.buildActivity(apconfig.class).setup().get();
        screen.findViewById(R.id.ap_scan).performClick();
        AlertDialog pick = null;
        for (int i = 0; i < 50 && pick == null; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
            pick = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        }
        assertNotNull("no network list", pick);
        assertEquals(1, pick.getListView().getAdapter().getCount());
        // Each entry is the SSID followed by its signal level in dBm.
        assertEquals("HomeNet(-50dBm)", pick.getListView().getAdapter().getItem(0));
        shadowOf(pick).clickOnItem(0);
        assertEquals("HomeNet", ((EditText) screen.findViewById(R.id.ap_ssid)).getText().toString());
        assertEquals("secret88", ((EditText) screen.findViewById(R.id.ap_psk)).getText().toString());
    }

    static apconfig fillAndSend(apconfig screen, String modulePassword) {
        ((EditText) screen.findViewById(R.id.user_name)).setText("admin");
        ((EditText) screen.findViewById(R.id.user_psk)).setText(modulePassword);
        ((EditText) screen.findViewById(R.id.ap_ssid)).setText("HomeNet");
        ((EditText) screen.findViewById(R.id.ap_psk)).setText("secret88");
        screen.findViewById(R.id.ap_config).performClick();
        return screen;
    }

    static Intent next(Activity from, Class<?> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Runs the screen's tasks, acting as the phone's Wi-Fi (it joins the network the app enables), until it starts a screen. */
    Intent awaitNext(Activity from, int seconds) throws Exception {
        Intent next = null;
        for (int i = 0; i < seconds * 5 && next == null; i++) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            Thread.sleep(200);
            // The pair's first value is the networkId the app last enabled; it stays set, so every
            // poll re-joins that network, which is harmless.
            Pair<Integer, Boolean> enabled = shadowOf(wm).getLastEnabledNetwork();
            if (enabled != null) {
                for (WifiConfiguration c : wm.getConfiguredNetworks()) {
                    // WifiConfiguration stores SSIDs in double quotes; strip them before comparing
                    // with the bare names used by join.
                    String ssid = c.SSID.replace("\"", "");
                    // Any network other than the module's gets the home BSSID used by join in the
                    // first test.
                    if (c.networkId == enabled.first) join(ssid, ssid.equals(MODULE_AP) ? MODULE_MAC : "02:00:00:00:00:01");
                }
            }
            // getNextStartedActivity removes the intent it returns, so each started screen can be
            // read only once; next() relies on the same call.
            next = shadowOf(from).getNextStartedActivity();
        }
        assertNotNull("no next screen", next);
        return next;
    }

    /**
     * Only sets the connection info that WifiManager reports; no connectivity broadcast is sent.
     */
    void join(String ssid, String bssid) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setBSSID(bssid);
        shadowOf(wm).setConnectionInfo(info);
    }
}
