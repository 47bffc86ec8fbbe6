package com.PelmeTec.shezhi.didian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import app.dao.LocationDao;
import app.store.SceneManager2;

import com.PelmeTec.shezhi.StandIn;
import com.pelmetec.R;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.controller.ControllerStub;

/**
 * Sites with two controllers bound as the app binds them: the second one's site is named in the
 * dialog the app shows when that controller's project becomes current; switching sites swaps the
 * project each keeps, and a deleted site is gone.
 */
@RunWith(RobolectricTestRunner.class)
public class DidianListActivityTest {

    ControllerStub stub;

    @Before
    public void setUp() throws Exception {
        stub = StandIn.bind("127.0.0.1", StandIn.ADDRESS);
    }

    @After
    public void tearDown() throws Exception {
        StandIn.stop(stub);
    }

    /** The row of the site with the given name on a fresh site list. */
    static View row(DidianListActivity sites, String name) {
        for (int i = 0; i < sites.itemList.size(); i++) {
            if (name.equals(sites.itemList.get(i).getName())) {
                // The adapter builds a fresh row view for the matched index; clicks go to that
                // view.
                return sites.adapter.getView(i, null, (ViewGroup) sites.findViewById(R.id.ListView));
            }
        }
        throw new AssertionError("no site " + name);
    }

    @Test
    public void secondControllersSiteIsNamedAndSitesSwapTheirProjects() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // naming the default site (a long press on it) turns site switching on
        DidianListActivity sites = Robolectric.buildActivity(DidianListActivity.class).setup().get();
        // itemList.get(0) is taken as the default site.
        row(sites, sites.itemList.get(0).getName()).findViewById(R.id.zhuLL).performLongClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.name_EV)).setText("家");
        // ping_TV confirms the name "家".
        rename.findViewById(R.id.ping_TV).performClick();

        ControllerStub office = new ControllerStub("127.0.0.2", "B1B2C3D4");
        try {
            StandIn.connect(office);
            // connect only taps connect; the app then asks for the new site's name in a dialog
            // holding didian_ET.
            assertTrue("no site asked for", StandIn.waitFor(() -> ShadowDialog.getLatestDialog() != null
                    && ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.didian_ET) != null));
            Dialog named = ShadowDialog.getLatestDialog();
            ((EditText) named.findViewById(R.id.didian_ET)).setText("公司");
            named.findViewById(R.id.queding_tianjiachangyong_TV).performClick();
            assertTrue("new site not current", StandIn.waitFor(() -> "公司".equals(new LocationDao(app).getDefault().getName())));
            assertEquals("B1B2C3D4", new SceneManager2(app).getCurrentScene().getAddress());

            // Built after the second binding, so it lists both sites.
            DidianListActivity list = Robolectric.buildActivity(DidianListActivity.class).setup().get();
            // Selects "家"; leaving by the left title part brings up the switch prompt.
            row(list, "家").findViewById(R.id.zhuLL).performClick();
            StandIn.tapTitle(list, 0);
            StandIn.answerPrompt();
            assertTrue("site not switched", StandIn.waitFor(() -> new LocationDao(app).getDefault() != null
                    && "家".equals(new LocationDao(app).getDefault().getName())));
            // Switching back makes the first controller's project current again.
            assertEquals(StandIn.ADDRESS, new SceneManager2(app).getCurrentScene().getAddress());

            // Built again so the list reflects the switch.
            DidianListActivity again = Robolectric.buildActivity(DidianListActivity.class).setup().get();
            row(again, "公司").findViewById(R.id.item_right_chanchu_saomiao).performClick();
            StandIn.answerPrompt();
            // Only "家" remains.
            assertEquals(1, new LocationDao(app).getAll().size());
        } finally {
            office.stop();
        }
    }
}
