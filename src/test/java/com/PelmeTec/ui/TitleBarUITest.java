package com.PelmeTec.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.PelmeTec.bangzhu.WendaActivity;
import com.PelmeTec.listener.TabListener;
import com.pelmetec.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TitleBarUITest {

    /** The left (back) area is the bar's first child. */
    private static void clickBack(TitleBarUI bar) {
        ((ViewGroup) bar).getChildAt(0).performClick();
    }

    @Test
    public void backClosesTheScreenThroughItsListener() {
        WendaActivity activity = Robolectric.buildActivity(WendaActivity.class).setup().get();
        TitleBarUI bar = activity.findViewById(R.id.titlebarUI);
        assertFalse(activity.isFinishing());
        // With no status listener set, back finishes the screen.
        clickBack(bar);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void statusListenerTakesBackAndGoBackReachesTheHelpCallback() {
        WendaActivity activity = Robolectric.buildActivity(WendaActivity.class).setup().get();
        TitleBarUI bar = activity.findViewById(R.id.titlebarUI);
        StringBuilder calls = new StringBuilder();
        bar.setListener(new TabListener() {
            @Override public void onHelpClick() { calls.append("help;"); }
            @Override public void onSettingsClick() { calls.append("settings;"); }
            @Override public void onExitClick() { calls.append("exit;"); }
        });
        // Once a status listener is set, back goes to it instead, and its goBack call is what
        // reaches onHelpClick.
        bar.setZhuangTaiListener(() -> {
            calls.append("status;");
            bar.goBack();
        });
        clickBack(bar);
        ((ViewGroup) bar).getChildAt(2).performClick();
        // The order shows that goBack ran inside the status callback, before the settings click.
        assertEquals("status;help;settings;", calls.toString());
        // With the status listener in place, back no longer finishes the screen.
        assertFalse(activity.isFinishing());
    }
}
