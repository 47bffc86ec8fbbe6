package com.PelmeTec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import app.connection.ConnectionManager;
import app.protocol.CommClient;
import app.state.AppConfig;
import app.store.ConfigStore;
import app.store.ControlManager;
import app.store.SyncManager;
import com.PelmeTec.fagment.DengguangFragment;
import com.PelmeTec.view.DengguangItemView;
import com.belvira.icontrol.utilities.DatabaseManager;
import com.belvira.tools.PrefsUtil;
import com.pelmetec.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import stubs.controller.ControllerStub;

/**
 * The home screen's pages against the controller stand-in on UDP loopback, with a project of one
 * controller, a room with a switch and a dimmer, and a scene, known to both the app and the
 * controller. The home screen is never destroyed: that ends the process.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    static final String PROJECT = """
            <?xml version="1.0" encoding="GB2312"?>
            <Configurations version="0000000120261213" xmlns="http://www.lighting.example">
              <ControllerDefList>
                <ControllerDef id="1" name="一楼控制器" description="" ip="127.0.0.1" port="10010" password="172168" address="A1B2C3D4" default="yes"/>
              </ControllerDefList>
              <ChannelDefList>
                <ChannelDef id="2" name="吊灯" description="" type="1001" netid="1" address="A1B2C4D4" controllerid="1" initialstate="00" forward="0"/>
                <ChannelDef id="3" name="筒灯" description="" type="1005" netid="1" address="A1B2C5D4" controllerid="1" initialstate="00" forward="0"/>
              </ChannelDefList>
              <SceneList>
                <Scene id="3" name="会客" description="" enabled="yes" imageid="2" virtualaddr="55667788">
                  <ChannelList>
                    <Channel refid="2" state="FF"/>
                    <Channel refid="3" state="50"/>
                  </ChannelList>
                  <ControllingSensors/>
                </Scene>
              </SceneList>
              <AreaList>
                <Area id="1" name="客厅" description="" display="yes" virtualaddr="99AABBCC">
                  <ChannelList>
                    <Channel refid="2"/>
                    <Channel refid="3"/>
                  </ChannelList>
                  <ControllingSensors/>
                </Area>
              </AreaList>
            </Configurations>
            """;

    Application app;
    ControllerStub stub;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        for (Class<?> cls : new Class<?>[] {ControlManager.class, CommClient.class, ConnectionManager.class,
                DatabaseManager.class, app.dao.DatabaseManager.class}) {
            Field f = cls.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        Field store = ConfigStore.class.getDeclaredField("appContext");
        store.setAccessible(true);
        store.set(null, null);
        AppConfig.loggedIn = false;
        PrefsUtil.putBoolean(app, "ISYINDAO", true);
        File file = new File(app.getFilesDir(), "project.xml");
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(PROJECT.getBytes("GB2312"));
        }
        new SyncManager(app).applyFile(app, file.getPath(), 0);
        stub = new ControllerStub("127.0.0.1", "A1B2C3D4");
        stub.load(PROJECT);
        stub.start();
    }

    @After
    public void tearDown() {
        stub.stop();
        ConnectionManager.getInstance().closeAll();
        ConnectionManager.getInstance().reset();
    }

    /**
     * Moves the clock on in 10 ms steps, running what falls due at each: the pull-down frame's
     * scroll animation posts itself until its time is up, so a looper idled at one instant never
     * empties.
     */
    static void step(int ms) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (int t = 0; t < ms; t += 10) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(10));
            for (int k = 0; k < 100 && !looper.isIdle(); k++) {
                looper.runOneTask();
            }
        }
    }

    /** Runs the main looper until the condition holds or 15 s pass. */
    static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            step(100);
            Thread.sleep(100);
        }
        return done.getAsBoolean();
    }

    ShouYeActivity startHome() throws InterruptedException {
        ShouYeActivity home = Robolectric.buildActivity(ShouYeActivity.class).setup().get();
        step(500);
        return home;
    }

    /** The grid cell of the named channel in the lighting page's rooms, or null. */
    static View lightingCell(String name) {
        View list = DengguangFragment.instance.getView().findViewById(R.id.listivew_LV);
        for (int i = 0; i < ((android.view.ViewGroup) list).getChildCount(); i++) {
            GridView grid = ((DengguangItemView) ((android.view.ViewGroup) list).getChildAt(i)).findViewById(R.id.changyong_lv);
            for (int j = 0; j < grid.getAdapter().getCount(); j++) {
                View cell = grid.getAdapter().getView(j, null, grid);
                if (name.equals(((TextView) cell.findViewById(R.id.mingcheng_tv)).getText().toString())) {
                    return cell;
                }
            }
        }
        return null;
    }

    static boolean shownOn(View cell) {
        return ((TextView) cell.findViewById(R.id.mingcheng_tv)).getCurrentTextColor() == cell.getResources().getColor(R.color.bi_282828);
    }

    static void tapLighting(String name) {
        View list = DengguangFragment.instance.getView().findViewById(R.id.listivew_LV);
        for (int i = 0; i < ((android.view.ViewGroup) list).getChildCount(); i++) {
            GridView grid = ((DengguangItemView) ((android.view.ViewGroup) list).getChildAt(i)).findViewById(R.id.changyong_lv);
            for (int j = 0; j < grid.getAdapter().getCount(); j++) {
                View cell = grid.getAdapter().getView(j, null, grid);
                if (name.equals(((TextView) cell.findViewById(R.id.mingcheng_tv)).getText().toString())) {
                    grid.performItemClick(cell, j, j);
                    return;
                }
            }
        }
        throw new AssertionError(name + " not on the lighting page");
    }

    @Test
    public void lightingPageSwitchesAChannelOnAtTheController() throws Exception {
        ShouYeActivity home = startHome();
        assertTrue("lighting page not filled", waitFor(() -> lightingCell("吊灯") != null && !home.ptrFrame.isRefreshing()));
        assertTrue(!shownOn(lightingCell("吊灯")));

        tapLighting("吊灯");
        assertTrue("switch not sent", waitFor(() -> stub.channels.get(2).state != 0));
        assertTrue("row not shown on", shownOn(lightingCell("吊灯")));
    }
}
