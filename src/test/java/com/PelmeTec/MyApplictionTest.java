package com.PelmeTec;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.belvira.icontrol.utilities.YtlAppliction;
import com.belvira.tools.CrashHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyApplictionTest {

    @Test
    public void applicationStartsWithCrashHandlerInstalled() {
        // Robolectric builds the manifest's application class. Its start must also register it
        // with YtlAppliction and install CrashHandler as the default handler.
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyAppliction);
        assertSame(RuntimeEnvironment.getApplication(), YtlAppliction.getInstance());
        assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
    }
}
