package com.PelmeTec.rakconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.provider.Settings;

import com.PelmeTec.apconfig.apconfig;
import com.pelmetec.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * AP-mode first step: "next" opens the system Wi-Fi settings to join the module's access point,
 * and coming back from them goes on to the module form once; the settings button alone does not.
 */
@RunWith(RobolectricTestRunner.class)
public class APAddStep1ActivityTest {

    @Test
    public void nextGoesThroughWifiSettingsToTheModuleFormOnce() {
        ActivityController<APAddStep1Activity> c = Robolectric.buildActivity(APAddStep1Activity.class).setup();
        APAddStep1Activity screen = c.get();

        screen.findViewById(R.id.ap_add_step1_settings).performClick();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());
        // Pausing and resuming stands in for the return from Wi-Fi settings; after the settings
        // button alone, nothing is started.
        c.pause().resume();
        assertNull(shadowOf(screen).getNextStartedActivity());

        screen.findViewById(R.id.ap_add_step1_next).performClick();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());
        // After "next", the return from settings opens the module form.
        c.pause().resume();
        assertEquals(apconfig.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // A second return starts nothing, so the form opens only on the first return after "next".
        c.pause().resume();
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
