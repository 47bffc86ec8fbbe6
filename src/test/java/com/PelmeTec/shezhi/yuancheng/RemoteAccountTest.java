/*
 * Drives the remote-access activities under Robolectric against a CloudStub holding two accounts
 * and a ControllerStub, and checks toasts, list rows, stored records and the stubs' fields. setUp
 * clears the singletons' static fields by reflection so each test opens its own database and
 * connections. It then seeds the cloud with both users and two controllers bound to the owner,
 * starts the cloud and binds the controller locally. tearDown stops both stubs, closes and resets
 * ConnectionManager and clears the logged-in flag. Helpers log in through the login dialog view,
 * sign in on the remote screen and confirm the latest dialog; tests poll replies with waitFor.
 */
package com.PelmeTec.shezhi.yuancheng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.PelmeTec.shezhi.StandIn.waitFor;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.connection.ConnectionManager;
import app.dao.ControllerUserDao;
import app.protocol.CommClient;
import app.state.AppConfig;
import app.store.ConfigStore;
import app.store.ControlManager;
import app.store.SceneManager2;
import com.PelmeTec.shezhi.StandIn;
import com.PelmeTec.view.DialogDengluView;
import com.belvira.entity.user_controller_entity;
import com.belvira.icontrol.utilities.DatabaseManager;
import com.belvira.tools.PrefsUtil;
import com.pelmetec.R;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.cloud.CloudStub;
import stubs.controller.ControllerStub;

