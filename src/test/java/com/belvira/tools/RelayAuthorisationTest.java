package com.belvira.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.PelmeTec.shezhi.StandIn.waitFor;

import android.app.Activity;

import app.dao.ControllerUserDao;
import app.state.AppConfig;
import app.connection.ConnectionManager;
import app.protocol.CommClient;
import app.store.ConfigStore;
import app.store.ControlManager;
import app.store.SceneManager2;
import com.PelmeTec.sync.ResultHolder;
import com.PelmeTec.view.DialogDengluView;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.jsonentities.JsonArgsChannelState;
import com.belvira.icontrol.jsonentities.JsonArgsweizhi_Controller;
import com.belvira.icontrol.jsonentities.JsonRequestBase;
import com.belvira.icontrol.utilities.DatabaseManager;
import com.pelmetec.R;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.cloud.CloudStub;

/**
 * The cloud relay's authorisation rules, with two controllers stored on the phone: a command goes
 * through for the signed-in account's own controller, the cloud stand-in refuses one that the
 * account neither owns nor was authorised for, and with no controller of its own on the phone the
 * app does not send to a controller that the account has no record of.
 */
@RunWith(RobolectricTestRunner.class)
public class RelayAuthorisationTest {

    /**
     * OWN is bound to the first account and FOREIGN to the second; the third account has no
     * controller.
     */
    static final String OWN = "1A2B3C4D", FOREIGN = "5B000001";

    CloudStub cloud;
    Activity host;

    @Before
    public void setUp() throws Exception {
        // singletons that hold a connection or an earlier test's database open
        for (Class<?> cls : new Class<?>[] {ControlManager.class, CommClient.class, ConnectionManager.class,
                DatabaseManager.class, app.dao.DatabaseManager.class, ConfigStore.class}) {
            // These are static fields, so the target is null; ConfigStore's state is appContext
            // and the others' is instance.
            Field f = cls.getDeclaredField(cls == ConfigStore.class ? "appContext" : "instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        cloud = new CloudStub(443, "1.0", new File("target"), new File("src/main/assets/province.xml"));
        cloud.addUser("13800000000", "secret");
        cloud.addUser("13900000000", "other1");
        cloud.addUser("13700000000", "third1");
        cloud.bindController("13800000000", OWN);
        cloud.bindController("13900000000", FOREIGN);
        cloud.start();
        host = Robolectric.buildActivity(Activity.class).setup().get();
        int id = 1;
        // Both controllers are stored on the phone, so any refusal has to come from the account
        // check and not from a missing record.
        for (String address : new String[] {OWN, FOREIGN}) {
            Controller c = new Controller();
            c.setControllerId(id);
            c.setName(address);
            c.setAddress(address);
            c.setIpAddress("127.0.0." + id++);
            c.setPort(10010);
            c.setConnectPassword("172168");
            c.setSettingPassword("172168");
            // Only OWN is the default controller.
            c.setDefault(address.equals(OWN));
            new SceneManager2(host).saveScene(c);
        }
        // Sticky events are cleared so the ResultHolder read later can only come from this test.
        EventBus.getDefault().removeAllStickyEvents();
    }

    @After
    public void tearDown() throws Exception {
        cloud.stop();
        ConnectionManager.getInstance().closeAll();
        ConnectionManager.getInstance().reset();
        // AppConfig is static, so the signed-in state is cleared to keep it from carrying into the
        // next test.
        AppConfig.loggedIn = false;
        AppConfig.navToken = null;
    }

    /** Signs in through the login dialog and enters remote mode as the home screen does. */
    void login(String user, String pwd) throws Exception {
        DialogDengluView view = new DialogDengluView(host);
        view.setName_ET(user, pwd);
        view.findViewById(R.id.queding_BT).performClick();
        // loggingIn clears when the dialog's request has finished.
        assertTrue("login failed", waitFor(() -> !view.loggingIn));
        // The token is set before loggedIn, the same state the home screen sets for remote mode.
        AppConfig.navToken = PrefsUtil.getString(host, "token", null);
        AppConfig.loggedIn = true;
    }

    /** Switches channel 2 on through the relay, as ConnectionManager hands a queue-2 command over. */
    static String switchOn(String address) throws Exception {
        // Request 3002 carries one channel state: channel 2 set to 1.
        return relay(address, 3002, List.of(new JsonArgsChannelState(2, 1)));
    }

    @Test
    public void relayCarriesCommandsOnlyForControllersTheAccountMayUse() throws Exception {
        login("13800000000", "secret");
        // The account lists only its own controller, even though two are stored on the phone.
        assertEquals(1, new ControllerUserDao(host).findAll().size());
        String reply = switchOn(OWN);
        assertNotNull("own controller's command not carried", reply);
        // The reply echoes the request id, and code 0 means the controller accepted it.
        assertTrue(reply, reply.contains("\"request_id\":3002") && reply.contains("\"code\":0"));
        assertNull("another account's controller was switched", switchOn(FOREIGN));

        // an account with no controller of its own: the app keeps the command back and says why
        login("13700000000", "third1");
        assertTrue(new ControllerUserDao(host).findAll().isEmpty());
        // The app does not send at all, so no reply arrives; the reason comes as a sticky event
        // instead.
        assertNull(switchOn(OWN));
        ResultHolder refused = EventBus.getDefault().getStickyEvent(ResultHolder.class);
        assertNotNull("no authorisation notice", refused);
        // Code 3 is the refusal, and the message carries the address that was kept back.
        assertEquals(3, refused.getCode());
        assertEquals(OWN, refused.getMessage());
    }

    /** Hands one request for a controller to the relay; returns the reply. */
    static String relay(String address, int requestId, Object arguments) throws Exception {
        JsonRequestBase request = new JsonRequestBase(requestId, 1, arguments);
        request.setTo(address);
        request.setPassword("172168");
        String[] reply = new String[1];
        ServerSyncThread thread = new ServerSyncThread();
        // Each call uses a new random user id.
        thread.setUserId(UUID.randomUUID() + "");
        thread.setRequestId(requestId);
        thread.setRequest(request);
        thread.setAttempt(0);
        // The callback runs on the sync thread; once that thread has ended, join makes its write
        // visible here.
        thread.setCallback((data, from) -> reply[0] = new String(data));
        thread.start();
        // The wait is capped at 20 s, and null is returned if no reply came in that time.
        thread.join(20000);
        return reply[0];
    }

    @Test
    public void relayCarriesAChineseCityToTheController() throws Exception {
        login("13800000000", "secret");
        JsonArgsweizhi_Controller place = new JsonArgsweizhi_Controller();
        place.setCountry("中国");
        place.setProvince("浙江省");
        place.setCity("杭州市");
        place.setLongitude("120.155");
        place.setLatitude("30.274");
        place.setTimezone("8");
        // Request 1012 writes the location and 1011 reads it back from the controller.
        assertNotNull("location not set", relay(OWN, 1012, place));
        String reply = relay(OWN, 1011, null);
        assertNotNull("location not read", reply);
        assertTrue(reply, reply.contains("\"city\":\"杭州市\""));
    }
}
