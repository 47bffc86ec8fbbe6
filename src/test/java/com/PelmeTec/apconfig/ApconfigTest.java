package com.PelmeTec.apconfig;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.EditText;

import com.pelmetec.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import stubs.wifi.WifiModuleStub;

/**
 * Wi-Fi module AP-mode setup: with the phone on the module's access point, the screen posts the
 * home network's SSID and key to the module stand-in (app.module.address points at loopback).
 */
@RunWith(RobolectricTestRunner.class)
public class ApconfigTest {

    @Test
    public void apModeSetupPostsSsidAndKeyToTheModule() throws Exception {
        WifiModuleStub module = new WifiModuleStub("127.0.0.1", 80, 0, 25000, "admin:admin", "02:00:00:00:07:01");
        module.start();
        try {
            WifiManager wm = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
            wm.setWifiEnabled(true);
            WifiInfo info = ShadowWifiInfo.newInstance();
            shadowOf(info).setSSID("RAK413_WEB_0701");
            shadowOf(info).setBSSID("02:00:00:00:07:01");
            shadowOf(wm).setConnectionInfo(info);

            apconfig screen = Robolectric.buildActivity(apconfig.class).setup().get();
            ((EditText) screen.findViewById(R.id.user_name)).setText("admin");
            ((EditText) screen.findViewById(R.id.user_psk)).setText("admin");
            ((EditText) screen.findViewById(R.id.ap_ssid)).setText("HomeNet");
            ((EditText) screen.findViewById(R.id.ap_psk)).setText("secret88");
            screen.findViewById(R.id.ap_config).performClick();

            for (int i = 0; i < 100 && !"HomeNet".equals(module.ssid()); i++) {
                Thread.sleep(100);
            }
            assertEquals("HomeNet", module.ssid());
            assertEquals("secret88", module.psk());
            assertEquals("STA", module.mode());
        } finally {
            module.stop();
        }
    }
}
