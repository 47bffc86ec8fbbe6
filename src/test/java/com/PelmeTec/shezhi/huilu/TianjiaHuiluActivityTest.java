package com.PelmeTec.shezhi.huilu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.PelmeTec.ui.TitleBarUI;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.Controller;
import com.pelmetec.R;

import app.store.ChannelManager2;
import app.store.SceneManager2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Adding a circuit by hand or from a scanned code, as HuiluActivity opens the add screen. */
@RunWith(RobolectricTestRunner.class)
public class TianjiaHuiluActivityTest {

    @Before
    public void defaultController() {
        // Before each test, controller 1 is stored as the default. The saved channels are expected
        // under this controller id.
        Controller c = new Controller();
        c.setControllerId(1);
        c.setName("C1");
        c.setAddress("5B000000");
        c.setIpAddress("127.0.0.1");
        c.setPort(10010);
        c.setConnectPassword("172168");
        c.setSettingPassword("172168");
        c.setDefault(true);
        // This saveScene call is the store's method, and here it takes a Controller.
        new SceneManager2(RuntimeEnvironment.getApplication()).saveScene(c);
    }

    /**
     * A null code opens the add screen with no "code" extra.
     */
    private static TianjiaHuiluActivity open(String code) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TianjiaHuiluActivity.class);
        if (code != null) {
            intent.putExtra("code", code);
        }
        return Robolectric.buildActivity(TianjiaHuiluActivity.class, intent).setup().get();
    }

    /**
     * The title bar's third child is pressed as the save button.
     */
    private static void save(TianjiaHuiluActivity activity) {
        TitleBarUI bar = activity.findViewById(R.id.tianjia_huilu_TB);
        ((ViewGroup) bar).getChildAt(2).performClick();
    }

    @Test
    public void scannedCodeIsSavedAsAChannelOfTheCurrentController() {
        // The code is the type, a dash, then the address. The type is read as hex (0x1005), and
        // the address is stored upper-cased as "0A0B0C0D".
        TianjiaHuiluActivity activity = open("1005-0a0b0c0d");
        ((EditText) activity.findViewById(R.id.tianjia_name_ET)).setText("Hall");
        save(activity);

        Channel c = new ChannelManager2(activity).findChannelByAddress("0A0B0C0D");
        assertEquals("Hall", c.getName());
        assertEquals(0x1005, c.getChannelType());
        assertEquals(1, c.getControllerId());
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void storedOrMalformedAddressIsRefused() {
        // The first save stores 11223344. The second save with the same address leaves its screen
        // open.
        TianjiaHuiluActivity first = open("1001-11223344");
        save(first);
        TianjiaHuiluActivity again = open("1001-11223344");
        save(again);
        assertFalse(again.isFinishing());
        // "1234" has no dash or address, so it is refused as well. Only the first channel is
        // stored under controller 1.
        TianjiaHuiluActivity bad = open("1234");
        save(bad);
        assertFalse(bad.isFinishing());
        assertEquals(1, new ChannelManager2(first).getChannelsOfDevice(1).size());
    }
}
