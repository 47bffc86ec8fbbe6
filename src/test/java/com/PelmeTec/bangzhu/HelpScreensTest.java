package com.PelmeTec.bangzhu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.PelmeTec.activity.GuanyuActivity;
import com.pelmetec.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Help leads to the Q&A and to the step lists; About shows the version and opens the privacy page. */
@RunWith(RobolectricTestRunner.class)
public class HelpScreensTest {

    @Test
    public void helpOpensQuestionsAndTutorials() {
        BangzhuActivity help = Robolectric.buildActivity(BangzhuActivity.class).setup().get();
        // Cell 6 opens the Q&A; building WendaActivity from the captured intent fails the test if
        // that screen cannot set up from it.
        help.findViewById(R.id.bangzhu_6TV).performClick();
        Intent next = shadowOf(help).getNextStartedActivity();
        assertEquals(WendaActivity.class.getName(), next.getComponent().getClassName());
        Robolectric.buildActivity(WendaActivity.class, next).setup();

        help.findViewById(R.id.bangzhu_8TV).performClick();
        next = shadowOf(help).getNextStartedActivity();
        assertEquals(BangzhuHuiyingActivity.class.getName(), next.getComponent().getClassName());
        // The step list learns its topic from the int extra "bangzhu_flag"; 0 is the fallback
        // here, so a missing extra fails the check.
        assertEquals(8, next.getIntExtra("bangzhu_flag", 0));
    }

    @Test
    public void aboutShowsTheVersionAndOpensThePrivacyPage() {
        GuanyuActivity about = Robolectric.buildActivity(GuanyuActivity.class).setup().get();
        String version = ((TextView) about.findViewById(R.id.guanju_banben_TV)).getText().toString();
        // The line is the title, a space and the version; a null version concatenates to "null",
        // which the second check rejects.
        assertTrue(version, version.startsWith(about.getString(R.string.act_about_ekontrol_version_title) + " ")
                && !version.endsWith("null"));
        about.findViewById(R.id.YinsiTV).performClick();
        Intent next = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertTrue(next.getDataString().endsWith("/ys.html"));
    }
}
