package com.PelmeTec.shezhi.didian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.widget.EditText;

import app.dao.LocationDao;
import app.store.ChannelManager2;
import app.store.SceneManager2;

import com.PelmeTec.shezhi.StandIn;
import com.PelmeTec.sync.LocationManager2;
import com.belvira.icontrol.entities.Channel;
import com.belvira.tools.PrefsUtil;
import com.pelmetec.R;

import java.io.File;
import java.nio.file.Files;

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
 * Switching site in the site list exports the current configuration under the current site's name
 * and imports the one saved for the site tapped.
 */
@RunWith(RobolectricTestRunner.class)
public class DidianListActivityTest {

    ControllerStub stub;

    @Before
    public void setUp() throws Exception {
        stub = StandIn.start();
    }

    @After
    public void tearDown() throws Exception {
        StandIn.stop(stub);
    }

    /** Names a new site for the current configuration, as the app asks when it meets a new controller. */
    static void addSite(Activity activity, String name) {
        new LocationManager2(activity).showNewDidianDialog();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.didian_ET)).setText(name);
        dialog.findViewById(R.id.queding_tianjiachangyong_TV).performClick();
    }

    @Test
    public void siteSwitchExportsTheCurrentConfigurationAndImportsTheOther() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandIn.importSite(app, StandIn.SITE);
        // the site list keeps a default site, which a new site named for a new controller replaces
        Activity host = Robolectric.buildActivity(DidianListActivity.class).setup().get();
        addSite(host, "家");
        StandIn.importSite(app, StandIn.SITE.replace(StandIn.ADDRESS, "B1B2C3D4").replace("吊灯", "台灯"));
        addSite(host, "公司");
        File office = new File(LocationManager2.backupPath, "公司.xml");
        assertTrue(office.delete());
        PrefsUtil.putBoolean(app, "ISDIDIAN", true); // as renaming a site turns switching on

        DidianListActivity list = Robolectric.buildActivity(DidianListActivity.class).setup().get();
        for (int i = 0; i < list.itemList.size(); i++) {
            if ("家".equals(list.itemList.get(i).getName())) {
                list.onItemClick(null, i);
            }
        }
        StandIn.tapTitle(list, 0);
        StandIn.answerPrompt();
        assertTrue("site not switched", StandIn.waitFor(list::isFinishing));

        assertEquals("家", new LocationDao(app).getDefault().getName());
        assertTrue("current configuration not exported", new String(Files.readAllBytes(office.toPath()), "GB2312").contains("B1B2C3D4"));
        assertEquals(1, new SceneManager2(app).getScenes().size());
        assertEquals(StandIn.ADDRESS, new SceneManager2(app).getScenes().get(0).getAddress());
        boolean lamp = false;
        for (Object c : new ChannelManager2(app).getChannelList()) {
            lamp |= "吊灯".equals(((Channel) c).getName());
        }
        assertTrue("other site's channels not imported", lamp);
    }
}
