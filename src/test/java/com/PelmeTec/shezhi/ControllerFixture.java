package com.PelmeTec.shezhi;

import android.app.Application;

import app.connection.ConnectionManager;

import org.robolectric.RuntimeEnvironment;

import stubs.controller.ControllerStub;

/**
 * The colour-temperature and advanced screens' tests' shared steps: the controller stand-in on
 * loopback, bound as the app's one controller, with a 2700K-6500K light on its channel 2.
 */
public class ControllerFixture {

    public static final String ADDRESS = "1A2B3C4D";
    /** Colour-temperature type 27..65 (hundreds of kelvin). */
    public static final int CT_TYPE = 0x1B41;

    public final Application app = RuntimeEnvironment.getApplication();
    public final ControllerStub stub = new ControllerStub("127.0.0.1", ADDRESS);

    public ControllerFixture() throws Exception {
        // the controller's one light, on its channel 2, is the colour-temperature one
        stub.channels.keySet().retainAll(java.util.Collections.singleton(2));
        stub.channels.get(2).type = Integer.toHexString(CT_TYPE).toUpperCase();
        StandIn.bind(stub);
    }

    public void close() throws Exception {
        stub.stop();
        ConnectionManager.getInstance().closeAll();
        ConnectionManager.getInstance().reset();
        resetSingletons();
    }

    /** Fresh singletons: connections, and databases opened for another test's application. */
    static void resetSingletons() throws Exception {
        StandIn.reset("app.store.ControlManager", "app.protocol.CommClient",
                "app.connection.ConnectionManager", "app.dao.DatabaseManager",
                "com.PelmeTec.common.db.dao.DatabaseManager", "com.belvira.icontrol.utilities.DatabaseManager",
                "com.PelmeTec.common.db.CommandSender", "com.belvira.icontrol.utilities.SendController");
    }

}
