package com.PelmeTec.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.PelmeTec.shezhi.StandIn.waitFor;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import app.dao.ControllerUserDao;
import app.connection.ConnectionManager;
import app.protocol.CommClient;
import app.store.ConfigStore;
import app.store.ControlManager;
import app.store.SceneManager2;
import com.PelmeTec.shezhi.StandIn;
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
import org.robolectric.shadows.ShadowToast;

import stubs.cloud.CloudStub;
import stubs.controller.ControllerStub;

/**
 * The login dialog's sign-in against the cloud stand-in: a wrong password is refused with the
 * server's message, the right one gives a token and stores the account's controllers.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogDengluViewTest {

    static final String USER = "13800000000", PWD = "secret";

    CloudStub cloud;
    Activity activity;
    ControllerStub controller;

    @Before
    public void setUp() throws Exception {
        cloud = new CloudStub(443, "1.0", new File("target"), new File("src/main/assets/province.xml"));
        cloud.addUser(USER, PWD);
        // Both controllers are bound in this order, and after login the phone must store them in
        // the same order.
        cloud.bindController(USER, "1A2B3C4D");
        cloud.bindController(USER, "5B000001");
        cloud.start();
        // singletons that hold a connection or an earlier test's database open
        for (Class<?> cls : new Class<?>[] {ControlManager.class, CommClient.class, ConnectionManager.class,
                DatabaseManager.class, app.dao.DatabaseManager.class, ConfigStore.class}) {
            // These are static fields, so the target is null; ConfigStore holds its state in
            // appContext and the others in instance, and a renamed field fails here with
            // NoSuchFieldException.
            Field f = cls.getDeclaredField(cls == ConfigStore.class ? "appContext" : "instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        // a bound controller, so that the login keeps it rather than adding one at 192.168.7.1
        controller = StandIn.bind("127.0.0.1", "1A2B3C4D");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        cloud.stop();
        controller.stop();
        // Connections are closed and the manager reset so the next test's singleton starts with no
        // sockets open.
        ConnectionManager.getInstance().closeAll();
        ConnectionManager.getInstance().reset();
    }

    static String lastToast() {
        if (ShadowToast.getLatestToast() == null) return null;
        // The toast uses a custom view, so its message is read from that view's label.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.sf_tv_progress_dialog_loading))
                .getText().toString();
    }

    @Test
    public void loginRefusesAWrongPasswordAndListsTheAccountsControllers() throws Exception {
        Object[] success = new Object[1];
        DialogDengluView view = new DialogDengluView(activity);
        view.setDengluListerner(new DialogDengluView.LoginListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onSuccess(Object result) {
                success[0] = result;
            }
        });

        view.setName_ET(USER, "wrong");
        view.findViewById(R.id.queding_BT).performClick();
        // The dialog shows the server's own refusal text, and the listener is never told of
        // success.
        assertTrue("no answer to a wrong password", waitFor(() -> "密码错误，请重新输入".equals(lastToast())));
        assertNull(success[0]);
        // After a refusal no token is stored; the empty default stands for none.
        assertEquals("", PrefsUtil.getString(activity, "token", ""));

        view.setName_ET(USER, PWD);
        view.findViewById(R.id.queding_BT).performClick();
        assertTrue("login not accepted", waitFor(() -> success[0] != null));
        // The object passed to onSuccess is the token that was stored.
        assertEquals(success[0], PrefsUtil.getString(activity, "token", ""));
        List<user_controller_entity> list = new ControllerUserDao(activity).findAll();
        assertEquals(2, list.size());
        assertEquals("1A2B3C4D", list.get(0).getAddress());
        assertEquals("5B000001", list.get(1).getAddress());
        // The stored addresses are joined with "-" in their stored order.
        assertEquals("1A2B3C4D-5B000001", PrefsUtil.getString(activity, "controlleraddr", ""));
        assertEquals("127.0.0.1", new SceneManager2(activity).getCurrentScene().getIpAddress());
    }
}
