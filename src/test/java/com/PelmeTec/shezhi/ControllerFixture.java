package com.PelmeTec.shezhi;

import android.app.Activity;
import android.app.Application;
import android.view.ViewGroup;

import app.connection.ConnectionManager;
import app.store.ChannelManager2;
import app.store.SceneManager2;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.Controller;
import com.pelmetec.R;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubs.controller.ControllerStub;

/**
 * The colour-temperature and advanced screens' tests' shared steps: the controller stand-in on
 * loopback, stored as the app's one controller, with a 2700K-6500K light on its channel 2.
 */
public class ControllerFixture {

    public static final String ADDRESS = "1A2B3C4D";
    /** Colour-temperature type 27..65 (hundreds of kelvin). */
    public static final int CT_TYPE = 0x1B41;

    public final Application app = RuntimeEnvironment.getApplication();
    public final ControllerStub stub = new ControllerStub("127.0.0.1", ADDRESS);

    public ControllerFixture() throws Exception {
        resetSingletons();
        stub.start();
        Controller c = new Controller();
        c.setControllerId(1);
        c.setName("Controller");
        c.setAddress(ADDRESS);
        c.setIpAddress("127.0.0.1");
        c.setPort(10010);
        c.setConnectPassword("172168");
        c.setSettingPassword("172168");
        c.setFirmwareVersion(stub.firmware);
        c.setDefault(true);
        new SceneManager2(app).saveScene(c);
        Channel ch = new Channel();
        ch.setChannelId(2);
        ch.setControllerId(1);
        ch.setName("筒灯");
        ch.setChannelType(CT_TYPE);
        ch.setNetid("1");
        ch.setInitialstate("FF");
        ch.setAddress(stub.channels.get(2).addr);
        new ChannelManager2(app).insertChannel(ch);
    }

    public void close() throws Exception {
        stub.stop();
        ConnectionManager.getInstance().closeAll();
        ConnectionManager.getInstance().reset();
        resetSingletons();
    }

    /** Fresh singletons: connections, and databases opened for another test's application. */
    static void resetSingletons() throws Exception {
        for (String name : new String[] {"app.store.ControlManager", "app.protocol.CommClient",
                "app.connection.ConnectionManager", "app.dao.DatabaseManager",
                "com.PelmeTec.common.db.dao.DatabaseManager", "com.belvira.icontrol.utilities.DatabaseManager",
                "com.PelmeTec.common.db.CommandSender", "com.belvira.icontrol.utilities.SendController"}) {
            Field f = Class.forName(name).getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    /** Runs the main looper until the condition holds or 15 s pass. */
    public static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
        return done.getAsBoolean();
    }

    /** Taps the title bar's left (0) or right (2) part. */
    public static void tapTitle(Activity activity, int part) {
        ((ViewGroup) activity.findViewById(R.id.titlebarUI)).getChildAt(part).performClick();
    }
}
