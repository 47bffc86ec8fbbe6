package com.PelmeTec.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.PelmeTec.shezhi.StandIn.waitFor;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.PelmeTec.activity.GuanyuActivity;
import com.pelmetec.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipFile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.cloud.CloudStub;

/**
 * The update check from the about screen's version row against the cloud stand-in, which offers a
 * newer version than the app's: the update dialog opens, and its download fetches the stand-in's
 * file and hands it to the installer; the app's own version is reported as the latest.
 */
@RunWith(RobolectricTestRunner.class)
public class AppUpdaterTest {

    CloudStub cloud;

    @Before
    public void setUp() {
        // The downloaded file is read back from the external storage directory, so storage is
        // reported as mounted before every test.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** Starts the cloud stand-in offering the given app version, then checks from the about screen. */
    GuanyuActivity checkAgainst(String version) throws Exception {
        cloud = new CloudStub(443, version, new File("target"), new File("src/main/assets/province.xml"));
        cloud.start();
        GuanyuActivity about = Robolectric.buildActivity(GuanyuActivity.class).setup().get();
        // The check runs in the background after this click, so callers poll its results with
        // waitFor instead of asserting at once.
        about.findViewById(R.id.Banben_LL).performClick();
        return about;
    }

    @After
    public void tearDown() throws Exception {
        // The cloud field is set only in checkAgainst, so every test has to call it first or this
        // stop fails on null.
        cloud.stop();
    }

    @Test
    public void theAppsOwnVersionIsReportedAsLatest() throws Exception {
        checkAgainst(RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), 0).versionName);
        String latest = RuntimeEnvironment.getApplication().getString(R.string.tishi_zuixinbanben);
        // The toast uses a custom view, so its text is read from that view's label and not from
        // the toast itself.
        assertTrue("not reported as latest", waitFor(() -> ShadowToast.getLatestToast() != null && latest.equals(
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.sf_tv_progress_dialog_loading)).getText().toString())));
        assertNull(updateDialog());
    }

    static Dialog updateDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Only a showing AlertDialog that has the confirm button counts as the update dialog, so a
        // toast or another dialog yields null.
        return d instanceof AlertDialog && d.isShowing() && d.findViewById(R.id.queding_tianjiachangyong_TV) != null ? d : null;
    }

    @Test
    public void newerVersionOpensTheUpdateDialogAndItsDownloadFetchesTheFile() throws Exception {
        GuanyuActivity about = checkAgainst("2.0.0");
        assertTrue("no update dialog", waitFor(() -> updateDialog() != null));
        Dialog dialog = updateDialog();
        String title = ((TextView) dialog.findViewById(R.id.tiaojia_neirong_TV)).getText().toString();
        assertTrue(title, title.contains("2.0.0"));

        File apk = new File(Environment.getExternalStorageDirectory(), "Sexy.apk");
        // Any earlier file is removed so the zip checks below read this download and not a
        // leftover.
        apk.delete();
        dialog.findViewById(R.id.queding_tianjiachangyong_TV).performClick();
        Intent[] install = new Intent[1];
        // The intent is kept in install[0] because getNextStartedActivity hands each intent out
        // once; the first test stops a later poll from overwriting it with null.
        assertTrue("installer not started",
                waitFor(() -> install[0] != null || (install[0] = shadowOf(about).getNextStartedActivity()) != null));
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        try (ZipFile zip = new ZipFile(apk)) {
            assertNotNull(zip.getEntry("version.txt"));
            String text = new String(zip.getInputStream(zip.getEntry("version.txt")).readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(text, text.contains("2.0.0"));
        }
    }
}
