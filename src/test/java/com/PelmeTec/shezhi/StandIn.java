package com.PelmeTec.shezhi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.connection.ConnectionManager;
import app.protocol.CommClient;
import app.store.ChannelManager2;
import app.store.SceneManager2;
import app.store.SyncManager;
import com.PelmeTec.shezhi.kongzhiqi.ShezhiXiugaizhinengkongzhiActivity;
import com.PelmeTec.shezhi.peiwang.BangdingActivity;
import com.PelmeTec.shezhi.peiwang.SousuoActivity;
import com.belvira.entity.shezhi_sousuo_entity;

import com.pelmetec.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.xml.parsers.DocumentBuilderFactory;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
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

    /**
     * Only static helpers, so no instances.
     */
    private StandIn() {
    }

    /** Fresh databases and connection singletons, then the stand-in started on 127.0.0.1. */
    public static ControllerStub start() throws Exception {
        // Databases go first, so that nothing made below opens a database file left over from an
        // earlier test.
        freshDatabases();
        // These must be dropped before the getInstance call below, or it would hand back the
        // previous test's client and connections.
        reset("app.store.ControlManager", "app.protocol.CommClient", "app.connection.ConnectionManager");
        // made on this (the main) thread, as the app makes it before any timer of its runs
        CommClient.getInstance(ConnectionManager.getInstance());
        // Only made here; it serves nothing until start returns.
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

    /**
     * Starts a controller stand-in at ip with the given address (fresh singletons first) and binds it as a
     * new user does: the phone's Wi-Fi lease set, SousuoActivity -> 开始 -> BangdingActivity, its row's
     * connect with 172168, until "配置下载成功" and its channels are stored. Returns the running stand-in.
     */
    public static ControllerStub bind(String ip, String address) throws Exception {
        return bind(new ControllerStub(ip, address));
    }

    /** As bind(ip, address), for a stand-in whose state a test sets before the app downloads it. */
    public static ControllerStub bind(ControllerStub stub) throws Exception {
        freshDatabases();
        reset("app.store.ControlManager", "app.protocol.CommClient", "app.connection.ConnectionManager",
                "com.PelmeTec.common.db.CommandSender", "com.belvira.icontrol.utilities.SendController");
        // made on this (the main) thread, as the app makes it before any timer of its runs
        CommClient.getInstance(ConnectionManager.getInstance());
        connect(stub);
        Application app = RuntimeEnvironment.getApplication();
        String done = app.getString(R.string.str_configuration_download_succeed);
        // The bind itself ends on a later main-looper turn, so the test polls for the toast; a
        // timeout fails here with whatever toast showed last.
        if (!waitFor(() -> done.equals(latestToast()))) throw new AssertionError("not downloaded: " + latestToast());
        return downloaded(stub);
    }

    /** Starts the stand-in and taps connect on its row of the search, with 172168, beside what is bound
     *  already (a second controller); the download goes on from there. */
    public static void connect(ControllerStub stub) throws Exception {
        stub.start();
        // Set before SousuoActivity is built, so that the search reads this lease for its
        // broadcast and the rows' gateway and netmask.
        setLease();
        SousuoActivity entry = Robolectric.buildActivity(SousuoActivity.class).setup().get();
        entry.findViewById(R.id.begin_TV).performClick();
        // getNextStartedActivity pops the intent that begin_TV started, which is expected to open
        // BangdingActivity.
        connect(stub, shadowOf(entry).getNextStartedActivity(), "172168");
    }

    /** The phone's Wi-Fi lease on the LAN (this machine): address, gateway and netmask, low byte first. */
    public static void setLease() {
        DhcpInfo lease = new DhcpInfo();
        lease.ipAddress = 0x0100007F;
        lease.gateway = 0xFE00007F;
        lease.netmask = 0x000000FF;
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(lease);
    }

    /**
     * Starts a second stand-in (at 127.0.0.2, say) and adds it beside the bound controller as a user
     * adds one: the controller's settings -> 搜索控制器 -> its row's 添加, until its channels are stored.
     */
    public static ControllerStub bindAnother(ControllerStub stub) throws Exception {
        stub.start();
        Application app = RuntimeEnvironment.getApplication();
        // The settings screen is opened for the controller of the current scene, through the "id"
        // extra.
        Intent edit = new Intent(app, ShezhiXiugaizhinengkongzhiActivity.class)
                .putExtra("id", new SceneManager2(app).getCurrentScene().getControllerId());
        Activity settings = Robolectric.buildActivity(ShezhiXiugaizhinengkongzhiActivity.class, edit).setup().get();
        // The search is started for a result, so the intent comes from
        // getNextStartedActivityForResult and not getNextStartedActivity.
        settings.findViewById(R.id.sousuo_kongzhiqi_TV).performClick();
        // A null password leaves the row's field as the screen filled it and only taps the button.
        connect(stub, shadowOf(settings).getNextStartedActivityForResult().intent, null);
        // The wait's result is not checked; downloaded then reads the controller that this wait
        // found under the stub's address.
        waitFor(() -> new SceneManager2(app).getSceneByKey(stub.address) != null);
        return downloaded(stub);
    }

    /** BangdingActivity started with the given intent: the stand-in's row connected (with the password) or added. */
    static void connect(ControllerStub stub, Intent next, String password) throws Exception {
        // A new BangdingActivity starts its own search from the intent's extras.
        ListView list = Robolectric.buildActivity(BangdingActivity.class, next).setup().get().findViewById(R.id.shezhi_saomiao_lv);
        // A one-element array, because the lambda cannot assign a local variable; -1 means not
        // found yet.
        int[] row = {-1};
        waitFor(() -> {
            // Every poll scans the whole list again as the search adds rows; if more than one row
            // has the address, the last one wins.
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                Object found = list.getAdapter().getItem(i);
                if (found instanceof shezhi_sousuo_entity && stub.address.equals(((shezhi_sousuo_entity) found).getDizhi())) row[0] = i;
            }
            return row[0] >= 0;
        });
        if (row[0] < 0) throw new AssertionError("the search did not find " + stub.address);
        View item = list.getAdapter().getView(row[0], null, list);
        if (password != null) {
            ((EditText) item.findViewById(R.id.input_ET)).setText(password);
        }
        item.findViewById(R.id.lianjie_BT).performClick();
    }

    /** Waits until the bound stand-in's channels are stored; the screens that a test opens next see their own started activities. */
    private static ControllerStub downloaded(ControllerStub stub) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        int id = new SceneManager2(app).getSceneByKey(stub.address).getControllerId();
        waitFor(() -> new ChannelManager2(app).getChannelsOfDevice(id).size() == stub.channels.size());
        // Each call pops one started intent, so looping until null empties the queue; a later
        // getNextStartedActivity then sees only screens the test opens itself.
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        return stub;
    }

    /** The text of the latest toast, the app's own (a view with a text) or a plain one. */
    public static String latestToast() {
        // Null when no toast has shown since Robolectric last reset.
        Toast t = ShadowToast.getLatestToast();
        if (t == null) return null;
        // A plain text toast has no custom view, so its text comes from the shadow.
        if (t.getView() == null) return ShadowToast.getTextOfLatestToast();
        // The app's own toasts carry a layout, and their text is in its progress-label TextView.
        return ((TextView) t.getView().findViewById(R.id.sf_tv_progress_dialog_loading)).getText().toString();
    }

    /**
     * Lets the app's timers run out (an upload polls on for seconds), stops the stand-in and leaves
     * the next test databases of its own.
     */
    public static void stop(ControllerStub stub) throws Exception {
        // java.util.Timer names its threads "Timer-N" and they wait when they have no task due;
        // the wait ends once every such thread is idle, or after 15 s.
        waitFor(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.getName().startsWith("Timer-") && t.getState() != Thread.State.WAITING));
        // The databases are dropped before the stub stops, so that the next test opens its own
        // files.
        freshDatabases();
        stub.stop();
        // Closing all connections and then resetting leaves the ConnectionManager singleton empty
        // without replacing it.
        ConnectionManager.getInstance().closeAll();
        ConnectionManager.getInstance().reset();
    }

    /** Imports a project into the app's database the way a restore does. */
    public static void importSite(Context context, String xml) throws Exception {
        // The file is overwritten on each call, since the name is fixed.
        File file = new File(context.getFilesDir(), "site.xml");
        try (OutputStream out = new FileOutputStream(file)) {
            // Written as GB2312 bytes, matching the encoding that SITE's XML declaration names.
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
        // Checked once more after the loop, so a condition met in the last round still counts;
        // callers decide whether a false result is a failure.
        return done.getAsBoolean();
    }

    /**
     * Taps the left button of the latest two-button prompt once it shows: "upload" on the prompt of
     * a settings list left with changes, "switch" on the site prompt, "delete" on a delete warning.
     */
    public static void answerPrompt() throws InterruptedException {
        // The button is looked up as part of the wait, so a dialog that shows but has not yet laid
        // out that button is not tapped.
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
        // trim drops whitespace before the XML declaration, which the parser rejects when anything
        // comes before it.
        return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(new StringReader(stub.projectXml.trim())));
    }
}