/**
 * The remote-access screens against the cloud stand-in (accounts, authorisation codes) and the
 * controller stand-in (remote service settings), with the controller stored the way the app keeps
 * it: account login, the remote service list and detail, and sharing a controller with another
 * account.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteAccountTest {

    static final String ADDRESS = "1A2B3C4D", OWNER = "13800000000", OWNER_PWD = "secret",
            OTHER = "13900000000", OTHER_PWD = "other1";

    Application app;
    CloudStub cloud;
    ControllerStub controller;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // singletons that hold a connection or an earlier test's database open
        for (Class<?> cls : new Class<?>[] {ControlManager.class, CommClient.class, ConnectionManager.class,
                DatabaseManager.class, app.dao.DatabaseManager.class, ConfigStore.class}) {
            // Each class keeps its shared object in a static field named instance, except
            // ConfigStore, which uses appContext. Setting it to null drops what an earlier test
            // left open; a renamed field makes getDeclaredField throw NoSuchFieldException.
            Field f = cls.getDeclaredField(cls == ConfigStore.class ? "appContext" : "instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        cloud = new CloudStub(443, "1.0", new File("target"), new File("src/main/assets/province.xml"));
        cloud.addUser(OWNER, OWNER_PWD);
        cloud.addUser(OTHER, OTHER_PWD);
        cloud.bindController(OWNER, ADDRESS);
        // The owner has two controllers in the cloud, but only ADDRESS is bound locally below, so
        // the second one is listed remotely but has no local project.
        cloud.bindController(OWNER, "5B000001");
        cloud.start();
        controller = StandIn.bind("127.0.0.1", ADDRESS);
    }

    @After
    public void tearDown() throws Exception {
        cloud.stop();
        controller.stop();
        ConnectionManager.getInstance().closeAll();
        ConnectionManager.getInstance().reset();
        AppConfig.loggedIn = false; // a remote download enters remote mode
    }

    static String lastToast() {
        // Null until some toast has been shown; otherwise the text is read from the toast's custom
        // view.
        if (ShadowToast.getLatestToast() == null) return null;
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.sf_tv_progress_dialog_loading))
                .getText().toString();
    }

    /** Signs in through the login dialog's request, as the screens' login dialogs do. */
    void login(Activity host, String user, String pwd) throws Exception {
        // The token saved before login is the baseline. Login counts as done when loggingIn is
        // false and the token has changed, so a login that leaves the token as it was makes the
        // wait time out.
        String before = PrefsUtil.getString(host, "token", "");
        DialogDengluView view = new DialogDengluView(host);
        view.setName_ET(user, pwd);
        view.findViewById(R.id.queding_BT).performClick();
        assertTrue("login failed for " + user,
                waitFor(() -> !view.loggingIn && !before.equals(PrefsUtil.getString(host, "token", ""))));
    }

    /** Presses the action button of the latest two-button dialog. */
    static void confirmLatestDialog() {
        ShadowDialog.getLatestDialog().findViewById(R.id.queding_tianjiachangyong_TV).performClick();
    }

    /** Opens the remote screen's sign-in dialog and signs in as the owner with this password; returns the dialog. */
    static Dialog signIn(YuanchengActivity screen, String pwd) {
        screen.findViewById(R.id.null_begin_TV).performClick();
        // The dialog is returned so a test can retype the password and submit again.
        Dialog dialog = screen.dialogHelper.dialog;
        ((EditText) dialog.findViewById(R.id.name_ET)).setText(OWNER);
        ((EditText) dialog.findViewById(R.id.input_ET)).setText(pwd);
        dialog.findViewById(R.id.queding_BT).performClick();
        return dialog;
    }

    @Test
    public void loginOnTheRemoteScreenListsTheAccountsControllersAndRefusesAWrongPassword() throws Exception {
        YuanchengActivity screen = Robolectric.buildActivity(YuanchengActivity.class).setup().get();
        Dialog dialog = signIn(screen, "wrong");
        // The refusal is matched by the literal toast text.
        assertTrue("wrong password not refused", waitFor(() -> "密码错误，请重新输入".equals(lastToast())));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.null_LL).getVisibility());

        ((EditText) dialog.findViewById(R.id.input_ET)).setText(OWNER_PWD);
        dialog.findViewById(R.id.queding_BT).performClick();
        LinearLayout rows = screen.findViewById(R.id.kongzhiqi_LV);
        // Rows follow the order the controllers were bound in the cloud: ADDRESS first, then
        // 5B000001.
        assertTrue("controllers not listed", waitFor(() -> rows.getChildCount() == 2));
        assertEquals(View.GONE, screen.findViewById(R.id.null_LL).getVisibility());
        assertEquals(ADDRESS, ((TextView) rows.getChildAt(0).findViewById(R.id.name_TV)).getText().toString());
        assertEquals("5B000001", ((TextView) rows.getChildAt(1).findViewById(R.id.name_TV)).getText().toString());
    }

    @Test
    public void remoteDownloadThatTheCloudCannotServeIsReportedAndDropsTheControllerAgain() throws Exception {
        YuanchengActivity screen = Robolectric.buildActivity(YuanchengActivity.class).setup().get();
        signIn(screen, OWNER_PWD);
        LinearLayout rows = screen.findViewById(R.id.kongzhiqi_LV);
        assertTrue("controllers not listed", waitFor(() -> rows.getChildCount() == 2));

        // the cloud has no config file of the controller that is not on the phone
        rows.getChildAt(1).findViewById(R.id.xiazai_TV).performClick();
        confirmLatestDialog();
        // The failure shows as the str_controller_busy toast.
        assertTrue("failed download not reported",
                waitFor(() -> app.getString(R.string.str_controller_busy).equals(lastToast())));
        // Only the scene bound in setUp remains, so the controller added for the download was
        // removed again.
        assertEquals(1, new SceneManager2(app).getScenes().size());
    }

    @Test
    public void remoteServiceDetailShowsAndSetsTheControllersCloudSwitches() throws Exception {
        controller.remoteCtrl = 1;
        // Starting values the detail screen must show: remote control on, data collection off.
        controller.datCollect = 0;
        YuanchengFuwuListActivity list = Robolectric.buildActivity(YuanchengFuwuListActivity.class).setup().get();
        ListView listView = list.findViewById(R.id.listivew_LV);
        listView.getAdapter().getView(0, null, listView).findViewById(R.id.lianjie_sousuo_TV).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        // The row passes the controller's address to the detail screen in the Address extra.
        assertEquals(ADDRESS, open.getStringExtra("Address"));

        YuanchengFuwuActivity detail = Robolectric.buildActivity(YuanchengFuwuActivity.class, open).setup().get();
        assertTrue("controller settings not shown", waitFor(() -> detail.remoteCtrlSwitch.isToggleOn()));
        assertFalse(detail.dataCollectSwitch.isToggleOn());

        detail.dataCollectSwitch.performClick();
        confirmLatestDialog();
        assertTrue("data collection not switched on", waitFor(() -> controller.datCollect == 1));
        // Checked after the stub has changed, so the switch stays on once the reply is taken.
        assertTrue(detail.dataCollectSwitch.isToggleOn());
        assertTrue("reply not taken", waitFor(detail::isFinishing));
    }

    @Test
    public void ownerSharesAControllerByCodeAndRevokesIt() throws Exception {
        // A bare Activity is enough to host the login dialog view and its preferences.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        login(host, OWNER, OWNER_PWD);
        Intent forAddress = new Intent(app, ShouquanActivity.class).putExtra("address", ADDRESS);
        ShouquanActivity share = Robolectric.buildActivity(ShouquanActivity.class, forAddress).setup().get();
        ((ViewGroup) share.findViewById(R.id.titlebarUI)).getChildAt(2).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        ((EditText) ask.findViewById(R.id.input_ET)).setText(OWNER_PWD);
        ask.findViewById(R.id.queding_BT).performClick();
        assertTrue("no code issued", waitFor(() -> share.qrImage.getDrawable() != null));
        // The issued code is kept in preferences under ShouquanCode plus the address and ends with
        // a dash and that address.
        String code = PrefsUtil.get(share, "ShouquanCode" + ADDRESS, "");
        assertTrue(code, code.endsWith("-" + ADDRESS));

        // the other account applies the scanned code on its remote screen
        login(host, OTHER, OTHER_PWD);
        ControllerUserDao accounts = new ControllerUserDao(app);
        // The other account has no controllers yet, so the one record awaited below comes from
        // applying the code.
        assertTrue(accounts.findAll().isEmpty());
        YuanchengActivity remote = Robolectric.buildActivity(YuanchengActivity.class).setup().get();
        // The scan result is delivered straight to onActivityResult with the code in the code
        // extra.
        remote.onActivityResult(9999, Activity.RESULT_OK, new Intent().putExtra("code", code));
        confirmLatestDialog();
        assertTrue("authorised controller not listed", waitFor(() -> accounts.findAll().size() == 1));
        user_controller_entity granted = accounts.findAll().get(0);
        assertEquals(ADDRESS, granted.getAddress());
        assertEquals(0, granted.getType());
        // spare1 holds the account that granted the controller.
        assertEquals(OWNER, granted.getSpare1());

        // the owner sees the user and revokes the authorisation
        login(host, OWNER, OWNER_PWD);
        ShouquanActivity users = Robolectric.buildActivity(ShouquanActivity.class, forAddress).setup().get();
        // The owner's screen lists the other account once the cloud replies.
        assertTrue("authorised user not listed", waitFor(() -> users.shouquanList.size() == 1));
        assertEquals(OTHER, users.shouquanList.get(0).getUsername());
        ListView userList = users.findViewById(R.id.ListView);
        users.adapter.getView(0, null, userList).findViewById(R.id.jiebang_TV1).performClick();
        confirmLatestDialog();
        assertTrue("authorisation not revoked", waitFor(() -> users.shouquanList.isEmpty()));

        login(host, OTHER, OTHER_PWD);
        // Read with no wait after logging back in, so the local records must be gone by the time
        // that login finishes.
        List<user_controller_entity> left = accounts.findAll();
        assertTrue("revoked controller still listed", left.isEmpty());
    }
}
