package com.PelmeTec.shezhi;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import app.connection.ConnectionManager;
import app.protocol.CommClient;
import app.store.SyncManager;
import com.belvira.icontrol.entities.Controller;

import com.pelmetec.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.xml.parsers.DocumentBuilderFactory;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

import stubs.controller.ControllerStub;

/** The settings screens' tests' shared steps: the controller stand-in, a stored project, prompts and title bars. */
public final class StandIn {
    public static final String ADDRESS = "A1B2C3D4";

    /** A project with one controller (the stand-in on loopback), two lamps on it (ids 2 and 3) and the built-in scenes. */
    public static final String SITE = "<?xml version=\"1.0\" encoding=\"GB2312\"?>\n"
            + "<Configurations version=\"0000000120261213\">\n"
            + "<ControllerDefList><ControllerDef id=\"1\" name=\"控制器\" description=\"\" ip=\"127.0.0.1\""
            + " port=\"10010\" password=\"172168\" address=\"" + ADDRESS + "\" default=\"yes\"/></ControllerDefList>\n"
            + "<ChannelDefList><ChannelDef id=\"2\" name=\"吊灯\" description=\"\" type=\"1001\" netid=\"1\""
            + " address=\"" + ADDRESS + "01\" controllerid=\"1\" initialstate=\"00\" imageid=\"3\" forward=\"0\"/>\n"
            + "<ChannelDef id=\"3\" name=\"筒灯\" description=\"\" type=\"1001\" netid=\"1\""
            + " address=\"" + ADDRESS + "02\" controllerid=\"1\" initialstate=\"00\" imageid=\"3\" forward=\"0\"/></ChannelDefList>\n"
            + "<SceneList><Scene id=\"1\" name=\"全开\" imageid=\"1\" description=\"\" enabled=\"yes\"><ChannelList/></Scene>"
            + "<Scene id=\"2\" name=\"全关\" imageid=\"2\" description=\"\" enabled=\"yes\"><ChannelList/></Scene></SceneList>\n"
            + "</Configurations>\n";

    private StandIn() {
    }

    /** Fresh databases and connection singletons, then the stand-in started on 127.0.0.1. */
    public static ControllerStub start() throws Exception {
        freshDatabases();
        reset("app.store.ControlManager", "app.protocol.CommClient", "app.connection.ConnectionManager");
        // made on this (the main) thread, as the app makes it before any timer of its runs
        CommClient.getInstance(ConnectionManager.getInstance());
        ControllerStub stub = new ControllerStub("127.0.0.1", ADDRESS);
        stub.start();
        return stub;
    }

    /** The app keeps its databases open in singletons, which outlive a test's files: this test opens its own. */
    public static void freshDatabases() throws Exception {
        reset("app.dao.DatabaseManager", "com.PelmeTec.common.db.dao.DatabaseManager",
                "com.belvira.icontrol.utilities.DatabaseManager");
    }

    /** Drops the named classes' singletons, so that the next getInstance makes a fresh one. */
    public static void reset(String... classNames) throws Exception {
        for (String name : classNames) {
            Field f = Class.forName(name).getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    /** The stand-in at the given address on 127.0.0.1:10010 as the app's default controller 1, not yet stored. */
    public static Controller loopbackController(String address) {
        Controller c = new Controller();
        c.setControllerId(1);
        c.setName("Controller");
        c.setAddress(address);
        c.setIpAddress("127.0.0.1");
        c.setPort(10010);
        c.setConnectPassword("172168");
        c.setSettingPassword("172168");
        c.setDefault(true);
        return c;
    }

    /**
     * Lets the app's timers run out (an upload polls on for seconds), stops the stand-in and leaves
     * the next test databases of its own.
     */
    public static void stop(ControllerStub stub) throws Exception {
        waitFor(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.getName().startsWith("Timer-") && t.getState() != Thread.State.WAITING));
        freshDatabases();
        stub.stop();
        ConnectionManager.getInstance().closeAll();
        ConnectionManager.getInstance().reset();
    }

    /** Imports a project into the app's database the way a restore does. */
    public static void importSite(Context context, String xml) throws Exception {
        File file = new File(context.getFilesDir(), "site.xml");
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(xml.getBytes("GB2312"));
        }
        new SyncManager(context).applyFile(context, file.getPath(), 0);
    }

    /** Runs the main looper until the condition holds or 15 s pass. */
    public static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
        return done.getAsBoolean();
    }

    /**
     * Taps the left button of the latest two-button prompt once it shows: "upload" on the prompt of
     * a settings list left with changes, "switch" on the site prompt, "delete" on a delete warning.
     */
    public static void answerPrompt() throws InterruptedException {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.queding_tianjiachangyong_TV) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.queding_tianjiachangyong_TV).performClick();
    }

    /** Taps the title bar's left (0) or right (2) part, as a finger would. */
    public static void tapTitle(Activity activity, int part) {
        ((ViewGroup) activity.findViewById(R.id.titlebarUI)).getChildAt(part).performClick();
    }

    /** The project that the stand-in holds, parsed. */
    public static Document project(ControllerStub stub) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(new StringReader(stub.projectXml.trim())));
    }
}
