package com.PelmeTec.shezhi.peiwang;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.PelmeTec.apconfig.apconfignote1;
import com.PelmeTec.shezhi.kongzhiqi.KongzhiJuyuwangActivity;
import com.pelmetec.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Choosing a setup flow opens the AP-mode guide, the legacy direct connect or one-key config. */
@RunWith(RobolectricTestRunner.class)
public class PeizhiSelectActivityTest {

    @Test
    public void eachChoiceOpensItsFlow() {
        PeizhiSelectActivity screen = Robolectric.buildActivity(PeizhiSelectActivity.class).setup().get();
        // buttons and flows are paired by index, so their order must match.
        int[] buttons = {R.id.xinshou_IV, R.id.laoban_IV, R.id.yijian_IV};
        Class<?>[] flows = {apconfignote1.class, PeizhiZhilianActivity.class, KongzhiJuyuwangActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            screen.findViewById(buttons[i]).performClick();
            // getNextStartedActivity takes the intent off the queue, so each pass sees only its
            // own click.
            Intent next = shadowOf(screen).getNextStartedActivity();
            assertEquals(flows[i].getName(), next.getComponent().getClassName());
        }
    }
}
