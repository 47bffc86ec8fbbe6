package com.PelmeTec.shezhi.peiwang;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.Button;

import com.pelmetec.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * Legacy direct connect: off the device's access point the button opens the Wi-Fi settings; back
 * on an ENZD_AP_ network it goes on to binding.
 */
@RunWith(RobolectricTestRunner.class)
public class PeizhiZhilianActivityTest {

    @Test
    public void joiningTheDeviceApLeadsToBinding() {
        WifiManager wm = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        // Any network not named ENZD_AP_ counts as being off the device's access point.
        shadowOf(info).setSSID("HomeNet");
        shadowOf(wm).setConnectionInfo(info);
        ActivityController<PeizhiZhilianActivity> c = Robolectric.buildActivity(PeizhiZhilianActivity.class).setup();
        PeizhiZhilianActivity screen = c.get();
        Button next = screen.findViewById(R.id.queding_BT);

        next.performClick();
        // Off the access point, the button only opens the system Wi-Fi settings.
        assertEquals("android.settings.WIFI_SETTINGS", shadowOf(screen).getNextStartedActivity().getAction());

        info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("ENZD_AP_0701");
        shadowOf(wm).setConnectionInfo(info);
        // The screen picks up the new network on resume, so the test cycles it. Without this, the
        // button keeps its first text and action.
        c.pause().resume();
        assertEquals(screen.getString(R.string.UI_peizhi_zhilian_text3), next.getText().toString());
        next.performClick();
        assertEquals(BangdingActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
