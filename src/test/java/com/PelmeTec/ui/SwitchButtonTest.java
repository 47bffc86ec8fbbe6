package com.PelmeTec.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SwitchButtonTest {

    @Test
    public void clickTogglesAndReportsTheNewState() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SwitchButton button = new SwitchButton(activity);
        activity.setContentView(button);
        List<Boolean> reported = new ArrayList<>();
        // The listener gets the new state on each user click, so two clicks report true and then
        // false.
        button.setOnToggleChanged(reported::add);

        // The button starts off, so the first click turns it on.
        button.performClick();
        assertTrue(button.isToggleOn());
        button.performClick();
        assertFalse(button.isToggleOn());
        assertEquals(List.of(true, false), reported);

        // Set from code (a device report): the state changes, the listener is not called.
        button.setToggleOn();
        assertTrue(button.isToggleOn());
        button.setToggleOff(false);
        assertFalse(button.isToggleOn());
        // Neither call made from code added to the list, so only the two clicks were reported.
        assertEquals(2, reported.size());
    }
}
