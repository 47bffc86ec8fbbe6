package com.belvira.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.PelmeTec.bangzhu.BangzhuHuiyingActivity;
import com.PelmeTec.bangzhu.WendaActivity;
import com.belvira.icontrol.utilities.YtlAppliction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class jichuActivityTest {

    @Test
    public void openActivityStartsTheScreenWithTheExtras() {
        WendaActivity activity = Robolectric.buildActivity(WendaActivity.class).setup().get();
        Intent extras = new Intent();
        extras.putExtra("type", 3);
        activity.openActivity(BangzhuHuiyingActivity.class, extras);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(BangzhuHuiyingActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(3, started.getIntExtra("type", 0));

        activity.openActivity(WendaActivity.class, null);
        assertEquals(WendaActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void screensJoinAndLeaveTheAppActivityList() {
        ActivityController<WendaActivity> controller = Robolectric.buildActivity(WendaActivity.class).setup();
        WendaActivity activity = controller.get();
        assertTrue(YtlAppliction.getInstance().activities.contains(activity));
        assertEquals(activity, jichuActivity.currentActivity);
        controller.pause().stop().destroy();
        assertFalse(YtlAppliction.getInstance().activities.contains(activity));
    }

    @Test
    public void secondClickWithinTheWindowIsFast() {
        WendaActivity activity = Robolectric.buildActivity(WendaActivity.class).setup().get();
        assertFalse(activity.isFastClick());
        assertTrue(activity.isFastClick());
    }
}
